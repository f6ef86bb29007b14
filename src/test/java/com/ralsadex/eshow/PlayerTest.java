package com.ralsadex.eshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.KeyEvent;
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
import java.nio.file.Files;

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
		for (int i = 0; i < 50 && shadowOf(app).peekNextStartedActivity() == null; i++) {
			Thread.sleep(20);
		}
		assertEquals("com.ralsadex.eshow.setting.SettingMenu_System",
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
