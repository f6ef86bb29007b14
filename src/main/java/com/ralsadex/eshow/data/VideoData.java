package com.ralsadex.eshow.data;

/**
 * Adds nothing to PlayDataBase.
 */
public class VideoData extends PlayDataBase {

	public VideoData(Location loc, FileInfo info, int level) {
		super(loc, info, level);
	}

}
