package com.ralsadex.eshow.data;

public class WebData extends PlayDataBase {

	public WebData(Location type, FileInfo fileInfo, int playCount) {
		super(type, fileInfo, playCount);
	}
}
