package com.ralsadex.eshow.data;

/**
 * Adds nothing to PlayDataBase; the interval argument is stored as level.
 */
public class MusicData extends PlayDataBase {

	public MusicData(Location loc, FileInfo info, int interval) {
		super(loc, info, interval);
	}

}
