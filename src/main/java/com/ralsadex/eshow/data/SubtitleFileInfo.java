/*
 * Subtitle file metadata that adds a font, scroll speed, text size, background and foreground
 * values, and a file flag to FileInfo. The main constructor turns speed codes into multiples of
 * EStatus.scaleX, and copy takes the values from another instance.
 */
package com.ralsadex.eshow.data;

// 字幕文件信息，附带字体、速度、字号和颜色参数

public class SubtitleFileInfo extends FileInfo {

	public String font;
	public float speed;
	public int txtSize;
	public int background;
	public int foreground;
	
	public boolean isFile = true;
	public SubtitleFileInfo(int id, String href, String fileName, long size,
			int time, int type, String db_id, String md5, String font,
			float speed, int txtSize, int background, int foreground,boolean isfile) {
		super(id, href, fileName, size, time, type, db_id, md5);
		this.font = font;

		// Code 2 gives one times EStatus.scaleX and 3 gives two times; any other code, such as 1,
		// gives three times.
		if (speed == 2) {
			this.speed = EStatus.scaleX * 1;
		} else if (speed == 3) {
			this.speed = EStatus.scaleX * 2;
		} else {
			this.speed  = EStatus.scaleX * 3;
		}

		this.txtSize = txtSize;
		this.background = background;
		this.foreground = foreground;
		this.isFile = isfile;
	}

	public void copy(final SubtitleFileInfo info) {
		super.copy(info);
		font = info.font;
		// speed is copied already scaled, so it is not mapped a second time.
		speed = info.speed;
		txtSize = info.txtSize;
		background = info.background;
		foreground = info.foreground;
		
	}

	/**
	 * copy runs after the implicit FileInfo no-argument constructor.
	 */
	public SubtitleFileInfo(final SubtitleFileInfo info) {
		copy(info);
	}

}
