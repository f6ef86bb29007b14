package com.ralsadex.eshow;

import android.app.Application;
import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;

import unnamed.CrashCallback;
import unnamed.EShowDeviceHelper;

public class MainApp extends Application {
	public void onCreate() {
		super.onCreate();
		// The Ethernet MAC serves as both the crash-report device ID and the user ID.
		String macId = EShowDeviceHelper.getEthernetMac();
		Context applicationContext = getApplicationContext();
		// false reports this as a production device.
		CrashReport.setIsDevelopmentDevice(applicationContext, false);
		CrashReport.UserStrategy userStrategy = new CrashReport.UserStrategy(applicationContext);
		userStrategy.setDeviceID(macId);
		userStrategy.setCrashHandleCallback(new CrashCallback(this));
		CrashReport.initCrashReport(applicationContext, "YOUR_BUGLY_APP_ID", false, userStrategy);
		CrashReport.setUserId(macId);
	}
}
