/*
 * Drives the agreement screen under Robolectric through its two pages: privacy first, then user.
 * It checks the value saved in the provider's system table, the hand-off to the player activity,
 * and how a stored value that differs from the one a full pass saves brings the screen back. It
 * also checks the permission-request bookkeeping and the provider's insert, update and
 * unknown-table rules. The agreement text loads asynchronously, so the tests poll it while running
 * the main looper.
 */
package com.ralsadex.eshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import unnamed.EshowSystemStore;
import unnamed.PermissionFragment;

/** J2: the agreement gate, and the provider rows it rests on. */
@RunWith(RobolectricTestRunner.class)
public class AgreementActivityTest {
	/**
	 * Rows in this table are name/value pairs, read and written below with the selection "name=?".
	 */
	static final Uri SYSTEM = Uri.parse("content://com.ralsadex.eshow.data/system");

	Application app = RuntimeEnvironment.getApplication();

	AgreementActivity start() {
		AgreementActivity activity = Robolectric.buildActivity(AgreementActivity.class).setup().get();
		waitForText(activity, "Privacy Agreement");
		return activity;
	}

	/**
	 * This polls up to 100 times at 20 ms each, about two seconds, and idles the main looper so
	 * that posted text updates land. If the text never arrives it returns without failing, so the
	 * failure shows up in the caller's next assertion.
	 */
	static void waitForText(AgreementActivity activity, String title) {
		for (int i = 0; i < 100 && !activity.agreementText.getText().toString().startsWith(title); i++) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The next activity of this app that was started, past the settings screens of the permission request. */
	String nextStartedActivity() {
		Intent intent;
		do {
			intent = shadowOf(app).getNextStartedActivity();
		} while (intent != null && intent.getComponent() == null);
		return intent == null ? null : intent.getComponent().getClassName();
	}

	String agreement() {
		try (Cursor c = app.getContentResolver().query(SYSTEM, null, "name=?", new String[]{"agreement"}, null)) {
			// This returns null when no agreement row exists, which is how the test tells that
			// nothing was saved yet.
			return c.moveToFirst() ? c.getString(c.getColumnIndex("value")) : null;
		}
	}

	@Test
	public void tickingBothPagesSavesAgreementAndOpensPlayer() {
		AgreementActivity activity = start();
		TextView text = activity.findViewById(R.id.agreement_text);
		assertTrue(text.getText().toString().startsWith("Privacy Agreement"));
		assertEquals("Privacy Agreement", ShadowToast.getTextOfLatestToast());

		CheckBox agree = activity.findViewById(R.id.checkbox_agree_setting);
		agree.performClick();
		waitForText(activity, "User Agreement");
		// Ticking the first page only advances to page 1 and unticks the box. The row is written
		// only after the second tick.
		assertEquals(1, activity.currentPage);
		assertTrue(text.getText().toString().startsWith("User Agreement"));
		assertFalse(agree.isChecked());
		assertNull(agreement());

		agree.performClick();
		assertEquals("0_1_1", agreement());
		assertEquals(EShowActivity.class.getName(), nextStartedActivity());
		assertTrue(activity.isFinishing());

		// With the agreement now saved, a fresh screen finishes at once and goes straight on to
		// the player.
		AgreementActivity second = Robolectric.buildActivity(AgreementActivity.class).setup().get();
		assertTrue(second.isFinishing());
		assertEquals(EShowActivity.class.getName(), nextStartedActivity());
	}

	@Test
	public void aClosedAgreementScreenFreesItsPermissionRequest() {
		// The pending codes are a static list shared across tests, so the check counts relative to
		// the size at the start.
		int pending = PermissionFragment.pendingRequestCodes.size();
		ActivityController<AgreementActivity> screen = Robolectric.buildActivity(AgreementActivity.class).setup();
		assertEquals(pending + 1, PermissionFragment.pendingRequestCodes.size());
		screen.pause().stop().destroy();
		assertEquals(pending, PermissionFragment.pendingRequestCodes.size());
	}

	@Test
	public void changedOrRefusedAgreementIsShownAgain() {
		ContentValues values = new ContentValues();
		values.put("name", "agreement");
		// A stored value unlike the "0_1_1" a full pass writes keeps the screen open and labels
		// the first page as changed.
		values.put("value", "0_1_0");
		app.getContentResolver().insert(SYSTEM, values);
		AgreementActivity activity = start();
		assertFalse(activity.isFinishing());
		assertEquals("Changed: Privacy Agreement", ShadowToast.getTextOfLatestToast());

		values.put("value", "1_1_1");
		app.getContentResolver().update(SYSTEM, values, "name=?", new String[]{"agreement"});
		activity = start();
		assertFalse(activity.isFinishing());
		assertFalse(activity.agreementChanged);
	}

	@Test
	public void providerSeedsSettingsAndUpdatesOnlyExistingRows() {
		// These defaults come from rows the provider seeds itself, since this test inserts none
		// before reading them.
		assertEquals("0000", EshowSystemStore.getPassword(app));
		assertEquals(0, EshowSystemStore.getPlayMode(app));
		EshowSystemStore.setPlayMode(app, "1");
		assertEquals(1, EshowSystemStore.getPlayMode(app));
		// With the memory row deleted, isMemoryZero reports false instead of failing.
		app.getContentResolver().delete(SYSTEM, "name=?", new String[]{"memory"});
		assertFalse(EshowSystemStore.isMemoryZero(app));

		// setters that update leave a missing row missing; saveVerify inserts it
		assertEquals(0, app.getContentResolver().update(SYSTEM, values("nosuch", "1"), "name=?", new String[]{"nosuch"}));
		EshowSystemStore.saveVerify(app, "abc");
		EshowSystemStore.saveVerify(app, "def");
		try (Cursor c = app.getContentResolver().query(SYSTEM, null, "name=?", new String[]{"verify"}, null)) {
			// Saving twice leaves one row holding the later value, so saveVerify replaces the row
			// rather than adding a second one.
			assertEquals(1, c.getCount());
			c.moveToFirst();
			assertEquals("def", c.getString(c.getColumnIndex("value")));
		}
		try {
			// A table name the provider does not know is rejected with IllegalArgumentException,
			// not answered with an empty cursor.
			app.getContentResolver().query(Uri.parse("content://com.ralsadex.eshow.data/nosuch"), null, null, null, null);
			throw new AssertionError("unknown table answered");
		} catch (IllegalArgumentException expected) {
		}
	}

	static ContentValues values(String name, String value) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("value", value);
		return values;
	}
}
