package com.ralsadex.eshow;

import android.app.Application;
import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;

import unnamed.AppLog;
import unnamed.CrashCallback;
import unnamed.EShowDeviceHelper;
import unnamed.LogHandler;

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
		// AppLog queues its rows to LogHandler on its own thread, which writes them through the provider.
		AppLog.context = applicationContext;
		AppLog.contentResolver = getContentResolver();
		// once a process; a host that makes the application again finds it running
		if (!AppLog.logThread.isAlive()) {
			AppLog.logThread.start();
		}
		AppLog.dbHandler = new LogHandler(AppLog.logThread.getLooper());
	}
}
