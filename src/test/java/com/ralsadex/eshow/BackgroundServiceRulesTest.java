/*
 * Each test starts the real service against a ManagementServer on a temporary folder, then takes
 * the DeviceService it installs as the player controller. Fake licence values make that device
 * talk to the server. Lists and media are written into the server's folder with
 * BackgroundServiceTest's helpers, and downloads are driven straight through
 * ListDownloadTask.runDownload. The player's callbacks are recorded as text in told and matched by
 * prefix.
 */
package com.ralsadex.eshow;

import static com.ralsadex.eshow.BackgroundServiceTest.beginBehindLicence;
import static com.ralsadex.eshow.BackgroundServiceTest.list;
import static com.ralsadex.eshow.BackgroundServiceTest.media;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.ralsadex.eshow.service.EShowService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import server.ManagementServer;
import unnamed.Connection;
import unnamed.ControllerHolder;
import unnamed.DeviceService;
import unnamed.EshowSystemStore;
import unnamed.FileUtil;
import unnamed.FtpHelper;
import unnamed.HttpDownloader;
import unnamed.ListDownloadTask;
import unnamed.StoragePaths;

/**
 * The rules the background service rests on: a file is kept only when its MD5 matches, a failed
 * download moves to the next source, a list downloads only in its time window, no licence means
 * no server, and old logs go after the log period.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundServiceRulesTest {
	Application app;
	File folder;
	ManagementServer server;
	DeviceService device;
	/**
	 * The callbacks come from background threads while the test thread reads them, so the list is
	 * copy-on-write.
	 */
	List<String> told = new CopyOnWriteArrayList<>();

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Clearing the static controller first makes the one read two lines down the controller
		// this test's service created.
		ControllerHolder.player = null;
		folder = Files.createTempDirectory("server").toFile();
		server = BackgroundServiceTest.startServer(folder);
		BackgroundServiceTest.pointAtThisMachine(app, server);
		EShowService service = Robolectric.buildService(EShowService.class).create().get();
		service.callback = BackgroundServiceTest.player(told);
		device = (DeviceService) ControllerHolder.player;
		// This sets the server, user and title the licence would give before the activation check
		// runs.
		beginBehindLicence(device, server);
		device.checkActivation();
		// Removing the default folder means a file found there afterwards came from this test's
		// download.
		FileUtil.delete(StoragePaths.defaultDir);
	}

	@After
	public void tearDown() {
		BackgroundServiceTest.stop(device);
		server.stop();
	}

	/** The spacer list's task, as the server's socket would start it. */
	ListDownloadTask spacerTask() {
		ListDownloadTask task = new ListDownloadTask(0, device, app);
		task.setupRequest(0, device);
		return task;
	}

	/**
	 * The hour wraps past midnight: at 23:30, time(1) is "00:30:00", which would read as earlier
	 * today. That is why the window test switches to fixed times after 23:00.
	 */
	static String time(int hoursFromNow) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.HOUR_OF_DAY, hoursFromNow);
		return new SimpleDateFormat("HH:mm:ss").format(calendar.getTime());
	}

	@Test
	public void aFileWhoseMd5DoesNotMatchIsDroppedAndThePlayerNotTold() throws Exception {
		media(folder, "default/a.jpg", "a picture");
		// The MD5 is made up and cannot match the file's real hash.
		list(folder, "getspacer", "${ftpPort}", "", "", "/default/a.jpg|0123456789abcdef0123456789abcdef");
		ListDownloadTask task = spacerTask();
		assertFalse(ListDownloadTask.runDownload(task));
		assertFalse(new File(StoragePaths.defaultDir + "/a.jpg").exists());
		assertTrue(!BackgroundServiceTest.told(told, "onEvent"));
	}

	@Test
	public void aFailedFtpDownloadMovesToHttp() throws Exception {
		String md5 = media(folder, "default/a.jpg", "a picture");
		int closed;
		// The port is freed as soon as it is read, so nothing listens on it and the FTP attempt
		// fails to connect.
		try (ServerSocket socket = new ServerSocket(0)) {
			closed = socket.getLocalPort();
		}
		list(folder, "getspacer", String.valueOf(closed), "", "", "/default/a.jpg|" + md5);
		ListDownloadTask task = spacerTask();
		assertFalse(ListDownloadTask.runDownload(task));
		// The first run fails and reports mode 0. The second run, which the test name says moves
		// to HTTP, then fetches the file and tells the player.
		assertEquals(0, task.mode);
		assertTrue(ListDownloadTask.runDownload(task));
		assertEquals("a picture", new String(Files.readAllBytes(new File(StoragePaths.defaultDir + "/a.jpg").toPath())));
		assertTrue(BackgroundServiceTest.told(told, "onEvent 0 " + StoragePaths.playDefaultFile));
	}

	@Test
	public void aDownloadThatBreaksOrStallsFails() throws Exception {
		media(folder, "default/a.jpg", "a picture");
		// the FTP connection drops before the transfer
		Connection ftp = FtpHelper.connect(ManagementServer.HOST, server.ftpPort, "eshow", "eshow");
		// The control socket is closed after login but before the transfer starts.
		ftp.socket.close();
		assertFalse(FtpHelper.downloadFile(ftp, StoragePaths.defaultDir + "/a.jpg", "/default/a.jpg"));
		// the file can't be written
		assertFalse(HttpDownloader.downloadHttpFile("http://" + ManagementServer.HOST + ":" + server.httpPort
				+ "/files/default/a.jpg", StoragePaths.defaultDir + "/missing/a.jpg"));
		// a server that never answers
		try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getByName(ManagementServer.HOST))) {
			// The listener accepts into its backlog but never answers. The 20-second get fails the
			// test with a TimeoutException if the download hangs instead of returning false.
			Future<Boolean> download = Executors.newSingleThreadExecutor().submit(() -> new HttpDownloader()
					.resumeHttpDownload("http://" + ManagementServer.HOST + ":" + silent.getLocalPort() + "/a.jpg",
							StoragePaths.defaultDir + "/a.jpg", true));
			assertFalse(download.get(20, TimeUnit.SECONDS));
		}
	}

	@Test
	public void aListDownloadsOnlyInItsWindow() throws Exception {
		String md5 = media(folder, "default/a.jpg", "a picture");
		// a window later today waits for its start; after 23:00, one already past waits for the next day
		Calendar midnight = Calendar.getInstance();
		midnight.set(Calendar.HOUR_OF_DAY, 0);
		midnight.set(Calendar.MINUTE, 0);
		midnight.set(Calendar.SECOND, 0);
		long sinceMidnight = System.currentTimeMillis() - midnight.getTimeInMillis();
		// After 23:00 a window starting an hour ahead would wrap into tomorrow, so a fixed
		// early-morning window that is already past today is used instead.
		boolean late = sinceMidnight >= 23 * 3600000L;
		list(folder, "getspacer", "${ftpPort}", late ? "00:00:01" : time(1), late ? "01:00:00" : time(2), "/default/a.jpg|" + md5);
		ListDownloadTask later = spacerTask();
		assertFalse(ListDownloadTask.runDownload(later));
		assertTrue(later.timedMode);
		// In the late case the wait runs to 00:00:01 tomorrow: at 23:30, sinceMidnight is
		// 84,600,000 ms, giving 86,400,000 - 84,600,000 + 1,000 = 1,801,000 ms. Otherwise the wait
		// is the one hour to time(1).
		long expected = late ? 86400000L - sinceMidnight + 1000L : 3600000L;
		// The 100-second tolerance covers the time between building the window and computing the
		// delay.
		assertTrue(Math.abs(later.delayMillis - expected) < 100000);

		// a window with a start and no end runs to the day's end
		list(folder, "getspacer", "${ftpPort}", "00:00:01", "", "/default/a.jpg|" + md5);
		ListDownloadTask now = spacerTask();
		assertTrue(ListDownloadTask.runDownload(now));
		assertTrue(BackgroundServiceTest.told(told, "onEvent 0 " + StoragePaths.playDefaultFile));
	}

	@Test
	public void theServersSocketTakesLongMessagesAndConnectsAgainWhenDropped() throws Exception {
		try (ServerSocket socket = new ServerSocket(0, 50, InetAddress.getByName(ManagementServer.HOST))) {
			List<Socket> accepted = new CopyOnWriteArrayList<>();
			// accept throws once the server socket closes at the end of the try block, which ends
			// this thread.
			new Thread(() -> {
				try {
					while (true) {
						accepted.add(socket.accept());
					}
				} catch (IOException e) {
					// the test is over
				}
			}).start();
			EshowSystemStore.setServiceAddress(app, ManagementServer.HOST, socket.getLocalPort(), server.baseUrl());
			device.connectSocket();
			BackgroundServiceTest.await("the socket", () -> accepted.size() == 1);
			// longer than one read, with a character across the reads' boundary
			accepted.get(0).getOutputStream().write(("天".repeat(1400) + "<request type=\"getWeather\"/>\r\n")
					.getBytes(StandardCharsets.UTF_8));
			BackgroundServiceTest.await("the weather request", () -> server.requestTypes().contains("getWeather"));
			// the server ends the connection, then resets the next one
			accepted.get(0).close();
			BackgroundServiceTest.await("a second connection", () -> accepted.size() == 2);
			// A linger time of 0 makes close reset the connection instead of ending it normally,
			// so the reconnect is tested on both kinds of drop.
			accepted.get(1).setSoLinger(true, 0);
			accepted.get(1).close();
			BackgroundServiceTest.await("a third connection", () -> accepted.size() == 3);
		}
	}

	@Test
	public void withoutALicenceTheDeviceDoesNotTalkToTheServer() throws Exception {
		DeviceService alone = device;
		alone.baseUrl = null;
		// loadLicence reports 8 here, and the checks that follow show this result leaves the
		// device without a server address.
		assertEquals(8, alone.loadLicence(true));
		// Twenty rounds of 500 ms give the device ten seconds of clock for any delayed work that
		// might set an address.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			Thread.sleep(20);
		}
		assertEquals(null, alone.baseUrl);
		alone.startServerWork();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Even an explicit startServerWork call sends nothing while baseUrl is null.
		assertTrue(server.requests.isEmpty());
	}

	@Test
	public void errorRepliesEndTheLogAndSettingsRequests() throws Exception {
		// a server whose every reply is an error
		Files.write(new File(folder, "error.xml").toPath(),
				"<response><result result=\"false\" reason=\"none\"/></response>".getBytes());
		// Every request goes to this one file, whatever its type, so each reply is the error
		// response.
		device.baseUrl = "http://" + ManagementServer.HOST + ":" + server.httpPort + "/files/error.xml?service=1";
		// The upload reports true even on an error reply and clears its pending task, so no retry
		// stays queued.
		assertTrue(device.reportUploadLog());
		assertNull(device.uploadLogTask);
		device.restartSettingsDownload();
		BackgroundServiceTest.await("the settings' end",
				() -> !device.settingsDownloading && "setting http response解析错误\n".equals(device.settingInfo));
	}

	@Test
	public void anUnknownGsmStrengthIsNoSignal() {
		TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// A default SignalStrength reports no known GSM level, and the monitor maps that to 0.
		shadowOf(telephony).setSignalStrength(new SignalStrength());
		assertEquals(0, device.signalMonitor.signalLevel);
	}

	@Test
	public void oldLogsGoAfterTheLogPeriod() throws Exception {
		EshowSystemStore.setLogLevel(app, "1");
		File logs = new File(StoragePaths.logDir);
		FileUtil.delete(logs.getPath());
		logs.mkdirs();
		// The files cover today, six and seven days back, thirty days back, tomorrow, counter
		// files from three and ten days back, and an undated log. Only today, six days back, three
		// days back and the undated log survive, so tomorrow's file goes as well.
		String[] names = {"Log_" + day(0) + ".log", "Log_" + day(-6) + ".log", "Log_" + day(-7) + ".log",
				"Log_" + day(-30) + ".log", "Log_" + day(1) + ".log", "T1_" + day(-3) + ".cnt", "T1_" + day(-10) + ".cnt",
				"error.log"};
		for (String name : names) {
			Files.write(new File(logs, name).toPath(), "x".getBytes());
		}
		assertTrue(device.cleanOldLogs());
		String[] kept = logs.list();
		// File.list gives no order, so the names are sorted before the comparison.
		Arrays.sort(kept);
		assertEquals(Arrays.asList("Log_" + day(-6) + ".log", "Log_" + day(0) + ".log", "T1_" + day(-3) + ".cnt",
				"error.log"), Arrays.asList(kept));
	}

	static String day(int offset) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DATE, offset);
		// This is the yyyyMMdd date stamp used in the log and counter file names.
		return new SimpleDateFormat("yyyyMMdd").format(calendar.getTime());
	}
}
