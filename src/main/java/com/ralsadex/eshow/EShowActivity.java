package com.ralsadex.eshow;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsadex.eshow.data.BackgroundData;
import com.ralsadex.eshow.data.EStatus;
import com.ralsadex.eshow.data.MsgEvent;
import com.ralsadex.eshow.data.MusicData;
import com.ralsadex.eshow.data.PictureData;
import com.ralsadex.eshow.data.PlayListData;
import com.ralsadex.eshow.data.SubtitleData;
import com.ralsadex.eshow.data.TVData;
import com.ralsadex.eshow.data.VideoData;
import com.ralsadex.eshow.data.WebData;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import unnamed.DataSource;
import unnamed.EShowDeviceHelper;
import unnamed.EshowSystemStore;
import unnamed.IEShowService;
import unnamed.LiveVideoPlayer;
import unnamed.LogPopupWindow;
import unnamed.PlayListController;
import unnamed.PlayLoader;
import unnamed.PlaylistInfo;
import unnamed.ServiceCallbackListener;
import unnamed.ShowController;

/**
 * The player screen. It joins the data source, the play list and the screen: the UI handler
 * shows what changed (codes 90 to 205 and the source's statuses), the work handler takes the next
 * item of a region when one ends (codes 1031 to 1046) and the dialogs' answers (1003 to 1011). The remote's keys open the dialogs and edit the prices and the hotel
 * information.
 */
public class EShowActivity extends Activity {
	/**
	 * Set when the service connects and cleared when it disconnects or this activity is destroyed.
	 * Every caller checks it for null first.
	 */
	public static IEShowService remoteService;
	/** 1 plays the media folder, 2 the HDMI2 input, 3 the CVBS input. */
	public static int sourceMode = 1;
	/** The screen's orientation that a play list must have; null takes any. */
	public static String rotation;
	/**
	 * Handed back to the service by getCurrentId. It may still be null.
	 */
	public static String playInfo;
	/** 0 plays on its own or follows a master, 1 is the master that sends sync messages. */
	public static int syncMode;
	/**
	 * Set by follow: true from a master's start message until its stop message.
	 */
	public static boolean syncStatus;
	public static boolean relationFlag;
	/**
	 * Set while a related screen's unit plays here, and cleared when onSelect gets a null id.
	 */
	public static boolean relationPending;
	public static boolean playListLocked;
	/** 0 plays the downloaded lists, 1 the media folder in turn. */
	public static int playMode;
	public static boolean pendingPlayFlag;
	public static boolean resumed;
	public static boolean playerReleased;
	public static EditText cameraCodeInput;
	public static Context appContext;
	/**
	 * These lists are static, so they outlive one activity and are shared with the next instance.
	 */
	public static List<PlaySlot> pictureSlots = new ArrayList<>();
	public static List<PlaySlot> subtitleSlots = new ArrayList<>();
	public static List<PlaySlot> videoSlots = new ArrayList<>();
	public static List<PlaySlot> webFloatSlots = new ArrayList<>();
	public static List<PlaySlot> tvSlots = new ArrayList<>();

	public PlayListController playListController;
	public PlayLoader dataLoader;
	public ShowController showController;
	public LiveVideoPlayer videoPlayer;
	public Handler uiHandler;
	public Handler workHandler;
	public boolean bound;

	/** A region of the screen that plays one kind of item. */
	public class PlaySlot {
		public boolean enabled;
		public boolean loading;
	}

	/**
	 * Only valid after onCreate has set appContext.
	 */
	public static boolean isNetworkConnected() {
		NetworkInfo info = ((ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Whether the file's MD5 is the one given, as the service reckons it.
	 */
	public static boolean md5Matches(String path, String md5) {
		try {
			// False when there is no service or the call fails.
			return remoteService != null && remoteService.checkMatch(path, md5);
		} catch (RemoteException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Tells the screens that follow this one what it plays now.
	 */
	public static void sendSyncMessage(boolean start, String info) {
		try {
			// only the master sends, so the screens that follow don't echo each other
			if (remoteService != null && syncMode == 1) {
				remoteService.setState(start, info);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Tells the related screens that this one starts or ends a related play.
	 */
	public static void sendRelationStatus(boolean start, String info) {
		try {
			if (remoteService != null) {
				remoteService.setOption(start, info);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Step n of the diagnosis: the service reports it through onPropertyChanged, which passes it
	 * on to the log popup. Without the service the step reports nothing.
	 */
	public static void nextStep(int step) {
		try {
			if (remoteService != null) {
				remoteService.getNetworkInfo(step);
				return;
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		// With no service, or when the call fails, the popup still gets the step, with empty text.
		EventBus.getDefault().post(new MsgEvent(step, ""));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = getApplicationContext();
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		EStatus.WIDTH = metrics.widthPixels;
		EStatus.HEIGHT = metrics.heightPixels;
		// "0" for landscape or square and "1" for portrait. For example, 1920x1080 gives "0".
		rotation = EStatus.WIDTH >= EStatus.HEIGHT ? "0" : "1";
		playMode = EshowSystemStore.getPlayMode(this);
		syncMode = EshowSystemStore.getSyncMode(this);

		uiHandler = new Handler(getMainLooper(), this::handleUiMessage);
		// the play list and the screen change on one thread, so the screen never reads a list
		// half replaced
		workHandler = new Handler(getMainLooper(), this::handleWorkMessage);
		playListController = new PlayListController(this, uiHandler, workHandler);
		dataLoader = new PlayLoader(this, uiHandler, workHandler, playListController);
		// Mode 0 keeps the data source the loader built. Any other mode swaps it.
		if (playMode != 0) {
			dataLoader.switchSource(this, playMode);
		}
		videoPlayer = new LiveVideoPlayer();
		showController = new ShowController(this, playListController, workHandler, uiHandler, videoPlayer);
		// Read after switchSource, so the controller gets the data source that is actually in use.
		showController.dataSource = dataLoader.dataSource;
		// buildScreen fills showController's layouts, so the controller must exist first.
		setContentView(buildScreen());
		EventBus.getDefault().register(this);

		showController.showLoading(true);
		bound = bindService(new Intent().setClassName(this, "com.ralsadex.eshow.service.EShowService"),
				connection, BIND_AUTO_CREATE);
		// When binding succeeds, onServiceConnected loads the list. When it fails, the list loads
		// here without the service.
		if (!bound) {
			workHandler.post(this::loadPlayList);
		}
		showController.showBlackScreen();
	}

	/**
	 * A master's sync message, as a screen that follows takes it: a whole unit, or a unit other
	 * than the one playing, plays with syncStatus set; one region's item loads through its task;
	 * a stop clears syncStatus.
	 */
	public void follow(boolean start, String info) {
		// Set before the stop check returns, so a stop message clears it.
		syncStatus = start;
		// The format is "unit=<id>,<kind><index>=<value>". For example, "unit=7,vi2=a.mp4" gives
		// unit "7", kind "vi", index 2 and value "a.mp4". A value is cut at its first comma.
		String[] parts = info.split(",");
		String unit = parts[0].substring("unit=".length());
		PlayListData list = playListController.playList;
		if (!start) {
			return;
		} else if (info.endsWith("ti=all") || list == null || !unit.equals(list.getId())) {
			dataLoader.dataSource.showUnitById(unit);
			return;
		}
		// The limit of 2 keeps any '=' inside the value.
		String[] item = parts[1].split("=", 2);
		// The text after the two-letter kind must be digits, or parseInt throws.
		int index = Integer.parseInt(item[0].substring(2));
		PlayLoader loader = dataLoader;
		// An unknown kind loads nothing.
		switch (item[0].substring(0, 2)) {
			case "vi":
				loader.new VideoLoadTask(unit, index, item[1]).run();
				break;
			case "pi":
				loader.new PictureLoadTask(unit, index, item[1]).run();
				break;
			case "su":
				loader.new SubtitleLoadTask(unit, index, item[1]).run();
				break;
			case "mp":
				loader.new MusicLoadTask(unit, index, item[1]).run();
				break;
			case "tv":
				loader.new TVLoadTask(unit, index, item[1]).run();
				break;
		}
	}

	/** The screen: a message with a progress bar, and the regions in front of it. */
	public FrameLayout buildScreen() {
		ShowController sc = showController;
		sc.rootLayout = new FrameLayout(this);
		sc.contentLayout = new FrameLayout(this);
		sc.screenLayout = new FrameLayout(this);
		sc.overlayLayout = new FrameLayout(this);
		sc.progressBar = new ProgressBar(this);
		sc.messageText = new TextView(this);
		sc.messageText.setTextSize(32);
		sc.contentLayout.addView(sc.progressBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		sc.contentLayout.addView(sc.messageText, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));
		// Views added later draw on top: the message and progress bar are behind the regions,
		// which are behind the overlay.
		sc.rootLayout.addView(sc.contentLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		sc.rootLayout.addView(sc.screenLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		sc.rootLayout.addView(sc.overlayLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		return sc.rootLayout;
	}

	/** Reads the play lists anew and plays what they give. */
	public void loadPlayList() {
		PlayListData list = dataLoader.dataSource.reloadPlayList();
		if (list != null) {
			// A null list leaves whatever is playing as it is.
			dataLoader.listener.notifyPlayList(list);
		}
		// Clearing first keeps exactly one minute tick pending, however often the lists reload.
		workHandler.removeMessages(1);
		workHandler.sendEmptyMessageDelayed(1, 60000);
	}

	public boolean handleUiMessage(Message msg) {
		if (isFinishing()) {
			// a player that is leaving shows nothing more; the slots are shared with the next one
			return true;
		}
		ShowController sc = showController;
		PlayListData list = playListController.playList;
		// Codes 106, 108 and 109 read the current list, so one must be set when they arrive.
		switch (msg.what) {
			case 90:
				sc.stopPlay();
				break;
			case 101:
			case 201:
			case 202:
			case 203:
			case 204:
			case 205:
				sc.showAndPlay();
				break;
			case 102:
				sc.playVideo(msg.arg1);
				break;
			case 103:
				sc.showPicture(msg.arg1, false);
				break;
			case 104:
				sc.startSubtitle(msg.arg1);
				break;
			case 105:
				sc.loadWeb(msg.arg1);
				break;
			case 106:
				sc.playMusic(list.getMusicData());
				break;
			case 107:
				sc.updateWeather();
				break;
			case 108:
				sc.showBackground(list.getBackgroundData());
				break;
			case 109:
				if (list.getMarqueeData() != null) {
					sc.startMarquee(list.getMarqueeData());
				}
				break;
			case 110:
				sc.hideCountdown();
				break;
			case 111:
				workHandler.post(this::loadPlayList);
				break;
			case 4:
				sc.showText(R.string.no_program);
				break;
			case 5:
				sc.showText(R.string.program_error);
				break;
			case 9:
				sc.showText(R.string.program_rotation);
				break;
			case 11:
				sc.showText(R.string.program_no_time);
				break;
			// Returning false passes the message on to the Handler's own handleMessage.
			default:
				return false;
		}
		return true;
	}

	public boolean handleWorkMessage(Message msg) {
		if (isFinishing()) {
			return true;
		}
		DataSource source = dataLoader.dataSource;
		PlayListData list = playListController.playList;
		switch (msg.what) {
			case 1:
				// the minute tick: the data source switches units by their times
				source.timeTick();
				// The tick re-arms itself, so it fires once a minute until the handlers are
				// cleared.
				workHandler.sendEmptyMessageDelayed(1, 60000);
				return true;
			case 1003:
				startActivity(new Intent().setClassName(this, "com.ralsadex.eshow.setting.SettingMenu_System"));
				return true;
			case 1004:
				startActivity(new Intent().setClassName(this, "com.ralsadex.eshow.choosePlay.Chooseplayactivity"));
				// The chooser replaces this player instead of stacking on top of it.
				finish();
				return true;
			case 1005:
				finish();
				return true;
			case 1007:
				// the scanned camera code: stored, and the device registers again with it
				EshowSystemStore.setCameraCode(this, (String) msg.obj);
				try {
					if (remoteService != null) {
						remoteService.next();
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				return true;
			case 1011:
				// The popup is shown from the UI handler, like all other screen changes.
				uiHandler.post(() -> new LogPopupWindow(this).showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0));
				return true;
			case 1061:
				source.preloadPictures();
				return true;
			case 1062:
				return true;
		}
		// Without a list, the region codes are not handled. Codes above 0x7f000000 still show as
		// string resources.
		if (list == null) {
			if (msg.what > 0x7f000000) {
				// Toast takes an int as a string resource id.
				uiHandler.post(() -> Toast.makeText(this, msg.what, Toast.LENGTH_SHORT).show());
				return true;
			}
			return false;
		}
		// a region's next item; none when the unit ended, as the source then sent the next unit
		Object next;
		// The 103x and 104x codes of a region share one branch. arg2 names the region to the
		// source. 1037 has no 104x twin.
		switch (msg.what) {
			case 1031:
			case 1041:
				if ((next = source.nextVideo(msg.arg2)) != null) {
					list.setVideoData((VideoData) next);
				}
				break;
			case 1032:
			case 1042:
				if ((next = source.nextPicture(msg.arg2)) != null) {
					list.setPictureData((PictureData) next);
				}
				break;
			case 1033:
			case 1043:
				// While a marquee shows, the subtitle codes advance the marquee instead, and the
				// result is stored even when null.
				if (list.getMarqueeData() != null) {
					list.setMarqueeData(source.nextMarquee());
				} else if ((next = source.nextSubtitle(msg.arg2)) != null) {
					list.setSubTitleData((SubtitleData) next);
				}
				break;
			case 1034:
			case 1044:
				if ((next = source.nextWeb(msg.arg2)) != null) {
					list.setWebData((WebData) next);
				}
				break;
			case 1035:
			case 1045:
				if ((next = source.nextMusic(msg.arg2)) != null) {
					list.setMusicData((MusicData) next);
				}
				break;
			case 1036:
			case 1046:
				if ((next = source.nextBackground(msg.arg2)) != null) {
					list.setBackgroundData((BackgroundData) next);
				}
				break;
			case 1037:
				if ((next = source.nextTV(msg.arg2)) != null) {
					list.setTVData((TVData) next);
				}
				break;
			default:
				if (msg.what > 0x7f000000) {
					uiHandler.post(() -> Toast.makeText(this, msg.what, Toast.LENGTH_SHORT).show());
					return true;
				}
				return false;
		}
		// Handled even when the source gave no next item.
		return true;
	}

	/**
	 * The remote's keys: Menu asks for the password, red for on-demand browsing, green for the
	 * camera code; while prices or hotel information show, the arrows, OK, Back and digits edit
	 * them.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		ShowController sc = showController;
		// Falls within 0 to 9 only for the number keys, because KEYCODE_0 to KEYCODE_9 are
		// consecutive.
		int digit = keyCode - KeyEvent.KEYCODE_0;
		// 0 is OK or Enter, 1 right, 2 left, 3 Back, 4 up, 5 down, 6 a digit, and -1 any other
		// key.
		int key = keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER ? 0
				: keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? 1 : keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? 2
				: keyCode == KeyEvent.KEYCODE_BACK ? 3 : keyCode == KeyEvent.KEYCODE_DPAD_UP ? 4
				: keyCode == KeyEvent.KEYCODE_DPAD_DOWN ? 5 : digit >= 0 && digit <= 9 ? 6 : -1;
		// the new gold price list moves between rows with up and down, clears a field with Del and
		// inserts a row with Insert
		int listKey = key == 4 ? 6 : key == 5 ? 7 : key == 6 ? -1 : keyCode == KeyEvent.KEYCODE_DEL ? 4
				: keyCode == KeyEvent.KEYCODE_INSERT ? 10 : key;
		// The editors are tried in this order, and the first that takes the key stops the rest.
		// Back opens the exit dialog only when no editor took it.
		if (key >= 0 && (sc.handleClothesKey(key, digit) || sc.handleGoldKey(key) || sc.handleHotelKey(key))
				|| listKey >= 0 && sc.handleNewGoldKey(listKey)) {
			return true;
		}
		switch (keyCode) {
			case KeyEvent.KEYCODE_MENU:
				sc.showDialog(R.string.password_title);
				return true;
			case KeyEvent.KEYCODE_PROG_RED:
				sc.showDialog(R.string.demand_confirm);
				return true;
			case KeyEvent.KEYCODE_PROG_GREEN:
				sc.showDialog(R.string.camera_code_title);
				return true;
			case KeyEvent.KEYCODE_BACK:
				sc.showDialog(R.string.exit_confirm);
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
		// This check runs on every resume, not only on the first start.
		if (!EShowDeviceHelper.isVerified(this)) {
			showController.showBlackScreen();
		}
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		// Queued messages are dropped before the controller is released, so none of them reaches a
		// released player.
		workHandler.removeCallbacksAndMessages(null);
		uiHandler.removeCallbacksAndMessages(null);
		showController.removeBlackScreen();
		showController.release();
		if (bound) {
			unbindService(connection);
		}
		// Static, so it is cleared here; the next instance must not keep this binding's service.
		remoteService = null;
		super.onDestroy();
	}

	/** The diagnosis asked for the lists' state; it goes on with the marquee. */
	public void onEventMainThread(PlaylistInfo[] units) {
		EventBus.getDefault().post("2");
	}

	public ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			// asInterface gives null for a null binder.
			remoteService = IEShowService.EShowServiceStub.asInterface(binder);
			try {
				if (remoteService != null) {
					// The callback is registered before the list loads, so updates from then on
					// reach this player.
					remoteService.registerCallback(callback);
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			workHandler.post(EShowActivity.this::loadPlayList);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Only the reference is cleared. bound stays true, so onDestroy still unbinds.
			remoteService = null;
		}
	};

	/** What the service tells the player. */
	public ServiceCallbackListener.Stub callback = new ServiceCallbackListener.Stub() {
		@Override
		public void onEvent(int type, String path) {
			// a list of this type was downloaded to path
			workHandler.post(() -> {
				// Runs on the work handler, like every other change to the list.
				PlayListData list = dataLoader.dataSource.updatePlayList(type, path);
				if (list != null) {
					dataLoader.listener.notifyPlayList(list);
				}
			});
		}

		@Override
		public void onCommand(String path) {
			workHandler.post(EShowActivity.this::loadPlayList);
		}

		@Override
		public void onPropertyChanged(int step, String text) {
			EventBus.getDefault().post(new MsgEvent(step, text));
		}

		@Override
		public void notifyWeather(String path) {
			workHandler.post(() -> dataLoader.dataSource.notifyWeatherUpdated(path));
		}

		@Override
		public void onStop() {
			// Binder calls arrive off the main thread, so each callback hands its work to a
			// handler.
			uiHandler.post(showController::stopPlay);
		}

		@Override
		public void notifyStart() {
			workHandler.post(EShowActivity.this::loadPlayList);
		}

		@Override
		public void setProgress(int progress) {
		}

		@Override
		public void notifyProgressDetail(int progress, int percent, String detail, int stage) {
			// the server's logo: width, height, picture under the storage's root and corner
			getSharedPreferences("logo_data", MODE_PRIVATE).edit().putInt("width", progress).putInt("height", percent)
					.putString("path", detail).putInt("location", stage).commit();
			uiHandler.post(showController::showLogo);
		}

		@Override
		public void onMessage(String message) {
		}

		@Override
		public void onStatusChanged(boolean active, String status) {
		}

		@Override
		public void setMode(int mode) {
		}

		@Override
		public void notifyPair(String first, String second) {
		}

		@Override
		public void setActive(boolean active) {
		}

		@Override
		public void onToggle(boolean active, String info) {
			// a master ignores what it hears, its own messages included
			if (syncMode == 0) {
				workHandler.post(() -> follow(active, info));
			}
		}

		@Override
		public String getCurrentId() {
			return playInfo;
		}

		@Override
		public void onSelect(String id) {
			// a related screen's bind unit plays here until the relation ends; this screen's own
			// relation unit is its own message
			workHandler.post(() -> {
				PlayListData list = playListController.playList;
				// A null id ends the relation without changing what plays.
				if (id == null) {
					relationPending = false;
				} else if (list == null || !id.equals(list.getRelationUnit())) {
					relationPending = true;
					dataLoader.dataSource.playUnit(id);
				}
			});
		}

		@Override
		public void notifyError(String first, String second) {
		}

		@Override
		public String getStatus() {
			return null;
		}

		@Override
		public void onNotice(String text) {
		}

		@Override
		public void onReset() {
		}

		@Override
		public boolean isReady() {
			// True once any play list has been set.
			return playListController.playList != null;
		}

		@Override
		public void onRefresh() {
			workHandler.post(EShowActivity.this::loadPlayList);
		}
	};
}
