/*
 * Position, layer level, text size, background and foreground of one text element. loc is a new
 * Location built from the argument, not the argument object itself.
 */
package com.ralsadex.eshow.data;

public class TxtData {

	public Location loc;
	public int level;
	public int txtSize;
	public int background;
	public int foreground;
	
	public TxtData(Location loc,int level,int txtSize,int background,int foreground){
		this.loc = new Location(loc);
		this.level = level;
		this.txtSize = txtSize;
		this.background = background;
		this.foreground = foreground;
	}
}
