package com.ralsadex.eshow;

import android.app.Activity;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

import unnamed.EShowService2;

/**
 * The player screen.
 */
public class EShowActivity extends Activity {
	public static EShowService2 remoteService;
	/** 1 plays the media folder, 2 the HDMI2 input, 3 the CVBS input. */
	public static int sourceMode = 1;
	/** The screen's orientation that a play list must have; null takes any. */
	public static String rotation;
	public static String playInfo;
	/** 0 plays on its own or follows a master, 1 is the master that sends sync messages. */
	public static int syncMode;
	public static boolean syncStatus;
	public static boolean relationFlag;
	public static boolean relationPending;
	public static boolean playListLocked;
	public static List<PlaySlot> pictureSlots = new ArrayList<>();
	public static List<PlaySlot> subtitleSlots = new ArrayList<>();
	public static List<PlaySlot> videoSlots = new ArrayList<>();
	public static List<PlaySlot> webFloatSlots = new ArrayList<>();
	public static List<PlaySlot> tvSlots = new ArrayList<>();

	/** A region of the screen that plays one kind of item. */
	public class PlaySlot {
		public boolean enabled;
		public boolean loading;
	}

	/**
	 * Whether the file's MD5 is the one given, as the service reckons it.
	 */
	public static boolean sendRemoteCommand(String path, String md5) {
		try {
			return remoteService != null && remoteService.checkMatch(path, md5);
		} catch (RemoteException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Tells the screens that follow this one what it plays now.
	 */
	public static void sendSyncMessage(boolean start, String info) {
		try {
			if (remoteService != null) {
				remoteService.setState(start, info);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Tells the related screens that this one starts or ends a related play.
	 */
	public static void sendRelationStatus(boolean start, String info) {
		try {
			if (remoteService != null) {
				remoteService.setOption(start, info);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
}
