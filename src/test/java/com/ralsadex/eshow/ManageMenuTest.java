package com.ralsadex.eshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsadex.eshow.setting.SettingMenu_Manage;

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
import java.io.FileOutputStream;
import java.io.IOException;

import tcl.SystemApp;
import unnamed.EShowDeviceHelper;
import unnamed.StoragePaths;

/** J6: the manage menu, answered by the system app's stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class ManageMenuTest {
	static final Uri SYSTEM = Uri.parse("content://com.ralsadex.eshow.data/system");

	Application app = RuntimeEnvironment.getApplication();

	SettingMenu_Manage open() {
		SystemApp.install(app);
		SettingMenu_Manage menu = Robolectric.buildActivity(SettingMenu_Manage.class).setup().get();
		idle();
		return menu;
	}

	@Test
	public void manageMenu() throws Exception {
		ContentValues values = new ContentValues();
		values.put("value", "U-2048");
		// Written before the menu opens, so row 6 shows it.
		app.getContentResolver().update(SYSTEM, values, "name=?", new String[] {"usercode"});
		SettingMenu_Manage menu = open();
		shot(menu, "manage-menu");
		ListView list = menu.m_listView;
		assertEquals("Manage", menu.m_TopTextView.getText().toString());
		// Rows by position: 0 password, 1 activation, 2 terminal number, 3 apply, 4 Ethernet MAC,
		// 6 user code, 7 version, 8 storage root.
		assertEquals("Not activated", shown(list, 1, R.id.itemValue));
		// Each pair of characters except the last gets a colon after it, then all is upper case:
		// "a1b2c3" becomes "A1:B2:C3".
		assertEquals(EShowDeviceHelper.getEthernetMac().replaceAll("\\w{2}(?!$)", "$0:").toUpperCase(),
				shown(list, 4, R.id.itemValue));
		assertEquals("zhctvcom-1.0.9-9-store", shown(list, 5, R.id.itemValue));
		assertEquals("U-2048", shown(list, 6, R.id.itemValue));
		assertEquals("1.0.9", shown(list, 7, R.id.itemValue));
		assertEquals(StoragePaths.rootPath, shown(list, 8, R.id.itemValue));

		// applying needs a terminal number
		click(list, 3);
		// Applying with no terminal number stored only shows this toast.
		assertEquals("Set a terminal number first", ShadowToast.getTextOfLatestToast());
		click(list, 2);
		enter("0571");
		// "ternimal" is the row's name as stored.
		assertEquals("0571", value(app, "ternimal"));
		assertEquals("0571", shown(list, 2, R.id.itemValue));
		assertEquals("Apply the terminal number", shown(list, 3, R.id.itemTitle));

		// the system app registers a terminal only on an activated device
		click(list, 3);
		confirm("Register this terminal number with the system?");
		// Registration before activation is refused.
		assertEquals("The terminal number could not be registered", ShadowToast.getTextOfLatestToast());
		click(list, 1);
		confirm("Activate this device?");
		assertEquals("The device is activated on the cloud platform", ShadowToast.getTextOfLatestToast());
		assertEquals("Activated", shown(list, 1, R.id.itemValue));
		click(list, 3);
		confirm("Register this terminal number with the system?");
		assertEquals("The terminal number is registered", ShadowToast.getTextOfLatestToast());
		click(list, 1);
		confirm("Deactivate this device?");
		assertEquals("The device is deactivated", ShadowToast.getTextOfLatestToast());
		assertEquals("Not activated", shown(list, 1, R.id.itemValue));
		assertEquals("false", value(app, "active"));
	}

	/** With no answer from the system app, the activation ends as timed out. */
	@Test
	public void anUnansweredActivationTimesOut() throws Exception {
		// Built without open(), so SystemApp.install is not called here and the activation request
		// gets no reply.
		SettingMenu_Manage menu = Robolectric.buildActivity(SettingMenu_Manage.class).setup().get();
		idle();
		click(menu.m_listView, 1);
		confirm("Activate this device?");
		// Polls at most 50 times with 500 ms sleeps, about 25 seconds of real time, running the
		// main looper after each, until any toast appears.
		for (int i = 0; i < 50 && ShadowToast.getTextOfLatestToast() == null; i++) {
			Thread.sleep(500);
			idle();
		}
		assertEquals("The activation timed out", ShadowToast.getTextOfLatestToast());
	}

	/** The three steps: old password, new password, the new one again. */
	@Test
	public void passwordRules() {
		SettingMenu_Manage menu = open();
		click(menu.m_listView, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView message = dialog.findViewById(R.id.dialog_text);
		// All three steps share one dialog; only its message text changes.
		assertEquals("Enter the old password", message.getText().toString());
		enter("1111");
		// A wrong old password shows a toast and stays on the same step; "0000" is the password
		// stored at the start.
		assertEquals("The old password is wrong", ShadowToast.getTextOfLatestToast());
		assertEquals("Enter the old password", message.getText().toString());
		enter("0000");
		assertEquals("Enter the new password", message.getText().toString());
		enter("0000");
		assertEquals("The new password must differ from the old one", ShadowToast.getTextOfLatestToast());
		assertEquals("Enter the new password", message.getText().toString());
		enter("1234");
		assertEquals("Enter the new password again", message.getText().toString());
		// A mismatch at the repeat step goes back to entering the new password, and the stored one
		// is unchanged.
		enter("4321");
		assertEquals("The two new passwords differ", ShadowToast.getTextOfLatestToast());
		assertEquals("Enter the new password", message.getText().toString());
		assertEquals("0000", value(app, "password"));
		enter("1234");
		enter("1234");
		assertEquals("The password is changed", ShadowToast.getTextOfLatestToast());
		assertEquals("1234", value(app, "password"));
		assertFalse(dialog.isShowing());
	}

	/** Types into the input dialog and presses OK. */
	static void enter(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.dialog_input)).setText(text);
		dialog.findViewById(R.id.dialog_ok).performClick();
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void click(ListView list, int position) {
		// getChildAt counts only rows on screen, so the clicked row must be visible; the position
		// is also passed as the id.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
		idle();
	}

	/** Confirms the dialog that shows the message. */
	static void confirm(String message) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(message, ((TextView) dialog.findViewById(R.id.dialog_text)).getText().toString());
		dialog.findViewById(R.id.dialog_ok).performClick();
		idle();
	}

	/** The text a row shows in the view with that id, scrolled into sight. */
	static String shown(ListView list, int position, int id) {
		// setSelection scrolls the row into the list, and idling lets layout run so the row exists
		// as a child before it is read.
		list.setSelection(position);
		idle();
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static String value(Application app, String name) {
		// Returns null when no row has that name.
		try (Cursor cursor = app.getContentResolver().query(SYSTEM, null, "name=?", new String[] {name}, null)) {
			return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow("value")) : null;
		}
	}

	/**
	 * Draws the activity's whole window into a bitmap and saves it as target/screens/NAME.png,
	 * creating the folder if needed.
	 */
	static void shot(Activity activity, String name) throws IOException {
		View view = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
