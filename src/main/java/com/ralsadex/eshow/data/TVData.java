package com.ralsadex.eshow.data;

/**
 * Adds nothing to PlayDataBase.
 */
public class TVData extends PlayDataBase {


	public TVData(Location loc, FileInfo info, int level) {
		super(loc, info, level);

	}
}
