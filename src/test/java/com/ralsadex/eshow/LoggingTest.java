/*
 * Drives AppLog's write and export calls and checks the provider's log tables and the files in
 * StoragePaths.logDir. AppLog only queues work to its log thread, so every step ends with idle()
 * before the asserts read tables through the content resolver (rows) and files line by line
 * (lines). The count file's state (counting date, byte counts, online time) sits in the "log_data"
 * shared preferences, which tests preset or read back.
 */
package com.ralsadex.eshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Message;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.AppLog;
import unnamed.EshowSystemStore;
import unnamed.StoragePaths;

/**
 * J11: AppLog queues to LogHandler on the log thread MainApp starts; the rows land in the
 * provider's log tables (LogDatabaseHelper), and the exports write the files DeviceService uploads.
 */
@RunWith(RobolectricTestRunner.class)
public class LoggingTest {
	static final String DATA = "content://com.ralsadex.eshow.data/";
	Application app;
	/**
	 * Today as the date column stores it; file names use it without dashes and play log lines with
	 * slashes.
	 */
	String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

	/**
	 * Empties the log directory before each test so file counts see only that test's output;
	 * listFiles gives null when the directory does not exist yet, which the loop guard covers.
	 */
	@Before
	public void clearLogDir() {
		app = RuntimeEnvironment.getApplication();
		File[] files = new File(StoragePaths.logDir).listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			files[i].delete();
		}
	}

	@Test
	public void logsLandInTablesAndExportsWriteAndClear() throws Exception {
		EshowSystemStore.setTerminal(app, "T1");
		AppLog.insertLog("EShowService", "FTP connect fail");
		// Saving again with the returned id updates that row instead of adding one, so only
		// "a.mp4|done" is left.
		long id = AppLog.saveDownloadInfo(0, today, "a.mp4|start");
		AppLog.saveDownloadInfo(id, today, "a.mp4|done");
		playLog(today, "/mnt/usb/media/a.mp4", "");
		idle();
		assertEquals(1, rows("errorinfo").size());
		assertEquals(List.of("a.mp4|done"), rows("downloadinfo"));

		// DeviceService's health check, once with no counting date yet and once after
		AppLog.exportErrorLog(StoragePaths.errorLogFile);
		for (int i = 0; i < 2; i++) {
			AppLog.requestPlayLog();
			AppLog.requestDownloadInfo();
			idle();
		}
		assertEquals(1, lines(StoragePaths.errorLogFile).size());
		assertEquals(0, rows("errorinfo").size());
		String day = today.replace("-", "");
		// Today's count file: traffic and online time are still zero, followed by the download
		// rows.
		assertEquals(List.of("0,0", "00,00,00", "a.mp4|done"), lines(StoragePaths.logDir + "/T1_" + day + ".cnt"));
		assertEquals(1, rows("downloadinfo").size()); // today's rows stay until the date changes
		assertEquals(today.replace("-", "/"), lines(StoragePaths.logDir + "/Log_" + day + ".log").get(0).split("\\|")[0]);
		assertEquals(0, rows("playlog").size());
	}

	@Test
	public void errorExportAppendsAndDropsFileOverOneMegabyte() throws Exception {
		File file = new File(StoragePaths.errorLogFile);
		Files.write(file.toPath(), "old\r\n".getBytes());
		AppLog.insertLog("ESHOW", "new");
		idle();
		AppLog.exportErrorLog(file.getPath());
		assertEquals("old", lines(file.getPath()).get(0));
		assertEquals(2, lines(file.getPath()).size());

		// 1 << 20 is 1,048,576 bytes, one megabyte; at that size the export deletes the file
		// rather than appending, and still empties the table.
		Files.write(file.toPath(), new byte[1 << 20]);
		AppLog.insertLog("ESHOW", "more");
		idle();
		AppLog.exportErrorLog(file.getPath());
		assertFalse(file.exists());
		assertEquals(0, rows("errorinfo").size());
	}

	@Test
	public void countFileOnDateChangeClearsThatDayAndRefusesUnsafeTerminal() throws Exception {
		SharedPreferences sp = app.getSharedPreferences("log_data", 0);
		// A past counting date makes the next download export write that day's count file; 3725
		// online seconds is expected as "01,02,05" (3600 + 120 + 5 = 1 h, 2 min, 5 s), and the
		// byte counts 5000 and -1 as "4,0".
		sp.edit().putString("date", "2024-03-01").putLong("rxBytes", 5000).putLong("txBytes", -1)
				.putLong("online", 3725).commit();
		AppLog.saveDownloadInfo(0, "2024-03-01", "old.mp4|done");
		Thread.sleep(2); // the time is the row's key
		AppLog.saveDownloadInfo(0, today, "new.mp4|done");
		// With this terminal number the export writes no file into the log directory and keeps
		// both rows.
		EshowSystemStore.setTerminal(app, "../T1");
		AppLog.requestDownloadInfo();
		idle();
		assertEquals(0, new File(StoragePaths.logDir).list().length);
		assertEquals(2, rows("downloadinfo").size());

		EshowSystemStore.setTerminal(app, "T1");
		AppLog.requestDownloadInfo();
		idle();
		// Only the old day's row leaves the table; the counting date then moves to today and
		// online time restarts at 0.
		assertEquals(List.of("4,0", "01,02,05", "old.mp4|done"), lines(StoragePaths.logDir + "/T1_20240301.cnt"));
		assertEquals(List.of("new.mp4|done"), rows("downloadinfo"));
		assertEquals(today, sp.getString("date", ""));
		assertEquals(0, sp.getLong("online", -1));
	}

	@Test
	public void playLogKeepsFileNameOrWholeUrlOrExtra() throws Exception {
		playLog("2024-03-01", "/mnt/usb/media/a.mp4", "");
		playLog("2024-03-01", "http://host/b.mp4", "");
		playLog("2024-03-02", "", "POWER OFF");
		AppLog.requestPlayLog();
		idle();
		// A local path keeps only its file name, an http address stays whole, and a row with an
		// extra writes only that after date, week and time; each date gets its own
		// Log_yyyyMMdd.log.
		assertEquals(List.of("2024/03/01|Friday|08:00:00|g|u|1|a.mp4", "2024/03/01|Friday|08:00:00|g|u|1|http://host/b.mp4"),
				lines(StoragePaths.logDir + "/Log_20240301.log"));
		assertEquals(List.of("2024/03/02|Friday|08:00:00|POWER OFF"), lines(StoragePaths.logDir + "/Log_20240302.log"));
		assertEquals(0, rows("playlog").size());
	}

	@Test
	public void playLogRowsThatCannotBeWrittenStayAndNoProviderStopsNothing() throws Exception {
		playLog("2024-03-01", "/a.mp4", "");
		playLog("2024-03-02", "/b.mp4", "");
		File blocked = new File(StoragePaths.logDir + "/Log_20240302.log");
		// A directory at that file's path makes it unwritable, so its row must stay while the
		// other date's file is written.
		blocked.mkdirs();
		AppLog.requestPlayLog();
		idle();
		assertEquals(1, lines(StoragePaths.logDir + "/Log_20240301.log").size());
		assertEquals(1, rows("playlog").size());

		// with no provider to ask, both exports end and the log thread goes on
		EshowSystemStore.setTerminal(app, "T1");
		app.getSharedPreferences("log_data", 0).edit().putString("date", today).commit();
		// Messages 10 and 11 go straight to the log handler with a uri no provider answers; idle()
		// must still return, and the request after it must still export.
		for (int what = 10; what <= 11; what++) {
			Message message = AppLog.dbHandler.obtainMessage(what);
			message.getData().putString("uri", "content://com.ralsadex.eshow.gone/playlog");
			message.sendToTarget();
		}
		idle();
		blocked.delete();
		AppLog.requestPlayLog();
		idle();
		assertEquals(List.of("2024/03/02|Friday|08:00:00|g|u|1|b.mp4"), lines(blocked.getPath()));
		assertEquals(0, rows("playlog").size());
	}

	void playLog(String date, String path, String extra) {
		ContentValues values = new ContentValues();
		values.put("date", date);
		values.put("week", "Friday");
		values.put("time", "08:00:00");
		values.put("fullpath", path);
		values.put("groups", "g");
		values.put("unit", "u");
		values.put("count", 1);
		values.put("extra", extra);
		app.getContentResolver().insert(Uri.parse(DATA + "playlog"), values);
	}

	static void idle() {
		// Runs the log thread's looper until nothing is queued; before this, nothing AppLog was
		// asked for has been written.
		shadowOf(AppLog.logThread.getLooper()).idle();
	}

	/** The last column of a log table's rows: info, or playlog's extra. */
	List<String> rows(String table) {
		List<String> infos = new ArrayList<>();
		try (Cursor c = app.getContentResolver().query(Uri.parse(DATA + table), null, null, null, null)) {
			while (c.moveToNext()) {
				infos.add(c.getString(c.getColumnCount() - 1));
			}
		}
		return infos;
	}

	static List<String> lines(String path) throws Exception {
		return Files.readAllLines(new File(path).toPath());
	}
}
