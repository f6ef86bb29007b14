/*
 * Stand-in for the device's system app, which answers the broadcasts that EShow's system and
 * manage menus send: the update check (tcl.check.update.apk), verification (tcl.verify.request),
 * activation (tcl.active.device) and terminal registration (tcl.device.change). It finds no
 * update, always refuses verification, switches the device's activation, which it records in
 * EShow's provider row "active", and registers a terminal number only on an activated device.
 * It makes no key and no verify value.
 */
package tcl;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;

public class SystemApp extends BroadcastReceiver {
	public static final Uri SYSTEM = Uri.parse("content://com.ralsadex.eshow.data/system");

	/** Registers the app's receiver, as the device has it installed. */
	public static void install(Context context) {
		IntentFilter filter = new IntentFilter();
		filter.addAction("tcl.check.update.apk");
		filter.addAction("tcl.verify.request");
		filter.addAction("tcl.active.device");
		filter.addAction("tcl.device.change");
		context.registerReceiver(new SystemApp(), filter);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent reply;
		boolean active = isActive(context);
		switch (intent.getAction()) {
			case "tcl.check.update.apk":
				reply = new Intent("tcl.check.update.apk.result");
				reply.putExtra("tcl.check.update.apk.status", false);
				reply.putExtra("tcl.check.update.apk.info", "No new version");
				break;
			case "tcl.verify.request":
				// 20: refused
				reply = new Intent("tcl.verify.result").putExtra("tcl.verify.status", 20);
				break;
			case "tcl.active.device":
				ContentValues values = new ContentValues();
				values.put("value", String.valueOf(!active));
				context.getContentResolver().update(SYSTEM, values, "name=?", new String[] {"active"});
				// 6: activated on the cloud platform, 3: deactivated
				reply = new Intent("action.tcl.active.device.state").putExtra("tcl.active.state", active ? 3 : 6);
				break;
			default:
				// tcl.device.change with tcl.device.num; 8: registered, 27: refused
				reply = new Intent("action.tcl.register.state").putExtra("register.state", active ? 8 : 27);
				break;
		}
		context.sendBroadcast(reply);
	}

	public static boolean isActive(Context context) {
		try (Cursor cursor = context.getContentResolver().query(SYSTEM, null, "name=?", new String[] {"active"}, null)) {
			return cursor.moveToFirst() && "true".equals(cursor.getString(cursor.getColumnIndexOrThrow("value")));
		}
	}
}
