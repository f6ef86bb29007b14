/*
 * Static logging helpers: the log* methods write straight to the Android log under a fixed or
 * given tag. insertLog, saveDownloadInfo and the two request methods instead wrap a LogRecord or a
 * content URI in a Message and hand it to dbHandler, which does the storage work on its own
 * thread. exportErrorLog reads the stored error rows through contentResolver, appends them to a
 * file and then deletes them. dbHandler and contentResolver must be assigned before those methods
 * run, otherwise the calls fail with a NullPointerException.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AppLog {
	public static ContentResolver contentResolver;
	public static Handler dbHandler;
	public static FileOutputStream logStream = null;
	public static Context context;
	public static HandlerThread logThread = new HandlerThread("SLog");

	/**
	 * Payload of queued log messages; key stays 0 when built by insertLog and holds a record id or
	 * a millisecond timestamp when built by saveDownloadInfo.
	 */
	public static class LogRecord {

		public long key;
		public String tag;
		public String message;

		@Override
		public String toString() {
			return key + " " + tag + " " + message;
		}
	}

	public static void logError(String error) {
		Log.e("ESHOW", error);
	}

	public static void logError(String tag, String error) {
		Log.e(tag, error);
	}

	public static void logMessage(String info) {
		logInfo(info);
	}

	public static void logWarning(String warning) {

		Log.w("ESHOW", warning);
	}

	public static void logWarning(String tag, String warning) {

		Log.w(tag, warning);
	}

	public static void logInfo(String info) {
		Log.i("ESHOW", info);
	}

	public static void logInfo(String tag, String info) {
		Log.i(tag, info);
	}

	public static void logDebug(String dbg) {
		logDebug("ESHOW", dbg);
	}

	/**
	 * Debug output appears only while StoragePaths.debugMode is true.
	 */
	public static void logDebug(String tag, String dbg) {
		if (StoragePaths.debugMode == true) {
			Log.d(tag, dbg);
		}
	}

	/**
	 * Left-pads one-character results with a zero: 5 gives "05", 12 stays "12", and -5 stays "-5"
	 * because it is already two characters long.
	 */
	public static String padTwoDigits(long t) {
		String ts = String.valueOf(t);
		if (ts.length() < 2) {
			return "0" + ts;
		} else {
			return ts;
		}
	}
	
	public static void insertLog(String log) {
		insertLog("ESHOW", log);
	}

	public static void insertLog(String tag, String log){
		logDebug("ESHOW", log);
		Date nowTime = new Date();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
		String now = df.format(nowTime);
		LogRecord lr = new LogRecord();
		lr.tag = tag;
		// The stored text becomes "yyyy-MM-dd HH:mm:ss|text", stamped when this method is called
		// rather than when dbHandler handles it; the record goes out under message code 2.
		lr.message = now + "|" + log;
		Message log_msg = new Message();
		log_msg.what = 2;
		log_msg.obj = lr;
		dbHandler.sendMessage(log_msg);
	}
	
	/**
	 * Queues a download statistics record: updates it when dbId is positive,
	 * otherwise inserts a new one keyed by the current time.
	 * @return the record key
	 */
	public static long saveDownloadInfo(long dbId, String tag, String log){
		logDebug("ESHOW", log);
		LogRecord lr = new LogRecord();
		Message log_msg = new Message();
		// The returned key lets a caller update the same record later: a first call with dbId 0
		// queues code 3 and returns the timestamp T, and a later call with dbId T queues code 4
		// for key T.
		if(dbId > 0) {
			lr.key = dbId;
			lr.tag = tag;
			lr.message = log;
			log_msg.what = 4;
			log_msg.obj = lr;
			dbHandler.sendMessage(log_msg);
		}else {
			lr.key = System.currentTimeMillis();
			lr.tag = tag;
			lr.message = log;
			log_msg.what = 3;
			log_msg.obj = lr;
			dbHandler.sendMessage(log_msg);
		}
		return lr.key;
	}

	/**
	 * export the errorinfo from DB to File
	 * 
	 * @param fileAbsPathWithName
	 *            existed dir for file path
	 * @return false if the file could not be opened or written; the rows then stay
	 */
	public static boolean exportErrorLog(String fileAbsPathWithName) {
		FileOutputStream ffstream = null;
		try {
			File dir = new File(StoragePaths.logDir);

			if (dir.exists() == false) {
				dir.mkdirs();
			}
			// Appends to the file.
			ffstream = new FileOutputStream(fileAbsPathWithName, true);
			Uri uri = Uri.parse("content://com.ralsadex.eshow.data/errorinfo");
			Cursor c = contentResolver.query(uri, null, null, null, null);
			String line = null;
			// Each row's "info" column is written followed by CRLF, encoded with the platform
			// default charset because getBytes() takes no argument.
			while (c.moveToNext()) {
				line = c.getString(c.getColumnIndex("info")) + "\r\n";
				try {
					ffstream.write(line.getBytes());
				} catch (IOException e) {
					e.printStackTrace();
					c.close();
					return false;
				}
			}
			if (!c.isClosed()) {
				c.close();
			}
			// Rows are deleted only after every row has been written; the delete passes no
			// selection.
			contentResolver.delete(uri, null, null);
			File logfile = new File(fileAbsPathWithName);
			// Size cap: after appending, a file larger than 1 << 20 = 1,048,576 bytes is deleted
			// outright rather than trimmed.
			if (logfile.length() > (1 << 20))
				logfile.delete();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} finally {
			// Closes the output stream on every path, including the early false returns.
			try {
				if (ffstream != null) {
					ffstream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	public static String sanitizePath(String path) {
		if (TextUtils.isEmpty(path)) {
			return path;
		}
		// Every "../" is removed until none is left, e.g. "a/..../b" → "a/../b" → "a/b".
		while (path.contains("../")) {
			path = path.replaceAll("\\.\\./", "");
		}
		return path;
	}

	/**
	 * Requests the download statistics records.
	 */
	public static void requestDownloadInfo() {
		// The URI travels in the message's data Bundle under the key "uri" with code 10;
		// requestPlayLog uses the same layout with code 11.
		Bundle bundle = new Bundle();
		bundle.putString("uri", "content://com.ralsadex.eshow.data/downloadinfo");
		Message msg = new Message();
		msg.what = 10;
		msg.setData(bundle);
		dbHandler.sendMessage(msg);
	}
	
	/**
	 * Requests the play statistics records.
	 */
	public static void requestPlayLog() {
		Bundle bundle = new Bundle();
		bundle.putString("uri", "content://com.ralsadex.eshow.data/playlog");
		Message msg = new Message();
		msg.what = 11;
		msg.setData(bundle);
		dbHandler.sendMessage(msg);
	}

}
