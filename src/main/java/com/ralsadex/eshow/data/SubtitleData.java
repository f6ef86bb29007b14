package com.ralsadex.eshow.data;

/**
 * Adds nothing to PlayDataBase.
 */
public class SubtitleData extends PlayDataBase {

	public SubtitleData(Location loc, FileInfo info, int level) {
		super(loc, info, level);
	}

}
