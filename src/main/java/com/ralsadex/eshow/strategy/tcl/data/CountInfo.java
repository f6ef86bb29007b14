/*
 * Plain holder for a countdown: level, Location, time, countdown, text styles for day, hour and
 * minute, and one file.
 */
package com.ralsadex.eshow.strategy.tcl.data;

import com.ralsadex.eshow.data.FileInfo;
import com.ralsadex.eshow.data.Location;

public class CountInfo {
	public int level;
	public Location loc;
	public String time;
	public int countdown;
	public TxtInfo day;
	public TxtInfo hour;
	public TxtInfo minute;
	public FileInfo fileInfo;
}
