/*
 * Walks the system settings screen under Robolectric: it registers SystemApp so the menu's
 * broadcasts get replies, builds the activity, then uses each row in turn and checks the dialogs,
 * saved provider values, row captions, toasts and started activities that follow. Clicks,
 * confirmations, screenshots and looper idling go through helpers from ManageMenuTest. All steps
 * share one activity and the static EShowActivity.playMode, so they depend on running in this
 * order.
 */
package com.ralsadex.eshow;

import static com.ralsadex.eshow.ManageMenuTest.click;
import static com.ralsadex.eshow.ManageMenuTest.confirm;
import static com.ralsadex.eshow.ManageMenuTest.idle;
import static com.ralsadex.eshow.ManageMenuTest.shot;
import static com.ralsadex.eshow.ManageMenuTest.shown;
import static com.ralsadex.eshow.ManageMenuTest.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsadex.eshow.setting.SettingMenu_Manage;
import com.ralsadex.eshow.setting.SettingMenu_System;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import tcl.SystemApp;
import unnamed.StoragePaths;

/** J5: the system menu's six rows, answered by the system app's stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class SystemMenuTest {
	/**
	 * Used to register the receiver, read provider values and see which activity the menu starts.
	 */
	Application app = RuntimeEnvironment.getApplication();

	@Test
	public void systemMenu() throws Exception {
		// Done before the menu is built, so the broadcasts from the update and verification rows
		// find a receiver.
		SystemApp.install(app);
		// Starting from 0 makes the later switch to mode 1 visible in both the field and the
		// caption.
		EShowActivity.playMode = 0;
		SettingMenu_System menu = Robolectric.buildActivity(SettingMenu_System.class).setup().get();
		idle();
		shot(menu, "system-menu");
		// Rows as this test uses them: 0 manage, 1 play mode, 2 log keeping, 3 update check, 4
		// cache clean, 5 verification.
		ListView list = menu.m_listView;
		assertEquals("System", menu.m_TopTextView.getText().toString());
		assertEquals("Play lists", shown(list, 1, R.id.item_extrainfo));
		assertEquals("15 days", shown(list, 2, R.id.item_extrainfo));
		assertEquals("Unverified", shown(list, 5, R.id.item_extrainfo));
		// the full-screen backdrop is the app's base window, behind the menu's own
		assertEquals(WindowManager.LayoutParams.TYPE_BASE_APPLICATION,
				((WindowManager.LayoutParams) menu.frameLayout.getLayoutParams()).type);

		// play mode and the logs' keeping: a radio dialog each, saved to the provider and shown
		click(list, 1);
		// The click opens the dialog at once, so the latest dialog is the play mode one.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Play mode", ((TextView) dialog.findViewById(R.id.play_mode_title)).getText().toString());
		dialog.findViewById(R.id.play_mode_1).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertEquals("1", value(app, "playmode"));
		assertEquals(1, EShowActivity.playMode);
		assertEquals("Media folder in turn", shown(list, 1, R.id.item_extrainfo));
		click(list, 2);
		dialog = ShadowDialog.getLatestDialog();
		// Level 2 is checked first, matching the "15 days" caption read above.
		assertTrue(((android.widget.RadioButton) dialog.findViewById(R.id.log_level_2)).isChecked());
		dialog.findViewById(R.id.log_level_5).performClick();
		idle();
		assertEquals("5", value(app, "log"));
		assertEquals("Always", shown(list, 2, R.id.item_extrainfo));
		// Rebuilding the rows from saved values checks that "Always" was stored, not only set on
		// the shown row.
		SettingMenu_System.reloadMenu(menu);
		menu.listAdapter.notifyDataSetChanged();
		assertEquals("Always", shown(list, 2, R.id.item_extrainfo));

		// update check: the system app finds no update
		click(list, 3);
		// SystemApp replies with status false and the info "No new version", which the menu shows
		// as a toast.
		confirm("Check for a new version now?");
		assertFalse(SettingMenu_System.updateDialog.isShowing());
		assertEquals("No new version", ShadowToast.getTextOfLatestToast());

		// cache clean empties the media folder
		File cached = new File(StoragePaths.mediaDir, "old.mp4");
		// The media folder may not exist yet in a fresh test run.
		cached.getParentFile().mkdirs();
		assertTrue(cached.createNewFile());
		click(list, 4);
		confirm("Delete the cached media files?");
		// Cleaning finishes later, so the toast is polled up to 100 times, 20 ms apart (about 2
		// s), idling the looper each time; if it never comes, the assertion below reports the last
		// toast.
		for (int i = 0; i < 100 && !"The cache is cleaned".equals(ShadowToast.getTextOfLatestToast()); i++) {
			Thread.sleep(20);
			idle();
		}
		assertEquals("The cache is cleaned", ShadowToast.getTextOfLatestToast());
		assertFalse(cached.exists());

		// verification: always refused, and the row stays unverified
		click(list, 5);
		// SystemApp answers status 20, and the menu reports a refusal.
		confirm("Ask the system to verify this device?");
		assertEquals("The verification was refused", ShadowToast.getTextOfLatestToast());
		assertEquals("Unverified", shown(list, 5, R.id.item_extrainfo));

		// the first row opens the manage menu
		click(list, 0);
		// Only the intent is checked; Robolectric records it and does not launch the manage menu.
		assertEquals(SettingMenu_Manage.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
