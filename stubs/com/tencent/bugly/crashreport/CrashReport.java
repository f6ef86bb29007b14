/*
 * Stand-in for Tencent Bugly's crash report SDK, an Android aar that no Maven classpath can hold.
 * It records the settings the app gives it and sends nothing anywhere.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;

import java.util.Map;

public class CrashReport {
	public static String appId;
	public static String userId;
	public static boolean developmentDevice;
	public static UserStrategy strategy;

	public static void setIsDevelopmentDevice(Context context, boolean isDevelopmentDevice) {
		developmentDevice = isDevelopmentDevice;
	}

	/**
	 * The debug flag and the context are ignored here; Bugly's own SDK uses the flag for its debug
	 * logging.
	 */
	public static void initCrashReport(Context context, String id, boolean debug, UserStrategy userStrategy) {
		appId = id;
		strategy = userStrategy;
	}

	public static void setUserId(String id) {
		userId = id;
	}

	public static class UserStrategy {
		public String deviceId;
		public CrashHandleCallback callback;

		public UserStrategy(Context context) {
		}

		public void setDeviceID(String id) {
			deviceId = id;
		}

		public void setCrashHandleCallback(CrashHandleCallback crashHandleCallback) {
			callback = crashHandleCallback;
		}
	}

	public static class CrashHandleCallback {
		public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
			return null;
		}
	}

	public static int userSceneTag;

	public static void setUserSceneTag(Context context, int tag) {
		userSceneTag = tag;
	}
}
