/*
 * Holds device status flags, while screen size and scale are static and shared process-wide.
 */
package com.ralsadex.eshow.data;

public class EStatus {
	public int deviceStatus = 0;
	public boolean isStop = false;
	public static int WIDTH = 0;
	public static int HEIGHT = 0;
	public static float scaleX;
	public static float scaleY;
	public boolean isStandby = false;
}
