package com.ralsadex.eshow.strategy.tcl.data;

import com.ralsadex.eshow.data.FileInfo;

/**
 * A web page of a web region.
 */
public class WebFileInfo extends FileInfo {
	/**
	 * Adds nothing to FileInfo. The arguments pass through in the same order.
	 */
	public WebFileInfo(int id, String href, String filename, long filesize, int timecount, int type, String db_id, String md5) {
		super(id, href, filename, filesize, timecount, type, db_id, md5);
	}
}
