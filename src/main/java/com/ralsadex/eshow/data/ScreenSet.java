/*
 * Plain public int fields with no behaviour; nothing in them is checked or derived.
 */
package com.ralsadex.eshow.data;

public class ScreenSet {

	public int layoutx;
	public int layouty;
	public int layoutw;
	public int layouth;
	public int brectw;
	public int brecth;
}
