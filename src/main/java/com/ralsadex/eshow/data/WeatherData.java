/*
 * Weather image element: a Location rebuilt from the argument, plus a level.
 */
package com.ralsadex.eshow.data;

public class WeatherData {
	public Location loc;
	public int level;
	public WeatherData(Location loc,int level){
		this.loc = new Location(loc);
		this.level = level;
	}
}
