package com.ralsadex.eshow;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import server.ManagementServer;
import unnamed.IEShowService;
import unnamed.EshowSystemStore;
import unnamed.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Starts EShow as the device would, with Robolectric standing in for Android: sends
 * BOOT_COMPLETED, starts each activity the app asks for on the task's back stack (keys go to its top;
 * a finished one gives the screen back to the one below), creates each service once, at the app's
 * first bind or start of it, and runs a script of user input, one command a line:
 * key NAME (a remote key, e.g. DPAD_CENTER), click ID (a view by its id name; android:NAME a
 * platform id, e.g. android:button1, an AlertDialog's OK), screen port|land (the device's screen,
 * mounted upright or on its side; before the player starts),
 * broadcast ACTION [name=value ...], wait MS, shot NAME (a screenshot in target/screens), launch
 * (the launcher icon), type TEXT (typed into the focused field), put FILE PATH (a file of the host
 * copied into the device's storage, as from a USB disk; a media player can play it), putlist FILE
 * PATH (the same for a play list, encoded as the server sends lists), setting [TABLE/]NAME VALUE
 * (a row of the provider), segment WEEK SEGMENT START END (a power segment, as the device's time
 * manager writes it; it also powers the device on at START), binder METHOD (a method of the app's
 * service, called by a bound app), media ADDRESS... (media a player can play), sync FLAG,INFO and
 * relation FLAG,ID (another screen's sync or relation message). The power key switches the screen (PowerKey). The app's services
 * answer bindService through their own onBind. It prints what is shown: the screen's texts when they change, the toasts,
 * and the app's log lines from INFO up.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi", shadows = {PowerKey.class, Host.Services.class})
public class Host {
	// Runs Host under JUnit and prints each failure's trace; the exit code is 0 only when the run
	// succeeded.
	public static void main(String[] args) {
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		// the test runs in Robolectric's own class loader, which sees system properties only
		System.setProperty("eshow.script", args.length > 0 ? args[0] : "src/test/resources/start.script");
		Result result = new JUnitCore().run(Host.class);
		result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	Application app;
	Activity current;
	/** The task's back stack, the top last: keys and clicks go to its top, current. */
	List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	// Toasts and log lines already printed, so that each prints once.
	int toastsShown;
	int logsShown;
	// The texts last printed; they print again only when they differ.
	String shown = "";
	boolean screenOn = true;
	/** The on times ("HH:mm") the device's time manager powers the device on at. */
	List<String> onTimes = new ArrayList<>();

	@Test
	public void run() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// the sync and relation multicasts go to this machine only
		StoragePaths.syncGroup = StoragePaths.relationGroup = "127.0.0.1";
		// the device's system app, installed beside EShow, answers the menus' tcl.* broadcasts
		tcl.SystemApp.install(app);
		// a TV box has no touch screen, so its windows are never in touch mode: a list has the focus
		// and takes the remote's arrows
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
		// current is null until this boot's settle starts an activity; every command that reaches
		// the screen needs one.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		settle();
		for (String line : Files.readAllLines(Paths.get(System.getProperty("eshow.script")))) {
			String[] words = line.trim().split("\\s+");
			// A blank line splits to one empty word; it and # lines are skipped.
			if (words[0].isEmpty() || words[0].startsWith("#")) {
				continue;
			}
			System.out.println("> " + line.trim());
			switch (words[0]) {
				case "key":
					int code = KeyEvent.keyCodeFromString("KEYCODE_" + words[1]);
					Dialog dialog = ShadowDialog.getLatestDialog();
					// A showing dialog takes the keys before the activity under it.
					View target = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : current.getWindow().getDecorView();
					// A remote press is a down and then an up; a view may act on either.
					target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
					target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
					break;
				case "click":
					screen().findViewById(app.getResources().getIdentifier(words[1], "id", app.getPackageName())).performClick();
					break;
				case "broadcast":
					Intent intent = new Intent(words[1]);
					for (int i = 2; i < words.length; i++) {
						// Split only at the first '=', so a value may hold '='; every pair needs
						// one.
						String[] pair = words[i].split("=", 2);
						// Extras are typed, so a receiver reading a boolean or int extra finds
						// them: true/false as boolean, whole numbers as int (past int's range
						// parseInt throws), anything else as a string.
						if (pair[1].equals("true") || pair[1].equals("false")) {
							intent.putExtra(pair[0], Boolean.parseBoolean(pair[1]));
						} else if (pair[1].matches("-?\\d+")) {
							intent.putExtra(pair[0], Integer.parseInt(pair[1]));
						} else {
							intent.putExtra(pair[0], pair[1]);
						}
					}
					app.sendBroadcast(intent);
					break;
				case "wait":
					// the display draws a frame every 50 ms, as views that animate by drawing need
					Canvas frame = new Canvas(Bitmap.createBitmap(screen().getWidth(), screen().getHeight(), Bitmap.Config.ARGB_8888));
					// MS goes in 50 ms steps, rounded up: wait 120 runs three steps, 150 ms.
					for (long ms = Long.parseLong(words[1]); ms > 0; ms -= 50) {
						// The real clock moves too, since the on times are matched against the
						// wall-clock minute.
						Thread.sleep(50);
						shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
						screen().draw(frame);
						// the device's time manager powers the device on at an on time it was given
						if (!PowerKey.isScreenOn() && onTimes.remove(new SimpleDateFormat("HH:mm").format(new Date()))) {
							PowerKey.press();
						}
					}
					break;
				case "shot":
					View view = screen();
					Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
					// a screen that is off shows black
					if (PowerKey.isScreenOn()) {
						view.draw(new Canvas(bitmap));
					} else {
						// Opaque black.
						bitmap.eraseColor(0xff000000);
					}
					File file = new File("target/screens/" + words[1] + ".png");
					file.getParentFile().mkdirs();
					try (FileOutputStream out = new FileOutputStream(file)) {
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
					}
					System.out.println("  screenshot " + file);
					break;
				case "type":
					((TextView) screen().findFocus()).append(line.trim().substring(5));
					break;
				case "put":
				case "putlist":
					File dest = new File(StoragePaths.rootPath, words[2]);
					dest.getParentFile().mkdirs();
					byte[] bytes = Files.readAllBytes(Paths.get(words[1]));
					// A list is written encoded, as the server sends lists; a plain file is copied
					// as it is.
					Files.write(dest.toPath(), words[0].equals("put") ? bytes : ManagementServer.encode(bytes, ""));
					// Registered both as a path and as a Uri of that path, since the player may be
					// given either; ten seconds long, with no preparation delay.
					ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(dest.getPath()), new ShadowMediaPlayer.MediaInfo(10000, 0));
					ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(dest.getPath())), new ShadowMediaPlayer.MediaInfo(10000, 0));
					break;
				case "setting":
					// a row of the provider, written as another app would: NAME in the system table, or
					// TABLE/NAME (e.g. time/switch: 0 everyday, 1 weekly, 2 no power schedule)
					String[] row = words[1].contains("/") ? words[1].split("/", 2) : new String[]{"system", words[1]};
					// the verification value and its key are the licence's, which no start writes
					if (row[1].equals("verify") || row[1].equals("key")) {
						throw new IllegalArgumentException("not a setting: " + words[1]);
					}
					ContentValues setting = new ContentValues();
					setting.put("value", words[2]);
					// Only an existing row is updated; a NAME with no row changes nothing.
					app.getContentResolver().update(Uri.parse("content://com.ralsadex.eshow.data/" + row[0]), setting,
							"name=?", new String[]{row[1]});
					break;
				case "segment":
					// a power segment as the device's time manager writes it: WEEK 0 everyday, 1-7 Monday to
					// Sunday, today or tomorrow; START and END "HH:mm", +N (N minutes from now) or - (none)
					ContentValues segment = new ContentValues();
					Calendar day = Calendar.getInstance();
					day.add(Calendar.DATE, words[1].equals("tomorrow") ? 1 : 0);
					// A single digit is taken as it is. Otherwise DAY_OF_WEEK (Sunday 1 to
					// Saturday 7) maps to Monday 1 to Sunday 7: Sunday gives (1 + 5) % 7 + 1 = 7,
					// Monday (2 + 5) % 7 + 1 = 1.
					segment.put("week", words[1].matches("\\d") ? words[1] : String.valueOf((day.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1));
					segment.put("segment", words[2]);
					for (int i = 3; i < 5; i++) {
						// "-" becomes no time, "+N" the time N minutes from now, and anything else
						// stays as written.
						String time = words[i].equals("-") ? "" : !words[i].startsWith("+") ? words[i]
								: new SimpleDateFormat("HH:mm").format(new Date(System.currentTimeMillis() + Long.parseLong(words[i].substring(1)) * 60000));
						segment.put(i == 3 ? "starttime" : "endtime", time);
						System.out.println("  " + (i == 3 ? "on " : "off ") + time);
					}
					onTimes.add(segment.getAsString("starttime"));
					app.getContentResolver().insert(Uri.parse("content://com.ralsadex.eshow.data/timesegment"), segment);
					break;
				case "binder":
					// a method of the app's service, called by an app bound to it
					IBinder[] bound = new IBinder[1];
					app.bindService(new Intent().setClassName(app, "com.ralsadex.eshow.service.EShowService"), new ServiceConnection() {
						public void onServiceConnected(ComponentName name, IBinder binder) {
							bound[0] = binder;
						}

						public void onServiceDisconnected(ComponentName name) {
						}
					}, Context.BIND_AUTO_CREATE);
					// The connection is answered on the main looper; bound[0] is set only after
					// this idle.
					shadowOf(Looper.getMainLooper()).idle();
					// METHOD must take no arguments; it is called through the stub's proxy, as a
					// bound client would call it.
					IEShowService.class.getMethod(words[1]).invoke(IEShowService.EShowServiceStub.asInterface(bound[0]));
					break;
				case "media":
					// Robolectric's media player plays only what it is told of: these addresses (or
					// paths under the storage's root) play as ten-second media
					for (int i = 1; i < words.length; i++) {
						// An address with "://" is kept whole; anything else is a path under the
						// storage's root.
						String media = words[i].contains("://") ? words[i] : new File(StoragePaths.rootPath, words[i]).getPath();
						ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(media), new ShadowMediaPlayer.MediaInfo(10000, 0));
					}
					break;
				case "screen":
					// the device's screen, mounted upright (port) or on its side (land)
					RuntimeEnvironment.setQualifiers("+" + words[1]);
					break;
				case "sync":
				case "relation":
					// another screen of the group, a master or a related screen, sends "SE,FLAG,INFO"
					byte[] datagram = ("SE," + words[1] + "\r\n").getBytes();
					try (DatagramSocket socket = new DatagramSocket()) {
						// sync goes to the sync group and port; relation goes to the relation
						// group and the port the store gives.
						socket.send(new DatagramPacket(datagram, datagram.length, InetAddress.getByName(words[0].equals("sync")
								? StoragePaths.syncGroup : StoragePaths.relationGroup), words[0].equals("sync")
								? StoragePaths.syncPort : EshowSystemStore.getRelationPort(app)));
					}
					break;
				case "launch":
					app.startActivity(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
					break;
				default:
					throw new IllegalArgumentException("unknown command: " + line);
			}
			// Started activities, finishes, logs and toasts are handled before the screen's texts
			// are read.
			settle();
			StringBuilder texts = new StringBuilder();
			collectTexts(screen(), texts);
			// windows over the screen, such as the unverified screen and the network icon
			ShadowWindowManagerImpl windows = Shadow.extract(current.getSystemService(Context.WINDOW_SERVICE));
			for (View window : windows.getViews()) {
				// The current activity's window and a showing dialog's window are already
				// collected above.
				if (window != current.getWindow().getDecorView() && window != screen()) {
					texts.append("  window:\n");
					collectTexts(window, texts);
				}
			}
			if (!texts.toString().equals(shown)) {
				shown = texts.toString();
				System.out.print(shown);
			}
		}
	}

	/** The view the user sees: a showing dialog, else the current activity. */
	View screen() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : current.getWindow().getDecorView();
	}

	/** Prints the screen's state (PowerManager's) when it changes: the power key switches it. */
	void showScreen() {
		if (PowerKey.isScreenOn() != screenOn) {
			screenOn = !screenOn;
			System.out.println("  screen " + (screenOn ? "on" : "off"));
		}
	}

	/** Runs the main looper, starts what the app asked for, and prints new toasts. */
	void settle() throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
			// An intent with no component is for another app; it is only reported.
			if (intent.getComponent() == null) {
				System.out.println("  asks for " + intent.getAction());
				continue;
			}
			Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			// the one it covers pauses, and stops once the new one shows
			ActivityController<? extends Activity> covered = stack.isEmpty() ? null : stack.get(stack.size() - 1).pause();
			// setup creates, starts, resumes and makes the activity visible.
			stack.add(Robolectric.buildActivity(activity, intent).setup());
			current = stack.get(stack.size() - 1).get();
			if (covered != null) {
				covered.stop();
			}
			System.out.println("  started " + activity.getSimpleName());
			shadowOf(Looper.getMainLooper()).idle();
		}
		// a finished activity is destroyed; the one below it, on top again, resumes
		for (int i = stack.size() - 1; i >= 0; i--) {
			if (stack.get(i).get().isFinishing()) {
				System.out.println("  finished " + stack.get(i).get().getClass().getSimpleName());
				ActivityController<? extends Activity> finished = stack.remove(i);
				(i == stack.size() ? finished.pause().stop() : finished).destroy();
				if (i == stack.size() && i > 0) {
					current = stack.get(i - 1).restart().resume().get();
				}
			}
		}
		List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
		// logsShown keeps its place across settles; lines from INFO up are printed, WARN and ERROR
		// included.
		for (; logsShown < logs.size(); logsShown++) {
			if (logs.get(logsShown).type >= Log.INFO) {
				System.out.println("  log " + logs.get(logsShown).tag + ": " + logs.get(logsShown).msg);
			}
		}
		showScreen();
		// Only the count is compared, so two toasts in one step print only the latest text.
		if (ShadowToast.shownToastCount() > toastsShown) {
			toastsShown = ShadowToast.shownToastCount();
			System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
		}
	}

	/** The texts of the visible text views, each line indented. */
	static void collectTexts(View view, StringBuilder texts) {
		// A view that is not visible hides its children too.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			// Continuation lines get the same indent.
			texts.append("  | ").append(((TextView) view).getText().toString().replace("\n", "\n  | ")).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	/**
	 * The app's services as Android runs them: each is created when the app first binds or starts it,
	 * once; a start calls its onStartCommand, and its first onBind's binder answers every bind.
	 */
	@Implements(Instrumentation.class)
	public static class Services extends ShadowInstrumentation {
		/**
		 * Keyed by class name, so each service has at most one instance.
		 */
		Map<String, Service> running = new HashMap<>();
		Map<String, IBinder> binders = new HashMap<>();

		Service service(Intent intent) {
			return running.computeIfAbsent(intent.getComponent().getClassName(), name -> {
				Service service = (Service) Shadow.newInstanceOf(name);
				System.out.println("  started service " + service.getClass().getSimpleName());
				// onCreate runs once, before the first onStartCommand or onBind.
				return ServiceController.of(service, intent).create().get();
			});
		}

		@Override
		protected ComponentName startService(Intent intent) {
			// Flags are always 0 and startId is always 1.
			service(intent).onStartCommand(intent, 0, 1);
			// The superclass records the start as well, so Robolectric's own started-service
			// records still see it.
			return super.startService(intent);
		}

		@Override
		protected ServiceConnectionDataWrapper getServiceConnectionDataWrapper(Intent intent) {
			return new ServiceConnectionDataWrapper(intent.getComponent(),
					binders.computeIfAbsent(intent.getComponent().getClassName(), name -> service(intent).onBind(intent)));
		}
	}
}
