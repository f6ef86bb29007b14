/*
 * Groups day, hour and minute text items with a file, a location, a level, a time string and a
 * countdown value. The constructor only assigns these fields.
 */
package com.ralsadex.eshow.data;

public class CountData {
	public TxtData day = null;
	public TxtData hour = null;
	public TxtData minute = null;
	public FileInfo fileInfo = null;
	public Location loc = null;
	public int level = 0;
	public String time = null;
	public int countdown = 0;

	public CountData(TxtData day, TxtData hour, TxtData minute, FileInfo fileInfo, Location loc, int level, String time, int countdown) {
		this.day = day;
		this.hour = hour;
		this.minute = minute;
		this.fileInfo = fileInfo;
		this.loc = loc;
		this.level = level;
		this.time = time;
		this.countdown = countdown;
	}
}
