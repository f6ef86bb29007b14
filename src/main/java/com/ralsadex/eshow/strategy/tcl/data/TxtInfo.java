/*
 * Plain holder of a text field's level, Location, size, background and foreground.
 */
package com.ralsadex.eshow.strategy.tcl.data;

import com.ralsadex.eshow.data.Location;

public class TxtInfo {
	public int level;
	public Location loc;
	public int txtSize;
	public int background;
	public int foreground;
}
