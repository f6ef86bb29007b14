/*
 * Handles two actions. On boot completed it asks PackageManager which activities in this app's
 * package answer MAIN with the LAUNCHER category, and launches the first one through
 * ActivityLauncher. On the debug action it stores the "mode" extra and logs the new value. The
 * boot path returns without launching anything if the package name is blank or no launcher
 * activity resolves.
 */
package com.ralsadex.eshow.broadcast;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

import unnamed.ActivityLauncher;
import unnamed.LogUtil;
import unnamed.AppLog;
import unnamed.StoragePaths;

/**
 * On boot completed, starts this app's launcher activity. On the debug action, sets
 * StoragePaths.debugMode from the "mode" extra.
 */
public class EShowBroadcastReceiver extends BroadcastReceiver {
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		AppLog.logDebug("ESHOW", "onReceive: " + action);
		if ("android.intent.action.BOOT_COMPLETED".equals(action)) {
			String pkg = ActivityLauncher.getApplicationContext().getPackageName();
			String cls = "";

			// A null package name ends the broadcast with a NullPointerException rather than a
			// silent return.
			if (pkg == null) {
				throw new NullPointerException("Argument 'pkg' of type String (#0 out of 1, zero-based) is marked by @android.support.annotation.NonNull but got null for it");
			} else {
				int length = pkg.length();
				int i = 0;

				boolean isBlank;
				// The loop scans for any non-whitespace character. For "com.x" it stops at index 0
				// with isBlank false, while an all-space name runs to the end with isBlank true.
				while (true) {
					if (i >= length) {
						isBlank = true;
						break;
					}

					char ch = pkg.charAt(i);
					if (!Character.isWhitespace(ch)) {
						isBlank = false;
						break;
					}

					++i;
				}

				if (!isBlank) {
					Intent intentToResolve = new Intent("android.intent.action.MAIN", null);
					intentToResolve.addCategory("android.intent.category.LAUNCHER");
					intentToResolve.setPackage(pkg);
					Context ctx = ActivityLauncher.getApplicationContext();
					PackageManager packageManager = ctx.getPackageManager();
					List<ResolveInfo> apps = packageManager.queryIntentActivities(intentToResolve, 0);
					// When several activities match, the first entry in the returned list is used.
					if (apps != null && apps.size() != 0) {
						cls = apps.get(0).activityInfo.name;
					} else {
						cls = "";
					}
				} else {
					cls = "";
				}

				if (TextUtils.isEmpty(cls)) {
					return;
				}

				if (cls == null) {
					throw new NullPointerException("Argument 'cls' of type String (#1 out of 2, zero-based) is marked by @android.support.annotation.NonNull but got null for it");
				}
				// The launch uses ActivityLauncher's current context rather than the context the
				// receiver was handed.
				context = ActivityLauncher.getCurrentContext();
				Intent launchIntent = new Intent();
				ComponentName component = new ComponentName(pkg, cls);
				launchIntent.setComponent(component);
				ActivityLauncher.launch(launchIntent, context, null);
			}
		} else if (("com.ralsadex.eshow.debug").equals(action)) {
			// If the "mode" extra is missing, debug mode is turned off.
			StoragePaths.debugMode = intent.getBooleanExtra("mode", false);
			Log.i("ESHOW", LogUtil.newBuilder("debug mode change to ").append(StoragePaths.debugMode).toString());
		}
	}

}
