/*
 * Plain holder of a music file list and an index. fileInfos stays null until set.
 */
package com.ralsadex.eshow.strategy.tcl.data;

import com.ralsadex.eshow.data.FileInfo;

import java.util.ArrayList;

public class MusicInfo {
	public ArrayList<FileInfo> fileInfos;
	public int index;
}
