/*
 * Drives the on-demand screen (Chooseplayactivity) under Robolectric against a local
 * ManagementServer, and also checks the folder adapter and the demand XML parser on their own.
 * setUp copies the resource folder to a new temporary directory, starts the server on it and
 * registers media durations with ShadowMediaPlayer for every URL the screen will play. open stores
 * the server address and then builds the activity. await, key and enter move the main looper
 * forward between steps. Many assertions read static fields such as xmlReady, showState, viewState
 * and showHttpFlag, which outlive one activity, and tearDown puts back the static StoragePaths
 * values that the screen changes.
 */
package com.ralsadex.eshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsadex.eshow.choosePlay.Chooseplayactivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import javax.xml.parsers.SAXParserFactory;

import server.ManagementServer;
import unnamed.AddressData;
import unnamed.ChoosePlayLayout;
import unnamed.ContentXmlHandler;
import unnamed.EshowSystemStore;
import unnamed.ImageTextAdapter;
import unnamed.PictureLayout;
import unnamed.StoragePaths;

/**
 * J7: on-demand browsing against the server stand-in on this machine, which serves the demand
 * list of src/test/resources/ondemand (two video folders, a picture folder, background music, a
 * play list on demand, a return time of 15 s). The server address is the provider's setting,
 * which the test sets as the installer would.
 */
@RunWith(RobolectricTestRunner.class)
public class OnDemandTest {
	Application app;
	ManagementServer server;
	/**
	 * Set by open; it is null when a test built no activity or destroyed it itself, and tearDown
	 * checks for that case.
	 */
	ActivityController<Chooseplayactivity> controller;
	Chooseplayactivity activity;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// the player, which opens this screen, has set its context
		EShowActivity.appContext = app;
		// The server works on a temporary copy, so the resource tree in the source folder is never
		// served or changed directly.
		File folder = Files.createTempDirectory("server").toFile();
		// Files.walk visits each directory before its contents, so every directory exists before
		// any file is copied into it.
		try (Stream<Path> files = Files.walk(Paths.get("src/test/resources/ondemand"))) {
			for (Path file : (Iterable<Path>) files::iterator) {
				Path copy = folder.toPath().resolve(Paths.get("src/test/resources/ondemand").relativize(file).toString());
				if (Files.isDirectory(file)) {
					Files.createDirectories(copy);
				} else {
					Files.copy(file, copy, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
		server = new ManagementServer(folder, 0, 0, 0, "");
		server.start();
		// httpPort is read only after start. The URLs must match exactly what the screen hands to
		// MediaPlayer, because ShadowMediaPlayer only knows data sources registered here; each
		// video gets a 10000 ms duration and no preparation delay.
		String http = "http://" + ManagementServer.HOST + ":" + server.httpPort + "/files/demand/videos/";
		for (String video : new String[] {"harbour.mp4", "mountains.mp4", "news.mp4"}) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(http + video), new ShadowMediaPlayer.MediaInfo(10000, 0));
		}
		// The music is registered under its local path below StoragePaths.rootPath, where the
		// screen plays it from after fetching it, with a 60000 ms duration.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(StoragePaths.rootPath + "/media/demond/background.mp3"),
				new ShadowMediaPlayer.MediaInfo(60000, 0));
	}

	@After
	public void tearDown() {
		if (controller != null) {
			// The lifecycle steps run in order before the server stops, so the screen cannot make
			// a request to a server that is already closed.
			controller.pause().stop().destroy();
		}
		server.stop();
		// the device's storage and these settings outlive the test
		StoragePaths.listMode = 1;
		new File(StoragePaths.demandPlayFile).delete();
	}

	void open(String serverUrl) {
		// The address is stored before the activity is built, so the screen finds it as soon as it
		// starts.
		EshowSystemStore.setServiceAddress(app, ManagementServer.HOST, 0, serverUrl);
		controller = Robolectric.buildActivity(Chooseplayactivity.class).setup();
		activity = controller.get();
	}

	/** Runs the main looper, as the device's clock goes, until the condition holds (at most 10 s). */
	static void await(BooleanSupplier condition) throws InterruptedException {
		// Each round sleeps 50 ms of real time so background threads can progress, and then moves
		// the looper clock by the same 50 ms; after 200 rounds the final assert fails if the
		// condition is still false.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		assertTrue(condition.getAsBoolean());
	}

	void key(int code) {
		View screen = activity.getWindow().getDecorView();
		// A down event and an up event together, like one press on a remote; idle() then runs
		// whatever the key handlers posted.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void enter(ListView list, int row) {
		// getView builds a new row for the click, and the position and id are both given as the
		// row index.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		shadowOf(Looper.getMainLooper()).idle();
	}

	boolean musicPlays() {
		// The player is null until the music player has made its MediaPlayer, and that case counts
		// as not playing.
		return activity.musicPlayer.mediaPlayer != null && activity.musicPlayer.mediaPlayer.isPlaying();
	}

	@Test
	public void browsesTheServersFoldersWithMusicAndBacksOutStepByStep() throws Exception {
		open(server.baseUrl());
		// the request reaches the server (its quotes and brackets escaped), the list, the logos and
		// the music come, the music plays and the status text goes
		await(() -> Chooseplayactivity.xmlReady && musicPlays() && activity.statusText.getVisibility() == View.GONE);
		assertTrue(server.requestTypes().contains("getdemand"));

		// the left arrow: the video folders, then a folder's videos
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		ChoosePlayLayout videos = activity.demandView;
		assertEquals(2, videos.chooseList.getAdapter().getCount());
		// The folder logos arrive later; waiting for row 1's bitmap keeps the click from racing
		// that load.
		await(() -> videos.bitmaps.get(1) != null);
		enter(videos.chooseList, 1);
		// selection_list keeps the chosen folder's index. showState tracks depth, as the later
		// steps show: 1 is the folder list, 2 is a folder's entries, 3 is a playing video.
		assertEquals(1, ChoosePlayLayout.selection_list);
		assertEquals(2, ChoosePlayLayout.showState);
		assertEquals("News", ((TextView) videos.playAdapter.getView(0, null, videos.playList).findViewById(R.id.content_list_text)).getText());

		// Enter plays a video over the lists, the music pauses, and the video's end closes it
		enter(videos.playList, 0);
		assertEquals(3, ChoosePlayLayout.showState);
		// The video lasts the 10000 ms registered in setUp, and await's moving clock reaches its
		// end, which removes the overlay and returns the state to 2.
		await(() -> !musicPlays());
		await(() -> videos.overlay == null);
		assertEquals(2, ChoosePlayLayout.showState);

		// Back: the video, the videos, the folders
		enter(videos.playList, 0);
		key(KeyEvent.KEYCODE_BACK);
		assertNull(videos.overlay);
		key(KeyEvent.KEYCODE_BACK);
		assertEquals(1, ChoosePlayLayout.showState);
		key(KeyEvent.KEYCODE_BACK);
		assertEquals(1, Chooseplayactivity.viewState);

		// the right arrow: the picture folder, its pictures, one shown; Back as far as the arrows
		activity.mainView.rightArrow.requestFocus();
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		PictureLayout pictures = activity.httpView;
		enter(pictures.mainList, 0);
		// showHttpFlag counts depth in the same way: 1 is the folder list, 2 is one folder's
		// pictures, 3 is a single picture shown.
		assertEquals(2, PictureLayout.showHttpFlag);
		enter(pictures.subList, 1);
		assertEquals(3, PictureLayout.showHttpFlag);
		assertSame(pictures, pictures.backgroundView.getParent());
		// The picture is shown by loading its server URL into the background view; row 1 of the
		// first picture folder is map.png.
		assertTrue(shadowOf(pictures.backgroundView).getLastLoadedUrl().endsWith("/files/demand/pictures/map.png"));
		key(KeyEvent.KEYCODE_BACK);
		key(KeyEvent.KEYCODE_BACK);
		assertEquals(1, PictureLayout.showHttpFlag);
		key(KeyEvent.KEYCODE_BACK);
		assertEquals(1, Chooseplayactivity.viewState);

		// Back on the arrows: the player
		key(KeyEvent.KEYCODE_BACK);
		assertEquals(EShowActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
		// Leaving the screen by Back keeps list mode 1, while choosing the on-demand play list in
		// the next test sets it to 2.
		assertEquals(1, StoragePaths.listMode);
	}

	@Test
	public void aPlayListOnDemandIsFetchedForThePlayer() throws Exception {
		open(server.baseUrl());
		await(() -> Chooseplayactivity.xmlReady);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		// Folder 1's second entry is the play list on demand rather than a video, so choosing it
		// fetches the list and hands control back to the player.
		enter(activity.demandView.chooseList, 1);
		enter(activity.demandView.playList, 1);

		await(activity::isFinishing);
		Intent player = shadowOf(app).getNextStartedActivity();
		assertEquals(EShowActivity.class.getName(), player.getComponent().getClassName());
		// the player plays the on-demand list, which the server sent encoded as it sends lists
		assertEquals(2, StoragePaths.listMode);
		assertTrue(new File(StoragePaths.demandPlayFile).length() > 0);
		// ISO-8859-1 maps every byte to a character, so any saved bytes can be searched for the
		// plain tag.
		assertFalse(new String(Files.readAllBytes(Paths.get(StoragePaths.demandPlayFile)), "ISO-8859-1").contains("<playlist"));
		// The value 15 is the return time given in the resource demand list.
		assertEquals(15, StoragePaths.demandReturnTime);
	}

	@Test
	public void idlingPastTheReturnTimeGoesBackToThePlayer() throws Exception {
		open(server.baseUrl());
		await(() -> Chooseplayactivity.xmlReady);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		// browsing the lists is no idling
		for (int i = 0; i < 4; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
			key(KeyEvent.KEYCODE_DPAD_DOWN);
		}
		assertFalse(activity.isFinishing());

		// 18 s with no key press passes the 15 s return time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(18));
		assertTrue(activity.isFinishing());
		assertEquals(EShowActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertEquals(1, StoragePaths.listMode);
	}

	@Test
	public void withNoServerAnswerTheStatusTextSaysSo() throws Exception {
		int closed;
		// Binding port 0 gives a free port, and the socket is closed at once, so the request will
		// almost certainly find no listener there.
		try (ServerSocket socket = new ServerSocket(0)) {
			closed = socket.getLocalPort();
		}
		open("http://127.0.0.1:" + closed + "/eshow?service=1");
		await(() -> "网络不通".contentEquals(activity.statusText.getText()));
		// busy is cleared after the failure, so a later request is not blocked by this one.
		assertFalse(AddressData.getInstance().busy);
		// and Enter waits for a list
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		// With no list received, Enter leaves the screen on the arrows.
		assertEquals(1, Chooseplayactivity.viewState);
	}

	@Test
	public void aDownloadCutOffMidwayFailsAndLeavesNoFile() throws Exception {
		try (ServerSocket cutting = new ServerSocket(0)) {
			new Thread(() -> {
				try (Socket peer = cutting.accept()) {
					// The request is read once. The answer declares chunked encoding and sends one
					// full chunk of 10 bytes (hex a), then the socket closes before the final
					// chunk, so the body never completes.
					peer.getInputStream().read(new byte[4096]);
					peer.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\na\r\n<demand mp".getBytes());
				} catch (IOException ignored) {
				}
			}).start();
			File file = new File(StoragePaths.rootPath + "/media/demond/cut.xml");
			// The activity is only built, not set up, because only downloadFile is under test
			// here.
			assertFalse(Robolectric.buildActivity(Chooseplayactivity.class).get()
					.downloadFile("http://127.0.0.1:" + cutting.getLocalPort() + "/demand.xml", file.getPath(), 5000));
			assertFalse(file.exists());
		}
	}

	@Test
	public void leavingWithinASecondLeavesNoStatusWindow() throws Exception {
		open(server.baseUrl());
		controller.pause().stop().destroy();
		controller = null;
		// Two seconds of looper time let any task posted during the short stay run, and it must
		// not leave a status window on the destroyed screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNull(activity.netStatusWindow);
	}

	@Test
	@Config(qualifiers = "hdpi")
	public void aFolderRowsTextIsSizedInPixelsAndARecycledRowIsFoundByItsPosition() {
		List<AddressData.AddressGroup> folders = new ArrayList<>();
		List<Bitmap> logos = new ArrayList<>();
		for (int i = 0; i < 8; i++) {
			folders.add(AddressData.getInstance().new AddressGroup("Folder " + i, null));
			logos.add(null);
		}
		ImageTextAdapter adapter = new ImageTextAdapter(app, folders, logos, 1280, 720);
		View row = adapter.getView(0, null, null);
		TextView name = row.findViewById(R.id.address_grid_item_text);
		// The row's text size must equal the dimension resolved for hdpi, within one pixel.
		assertEquals(app.getResources().getDimension(R.dimen.HighCameraTextSize), name.getTextSize(), 1);
		// scrolled down, the list binds the first row's view to the last folder
		adapter.getView(7, row, null);
		assertSame(row, adapter.getItemView(7));
		assertSame(folders.get(7), adapter.getItem(7));
	}

	static ContentXmlHandler parse(String xml) throws Exception {
		XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
		// Each call makes a new handler, but the AddressData it fills is a singleton, so the tests
		// below check that one document leaves nothing behind for the next.
		ContentXmlHandler handler = new ContentXmlHandler();
		reader.setContentHandler(handler);
		try {
			reader.parse(new InputSource(new StringReader(xml)));
		} catch (Exception e) {
			// a document that does not read leaves result null, which the screen reports
		}
		return handler;
	}

	@Test
	public void theParserFilesEachCategoryUnderItsKind() throws Exception {
		ContentXmlHandler handler = parse("<demand mp3path='http://s/m/a b.mp3' returntime='30'>"
				+ "<video><category name='V1' logo='l1'><content name='a' address='u/a'/></category>"
				+ "<category name='V2' logo='l2'><content name='b' address='u/b'/><content name='c' address='u/c'/></category></video>"
				+ "<data><category name='D1' logo='l3'><content name='p' address='u/p'/></category></data></demand>");
		AddressData demand = AddressData.getInstance();
		assertSame(demand, handler.result);
		// The space inside mp3path is kept as it stands, and returntime is read as the number 30.
		assertEquals("http://s/m/a b.mp3", demand.mp3Url);
		assertEquals(30, demand.returnTime);
		assertEquals(2, demand.videoGroups.size());
		assertEquals("l2", demand.getVideoGroup(1).logo);
		// V2 is video group 1, and its second content, at index 1, is u/c.
		assertEquals("u/c", demand.getVideoGroup(1).getAddress(1));
		assertEquals(1, demand.getVideoGroup(0).getCount());
		assertEquals(1, demand.dataGroups.size());
		assertEquals("D1", demand.getDataGroup(0).name);
		assertEquals("u/p", demand.getDataGroup(0).getAddress(0));
	}

	@Test
	public void aDocumentThatDoesNotReadGivesNoResult() throws Exception {
		// no return time; a content before any category
		assertNull(parse("<demand mp3path='m.mp3'><video/></demand>").result);
		assertNull(parse("<demand mp3path='m.mp3' returntime='5'><video><content name='a' address='u'/></video></demand>").result);
	}

	@Test
	public void eachDocumentStartsAfresh() throws Exception {
		// a download cut off inside its second category, then a whole one
		assertNull(parse("<demand mp3path='m.mp3' returntime='5'><video><category name='A'/><category name='B'>").result);
		ContentXmlHandler handler = parse("<demand mp3path='m.mp3' returntime='5'><video>"
				+ "<category name='C'><content name='c' address='u/c'/></category></video><data/></demand>");
		assertNotNull(handler.result);
		// Group 0 is C, so neither A nor B from the cut-off document survives into the whole one.
		assertEquals("u/c", AddressData.getInstance().getVideoGroup(0).getAddress(0));

		// the last document ended among data; a category before any kind belongs to none
		handler = parse("<demand mp3path='m.mp3' returntime='5'><category name='X'/><data/></demand>");
		assertNotNull(handler.result);
		assertTrue(AddressData.getInstance().dataGroups.isEmpty());
		assertTrue(AddressData.getInstance().videoGroups.isEmpty());
	}
}
