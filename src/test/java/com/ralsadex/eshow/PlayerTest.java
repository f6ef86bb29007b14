/*
 * Tests the player activity and the parts it drives, under Robolectric on a 960 by 540 mdpi
 * screen. Covered: playing the media folder or a list that the bound service decodes, synchronized
 * and related screens over UDP, stream and music players, hotel data, the password dialog and the
 * logo overlay. setUp leaves only a three-byte b.png in StoragePaths.mediaDir and sets play mode
 * "1". Tests that need a list call serviceAndList, which binds an EShowService, writes an encoded
 * two-unit list and sets play mode "0". Static settings that outlive a test are put back in
 * finally blocks or at the end of the test.
 */
package com.ralsadex.eshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import com.ralsadex.eshow.data.ClothesPrice;
import com.ralsadex.eshow.data.FileInfo;
import com.ralsadex.eshow.data.MusicData;
import com.ralsadex.eshow.service.EShowService;
import com.ralsadex.protocol.tcl.TclFileHelper;

import server.ManagementServer;
import unnamed.ClockView;
import unnamed.ControllerHolder;
import unnamed.CountdownView;
import unnamed.DateTextView;
import unnamed.DeviceService;
import unnamed.IEShowService;
import unnamed.HotelEditView;
import unnamed.ImageOverlay;

import unnamed.EshowSystemStore;
import unnamed.PicturePlayerView;
import unnamed.ProgramMusicPlayer;
import unnamed.PictureItem;
import unnamed.PriceOverlay;
import unnamed.StoragePaths;
import unnamed.VideoTextureView;
import unnamed.HotelData;
import unnamed.WeekTextView;

/** J3 and J4: the player plays the program and answers the remote. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class PlayerTest {
	Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		File media = new File(StoragePaths.mediaDir);
		media.mkdirs();
		// The folder is emptied so b.png is its only file; with play mode "1" the player shows
		// this folder's files, as the first test checks.
		for (File old : media.listFiles()) {
			old.delete();
		}
		// Three bytes are enough, since the tests compare file names, sizes and checksums and
		// never decode the image.
		Files.write(new File(media, "b.png").toPath(), new byte[]{1, 2, 3});
		EshowSystemStore.setPlayMode(app, "1");
	}

	EShowActivity start() throws Exception {
		EShowActivity activity = Robolectric.buildActivity(EShowActivity.class).setup().get();
		// The list may be built away from the main thread, so real time passes between idles, up
		// to 100 rounds of 20 ms; the final idle runs what the list's arrival posted.
		for (int i = 0; i < 100 && activity.playListController.playList == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void playsTheMediaFolderFullScreen() throws Exception {
		EShowActivity activity = start();
		// At mdpi a 960dp wide configuration is 960 px, and the full-screen picture view takes
		// that width.
		assertEquals(960, com.ralsadex.eshow.data.EStatus.WIDTH);
		assertEquals("b.png", activity.playListController.playList.getPictureData(0).getFileInfo().fileName);
		PicturePlayerView picture = activity.showController.pictureViews.get(0);
		assertTrue(picture.active);
		assertEquals(960, picture.getLayoutParams().width);
	}

	@Test
	public void aLateErrorOfAVideoTheListNoLongerHasOnlyLogs() throws Exception {
		EShowActivity activity = start();
		// The error arrives for video view 0 while the list holds only the picture, and it must
		// leave the list as it was.
		activity.showController.new VideoErrorListener(0).onError(null, 1, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("b.png", activity.playListController.playList.getPictureData(0).getFileInfo().fileName);
	}

	/** The service bound for the player, and a list of two units, u1 and u2, of pictures 1 and 2. */
	DeviceService serviceAndList() throws Exception {
		// The holder is cleared so that the cast at the end reads the DeviceService that the new
		// service sets.
		ControllerHolder.player = null;
		// Both UDP groups point at this machine so the tests can send and receive the messages.
		StoragePaths.syncGroup = StoragePaths.relationGroup = ManagementServer.HOST;
		EShowService service = Robolectric.buildService(EShowService.class).create().get();
		// When the activity calls bindService, Robolectric hands it this service's binder.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, EShowService.class), service.onBind(new Intent()));
		// The md5 is computed from the b.png on disk, so the listed file matches the one already
		// present.
		String file = "<file id=\"%1$s\" href=\"/media/b.png\" filename=\"b.png\" filesize=\"3\" timecount=\"1\" type=\"2\" db_id=\"%1$s\" md5=\""
				+ TclFileHelper.getMD5(StoragePaths.mediaDir + "/b.png") + "\"/>";
		// Each unit lists b.png twice, each time with a timecount of 1, so a unit ends after its
		// pictures' seconds and the next one starts.
		String unit = "<unit id=\"%1$s\" name=\"%1$s\" sync=\"1\" startdate=\"2020-01-01\" enddate=\"2099-12-31\">"
				+ "<playtime starttime=\"00:00:00\" endtime=\"00:00:00\"/><picture1 level=\"1\" x=\"0\" y=\"0\" width=\"960\" height=\"540\"/>"
				+ "<task id=\"picture1\">" + String.format(file, 1) + String.format(file, 2) + "</task></unit>";
		// The list is written encoded, in the form the server sends lists, and the service decodes
		// it.
		Files.write(new File(StoragePaths.PLAY_LIST_FILE_PATH).toPath(), ManagementServer.encode(("<playlist version=\"1\" width=\"960\" height=\"540\">"
				+ String.format(unit, "u1") + String.format(unit, "u2") + "</playlist>").getBytes(), ""));
		EshowSystemStore.setPlayMode(app, "0");
		return (DeviceService) ControllerHolder.player;
	}

	/** The same with a list of one unit, whose video and picture are these addresses. */
	DeviceService serviceAndAddresses(String video, String picture) throws Exception {
		DeviceService device = serviceAndList();
		// Both files are type 1 with a timecount of 60; the video takes the left half of the
		// screen and the picture the right half.
		String file = "<task id=\"%s\"><file id=\"1\" href=\"%s\" filename=\"f\" filesize=\"0\" timecount=\"60\" type=\"1\" db_id=\"1\" md5=\"\"/></task>";
		Files.write(new File(StoragePaths.PLAY_LIST_FILE_PATH).toPath(), ManagementServer.encode(("<playlist version=\"1\" width=\"960\" height=\"540\">"
				+ "<unit id=\"live\" name=\"live\" startdate=\"2020-01-01\" enddate=\"2099-12-31\"><playtime starttime=\"00:00:00\" endtime=\"00:00:00\"/>"
				+ "<video1 level=\"1\" x=\"0\" y=\"0\" width=\"480\" height=\"540\"/><picture1 level=\"1\" x=\"480\" y=\"0\" width=\"480\" height=\"540\"/>"
				+ String.format(file, "video1", video) + String.format(file, "picture1", picture) + "</unit></playlist>").getBytes(), ""));
		return device;
	}

	/** Waits until the handler's thread has run what was posted to it before. */
	static void ran(Handler handler) throws Exception {
		// A handler runs posted work in order, so once the latch counts down, everything posted
		// before it has run; the wait is capped at 5 s.
		CountDownLatch done = new CountDownLatch(1);
		handler.post(done::countDown);
		assertTrue(done.await(5, TimeUnit.SECONDS));
	}

	void setting(String name, String value) {
		ContentValues row = new ContentValues();
		row.put("value", value);
		// The named row in the app's settings provider gets the new value.
		app.getContentResolver().update(Uri.parse("content://com.ralsadex.eshow.data/system"), row, "name=?", new String[]{name});
	}

	/** Runs the main looper until the condition holds, five seconds at most. */
	static void await(BooleanSupplier condition) throws Exception {
		// Each round waits 20 ms of real time but moves the looper clock by 100 ms, so timed
		// player steps run ahead of real threads.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		assertTrue(condition.getAsBoolean());
	}

	@Test
	public void unitsFollowTheListUnderTheUnverifiedScreenAndAMasterTellsItsFollowers() throws Exception {
		// the service decodes the list and sends the sync messages, to a receiver here
		serviceAndList();
		// With sync set to 1, this screen sends the sync messages to the group as the master, as
		// the test's name and the first receive show.
		setting("sync", "1");
		try (DatagramSocket followers = BackgroundServiceTest.receiver()) {
			StoragePaths.syncGroup = ManagementServer.HOST;
			// The sync port is the local receiver's port, so the service's first message arrives
			// here.
			StoragePaths.syncPort = followers.getLocalPort();
			EShowActivity activity = start();
			assertEquals("u1", activity.playListController.playList.getId());
			assertTrue(BackgroundServiceTest.receive(followers).startsWith("SE,1,unit=u1"));
			assertTrue(activity.showController.blackScreen.attached);

			// the pictures' seconds end the unit: the next one plays
			await(() -> "u2".equals(activity.playListController.playList.getId()));
		} finally {
			BackgroundServiceTest.stop((DeviceService) ControllerHolder.player);
		}
	}

	@Test
	public void theClothesPriceShowsOnceOverEachUnit() throws Exception {
		Files.copy(new File("src/test/resources/program/clothesprice.xml").toPath(), new File(StoragePaths.clothesPriceFile).toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		DeviceService device = serviceAndList();
		try {
			EShowActivity activity = start();
			await(() -> "u2".equals(activity.playListController.playList.getId()));
			FrameLayout screen = activity.showController.screenLayout;
			// The overlays are counted after the change to u2; one overlay added for each unit
			// would make the count 2.
			int overlays = 0;
			for (int i = 0; i < screen.getChildCount(); i++) {
				overlays += screen.getChildAt(i) instanceof PriceOverlay ? 1 : 0;
			}
			assertEquals(1, overlays);
		} finally {
			BackgroundServiceTest.stop(device);
			new File(StoragePaths.clothesPriceFile).delete();
			// The flag is static, so it is reset for the tests that follow.
			ClothesPrice.getInstance().setShowFlag(false);
		}
	}

	@Test
	public void theTimeViewsReceiversGoWithThePlayer() throws Exception {
		DeviceService device = serviceAndList();
		for (String name : new String[]{"clip.mp4", "logo.png", "poster.png", "subtitle.txt"}) {
			Files.copy(new File("src/test/resources/program/" + name).toPath(), new File(StoragePaths.mediaDir, name).toPath(),
					StandardCopyOption.REPLACE_EXISTING);
		}
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(StoragePaths.mediaDir + "/clip.mp4")), new ShadowMediaPlayer.MediaInfo(10000, 0));
		Files.write(new File(StoragePaths.PLAY_LIST_FILE_PATH).toPath(),
				ManagementServer.encode(Files.readAllBytes(new File("src/test/resources/program/playlist.xml").toPath()), ""));
		List<Class<?>> views = Arrays.asList(ClockView.class, CountdownView.class, DateTextView.class, WeekTextView.class);
		// Each time view registers a receiver of an inner class, so receivers are matched by their
		// enclosing class.
		BooleanSupplier registered = () -> shadowOf(app).getRegisteredReceivers().stream()
				.anyMatch(wrapper -> views.contains(wrapper.getBroadcastReceiver().getClass().getEnclosingClass()));
		try {
			ActivityController<EShowActivity> player = Robolectric.buildActivity(EShowActivity.class).setup();
			// Waits until the clock and countdown views exist, as the list's items make them.
			await(() -> player.get().showController.clockText != null && player.get().showController.countdownHour != null);
			assertTrue(registered.getAsBoolean());
			// Destroying the player must unregister every one of those receivers.
			player.destroy();
			assertFalse(registered.getAsBoolean());
		} finally {
			BackgroundServiceTest.stop(device);
		}
	}

	@Test
	public void addressesPlayInTheirViewsAndAPlayerOpenedAgainSoonReleasesTheFirst() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress(ManagementServer.HOST, 0), 0);
		byte[] png = Files.readAllBytes(new File("src/test/resources/program/logo.png").toPath());
		// The local HTTP server answers every path with the PNG's bytes.
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, png.length);
			exchange.getResponseBody().write(png);
			exchange.close();
		});
		server.start();
		// Nothing listens on port 1; the player gets the stream's duration from ShadowMediaPlayer
		// alone.
		String live = "http://" + ManagementServer.HOST + ":1/live.mp4";
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(live), new ShadowMediaPlayer.MediaInfo(10000, 0));
		DeviceService device = serviceAndAddresses(live, "http://" + ManagementServer.HOST + ":" + server.getAddress().getPort() + "/logo.png");
		try {
			EShowActivity activity = start();
			// the picture's address has a port
			PictureItem picture = activity.showController.pictureViews.get(0).pictureItem;
			await(() -> picture.loaded);

			// the stream's view and the music open again before the main thread made their players
			List<MediaPlayer> players = new ArrayList<>();
			// Each round opens the video and the music again and waits only for their own threads'
			// handlers. Two rounds create 4 players, and 2 of them, the first of each pair, must
			// have reached END once the second one opened.
			ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
			VideoTextureView video = activity.showController.videoViews.get(0).textureView;
			ProgramMusicPlayer music = activity.showController.musicPlayer;
			for (int i = 0; i < 2; i++) {
				video.setVideoURI(Uri.parse(live));
				ran(video.threadHandler);
				activity.showController.playMusic(new MusicData(null, new FileInfo(1, live, "live.mp4", 0, 10, 4, "1", ""), -1));
				ran(music.threadHandler);
			}
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(4, players.size());
			assertEquals(2, players.stream().filter(player -> shadowOf(player).getState() == ShadowMediaPlayer.State.END).count());
		} finally {
			server.stop(0);
			BackgroundServiceTest.stop(device);
		}
	}

	@Test
	public void aStreamThatDoesNotOpenIsTriedAgainAfterAPause() throws Exception {
		// displayType is static and is put back in the finally block.
		StoragePaths.displayType = 1;
		DeviceService device = serviceAndAddresses("http://" + ManagementServer.HOST + ":1/live.mp4", "http://" + ManagementServer.HOST + ":1/logo.png");
		List<MediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		EShowActivity activity = null;
		try {
			activity = start();
			// Twenty rounds run the player thread and the main looper without moving the clock,
			// and the stream that fails to open must create only one player, since the retry waits
			// for its pause.
			for (int i = 0; i < 20; i++) {
				ran(activity.videoPlayer.playerHandler);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertEquals(1, players.size());
		} finally {
			if (activity != null) {
				// Playback is stopped before the static settings are put back and the service
				// stops.
				activity.videoPlayer.stopPlayback();
			}
			StoragePaths.displayType = 0;
			BackgroundServiceTest.stop(device);
		}
	}

	@Test
	public void aFollowerPlaysWhatItsMasterAndARelatedScreenSend() throws Exception {
		try (DatagramSocket sync = BackgroundServiceTest.receiver(); DatagramSocket relation = BackgroundServiceTest.receiver();
				DatagramSocket master = new DatagramSocket()) {
			// the service's receivers take these free ports of this machine
			StoragePaths.syncPort = sync.getLocalPort();
			int relationPort = relation.getLocalPort();
			setting("relation_port", String.valueOf(relationPort));
			sync.close();
			relation.close();
			DeviceService device = serviceAndList();
			// Waits until the service has opened both group sockets.
			await(() -> device.groupSockets.size() == 2);
			EShowActivity activity = start();
			assertEquals(0, EShowActivity.syncMode);
			// The first three messages go to the sync port and the last two to the relation port.
			// They run in order: follow u2, change item pi0 to file 2, end sync, start a relation
			// with u1, end the relation.
			String[] sent = {"SE,1,unit=u2,tv= ,vi= ,pi1=1,pi2=2,su= ,mp= ,pmd= ,ti=all", "SE,1,unit=u2,pi0=2,ti=0",
					"SE,0,unit=u2,tv= ,vi= ,pi1=1,pi2=2,su= ,mp= ,pmd= ,ti=", "SE,1,u1", "SE,0,null"};
			for (int i = 0; i < sent.length; i++) {
				// Every message ends with a carriage return and a line feed.
				byte[] datagram = (sent[i] + "\r\n").getBytes();
				master.send(new DatagramPacket(datagram, datagram.length, InetAddress.getByName(ManagementServer.HOST),
						i < 3 ? StoragePaths.syncPort : relationPort));
				if (i == 0) {
					// the master's whole unit plays here, and the follower waits for the master's items
					await(() -> "u2".equals(activity.playListController.playList.getId()) && EShowActivity.syncStatus);
				} else if (i == 1) {
					await(() -> "2".equals(activity.playListController.playList.getPictureData(0).getFileInfo().db_id));
				} else if (i == 2) {
					await(() -> !EShowActivity.syncStatus);
				} else if (i == 3) {
					// a related screen's bind unit plays here while the relation lasts
					await(() -> "u1".equals(activity.playListController.playList.getId()) && EShowActivity.relationPending);
				} else {
					await(() -> !EShowActivity.relationPending);
				}
			}
			BackgroundServiceTest.stop(device);
		}
	}

	@Test
	public void passwordOpensTheSystemMenuAndRefusesAWrongOne() throws Exception {
		EShowActivity activity = start();
		activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		EditText input = dialog.findViewById(0x7f08005c);
		Button ok = dialog.findViewById(0x7f080026);

		// no code built into the app stands in for the password
		input.setText("801801");
		ok.performClick();
		// A rejected password shows a toast and leaves the dialog open.
		assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		input.setText("1234");
		ok.performClick();
		assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());

		input.setText("0000");
		ok.performClick();
		// The accepted password opens the system settings menu.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("com.ralsadex.eshow.setting.SettingMenu_System",
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theHotelEditorSavesAHotelWithNoRoomsOrStaffAndItsFieldsTakeFocusAgain() throws Exception {
		// The hotel entry has empty fields and no rooms or staff, next to one cheap entry.
		Files.write(new File(StoragePaths.hotelFile).toPath(), ("<hotelinfo><cheap name=\"Inn\" enname=\"Inn\" price=\"88\"/>"
				+ "<hotel roomtype=\"\" enroomtype=\"\" roomprice=\"\" enroomprice=\"\"/></hotelinfo>").getBytes());
		// The static instance is cleared so load reads this file.
		HotelData.instance = null;
		HotelData.load(StoragePaths.hotelFile);
		android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
		HotelEditView hotel = new HotelEditView(activity);
		activity.setContentView(hotel);
		hotel.beginEdit();
		hotel.hotelAddressEdit.requestFocus();
		// After focus moves away, the name field must be able to take focus again.
		assertTrue(hotel.hotelNameEdit.requestFocus());
		hotel.hotelNameEdit.setText("Harbour Inn");
		hotel.saveHotelData();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(new String(Files.readAllBytes(new File(StoragePaths.hotelFile).toPath())).contains("name=\"Harbour Inn\""));
		assertEquals("Harbour Inn", hotel.hotelNameEdit.getText().toString());
		// the other tests' players show no hotel
		HotelData.ready = false;
	}

	@Test
	public void savingTheHotelKeepsOnlyTheRoomsItHolds() throws Exception {
		String room = "<room name=\"R\" enname=\"R\" price=\"100\"/>";
		String hotel = "<hotelinfo><hotel roomtype=\"\" enroomtype=\"\" roomprice=\"\" enroomprice=\"\">%s</hotel></hotelinfo>";
		// The file holds two rooms when it is loaded.
		Files.write(new File(StoragePaths.hotelFile).toPath(), String.format(hotel, room + room).getBytes());
		HotelData.instance = null;
		HotelData.load(StoragePaths.hotelFile);
		// a newer file with five rooms came meanwhile
		Files.write(new File(StoragePaths.hotelFile).toPath(), String.format(hotel, room + room + room + room + room).getBytes());
		// split gives one more piece than there are "<room " matches, so the expected 2 means
		// three pieces: save wrote the two loaded rooms, not the five now on disk.
		HotelData.save(StoragePaths.hotelFile);
		assertEquals(2, new String(Files.readAllBytes(new File(StoragePaths.hotelFile).toPath())).split("<room ").length - 1);
		HotelData.ready = false;
	}

	@Test
	public void theClothesPriceKeysWaitForAUnitWithPictures() throws Exception {
		// With b.png gone, the folder has no pictures, and the center key must go unhandled.
		new File(StoragePaths.mediaDir, "b.png").delete();
		ClothesPrice.getInstance().setShowFlag(true);
		try {
			EShowActivity activity = start();
			assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER)));
		} finally {
			ClothesPrice.getInstance().setShowFlag(false);
		}
	}

	@Test
	public void theServersLogoShowsInItsCornerAndAScannedCameraCodeRegistersAgain() throws Exception {
		EShowActivity activity = start();
		Files.copy(new File("src/test/resources/program/logo.png").toPath(), new File(StoragePaths.rootPath + "/logo.png").toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		// The logo, loaded from rootPath plus the given path, is asked for at 40 by 30 px.
		activity.callback.notifyProgressDetail(40, 30, "/logo.png", 1);
		shadowOf(Looper.getMainLooper()).idle();
		ImageOverlay logo = activity.showController.logoView;
		WindowManager.LayoutParams corner = (WindowManager.LayoutParams) logo.imageView.getLayoutParams();
		assertTrue(logo.visible);
		assertNotNull(logo.bitmap);
		assertEquals(Gravity.TOP | Gravity.RIGHT, corner.gravity);
		assertEquals(40, corner.width);
		assertEquals(30, corner.height);

		List<String> calls = new ArrayList<>();
		// The proxy records every method name and returns null for each call.
		EShowActivity.remoteService = (IEShowService) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[]{IEShowService.class}, (proxy, method, args) -> calls.add(method.getName()) ? null : null);
		activity.onKeyDown(KeyEvent.KEYCODE_PROG_GREEN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PROG_GREEN));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) shadowOf(dialog).getView()).setText("no code");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("扫描有误", ShadowToast.getTextOfLatestToast());
		activity.onKeyDown(KeyEvent.KEYCODE_PROG_GREEN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PROG_GREEN));
		dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) shadowOf(dialog).getView()).setText("ID:CAM42");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("CAM42", EshowSystemStore.getCameraCode(app));
		assertEquals(List.of("next"), calls);
		EShowActivity.remoteService = null;
	}
}
