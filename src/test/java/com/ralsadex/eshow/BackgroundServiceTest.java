package com.ralsadex.eshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import com.ralsadex.eshow.service.EShowService;
import com.ralsadex.protocol.tcl.TclFileHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import server.ManagementServer;
import unnamed.AppLog;
import unnamed.ControllerHolder;
import unnamed.DeviceService;
import unnamed.EshowSystemStore;
import unnamed.IEShowService;
import unnamed.ServiceCallbackListener;
import unnamed.StoragePaths;

/**
 * J8 and J10: the background service against the server stand-in on this machine. Without a
 * licence it keeps to itself; begun behind the licence (the test sets the server and user the
 * licence would give) it registers, fetches its settings, weather and upgrade, downloads the list
 * the server's socket asks for and tells the player; the binder's commands do their work and the
 * sync and relation messages reach a receiver here.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundServiceTest {
	Application app;
	File folder;
	ManagementServer server;
	/** What the player was told, one "method arg..." a call. */
	List<String> told = new CopyOnWriteArrayList<>();

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Cleared, so the device read after the service is created belongs to this test.
		ControllerHolder.player = null;
		folder = Files.createTempDirectory("server").toFile();
		server = startServer(folder);
		pointAtThisMachine(app, server);
	}

	@After
	public void tearDown() {
		// Every test here creates the service, so player is set by now.
		stop((DeviceService) ControllerHolder.player);
		server.stop();
	}

	/** Ends the device's threads, and lets the log thread write what they left it. */
	static void stop(DeviceService device) {
		// quitSafely lets queued work finish, and join waits up to 10 s for it.
		device.workerThread.quitSafely();
		// a task that still runs (the health check) may yet leave the log thread work
		try {
			device.workerThread.join(10000);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		// Quit only after the worker has ended, so work it left for the disk thread is still
		// queued.
		device.diskHandler.getLooper().quitSafely();
		device.groupSockets.forEach(MulticastSocket::close);
		if (device.socketHelper != null) {
			device.socketHelper.disconnect();
			device.socketHelper.workerThread.quitSafely();
		}
		// Idling the log looper last writes the lines the other threads left it.
		shadowOf(AppLog.logThread.getLooper()).idle();
	}

	/** The server, on free ports of 127.0.0.1. */
	static ManagementServer startServer(File folder) throws Exception {
		// The zeros give free ports. The real ones are read from the server's fields.
		ManagementServer server = new ManagementServer(folder, 0, 0, 0, "");
		server.start();
		return server;
	}

	/** The settings that send the socket and the multicasts to this machine. */
	static void pointAtThisMachine(Application app, ManagementServer server) {
		EshowSystemStore.setServiceAddress(app, ManagementServer.HOST, server.socketPort, server.baseUrl());
		EshowSystemStore.setTerminal(app, "T1");
		// Both multicast groups point at this host, so the datagrams stay on this machine.
		StoragePaths.syncGroup = ManagementServer.HOST;
		StoragePaths.relationGroup = ManagementServer.HOST;
	}

	/** What a licence would have given: the server's address and the user. */
	static void beginBehindLicence(DeviceService device, ManagementServer server) {
		device.baseUrl = server.baseUrl();
		device.userName = "user";
		device.licenseTitle = "";
	}

	/** A media file in the server's folder; returns its MD5. */
	static String media(File folder, String path, String text) throws Exception {
		File file = new File(folder, path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return ManagementServer.md5(file);
	}

	/** A download list in the server's folder: items "path|md5" under the media folder. */
	static void list(File folder, String type, String ftpPort, String start, String end, String... items) throws Exception {
		// Placeholders such as ${host} and ${http} are written as they are, and passing
		// "${ftpPort}" as ftpPort keeps that one too.
		StringBuilder xml = new StringBuilder("<program host=\"${host}\" port=\"" + ftpPort
				+ "\" user=\"eshow\" password=\"eshow\" start=\"" + start + "\" end=\"" + end + "\">");
		int id = 1;
		for (String item : items) {
			// An item without "|" has no parts[1] and throws.
			String[] parts = item.split("\\|");
			// Ids count from 1 in the order given. The name is the part after the last slash, so
			// "/video/a.mp4" gives "a.mp4". Paths must start with "/" to follow "/files".
			xml.append("<item id=\"").append(id++).append("\" url=\"").append(parts[0])
					.append("\" http=\"${http}/files").append(parts[0]).append("\" web=\"${http}/files").append(parts[0])
					.append("\" md5=\"").append(parts[1]).append("\" size=\"0\" name=\"")
					.append(parts[0].substring(parts[0].lastIndexOf('/') + 1)).append("\"/>");
		}
		new File(folder, "lists").mkdirs();
		Files.write(new File(folder, "lists/" + type + ".xml").toPath(),
				xml.append("</program>").toString().getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Waits until the condition holds, ten seconds at most, while the device's clock runs (twice
	 * as fast: the delayed work of the background threads, such as the socket's polls, waits for
	 * it).
	 */
	static void await(String what, BooleanSupplier condition) throws InterruptedException {
		// The limit is 10 s of wall clock. Each round advances 100 ms of device time and sleeps 50
		// ms.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// The check follows the condition, so a condition already true never idles or times
			// out.
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
	}

	/** The player's side of the callback, as the bound activity registers it. */
	ServiceCallbackListener player() {
		return player(told);
	}

	/** A callback that notes each call as "method arg...". */
	static ServiceCallbackListener player(List<String> told) {
		return (ServiceCallbackListener) Proxy.newProxyInstance(BackgroundServiceTest.class.getClassLoader(),
				new Class<?>[]{ServiceCallbackListener.class}, (proxy, method, args) -> {
					StringBuilder call = new StringBuilder(method.getName());
					for (int i = 0; args != null && i < args.length; i++) {
						// Arguments are joined with single spaces, so told can match prefixes such
						// as "onEvent 0 <path>".
						call.append(' ').append(args[i]);
					}
					told.add(call.toString());
					// false for boolean methods and null otherwise. A method returning another
					// primitive type would fail on unboxing null.
					return method.getReturnType() == boolean.class ? false : null;
				});
	}

	boolean told(String call) {
		return told(told, call);
	}

	static boolean told(List<String> told, String call) {
		for (String each : told) {
			// Prefix match: "onEvent" matches any onEvent call.
			if (each.startsWith(call)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void registersDownloadsAndTellsThePlayer() throws Exception {
		String md5 = media(folder, "video/a.mp4", "the first video");
		list(folder, "getadv", "${ftpPort}", "", "", "/video/a.mp4|" + md5);
		new File(folder, "settings").mkdirs();
		Files.write(new File(folder, "settings/update.ini").toPath(), "version=1".getBytes());
		Files.write(new File(folder, "settings/setting.xml").toPath(),
				"<settings><logo width=\"40\" height=\"30\" path=\"/logo.png\" location=\"1\"/></settings>".getBytes());
		Files.write(new File(folder, "weather.xml").toPath(), "<weather city=\"here\"/>".getBytes());
		String apk = media(folder, "update/EShow_1_1.1.0_10_store.apk", "an upgrade");
		PackageInfo upgrade = new PackageInfo();
		upgrade.packageName = "com.ralsadex.eshow";
		upgrade.versionCode = 10;
		upgrade.applicationInfo = new ApplicationInfo();
		upgrade.applicationInfo.packageName = upgrade.packageName;
		// The upgrade's package info is registered at the path the service saves to, with
		// versionCode 10 as in the file name.
		String apkPath = StoragePaths.swUpdateDir + "/EShow_1_1.1.0_10_store.apk";
		shadowOf(app.getPackageManager()).setPackageArchiveInfo(apkPath, upgrade);
		shadowOf(app).grantPermissions(Manifest.permission.REQUEST_INSTALL_PACKAGES);

		ServiceController<EShowService> service = Robolectric.buildService(EShowService.class).create();
		IEShowService remote = IEShowService.EShowServiceStub.asInterface(service.get().onBind(new Intent()));
		remote.registerCallback(player());
		DeviceService device = (DeviceService) ControllerHolder.player;
		beginBehindLicence(device, server);
		// The licence fields are set before server work starts.
		device.startServerWork();

		await("registration", () -> server.registered.contains("T1"));
		await("the main list", () -> told("onEvent 1 " + StoragePaths.playlistFile));
		assertEquals("the first video", new String(Files.readAllBytes(new File(StoragePaths.mediaDir + "/video/a.mp4").toPath())));
		await("the weather", () -> told("notifyWeather " + StoragePaths.weatherFile));
		await("the settings' logo", () -> told("notifyProgressDetail 40 30 /logo.png 1"));
		// The install arrives as ACTION_VIEW with the package MIME type, and the saved file's MD5
		// must equal the server's.
		Intent install = awaitStarted(Intent.ACTION_VIEW);
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk, TclFileHelper.getMD5(apkPath));
		// Every request type the device must have sent during the run.
		assertTrue(server.requestTypes().containsAll(List.of("devicereg", "getbin", "powermode", "setting", "getWeather",
				"uploadlog", "getadv", "getdownload")));
		await("ready", () -> {
			try {
				return remote.isReady();
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		assertEquals(1, remote.getCount());
	}

	Intent awaitStarted(String action) throws InterruptedException {
		// An array, so the lambda can hand the intent out.
		Intent[] started = new Intent[1];
		await("an activity " + action, () -> {
			// Intents with another action are consumed and dropped while waiting.
			Intent intent = shadowOf(app).getNextStartedActivity();
			if (intent != null && action.equals(intent.getAction())) {
				started[0] = intent;
			}
			return started[0] != null;
		});
		return started[0];
	}

	@Test
	public void binderCommandsDoTheirWork() throws Exception {
		ServiceController<EShowService> service = Robolectric.buildService(EShowService.class).create();
		IEShowService remote = IEShowService.EShowServiceStub.asInterface(service.get().onBind(new Intent()));
		remote.registerCallback(player());
		DeviceService device = (DeviceService) ControllerHolder.player;
		beginBehindLicence(device, server);

		// sync and relation play: one datagram each to a receiver on this machine
		try (DatagramSocket sync = receiver(); DatagramSocket relation = receiver()) {
			// The sync port is set as a static field, and the relation port through the provider's
			// relation_port row.
			StoragePaths.syncPort = sync.getLocalPort();
			ContentValues port = new ContentValues();
			port.put("value", String.valueOf(relation.getLocalPort()));
			app.getContentResolver().update(Uri.parse("content://com.ralsadex.eshow.data/system"), port, "name=?",
					new String[]{"relation_port"});
			remote.setState(true, "unit1");
			// Format "SE,<1 or 0>,<unit>\r\n": setState(true, "unit1") sends "SE,1,unit1".
			assertEquals("SE,1,unit1\r\n", receive(sync));
			remote.setOption(false, "unit2");
			assertEquals("SE,0,unit2\r\n", receive(relation));
		}

		// the file commands: MD5, its check and the decoding of a file the server sent
		File plain = new File(StoragePaths.tempPath, "plain.xml");
		Files.write(plain.toPath(), "<list/>".getBytes());
		String md5 = TclFileHelper.getMD5(plain.getPath());
		assertEquals(md5, remote.getInfo(plain.getPath()));
		assertTrue(remote.checkMatch(plain.getPath(), md5));
		File encoded = new File(StoragePaths.tempPath, "encoded.xml");
		Files.write(encoded.toPath(), ManagementServer.encode("<list/>".getBytes(), ""));
		File decoded = new File(StoragePaths.tempPath, "decoded.xml");
		assertTrue(remote.verifyPair(encoded.getPath(), decoded.getPath()));
		assertEquals("<list/>", new String(Files.readAllBytes(decoded.toPath())));

		// pending data swapped in while nothing plays, then the player reloads
		Files.write(new File(StoragePaths.pendingDataFile).toPath(), "data".getBytes());
		assertTrue(remote.isPlaying());
		assertEquals("data", new String(Files.readAllBytes(new File(StoragePaths.dataFile).toPath())));
		assertTrue(told("onRefresh"));

		// the media root, status texts and user apps
		remote.pause();
		assertTrue(told("onCommand " + StoragePaths.rootPath));
		remote.getNetworkInfo(1);
		await("the network type", () -> told("onPropertyChanged 1 \n网络类型：移动网络连接"));
		remote.getNetworkInfo(2);
		await("the server status", () -> told("onPropertyChanged 2 \n服务器信息：" + server.baseUrl()));
		new File(StoragePaths.tempPath + "/userapp").mkdirs();
		Files.write(new File(StoragePaths.tempPath + "/userapp/app.apk").toPath(), "apk".getBytes());
		// release starts the install of each apk under userapp.
		remote.release();
		assertEquals("application/vnd.android.package-archive", awaitStarted(Intent.ACTION_VIEW).getType());

		// a new terminal number registers again
		EshowSystemStore.setTerminal(app, "T2");
		remote.next();
		await("registration as T2", () -> server.registered.contains("T2"));
		assertEquals("examplevendor-1.0.9-9-store", remote.getCurrentPath());
	}

	static DatagramSocket receiver() throws Exception {
		// Created unbound, so address reuse can be set before bind. Port 0 picks a free port.
		DatagramSocket socket = new DatagramSocket(null);
		socket.setReuseAddress(true);
		// With a 5 s timeout, a missing datagram fails the test instead of hanging it.
		socket.setSoTimeout(5000);
		socket.bind(new InetSocketAddress(InetAddress.getByName(ManagementServer.HOST), 0));
		return socket;
	}

	static String receive(DatagramSocket socket) throws Exception {
		// 256 bytes, so a longer datagram would be cut off.
		DatagramPacket packet = new DatagramPacket(new byte[256], 256);
		socket.receive(packet);
		return new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
	}
}
