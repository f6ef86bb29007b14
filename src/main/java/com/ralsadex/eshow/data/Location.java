/*
 * Holds a region's width, height, x and y. The second constructor copies the four ints, so
 * changing the copy leaves the source unchanged.
 */
package com.ralsadex.eshow.data;

/**
 * A region of the screen in pixels.
 */
public class Location {
	public int width;
	public int height;
	public int x;
	public int y;

	public Location(int width, int height, int x, int y) {
		this.width = width;
		this.height = height;
		this.x = x;
		this.y = y;
	}

	/**
	 * A null loc throws NullPointerException.
	 */
	public Location(Location loc) {
		this(loc.width, loc.height, loc.x, loc.y);
	}
}
