/*
 * Describes one file by id, link, name, size, time count, type, db id and checksum. copy
 * overwrites all eight fields from another instance, and the copying constructor uses it, so
 * string references are shared between the two objects.
 */
package com.ralsadex.eshow.data;

public class FileInfo {
	public int id = 0;
	public String href = null;
	public String fileName = null;
	public long fileSize = 0L;
	public int timeCount = 0;
	public int type = 0;
	public String db_id = null;
	public String md5 = null;

	public FileInfo() {
	}

	public void copy(FileInfo info) {
		this.id = info.id;
		this.href = info.href;
		this.timeCount = info.timeCount;
		this.type = info.type;
		this.fileName = info.fileName;
		this.fileSize = info.fileSize;
		this.db_id = info.db_id;
		this.md5 = info.md5;
	}

	public FileInfo(int id, String href, String fileName, long size, int time, int type, String db_id, String md5) {
		this.id = id;
		this.href = href;
		this.fileName = fileName;
		this.fileSize = size;
		this.timeCount = time;
		this.type = type;
		this.db_id = db_id;
		this.md5 = md5;
	}

	public FileInfo(FileInfo info) {
		this.copy(info);
	}
}
