/*
 * A picture play item that adds a unit id and a thumbnail switch, which is on by default.
 */
package com.ralsadex.eshow.data;

public class PictureData extends PlayDataBase {
	
	public String unitId = "unitId";
	public boolean isThumbnailEnable = true;


	public PictureData(String unitId,Location loc, FileInfo info,
			int level) {
		super(loc, info, level);
		this.unitId = unitId;
	}

}
