/*
 * Play data type that adds no state of its own and passes location, file info and level straight
 * to PlayDataBase.
 */
package com.ralsadex.eshow.data;

public class WebData extends PlayDataBase {

	public WebData(Location loc, FileInfo info, int level) {
		super(loc, info, level);
	}
}
