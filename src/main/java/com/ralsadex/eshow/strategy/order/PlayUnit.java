package com.ralsadex.eshow.strategy.order;

/**
 * A file of the media folder, or a TV input, played in turn. type: 0 video, 1 picture, 2 TV input.
 */
public class PlayUnit {
	public String filePath;
	public String fileName;
	public long fileSize;
	/**
	 * Only 0, 1 and 2 are named. The constructor checks nothing.
	 */
	public int type;

	public PlayUnit(String filePath, String fileName, long fileSize, int type) {
		this.filePath = filePath;
		this.fileName = fileName;
		this.fileSize = fileSize;
		this.type = type;
	}
}
