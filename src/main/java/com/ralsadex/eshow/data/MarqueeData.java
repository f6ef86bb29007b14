/*
 * Holds one marquee's settings. setMarquee replaces all of them at once and then calls
 * onDateChange on the single registered listener, if one is set.
 */
package com.ralsadex.eshow.data;

public class MarqueeData {

	public String id;
	public int txtSize;
	public int background;
	public int foreground;
	public String content;
	public float speed;

	public boolean running = false;	//是否是在运行状态
	public interface OnDataChangedListener{
		public void onDateChange();
	}
	public OnDataChangedListener dataChangedLister;		//数据改变监听器
	public void setOnDataChangedListener(OnDataChangedListener l){
		dataChangedLister = l;
	}

	public void setMarquee(final String id, final int txtSize,
			final int background, final int foreground, final String content,
			final float speed, final int interval) {
		this.id = id;
		this.txtSize = txtSize;
		this.background = background;
		this.foreground = foreground;
		this.interval = interval;
		this.content = content;

		// Speed codes map to multiples of EStatus.scaleX: 2 gives one times, 3 gives two times,
		// and any other value, such as 1, gives three times.
		if (speed == 2) {
			this.speed = EStatus.scaleX * 1;
		} else if (speed == 3) {
			this.speed = EStatus.scaleX * 2;
		} else {
			this.speed = EStatus.scaleX * 3;
		}
		if(dataChangedLister != null)
			dataChangedLister.onDateChange();
		
	}
	
	
	
	public int interval;

}
