/*
 * Checks the app's start-up path: the crash reporter's callback is in place once the application
 * exists, a boot broadcast starts AgreementActivity, and the debug broadcast sets
 * StoragePaths.debugMode from its "mode" extra.
 */
package com.ralsadex.eshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.tencent.bugly.crashreport.CrashReport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.CrashCallback;
import unnamed.StoragePaths;

/** J1: the boot broadcast starts the launcher activity; the debug broadcast switches debug mode. */
@RunWith(RobolectricTestRunner.class)
public class BootTest {

	@Test
	public void bootStartsLauncherAndDebugBroadcastSwitchesMode() {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(CrashReport.strategy.callback instanceof CrashCallback);

		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Broadcasts are delivered on the main looper, so it must run before the started activity
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(AgreementActivity.class.getName(), started.getComponent().getClassName());
		// The start comes from a receiver, not an activity, which Android allows only with
		// FLAG_ACTIVITY_NEW_TASK.
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		app.sendBroadcast(new Intent("com.ralsadex.eshow.debug").putExtra("mode", true));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(StoragePaths.debugMode);
		// With no "mode" extra the flag goes back to false.
		app.sendBroadcast(new Intent("com.ralsadex.eshow.debug"));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(StoragePaths.debugMode);
	}
}
