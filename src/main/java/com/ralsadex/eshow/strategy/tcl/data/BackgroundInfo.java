/*
 * Plain holder for a background: level, png, file list and index. It has no logic.
 */
package com.ralsadex.eshow.strategy.tcl.data;

import com.ralsadex.eshow.data.FileInfo;

import java.util.ArrayList;

public class BackgroundInfo {
	public int level;
	public int png;
	public ArrayList<FileInfo> fileInfos;
	public int index;
}
