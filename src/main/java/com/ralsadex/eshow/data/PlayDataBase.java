/*
 * Holds the state shared by play items: location, file info, level, list position and play
 * counters. setFileInfo and setLocation store the value and then call the one registered listener,
 * if set. Assigning the public fields directly skips that call.
 */
package com.ralsadex.eshow.data;

//播放数据的基类
public class PlayDataBase {

	public FileInfo getFileInfo() {
		return info;
	}

	public Location getLocation() {
		return loc;
	}
	
	/**
	 * 播放的计数次数
	 */
	public int frequency = 0;
	
	/**
	 * 播放的计数时间
	 */
	public int time = 0;

	public FileInfo info;
	public Location loc;
	public int level;
	/**
	 * The item's position in its PlayListData list; the per-index setters there replace the
	 * element at this position.
	 */
	public int index = 0;

	
	/**
	 * Subclasses pass their level argument here, so it ends up in level.
	 */
	public  PlayDataBase(Location loc, FileInfo info, int level) {
		this.loc = loc;
		this.info = info;
		this.level = level;
	}		//构造

	public void setFileInfo(FileInfo info) {
		this.info = info;
		
		if (dataChangedLister != null) {
			dataChangedLister.onFileInfoChange();
		}
	}

	public void setLocation(Location loc) {
		this.loc = loc;
		if (dataChangedLister != null) {
			dataChangedLister.onLoactionChange();
		}
	}

	public interface OnDataChangedListener {
		public void onLoactionChange();
		public void onFileInfoChange();
	}

	public OnDataChangedListener dataChangedLister;

	public void setOnDataChangedListener(OnDataChangedListener l) {
		dataChangedLister = l;
	}
}
