/*
 * Plain holder for a TV region: level, Location, file list and index. loc and fileInfos start
 * null.
 */
package com.ralsadex.eshow.strategy.tcl.data;

import com.ralsadex.eshow.data.FileInfo;
import com.ralsadex.eshow.data.Location;

import java.util.ArrayList;

public class TVInfo {
	public int level;
	public Location loc;
	public ArrayList<FileInfo> fileInfos;
	public int index;
}
