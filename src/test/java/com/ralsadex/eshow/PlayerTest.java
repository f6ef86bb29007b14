package com.ralsadex.eshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.DatagramSocket;
import java.time.Duration;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import com.ralsadex.eshow.service.EShowService;
import com.ralsadex.protocol.tcl.TclFileHelper;

import server.ManagementServer;
import unnamed.ControllerHolder;
import unnamed.DeviceService;
import unnamed.EShowService2;
import unnamed.ImageOverlay;

import unnamed.EshowSystemStore;
import unnamed.MediaPlayerView;
import unnamed.StoragePaths;

/** J3 and J4: the player plays the program and answers the remote. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class PlayerTest {
	Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		File media = new File(StoragePaths.mediaDir);
		media.mkdirs();
		for (File old : media.listFiles()) {
			old.delete();
		}
		Files.write(new File(media, "b.png").toPath(), new byte[]{1, 2, 3});
		EshowSystemStore.setPlayMode(app, "1");
	}

	EShowActivity start() throws Exception {
		EShowActivity activity = Robolectric.buildActivity(EShowActivity.class).setup().get();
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
		assertEquals(960, com.ralsadex.eshow.data.EStatus.WIDTH);
		assertEquals("b.png", activity.playListController.playList.getPictureData(0).getFileInfo().fileName);
		MediaPlayerView picture = activity.showController.pictureViews.get(0);
		assertTrue(picture.active);
		assertEquals(960, picture.getLayoutParams().width);
	}

	@Test
	public void unitsFollowTheListUnderTheUnverifiedScreenAndAMasterTellsItsFollowers() throws Exception {
		// the service decodes the list and sends the sync messages, to a receiver here
		EShowService service = Robolectric.buildService(EShowService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, EShowService.class), service.onBind(new Intent()));
		String md5 = TclFileHelper.getMD5(StoragePaths.mediaDir + "/b.png");
		String unit = "<unit id=\"%s\" name=\"%s\" sync=\"1\" startdate=\"2020-01-01\" enddate=\"2099-12-31\">"
				+ "<playtime starttime=\"00:00:00\" endtime=\"00:00:00\"/><picture1 level=\"1\" x=\"0\" y=\"0\" width=\"960\" height=\"540\"/>"
				+ "<task id=\"picture1\"><file id=\"1\" href=\"/media/b.png\" filename=\"b.png\" filesize=\"3\" timecount=\"1\""
				+ " type=\"2\" db_id=\"1\" md5=\"" + md5 + "\"/></task></unit>";
		Files.write(new File(StoragePaths.PLAY_LIST_FILE_PATH).toPath(), ManagementServer.encode(("<playlist version=\"1\" width=\"960\" height=\"540\">"
				+ String.format(unit, "u1", "u1") + String.format(unit, "u2", "u2") + "</playlist>").getBytes(), ""));
		EshowSystemStore.setPlayMode(app, "0");
		EShowActivity.syncMode = 1;
		try (DatagramSocket followers = BackgroundServiceTest.receiver()) {
			StoragePaths.syncGroup = ManagementServer.HOST;
			StoragePaths.syncPort = followers.getLocalPort();
			EShowActivity activity = start();
			assertEquals("u1", activity.playListController.playList.getId());
			assertTrue(BackgroundServiceTest.receive(followers).startsWith("SE,1,unit=u1"));
			assertTrue(activity.showController.blackScreen.attached);

			// the picture's second ends the unit: the next one plays
			for (int i = 0; i < 100 && !"u2".equals(activity.playListController.playList.getId()); i++) {
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			}
			assertEquals("u2", activity.playListController.playList.getId());
		} finally {
			EShowActivity.syncMode = 0;
			BackgroundServiceTest.stop((DeviceService) ControllerHolder.player);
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

		input.setText("1234");
		ok.performClick();
		assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());

		input.setText("0000");
		ok.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("com.ralsadex.eshow.setting.SettingMenu_System",
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theServersLogoShowsInItsCornerAndAScannedCameraCodeRegistersAgain() throws Exception {
		EShowActivity activity = start();
		Files.copy(new File("src/test/resources/program/logo.png").toPath(), new File(StoragePaths.rootPath + "/logo.png").toPath(),
				StandardCopyOption.REPLACE_EXISTING);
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
		EShowActivity.remoteService = (EShowService2) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[]{EShowService2.class}, (proxy, method, args) -> calls.add(method.getName()) ? null : null);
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
