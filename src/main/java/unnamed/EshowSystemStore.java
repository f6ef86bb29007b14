/*
 * Reads and writes single settings kept as name/value rows behind one content URI, each call
 * running its own query or update that picks the row with "name=?". Getters read the "value"
 * column of the first matching row and fall back to a fixed default when no row matches, closing
 * the cursor before returning. Setters update existing rows only, so a row that does not exist
 * stays absent; saveVerify is the one writer that inserts when its row is missing. setActiveState
 * also broadcasts the state it was given.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

public class EshowSystemStore {

	/**
	 * Null when no "camera_code" row exists; the count check, not the result of moveToFirst,
	 * decides whether the value is read. Expects the query to yield a cursor.
	 */
	public static String getCameraCode(Context context) {
		String value = null;
		ContentResolver cr = context.getContentResolver();
		Cursor c = cr.query(Uri.parse("content://com.ralsadex.eshow.data/system"),
				null, "name=?",
				new String[] { "camera_code" }, null);
		c.moveToFirst();
		if (c.getCount() > 0) {
			value = c.getString(c.getColumnIndex("value"));
		}
		c.close();
		return value;
	}
	
	/**
	 * Same lookup as getCameraCode under the name "usercode", the spelling setUserCode writes.
	 */
	public static String getUserCode(Context context) {
		String value = null;
		ContentResolver cr = context.getContentResolver();
		Cursor c = cr.query(Uri.parse("content://com.ralsadex.eshow.data/system"),
				null, "name=?",
				new String[] { "usercode" }, null);
		c.moveToFirst();
		if (c.getCount() > 0) {
			value = c.getString(c.getColumnIndex("value"));
		}
		c.close();
		return value;
	}

	/**
	 * Writes under the name "ternimal", the spelling getTerminal reads, so changing one without
	 * the other breaks the pair. Returns true whatever the update changed, even when no row
	 * matched.
	 */
	public static boolean setTerminal(Context context, String value) {
		ContentResolver cr = context.getContentResolver();

		Uri store = Uri.parse("content://com.ralsadex.eshow.data/system");
		ContentValues values = new ContentValues();

		values.put("name", "ternimal");
		values.put("value", value);
		cr.update(store, values, "name=?", new String[] { "ternimal" });
		return true;
	}

	/**
	 * Only the "value" column and string go to LogUtil.contentValuesOf; the "key" row is chosen by
	 * the where clause, and getKey reads it back.
	 */
	public static void setKey(Context context, String value) {
		ContentResolver cr = context.getContentResolver();
		cr.update(Uri.parse("content://com.ralsadex.eshow.data/system"),
				LogUtil.contentValuesOf("value", value), "name=?",
				new String[] { "key" });
	}

	public static String getKey(Context context) {
		String value = null;
		ContentResolver cr = context.getContentResolver();
		Cursor c = cr.query(Uri.parse("content://com.ralsadex.eshow.data/system"),
				null, "name=?", new String[] { "key" }, null);
		c.moveToFirst();
		if (c.getCount() > 0) {
			value = c.getString(c.getColumnIndex("value"));
		}
		c.close();
		return value;
	}

	/**
	 * Defaults to 2 when there is no "log" row; the value is read with getInt.
	 */
	public static int getLogLevel(Context context) {
		int value = 2;
		ContentResolver cr = context.getContentResolver();
		Cursor c = cr.query(Uri.parse("content://com.ralsadex.eshow.data/system"),
				null, "name=?", new String[] { "log" }, null);
		c.moveToFirst();
		if (c.getCount() > 0) {
			value = c.getInt(c.getColumnIndex("value"));
		}
		c.close();
		return value;
	}

	/**
	 * Maps the stored "log" level to a period: 0→0, 1→7, 2→15, 3→30, 4→60, 5→-1, and any other
	 * level to 7.
	 */
	public static int getLogPeriod(Context context) {
		int value = 0;
		ContentResolver cr = context.getContentResolver();
		Cursor c = cr.query(Uri.parse("content://com.ralsadex.eshow.data/system"),
				null, "name=?", new String[] { "log" }, null);
		c.moveToFirst();
		// -1 marks a missing row and falls to the default 7, unlike getLogLevel, whose missing-row
		// default of 2 would map to 15.
		int level = -1;
		if (c.getCount() > 0) {
			level = c.getInt(c.getColumnIndex("value"));
		}
		c.close();
		switch (level) {
		case 0:
			value = 0;
			break;
		case 1:
			value = 7;
			break;
		case 2:
			value = 15;
			break;
		case 3:
			value = 30;
			break;
		case 4:
			value = 60;
			break;
		case 5:
			value = -1;
			break;
		default:
			value = 7;
			break;
		}
		return value;
	}

	public static void setMemory(Context context, String value) {
		ContentResolver cr = context.getContentResolver();
		cr.update(Uri.parse("content://com.ralsadex.eshow.data/system"),
				LogUtil.contentValuesOf("value", value), "name=?",
				new String[] { "memory" });
	}

	/**
	 * Also rewrites the name column with the same "register_hashcode" it matches on, leaving the
	 * name unchanged.
	 */
	public static void setRegisterHashcode(Context context, String hashcode) {
		ContentResolver cr = context.getContentResolver();
		Uri store = Uri.parse("content://com.ralsadex.eshow.data/system");
		ContentValues values = new ContentValues();
		values.put("name", "register_hashcode");
		values.put("value", hashcode);
		cr.update(store, values, "name=?", new String[] { "register_hashcode" });
	}

	/**
	 * -1 when the "relation_port" row is missing, its value is null, or it does not parse as an
	 * int; "80a" prints a stack trace and returns -1, while "8080" returns 8080.
	 */
	public static int getRelationPort(Context context) {
		int value = -1;
		ContentResolver cr = context.getContentResolver();
		Cursor c = cr.query(Uri.parse("content://com.ralsadex.eshow.data/system"),
				null, "name=?", new String[] { "relation_port" }, null);
		c.moveToFirst();
		if (c.getCount() > 0) {
			String temp = c.getString(c.getColumnIndex("value"));
			if (temp != null) {
				try {
					value = Integer.parseInt(temp);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}

		}
		c.close();
		return value;
	}

	public static String getPassword(Context context) {
		String value = null;
		ContentResolver cr = context.getContentResolver();
		Cursor c = cr.query(Uri.parse("content://com.ralsadex.eshow.data/system"),
				null, "name=?", new String[] { "password" }, null);
		c.moveToFirst();
		if (c.getCount() > 0) {
			value = c.getString(c.getColumnIndex("value"));
		}
		c.close();
		return value;
	}

	/**
	 * True only when the value is exactly "true", case-sensitive, the string setActiveState stores
	 * for state 3; no row gives false.
	 */
	public static boolean isActive(Context context) {
		boolean value = false;
		ContentResolver cr = context.getContentResolver();
		Cursor c = cr.query(Uri.parse("content://com.ralsadex.eshow.data/system"),
				null, "name=?", new String[] { "active" }, null);
		c.moveToFirst();
		if (c.getCount() > 0) {
			value = c.getString(c.getColumnIndex("value")).equals("true");
		}
		c.close();
		return value;
	}

	/**
	 * Reads the "ternimal" row that setTerminal writes; null when it is absent.
	 */
	public static String getTerminal(Context context) {
		String value = null;
		ContentResolver cr = context.getContentResolver();
		Cursor c = cr.query(Uri.parse("content://com.ralsadex.eshow.data/system"),
				null, "name=?", new String[] { "ternimal" }, null);
		c.moveToFirst();
		if (c.getCount() > 0) {
			value = c.getString(c.getColumnIndex("value"));
		}
		c.close();
		return value;
	}

	/**
	 * A missing row or a null, empty or non-numeric value keeps 0; "2" gives 2, and "x" gives 0
	 * after a printed stack trace.
	 */
	public static int getPlayMode(Context context) {
		int value = 0;
		ContentResolver cr = context.getContentResolver();
		Cursor c = cr.query(Uri.parse("content://com.ralsadex.eshow.data/system"),
				null, "name=?", new String[] { "playmode" }, null);
		// moveToNext on a new cursor lands on the first row, so only that row is read.
		if (c.moveToNext()) {
			String mode = c.getString(c.getColumnIndex("value"));
			if (mode != null && !"".equals(mode)) {
				try {
					value = Integer.valueOf(mode);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}
		c.close();
		return value;
	}

	/**
	 * 1 when the "sync" row makes this screen the master that sends sync messages, else 0: a
	 * screen that follows.
	 */
	public static int getSyncMode(Context context) {
		ContentResolver cr = context.getContentResolver();
		Cursor c = cr.query(Uri.parse("content://com.ralsadex.eshow.data/system"),
				null, "name=?", new String[] { "sync" }, null);
		// The && short-circuits, so getString runs only when a row exists; any value other than
		// "1", null included, gives 0.
		int value = c.moveToFirst() && "1".equals(c.getString(c.getColumnIndex("value"))) ? 1 : 0;
		c.close();
		return value;
	}

	/**
	 * Unlike the other getters this one copes with a null cursor, returning false; only the value
	 * "1" turns debugging on.
	 */
	public static boolean isTclDebug(Context context) {
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = cr.query(Uri.parse("content://com.ralsadex.eshow.data/system"),
				null, "name=?", new String[] { "tcl_debug" }, null);
		boolean isDebug = (cursor != null && cursor.getCount() > 0);
		if (isDebug) {
			cursor.moveToFirst();
			String value = cursor.getString(cursor.getColumnIndex("value"));
			isDebug = "1".equals(value);
		}
		
		if (cursor != null) {
			cursor.close();
		}
		return isDebug;
	}
	
	/**
	 * Surrounding spaces are trimmed before comparing, so " 0 " counts as zero; no row is not zero.
	 */
	public static boolean isMemoryZero(Context context) {
		String value = null;
		ContentResolver cr = context.getContentResolver();
		Cursor c = cr.query(Uri.parse("content://com.ralsadex.eshow.data/system"),
				null, "name=?", new String[] { "memory" }, null);
		if (c.moveToNext()) {
			value = c.getString(c.getColumnIndex("value"));
		}
		c.close();
		if (value != null && value.trim().equals("0")) {
			return true;
		}
		return false;
	}

	/**
	 * Stores the string "true" or "false" under "register"; returns true whether or not a row was
	 * updated.
	 */
	public static boolean setRegister(Context context, boolean isRegister) {
		ContentResolver cr = context.getContentResolver();

		Uri store = Uri.parse("content://com.ralsadex.eshow.data/system");
		ContentValues values = new ContentValues();

		if (isRegister) {
			values.put("name", "register");
			values.put("value", "true");
			cr.update(store, values, "name=?", new String[] { "register" });
		} else {
			values.put("name", "register");
			values.put("value", "false");
			cr.update(store, values, "name=?", new String[] { "register" });

		}
		return true;
	}

	public static boolean setUserCode(Context context, String code) {
		ContentResolver cr = context.getContentResolver();

		Uri store = Uri.parse("content://com.ralsadex.eshow.data/system");
		ContentValues values = new ContentValues();

		values.put("name", "usercode");
		values.put("value", code);
		cr.update(store, values, "name=?", new String[] { "usercode" });
		return true;
	}

	/**
	 * Stores level as given, with no range check; getLogLevel and getLogPeriod read it back as an
	 * int from the same "log" row.
	 */
	public static void setLogLevel(Context context, String level) {
		ContentResolver cr = context.getContentResolver();
		cr.update(Uri.parse("content://com.ralsadex.eshow.data/system"),
				LogUtil.contentValuesOf("value", level), "name=?",
				new String[] { "log" });
	}

	public static void setPassword(Context context, String password) {
		ContentResolver cr = context.getContentResolver();
		cr.update(Uri.parse("content://com.ralsadex.eshow.data/system"),
				LogUtil.contentValuesOf("value", password), "name=?",
				new String[] { "password" });
	}

	public static void setCameraCode(Context context, String code) {
		ContentResolver cr = context.getContentResolver();
		cr.update(Uri.parse("content://com.ralsadex.eshow.data/system"),
				LogUtil.contentValuesOf("value", code), "name=?",
				new String[] { "camera_code" });
	}

	/**
	 * getPlayMode parses this text back to an int, so non-numeric text later reads as 0.
	 */
	public static void setPlayMode(Context context, String mode) {
		ContentResolver cr = context.getContentResolver();
		cr.update(Uri.parse("content://com.ralsadex.eshow.data/system"),
				LogUtil.contentValuesOf("value", mode), "name=?",
				new String[] { "playmode" });
	}

	public static boolean setActiveState(Context context, int state) {
		ContentResolver cr = context.getContentResolver();
		Uri store = Uri.parse("content://com.ralsadex.eshow.data/system");
		ContentValues values = new ContentValues();

		// States other than 0, 1, 3 and 6 leave the stored flag untouched
		String activeState = null;
		// State 3 stores "true" and 0, 1 or 6 store "false" in the "active" row that isActive
		// reads.
		if (1 == state
				|| 6 == state) {
			activeState = "false";
		} else if (3 == state) {
			activeState = "true";
		} else if (0 == state) {
			activeState = "false";
		}
		if (activeState != null) {
			values.put("name", "active");
			values.put("value", activeState);
			cr.update(store, values, "name=?", new String[] { "active" });
		}
		// The broadcast goes out for every state, including those not stored, carrying the raw int
		// under "tcl.active.state".
		Intent intent = new Intent("action.tcl.active.device.state");
		intent.putExtra("tcl.active.state", state);
		context.sendBroadcast(intent);
		return true;
	}

	/**
	 * Runs three separate updates on the "service.ip", "port" and "service.http" rows, each
	 * touching only a row that already exists.
	 */
	public static void setServiceAddress(Context context, String address,
			int port, String url) {
		ContentResolver cr = context.getContentResolver();
		Uri store = Uri.parse("content://com.ralsadex.eshow.data/system");
		ContentValues values = new ContentValues();

		values.put("name", "service.ip");
		values.put("value", address);
		cr.update(store, values, "name=?", new String[] { "service.ip" });
		values = LogUtil.contentValuesOf("name", "port");
		// A port of 0 is stored as an empty string rather than "0"; 8080 is stored as "8080".
		if (port == 0) {
			values.put("value", "");
		} else {
			values.put("value", String.valueOf(port));
		}
		cr.update(store, values, "name=?", new String[] { "port" });
		// A fresh ContentValues keeps the port entries out of the last update.
		values = new ContentValues();
		values.put("name", "service.http");
		values.put("value", url);
		cr.update(store, values, "name=?", new String[] { "service.http" });
	}

	/**
	 * Queries first to choose between update and insert: an existing "verify" row is updated,
	 * while a null or empty cursor leads to an insert of the name and value.
	 */
	public static void saveVerify(Context context, String verify) {
		ContentResolver cr = context.getContentResolver();
		Uri store = Uri.parse("content://com.ralsadex.eshow.data/system");
		ContentValues values = new ContentValues();
		Cursor cursor = null;

		values.put("name", "verify");
		values.put("value", verify);
		cursor = cr.query(store, null, "name=?", new String[]{ "verify" }, null);
		if (cursor != null && cursor.getCount() > 0) {
			cr.update(store, values, "name=?", new String[] { "verify" });
		} else {
			cr.insert(store, values);
		}
		if (cursor != null) {
			cursor.close();
		}
	}
}
