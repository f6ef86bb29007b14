package com.ralsadex.eshow.data;

/**
 * Adds nothing to PlayDataBase.
 */
public class MusicData extends PlayDataBase {

	public MusicData(Location loc, FileInfo info, int level) {
		super(loc, info, level);
	}

}
