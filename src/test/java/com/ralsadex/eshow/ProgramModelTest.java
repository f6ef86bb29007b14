/*
 * Tests that play lists are built from list files and media on disk, in list mode and in order
 * mode. setUp fixes the screen at 1920x1080 and puts a proxy in EShowActivity.remoteService that
 * answers the decode and MD5 calls with TclFileHelper. Each test writes media files and a
 * DES-encrypted XML list. It then builds a PlayLoader and drives its DataSource, checking the
 * lists it returns and the status codes the shared handler records.
 */
package com.ralsadex.eshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ralsadex.eshow.data.EStatus;
import com.ralsadex.eshow.data.PictureData;
import com.ralsadex.eshow.data.PlayListData;
import com.ralsadex.eshow.data.VideoData;
import com.ralsadex.protocol.tcl.TclFileHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import unnamed.DataSource;
import unnamed.IEShowService;
import unnamed.PlayListController;
import unnamed.PlayListManager;
import unnamed.PlayLoader;
import unnamed.StoragePaths;

/** J3, first half: from list files and media on disk to play lists, in both modes. */
@RunWith(RobolectricTestRunner.class)
public class ProgramModelTest {
	Application app = RuntimeEnvironment.getApplication();
	/**
	 * Holds the `what` of every message the handler receives. Messages only arrive when the main
	 * looper is idled, so tests idle it before reading this list.
	 */
	List<Integer> messages = new ArrayList<>();
	/**
	 * The same handler is passed as both handler arguments to the controller and to each
	 * PlayLoader, so every message lands in one list.
	 */
	Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			messages.add(msg.what);
		}
	};
	PlayListController controller;

	@Before
	public void setUp() throws Exception {
		EStatus.WIDTH = 1920;
		EStatus.HEIGHT = 1080;
		new File(StoragePaths.mediaDir).mkdirs();
		// the service's decode and MD5 commands, as its binder answers them
		EShowActivity.remoteService = (IEShowService) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[]{IEShowService.class}, (proxy, method, args) -> {
					// Dispatches on the method name only. verifyPair decodes the file at args[0]
					// with key args[1], then answers whether args[0] exists. Any other method gets
					// null, which a proxy can return only for object-typed results.
					switch (method.getName()) {
						case "verifyPair":
							TclFileHelper.decodeFileBykey((String) args[0], (String) args[1], "");
							return new File((String) args[0]).exists();
						case "checkMatch":
							return TclFileHelper.compare((String) args[0], (String) args[1]);
						case "getInfo":
							return TclFileHelper.getMD5((String) args[0]);
						default:
							return null;
					}
				});
		// Tests share this controller with their loaders and read controller.playList to see what
		// a slide move produced.
		controller = new PlayListController(app, handler, handler);
	}

	/**
	 * Creates the parent folders and writes the text as UTF-8. It returns the File so callers can
	 * hash the written content for the list's md5 attribute.
	 */
	static File write(String path, String text) throws Exception {
		File file = new File(path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	/** Encodes a list as the server sends it. */
	static void writeList(String path, String xml) throws Exception {
		// The plain "DES" transformation is the JDK's DES/ECB/PKCS5Padding. The list is written
		// encrypted under a fixed key, the way the loader expects to read it.
		Cipher cipher = Cipher.getInstance("DES");
		cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec("00000000".getBytes())));
		new File(path).getParentFile().mkdirs();
		Files.write(new File(path).toPath(), cipher.doFinal(xml.getBytes(StandardCharsets.UTF_8)));
	}

	/**
	 * Builds one task holding a single file entry. filesize is fixed at 5 and timecount at 10, and
	 * href is under /media/. The first test checks that href resolves to mediaDir and that
	 * timeCount is 10.
	 */
	static String file(String task, String name, String md5) {
		return "<task id=\"" + task + "\"><file id=\"1\" href=\"/media/" + name + "\" filename=\"" + name
				+ "\" filesize=\"5\" timecount=\"10\" type=\"1\" db_id=\"" + name + "\" md5=\"" + md5 + "\"/></task>";
	}

	/**
	 * The date range runs from 2020 to 2099, so only the playtime window decides whether a unit is
	 * in time.
	 */
	static String unit(String id, String window, String body) {
		return "<unit id=\"" + id + "\" name=\"" + id + "\" playmode=\"0\" startdate=\"2020-01-01\" enddate=\"2099-12-31\">"
				+ "<playtime " + window + "/>" + body + "</unit>";
	}

	/**
	 * Start and end are both midnight. The tests count such a unit as playable at any hour, as
	 * both u1 and u2 are in the first test.
	 */
	static final String ALL_DAY = "starttime=\"00:00:00\" endtime=\"00:00:00\"";

	@Test
	public void downloadedListBuildsUnitsWithRegionsFilesAndOrder() throws Exception {
		// Hashing the real file makes the list's md5 match, so the file is kept.
		String clip = TclFileHelper.getMD5(write(StoragePaths.mediaDir + "/clip.mp4", "video").getPath());
		String logo = TclFileHelper.getMD5(write(StoragePaths.mediaDir + "/logo.png", "image").getPath());
		writeList(StoragePaths.PLAY_LIST_FILE_PATH, "<playlist version=\"1\" width=\"960\" height=\"540\">"
				+ unit("u1", ALL_DAY, "<video1 level=\"1\" x=\"0\" y=\"0\" width=\"480\" height=\"270\"/>"
						+ "<picture1 level=\"2\" x=\"480\" y=\"0\" width=\"480\" height=\"270\"/>"
						+ "<time level=\"3\" x=\"0\" y=\"500\" width=\"100\" height=\"40\" background=\"#000000\" foreground=\"#FFFFFF\"/>"
						+ file("video1", "clip.mp4", clip) + file("picture1", "logo.png", logo))
				+ unit("u2", ALL_DAY, "<picture1 level=\"1\" x=\"0\" y=\"0\" width=\"960\" height=\"540\"/>"
						+ file("picture1", "logo.png", logo))
				+ "</playlist>");

		PlayLoader loader = new PlayLoader(app, handler, handler, controller);
		DataSource source = loader.dataSource;
		// With no source switch, the loader reads lists, so its source is a PlayListManager.
		assertTrue(source instanceof PlayListManager);
		PlayListData list = source.reloadPlayList();
		assertEquals("u1", list.getId());
		VideoData video = list.getVideoDatas().get(0);
		assertEquals(StoragePaths.mediaDir + "/clip.mp4", video.getFileInfo().href);
		assertEquals(10, video.getFileInfo().timeCount);
		// the list's 960x540 layout is scaled to the 1920x1080 screen
		assertEquals(960, video.getLocation().width);
		assertEquals(960, list.getPictureDatas().get(0).getLocation().x);
		assertEquals(1000, list.getClockData().loc.y);

		// Slides go u1, u2, then wrap back to u1.
		source.moveToNextSlide(0);
		assertEquals("u2", controller.playList.getId());
		assertTrue(controller.playList.getVideoDatas().isEmpty());
		source.moveToNextSlide(0);
		assertEquals("u1", controller.playList.getId());
	}

	@Test
	public void aUnitResumedFromPowerLossMemoryGoesOnInItsSlots() throws Exception {
		String a = TclFileHelper.getMD5(write(StoragePaths.mediaDir + "/a.png", "a").getPath());
		String b = TclFileHelper.getMD5(write(StoragePaths.mediaDir + "/b.png", "b").getPath());
		// Together with the replace calls below, a.png and b.png share one picture1 task, so slot
		// 0 holds two files in turn.
		String c = TclFileHelper.getMD5(write(StoragePaths.mediaDir + "/c.png", "c").getPath());
		// slot 0 shows a.png and b.png in turn, slot 1 c.png
		writeList(StoragePaths.PLAY_LIST_FILE_PATH, "<playlist version=\"1\" width=\"960\" height=\"540\">"
				+ unit("u1", ALL_DAY, "<picture1 level=\"1\" x=\"0\" y=\"0\" width=\"9\" height=\"9\"/>"
						+ "<picture2 level=\"1\" x=\"9\" y=\"0\" width=\"9\" height=\"9\"/>"
						+ file("picture1", "a.png", a).replace("</task>", "") + file("picture1", "b.png", b).replace("<task id=\"picture1\">", "")
						+ file("picture2", "c.png", c))
				+ "</playlist>");
		// Written before any loader is built, so the loaders below read this memory setting.
		ContentValues memory = new ContentValues();
		memory.put("value", "0");
		app.getContentResolver().update(Uri.parse("content://com.ralsadex.eshow.data/system"), memory, "name=?", new String[]{"memory"});
		SharedPreferences saved = app.getSharedPreferences("memorypower", 0);

		DataSource source = new PlayLoader(app, handler, handler, controller).dataSource;
		source.reloadPlayList();
		// The positions are saved off the test thread, so this polls every 20 ms for up to 2 s. It
		// waits until "pic" reads 2, and after the move until "pic0" reads 1, the index of b.png
		// in slot 0. A timeout is silent and leaves the assertions below to fail.
		for (int i = 0; i < 100 && saved.getInt("pic", 0) != 2; i++) {
			Thread.sleep(20);
		}
		source.nextPicture(0);
		for (int i = 0; i < 100 && saved.getInt("pic0", 0) != 1; i++) {
			Thread.sleep(20);
		}

		// the power comes back: slot 0 resumes at b.png and goes on from there
		source = new PlayLoader(app, handler, handler, controller).dataSource;
		// A fresh loader reads the saved position, so slot 0 starts at b.png and its next picture
		// wraps to a.png.
		PictureData resumed = source.reloadPlayList().getPictureData(0);
		assertEquals("b.png", resumed.getFileInfo().fileName);
		assertEquals("a.png", source.nextPicture(resumed.index).getFileInfo().fileName);
	}

	@Test
	public void aCountListUsedUpWhilePicturesArePreloadedPlaysItsUnitToTheEnd() throws Exception {
		String logo = TclFileHelper.getMD5(write(StoragePaths.mediaDir + "/logo.png", "image").getPath());
		// The count="2" attribute is spliced in before playmode. The priority-0 file is deleted in
		// finally so later loaders do not pick it up.
		writeList(StoragePaths.PLAY_PRIORITY_0_FILE_PATH, "<playlist version=\"1\" width=\"960\" height=\"540\">"
				+ unit("twice", ALL_DAY, "<picture1 level=\"1\" x=\"0\" y=\"0\" width=\"9\" height=\"9\"/>"
						+ file("picture1", "logo.png", logo)).replace("playmode", "count=\"2\" playmode")
				+ "</playlist>");
		try {
			DataSource source = new PlayLoader(app, handler, handler, controller).dataSource;
			assertEquals("twice", source.reloadPlayList().getId());
			// the first of its two plays ends; the player shows the unit again and preloads twice
			source.nextPicture(0);
			source.preloadPictures();
			source.preloadPictures();
			assertEquals("logo.png", source.nextPicture(0).getFileInfo().fileName);
		} finally {
			new File(StoragePaths.PLAY_PRIORITY_0_FILE_PATH).delete();
		}
	}

	@Test
	public void unitsOutOfTimeFilesOfWrongMd5AndMissingListsAreLeftOut() throws Exception {
		String logo = TclFileHelper.getMD5(write(StoragePaths.mediaDir + "/logo.png", "image").getPath());
		// The list's md5 for clip.mp4 does not match this file, so the video is dropped while the
		// picture stays.
		write(StoragePaths.mediaDir + "/clip.mp4", "video");
		writeList(StoragePaths.PLAY_LIST_FILE_PATH, "<playlist version=\"1\" width=\"960\" height=\"540\">"
				+ unit("night", "starttime=\"00:00:00\" endtime=\"00:00:01\"", "<picture1 level=\"1\" x=\"0\" y=\"0\" width=\"9\" height=\"9\"/>"
						+ file("picture1", "logo.png", logo))
				+ unit("day", ALL_DAY, "<video1 level=\"1\" x=\"0\" y=\"0\" width=\"9\" height=\"9\"/>"
						+ "<picture1 level=\"1\" x=\"0\" y=\"0\" width=\"9\" height=\"9\"/>"
						+ file("video1", "clip.mp4", "0123456789abcdef0123456789abcdef") + file("picture1", "logo.png", logo))
				+ "</playlist>");
		DataSource source = new PlayLoader(app, handler, handler, controller).dataSource;
		PlayListData list = source.reloadPlayList();
		// The "night" unit's one-second window at midnight puts it out of time, so "day" is the
		// first unit.
		assertEquals("day", list.getId());
		assertTrue(list.getVideoDatas().isEmpty());
		assertEquals(1, list.getPictureDatas().size());

		// a list that does not decode plays nothing and says so (status 5)
		Files.write(new File(StoragePaths.PLAY_LIST_FILE_PATH).toPath(), "not a list".getBytes());
		// Cleared so only messages from the failed decode are seen. The idle below delivers them.
		messages.clear();
		assertNull(source.reloadPlayList());
		org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertTrue(messages.toString(), messages.contains(5));

		// With no list file at all, the source also returns null.
		new File(StoragePaths.PLAY_LIST_FILE_PATH).delete();
		assertNull(source.reloadPlayList());
	}

	@Test
	public void orderModeWithAMediaFolderItCannotListPlaysNothing() throws Exception {
		File media = new File(StoragePaths.rootPath + "/media");
		File aside = new File(StoragePaths.rootPath + "/media.aside");
		// The media folder is moved aside and replaced by a plain file, so order mode cannot list
		// it and reports status 4. The finally block restores the folder.
		assertTrue(media.renameTo(aside));
		try {
			write(media.getPath(), "not a folder");
			// Set before the loader is built and switched, since both read this static.
			EShowActivity.sourceMode = 1;
			PlayLoader loader = new PlayLoader(app, handler, handler, controller);
			loader.switchSource(app, 1);
			assertNull(loader.dataSource.reloadPlayList());
			org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
			assertTrue(messages.toString(), messages.contains(4));
		} finally {
			media.delete();
			aside.renameTo(media);
		}
	}

	@Test
	public void orderModePlaysEachMediaFileInTurn() throws Exception {
		File media = new File(StoragePaths.rootPath + "/media");
		// Empties the folder so only the three files below are candidates.
		for (File old : media.listFiles()) {
			old.delete();
		}
		write(media + "/a.mp4", "video");
		write(media + "/b.jpg", "image");
		write(media + "/notes.txt", "text");
		EShowActivity.sourceMode = 1;
		PlayLoader loader = new PlayLoader(app, handler, handler, controller);
		loader.switchSource(app, 1);
		DataSource source = loader.dataSource;
		PlayListData first = source.reloadPlayList();
		assertNotNull(first);
		Set<String> played = new HashSet<>();
		played.add(first.getVideoDatas().isEmpty() ? first.getPictureDatas().get(0).getFileInfo().fileName
				: first.getVideoDatas().get(0).getFileInfo().fileName);
		// the next item comes back itself when it is of the kind asked for, else as a new list
		controller.playList = null;
		VideoData next = source.nextVideo(0);
		played.add(next != null ? next.getFileInfo().fileName : controller.playList.getPictureDatas().get(0).getFileInfo().fileName);
		// Checked as a set because the order in which the two files play is not fixed. notes.txt
		// is never among them.
		assertEquals(Set.of("a.mp4", "b.jpg"), played);
		// Each order-mode list holds exactly one item, so the item count minus one is 0.
		assertEquals(Integer.valueOf(0), Integer.valueOf(first.getVideoDatas().size() + first.getPictureDatas().size() - 1));

		// In source mode 2 the list's single entry is the HDMI2 input. The mode is reset to 1
		// afterwards because the static outlives this test.
		EShowActivity.sourceMode = 2;
		loader.switchSource(app, 1);
		assertEquals("HDMI2", loader.dataSource.reloadPlayList().getTVDatas().get(0).getFileInfo().href);
		EShowActivity.sourceMode = 1;
		assertFalse(played.contains("notes.txt"));
	}
}
