/*
 * Holds a background's file together with png, level, time and index values. Only setFileInfo
 * notifies the listener, so the constructor and direct writes to info fire nothing.
 */
package com.ralsadex.eshow.data;

public class BackgroundData {
	public BackgroundData.OnDataChangedListener dataChangedLister = null;
	public FileInfo info = null;
	public int png = 0;
	public int level = 0;
	public int time = 0;
	public int index = 0;

	public BackgroundData(FileInfo info, int png, int level) {
		this.info = info;
		this.png = png;
		this.level = level;
	}

	public FileInfo getFileInfo() {
		return this.info;
	}

	public void setFileInfo(FileInfo info) {
		this.info = info;
		if (this.dataChangedLister != null) {
			this.dataChangedLister.onFileInfoChange();
		}

	}

	/**
	 * This replaces any earlier listener, and passing null stops notification.
	 */
	public void setOnDataChangedListener(BackgroundData.OnDataChangedListener l) {
		this.dataChangedLister = l;
	}

	public interface OnDataChangedListener {
		void onFileInfoChange();
	}
}
