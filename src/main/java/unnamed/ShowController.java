package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsadex.eshow.EShowActivity;
import com.ralsadex.eshow.R;
import com.ralsadex.eshow.data.BackgroundData;
import com.ralsadex.eshow.data.ClothesPrice;
import com.ralsadex.eshow.data.CountData;
import com.ralsadex.eshow.data.EStatus;
import com.ralsadex.eshow.data.GoldPrice;
import com.ralsadex.eshow.data.Location;
import com.ralsadex.eshow.data.MarqueeData;
import com.ralsadex.eshow.data.MusicData;
import com.ralsadex.eshow.data.NewGoldPrice;
import com.ralsadex.eshow.data.PictureData;
import com.ralsadex.eshow.data.PlayDataBase;
import com.ralsadex.eshow.data.PlayListData;
import com.ralsadex.eshow.data.SubtitleData;
import com.ralsadex.eshow.data.TxtData;
import com.ralsadex.eshow.data.WeatherData;
import com.ralsadex.eshow.data.WeatherInfo;
import com.ralsadex.eshow.data.WebData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Most methods add, remove or change views, so they must run on the thread that owns screenLayout;
 * VideoErrorListener posts its rebuild to uiHandler instead of doing it inside the player
 * callback. The layout fields rootLayout, contentLayout, screenLayout, progressBar and messageText
 * are not set by the constructor and must be assigned before any show or stop method runs.
 */
public class ShowController {
	private static final String LOG_TAG = "ESHOW";

	public static Object viewLock = new Object();

	/**
	 * Static, so every instance shares it. stopAllViews holds it for the whole teardown, and
	 * showAndPlay holds it while building, so a teardown and a build on different threads cannot
	 * interleave; Java monitors are reentrant, so showAndPlay calling stopAllViews is fine.
	 */
	public static Object stateLock = new Object();
	/**
	 * One-shot gate read by showAndPlay. When it is false, that call still stops everything and
	 * shows the empty screen, then sets it back to true and builds nothing, so only one show is
	 * skipped. It starts true.
	 */
	public boolean lockShow;

	public Context context;
	public PlayListController playListController;
	public FrameLayout rootLayout;
	public FrameLayout contentLayout;
	public FrameLayout screenLayout;
	public Handler mainHandler;
	public Handler uiHandler;
	public ProgressBar progressBar;
	public TextView messageText;
	public FrameLayout overlayLayout;
	/**
	 * Item counts taken from the playlist in the last showAndPlay. The play and start methods
	 * refuse any index at or above them, and each stop method sets its count back to 0.
	 */
	public int videoCount;
	public int pictureCount;
	public int subtitleCount;
	public int webCount;
	public int tvCount;
	/**
	 * Each view list is indexed like the playlist's matching data list and like the matching
	 * static EShowActivity slot list, so index i in all three refers to the same item.
	 */
	public ArrayList<TvView> tvViews;
	public ArrayList<VideoPlayerView> videoViews;
	public ArrayList<PicturePlayerView> pictureViews;
	public ArrayList<SubtitleView> subtitleViews;
	public ArrayList<WebContainer> webViews;
	/**
	 * release posts a final stop and sets this to null; showAndPlay creates a new player when the
	 * playlist has music and this is null.
	 */
	public ProgramMusicPlayer musicPlayer;
	public DateTextView dateText;
	public DateTextView dateLunarText;
	public WeekTextView weekText;
	public ClockView clockText;
	public EditText cityEdit;
	public TextView templateText;
	public ImageView weatherIcon;
	public WeatherImageView weatherImage;
	/**
	 * Created once in the constructor. showBlackScreen and removeBlackScreen toggle its attached
	 * flag, so repeated calls add or remove the window at most once.
	 */
	public FloatingWindow blackScreen;
	/**
	 * Weather fetched from outside, used for the city, temperature and icon only while
	 * HotelData.ready is false; otherwise weatherConfig's hand-entered values win.
	 */
	public WeatherInfo weatherInfo;
	public BackgroundImageView backgroundView;
	public ImageView countdownImage;
	public DayCountdownView countdownDay;
	public CountdownView countdownHour;
	public MinuteCountdownView countdownMinute;
	public GoldPrice goldPrice;
	public NewGoldPrice newGoldPrice;
	public ImageView goldLabel;
	public ImageView goldDivider;
	/**
	 * Nine digit images, three per price: indexes 0-2 show bPrice, 3-5 qPrice and 6-8 hPrice, each
	 * as hundreds, tens, ones. The array is null until ensureGoldViews runs and is rebuilt after
	 * hideGoldDigits.
	 */
	public ImageView[] goldDigits;
	public DateTextView goldText;
	public ClothesPrice clothesPrice;
	public PriceOverlay clothesView;
	public NetworkIndicatorView networkView;
	public ImageOverlay logoView;
	public FloatingTip hotelView;
	public GoldPriceView goldInputView;
	/**
	 * HotelData singleton whose city, minTemp, maxTemp and weatherInfo fields replace the fetched
	 * weather whenever HotelData.ready is set.
	 */
	public HotelData weatherConfig;
	public HotelEditView hotelDisplay;
	public LiveVideoPlayer videoPlayer;
	public DialogHelper dialog;
	/**
	 * Every start method checks this for null and skips writing the play log when it is null.
	 */
	public DataSource dataSource;

	/**
	 * Only the weather, gold, clothes and hotel singletons and the two floating windows are built
	 * here; every view field starts null and every list empty, so nothing is on screen until
	 * showAndPlay runs.
	 */
	public ShowController(Context context, PlayListController playListController, Handler mainHandler, Handler uiHandler, LiveVideoPlayer videoPlayer) {
		this.videoCount = 0;
		this.pictureCount = 0;
		this.subtitleCount = 0;
		this.webCount = 0;
		this.tvCount = 0;
		this.tvViews = new ArrayList<TvView>();
		this.videoViews = new ArrayList<VideoPlayerView>();
		this.pictureViews = new ArrayList<PicturePlayerView>();
		this.subtitleViews = new ArrayList<SubtitleView>();
		this.webViews = new ArrayList<WebContainer>();
		this.musicPlayer = new ProgramMusicPlayer();
		this.dateText = null;
		this.dateLunarText = null;
		this.weekText = null;
		this.clockText = null;
		this.cityEdit = null;
		this.templateText = null;
		this.weatherIcon = null;
		this.weatherInfo = null;
		this.backgroundView = null;
		this.countdownImage = null;
		this.countdownDay = null;
		this.countdownHour = null;
		this.countdownMinute = null;
		this.goldPrice = null;
		this.newGoldPrice = null;
		this.goldLabel = null;
		this.goldDivider = null;
		this.goldDigits = null;
		this.goldText = null;
		this.clothesPrice = null;
		this.clothesView = null;
		this.networkView = null;
		this.logoView = null;
		this.hotelView = null;
		this.goldInputView = null;
		this.weatherConfig = null;
		this.hotelDisplay = null;
		this.lockShow = true;
		this.context = context;
		this.playListController = playListController;
		this.mainHandler = mainHandler;
		this.uiHandler = uiHandler;
		this.videoPlayer = videoPlayer;
		this.weatherInfo = WeatherInfo.newInstance();
		this.goldPrice = GoldPrice.newInstance();
		this.newGoldPrice = NewGoldPrice.newInstance();
		this.clothesPrice = ClothesPrice.getInstance();
		this.weatherConfig = HotelData.getInstance();
		this.hotelView = new FloatingTip(context);
		this.blackScreen = new FloatingWindow(context);
	}

	/**
	 * Attached by showCountdown when the day box first registers its time receiver; it posts 110
	 * to uiHandler only when neither an hour nor a minute box exists.
	 */
	public class DayCountdownListener implements DayCountdownView.CompletionListener {
		@Override
		public void onCompletion() {
			// The finest box of the countdown reports its end, which hides the countdown.
			if (playListController.playList.getCountData().hour == null && playListController.playList.getCountData().minute == null) {
				uiHandler.sendEmptyMessage(110);
			}
		}
	}

	public class HourCountdownListener implements CountdownView.CountdownListener {
		public ShowController outer = ShowController.this;
	}

	/**
	 * Posts 110 to uiHandler unconditionally, because the minute box, when present, is always the
	 * finest of the three boxes.
	 */
	public class MinuteCountdownListener implements MinuteCountdownView.CompletionListener {
		@Override
		public void onCompletion() {
			uiHandler.sendEmptyMessage(110);
		}
	}

	/**
	 * Forwards whatever what code DialogHelper passes on cancel to mainHandler unchanged.
	 * showDialog sets it as the password dialog's cancelListener.
	 */
	public class ToastMessageSender implements DialogHelper.Cancellable {
		public void onCancel(int what) {
			Message message = mainHandler.obtainMessage();
			message.what = what;
			message.sendToTarget();
		}
	}

	/**
	 * Maps the dialog's title resource to a message on confirm: demand_confirm sends 1004,
	 * exit_confirm sends 1005, and any other title sends nothing.
	 */
	public class ButtonClickListener implements DialogHelper.ConfirmListener {
		public int titleId;

		public ButtonClickListener(int titleId) {
			this.titleId = titleId;
		}

		@Override
		public void onConfirm() {
			if (this.titleId == R.string.demand_confirm) {
				Message message = mainHandler.obtainMessage();
				message.what = 1004;
				message.sendToTarget();
			} else if (this.titleId == R.string.exit_confirm) {
				Message message = mainHandler.obtainMessage();
				message.what = 1005;
				message.sendToTarget();
			}
		}
	}

	/**
	 * Holds the title id of the camera-code dialog and is stored as that dialog's dismissListener.
	 */
	public class DialogArgs implements DialogHelper.Dismissible {
		public int dialogId;

		public ShowController outer = ShowController.this;

		public DialogArgs(int dialogId) {
			this.dialogId = dialogId;
		}
	}

	/**
	 * Sends what 1036 with arg1 1 and no index, since there is a single background view.
	 */
	public class BackgroundCompletionListener implements BackgroundImageView.CompletionListener {
		public void onCompletion() {
			Message message = mainHandler.obtainMessage();
			message.what = 1036;
			message.arg1 = 1;
			message.sendToTarget();
		}
	}

	/**
	 * Sends what 1046; stopBackground removes pending 1046 messages so a stale error is not
	 * handled after the background is gone.
	 */
	public class BackgroundErrorListener implements BackgroundImageView.ErrorListener {
		public void onError() {
			Message message = mainHandler.obtainMessage();
			message.what = 1046;
			message.arg1 = 1;
			message.sendToTarget();
		}
	}

	public class MusicCompletionListener implements ProgramMusicPlayer.CompletionListener {
		public ShowController showController = ShowController.this;
	}

	public class MusicErrorListener implements ProgramMusicPlayer.ErrorListener {
		public ShowController showController = ShowController.this;
	}

	/**
	 * Sends what 1034 with the web index in arg2. Unlike the picture and video listeners, it sends
	 * at once even in sync mode.
	 */
	public class WebCompletionListener implements WebContainer.CompletionListener {
		public int index;

		public WebCompletionListener(int index) {
			this.index = index;
		}

		@Override
		public void onCompletion() {
			Message message = mainHandler.obtainMessage();
			message.what = 1034;
			message.arg1 = 1;
			message.arg2 = this.index;
			message.sendToTarget();
		}
	}

	/**
	 * Sends what 1044 with the index; stopWebs removes pending 1044 messages.
	 */
	public class WebErrorListener implements WebContainer.ErrorListener {
		public int index;

		public WebErrorListener(int index) {
			this.index = index;
		}

		@Override
		public void onError() {
			Message message = mainHandler.obtainMessage();
			message.what = 1044;
			message.arg1 = 1;
			message.arg2 = this.index;
			message.sendToTarget();
		}
	}

	public class SubtitleErrorListener implements SubtitleView.ErrorListener {
		public SubtitleErrorListener(int index) {}
	}

	/**
	 * Attached by startSubtitle and startMarquee; its index goes into arg2 of what 1033.
	 */
	public class SubtitleCompletionListener implements SubtitleView.CompletionListener {
		public int index;

		public SubtitleCompletionListener(int index) {
			this.index = index;
		}

		@Override
		public void onCompletion(int interval) {
			Message message = mainHandler.obtainMessage();
			message.what = 1033;
			message.arg1 = 1;
			message.arg2 = this.index;
			LogUtil.logValue("Subtitle interval:", interval, "ESHOW");
			if (interval > 0) {
				mainHandler.removeCallbacksAndMessages(message);
				mainHandler.sendMessageDelayed(message, interval * 60 * 1000);
			} else if (EShowActivity.syncStatus && EShowActivity.syncMode == 0) {
				if (EShowActivity.pendingPlayFlag && this.index < EShowActivity.subtitleSlots.size() && EShowActivity.subtitleSlots.get(this.index).enabled) {
					mainHandler.sendMessageDelayed(message, 5000L);
				}
			} else {
				// Outside sync mode 0, a subtitle with no interval reports completion at once.
				message.sendToTarget();
			}
		}
	}

	public class PicturePrepareListener implements PicturePlayerView.PrepareListener {
		public int index;

		public ShowController outer = ShowController.this;

		public PicturePrepareListener(int index) {
			this.index = index;
		}
	}

	public class PictureStartListener implements PicturePlayerView.StartListener {
		public PictureStartListener(int index) {}
	}

	/**
	 * Reports the end of a picture as what 1032. Outside sync mode 0 it is sent at once; in sync
	 * mode 0 it is held 5000 ms and sent only if pendingPlayFlag is set and this index's picture
	 * slot is enabled.
	 */
	public class PictureCompletionListener implements PicturePlayerView.CompletionListener {
		public int index;

		public PictureCompletionListener(int index) {
			this.index = index;
		}

		@Override
		public void onCompletion() {
			Message message = mainHandler.obtainMessage();
			message.what = 1032;
			message.arg1 = 1;
			message.arg2 = this.index;
			if (!EShowActivity.syncStatus || EShowActivity.syncMode != 0) {
				message.sendToTarget();
				return;
			}

			AppLog.logInfo("ESHOW", "------------------\u56fe\u7247\u64ad\u653e\u5b8c\u6bd5\u7684\u6d88\u606f\u5ef6\u65f6\u53d1\u9001----------------");
			// stopPictures clears pictureSlots, so after a stop the size check fails and the
			// message is dropped instead of reaching a removed view.
			if (EShowActivity.pendingPlayFlag && this.index < EShowActivity.pictureSlots.size() && EShowActivity.pictureSlots.get(this.index).enabled) {
				mainHandler.sendMessageDelayed(message, 5000L);
			}
		}
	}

	/**
	 * Same send rule as PictureCompletionListener, with what 1042; stopPictures removes pending
	 * 1042 messages.
	 */
	public class PictureErrorListener implements PicturePlayerView.ErrorListener {
		public int index;

		public PictureErrorListener(int index) {
			this.index = index;
		}

		@Override
		public void onError() {
			Message message = mainHandler.obtainMessage();
			message.what = 1042;
			message.arg1 = 1;
			message.arg2 = this.index;
			if (!EShowActivity.syncStatus || EShowActivity.syncMode != 0) {
				message.sendToTarget();
				return;
			}

			AppLog.logInfo("ESHOW", "------------------OnErrorListener\u56fe\u7247\u5ef6\u65f6\u53d1\u9001----------------");
			if (EShowActivity.pendingPlayFlag && this.index < EShowActivity.pictureSlots.size() && EShowActivity.pictureSlots.get(this.index).enabled) {
				mainHandler.sendMessageDelayed(message, 5000L);
			}
		}
	}

	/**
	 * Reports the end of a video as what 1031, using the same rule: immediate outside sync mode 0,
	 * otherwise delayed 5000 ms and only while the video slot is enabled and pendingPlayFlag is
	 * set.
	 */
	public class VideoCompletionListener implements CompletionListener {
		public int index;

		public VideoCompletionListener(int index) {
			this.index = index;
		}

		@Override
		public void onCompletion() {
			Message message = mainHandler.obtainMessage();
			message.what = 1031;
			message.arg1 = 1;
			message.arg2 = this.index;
			if (!EShowActivity.syncStatus || EShowActivity.syncMode != 0) {
				message.sendToTarget();
				return;
			}

			AppLog.logInfo("ESHOW", "------------------\u89c6\u9891\u64ad\u653e\u5b8c\u6bd5\u7684\u6d88\u606f\u5ef6\u65f6\u53d1\u9001----------------");
			if (EShowActivity.pendingPlayFlag && this.index < EShowActivity.videoSlots.size() && EShowActivity.videoSlots.get(this.index).enabled) {
				mainHandler.sendMessageDelayed(message, 5000L);
			}
		}
	}

	/**
	 * Does no view work inside the player callback; it posts a VideoReplayTask for this index to
	 * uiHandler, where the view is rebuilt.
	 */
	public class VideoErrorListener implements MediaPlayer.OnErrorListener {
		public int index;

		public VideoErrorListener(int index) {
			this.index = index;
		}

		@Override
		public boolean onError(MediaPlayer player, int what, int extra) {
			uiHandler.post(new VideoReplayTask(this.index));
			return false;
		}
	}

	// Replaces a failed video view with a fresh one and reports the failure
	public class VideoReplayTask implements Runnable {
		public int index;

		public VideoReplayTask(int index) {
			this.index = index;
		}

		@Override
		public void run() {
			boolean sync;
			VideoPlayerView replacement;

			// A sync value of 1 gives the replacement view the synced flag, as in
			// ensureVideoViews.
			if (playListController.playList.getSync() == 1) {
				sync = true;
			} else {
				sync = false;
			}

			// The index is checked, against the views and the list that may have replaced theirs,
			// before any view is built or touched. A stale index only logs and sends no message.
			if (this.index < 0 || videoViews == null || videoViews.size() <= this.index
					|| playListController.playList.getVideoData(this.index) == null) {
				AppLog.logError(LogUtil.newBuilder("VideoErrorUtil run error , index = ").append(this.index).toString());
				return;
			}

			// An href containing "://" gets a view built with true as its first flag, a plain path
			// gets false, matching how ensureVideoViews built the original.
			if (playListController.playList.getVideoData(this.index).getFileInfo().href.contains("://")) {
				replacement = new VideoPlayerView(context, true, sync, uiHandler, videoPlayer);
			} else {
				replacement = new VideoPlayerView(context, false, sync, uiHandler, videoPlayer);
			}

			// The old view is stopped before it is removed. The replacement goes in at child index
			// 0, the bottom of the drawing order, as ensureVideoViews places videos, so pictures
			// and texts stay above it.
			videoViews.get(this.index).stopPlayback();
			screenLayout.removeView(videoViews.get(this.index));
			screenLayout.addView(replacement, 0);
			videoViews.set(this.index, replacement);
			// Mode 0 does not bring the view to front, which keeps that order. active is set to
			// true because playVideo refuses any index whose view is inactive.
			layoutComponent(videoViews.get(this.index), playListController.playList.getVideoData(this.index), 0);
			videoViews.get(this.index).setVisibility(View.VISIBLE);
			videoViews.get(this.index).active = true;
			screenLayout.invalidate();
			rootLayout.invalidate();

			// Reported as what 1041 with the index in arg2, using the same sync-mode delay rule as
			// the completion listeners.
			Message message = mainHandler.obtainMessage();
			message.what = 1041;
			message.arg1 = 1;
			message.arg2 = this.index;
			if (!EShowActivity.syncStatus || EShowActivity.syncMode != 0) {
				message.sendToTarget();
				return;
			}

			Log.i("ESHOW", "------------------\u89c6\u9891\u64ad\u653e\u5b8c\u6bd5\u7684\u6d88\u606f\u5ef6\u65f6\u53d1\u9001----------------");
			if (EShowActivity.pendingPlayFlag && this.index < EShowActivity.videoSlots.size() && EShowActivity.videoSlots.get(this.index).enabled) {
				mainHandler.sendMessageDelayed(message, 5000L);
			}
		}
	}

	public class TvListener implements TvView.Listener {
		public TvListener(int index) {}
	}

	/**
	 * After the full teardown, the marquee is dropped from the playlist, so a later showAndPlay
	 * plays the subtitle data instead. The message area is left showing with the progress bar
	 * hidden.
	 */
	public void stopPlay() {
		stopAllViews();
		PlayListData playList = this.playListController.playList;
		if (playList != null) {
			playList.setMarqueeData(null);
		}

		this.progressBar.setVisibility(View.GONE);
		this.messageText.setVisibility(View.VISIBLE);
		this.contentLayout.setVisibility(View.VISIBLE);
		this.screenLayout.setVisibility(View.GONE);
	}

	public void stopBackground() {
		BackgroundImageView background = this.backgroundView;
		if (background != null) {
			// cancel(false) does not interrupt a load already running; it only marks the task
			// cancelled. The view's pending message 1 is removed and its countdown set to 0.
			AsyncTask loadTask = background.loadTask;
			if (loadTask != null) {
				loadTask.cancel(false);
			}

			background.handler.removeMessages(1);
			background.countdown = 0;
			// The bitmap is recycled and the field nulled so the view keeps no reference to freed
			// pixels.
			if (background.bitmap != null) {
				AppLog.logDebug("ESHOW", "smallpicture ----EBackground----recycle-------stop---------");
				background.bitmap.recycle();
				background.bitmap = null;
			}

			this.backgroundView.setVisibility(View.GONE);
			this.screenLayout.removeView(this.backgroundView);
			// The root layout's background drawable is cleared too, and the field nulled so
			// showAndPlay builds a fresh background view.
			this.rootLayout.setBackgroundDrawable(null);
			this.backgroundView = null;
		}

		// Pending 108 on uiHandler and 1046 on mainHandler are removed even when no background
		// view exists.
		this.uiHandler.removeMessages(108);
		this.mainHandler.removeMessages(1046);
	}

	/**
	 * Each of the four countdown parts is torn down only if present. A receiver is unregistered
	 * only when enabled is set, because Context.unregisterReceiver throws IllegalArgumentException
	 * for a receiver that is not registered. Fields are nulled so ensureCountdownViews builds new
	 * views next time.
	 */
	public void hideCountdown() {
		if (countdownImage != null) {
			countdownImage.setVisibility(View.GONE);
			screenLayout.removeView(countdownImage);
			countdownImage = null;
		}

		if (countdownDay != null) {
			countdownDay.setVisibility(View.GONE);
			if (countdownDay.enabled) {
				countdownDay.enabled = false;
				countdownDay.context.unregisterReceiver(countdownDay.receiver);
			}

			screenLayout.removeView(countdownDay);
			countdownDay = null;
		}

		if (countdownHour != null) {
			countdownHour.setVisibility(View.GONE);
			if (countdownHour.enabled) {
				countdownHour.enabled = false;
				countdownHour.context.unregisterReceiver(countdownHour.receiver);
			}

			screenLayout.removeView(countdownHour);
			countdownHour = null;
		}

		if (countdownMinute != null) {
			countdownMinute.setVisibility(View.GONE);
			if (countdownMinute.enabled) {
				countdownMinute.enabled = false;
				countdownMinute.context.unregisterReceiver(countdownMinute.receiver);
			}

			screenLayout.removeView(countdownMinute);
			countdownMinute = null;
		}
	}

	public void hideGoldDigits() {
		if (this.goldDigits != null) {
			// The loop touches all nine slots, which holds because ensureGoldViews creates the
			// nine digits together.
			for (int i = 0; i < 9; i++) {
				this.goldDigits[i].setVisibility(View.GONE);
				this.screenLayout.removeView(this.goldDigits[i]);
				this.goldDigits[i] = null;
			}

			this.goldDigits = null;
		}

		if (this.goldLabel != null) {
			this.goldLabel.setVisibility(View.GONE);
			this.screenLayout.removeView(this.goldLabel);
			this.goldLabel = null;
		}

		if (this.goldDivider != null) {
			this.goldDivider.setVisibility(View.GONE);
			this.screenLayout.removeView(this.goldDivider);
			this.goldDivider = null;
		}

		// goldText is a DateTextView with its own receiver, unregistered only while its registered
		// flag is set.
		if (this.goldText != null) {
			this.goldText.setVisibility(View.GONE);
			if (this.goldText.registered) {
				this.goldText.registered = false;
				this.goldText.unregisterDateReceiver();
			}

			this.screenLayout.removeView(this.goldText);
			this.goldText = null;
		}
	}

	/**
	 * Removes the start task if it is still queued, then queues StopTask(false) on the player's
	 * own thread, so the stop runs after anything already posted there. The player object is kept
	 * for reuse; release posts StopTask(true) and drops it.
	 */
	public void stopMusic() {
		ProgramMusicPlayer player = this.musicPlayer;
		if (player != null) {
			AppLog.logDebug("ESHOW", "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@stop music ");
			player.threadHandler.removeCallbacks(player.startTask);
			player.threadHandler.post(player.new StopTask(false));
		}

		// Pending 106 on uiHandler and 1045 on mainHandler are removed.
		this.uiHandler.removeMessages(106);
		this.mainHandler.removeMessages(1045);
	}

	/**
	 * Only views that are both active and prepared have a picture load to cancel. Every view is
	 * hidden and removed either way, and the list and pictureSlots are cleared, so
	 * ensurePictureViews builds fresh views next time.
	 */
	public void stopPictures() {
		int size = this.pictureViews.size();
		for (int i = 0; i < size; i++) {
			PicturePlayerView view = pictureViews.get(i);
			if (view.active && view.prepared) {
				view.active = false;
				PictureItem item = view.pictureItem;
				item.playing = false;
				// cancel(false) marks the load task cancelled without interrupting it; the item's
				// pending message 1 and its count are cleared with it.
				item.loadTask.cancel(false);
				item.loadHandler.removeMessages(1);
				item.count = 0;
				// The small bitmap is recycled only if it is not recycled already, then dropped.
				if (item.smallBitmap != null && !item.smallBitmap.isRecycled()) {
					AppLog.logDebug("ESHOW", "smallpicture --------recycle-------stop---------");
					item.smallBitmap.recycle();
					item.smallBitmap = null;
				}

				// The item's callback, when set, is told the picture stopped before the image is
				// cleared.
				if (item.callback != null) {
					item.callback.onStop();
				}

				view.pictureItem.setImageBitmap(null);
			}

			pictureViews.get(i).setVisibility(View.GONE);
			screenLayout.removeView(pictureViews.get(i));
		}

		// pictureCount goes back to 0, so showPicture refuses every index until showAndPlay sets a
		// new count.
		pictureViews.clear();
		EShowActivity.pictureSlots.clear();
		uiHandler.removeMessages(103);
		mainHandler.removeMessages(1042);
		pictureCount = 0;
	}

	/**
	 * Holds stateLock throughout. The order is: TVs, videos, pictures, subtitles, webs, the time
	 * texts, the weather views, music, background, countdown, gold, then the editable panels. The
	 * gold panel commits its edits only while editing; hotel data is always saved before the panel
	 * goes.
	 */
	public void stopAllViews() {
		synchronized (stateLock) {
			stopTvs();
			stopVideos();
			stopPictures();
			stopSubtitles();
			stopWebs();
			// Each time text unregisters its receiver only while its registered flag is set, then
			// clears the flag so a repeated stop does not unregister twice.
			if (dateText != null) {
				dateText.setVisibility(View.GONE);
				if (dateText.registered) {
					dateText.registered = false;
					dateText.unregisterDateReceiver();
				}

				screenLayout.removeView(dateText);
				dateText = null;
			}

			if (dateLunarText != null) {
				dateLunarText.setVisibility(View.GONE);
				if (dateLunarText.registered) {
					dateLunarText.registered = false;
					dateLunarText.unregisterDateReceiver();
				}

				screenLayout.removeView(dateLunarText);
				dateLunarText = null;
			}

			if (clockText != null) {
				clockText.setVisibility(View.GONE);
				if (clockText.registered) {
					clockText.registered = false;
					clockText.context.unregisterReceiver(clockText.receiver);
				}

				screenLayout.removeView(clockText);
				clockText = null;
			}

			if (weekText != null) {
				weekText.setVisibility(View.GONE);
				if (weekText.registered) {
					weekText.registered = false;
					weekText.context.unregisterReceiver(weekText.receiver);
				}

				screenLayout.removeView(weekText);
				weekText = null;
			}

			if (cityEdit != null) {
				cityEdit.setVisibility(View.GONE);
			}

			screenLayout.removeView(cityEdit);
			cityEdit = null;

			if (templateText != null) {
				templateText.setVisibility(View.GONE);
			}

			screenLayout.removeView(templateText);
			templateText = null;

			if (weatherIcon != null) {
				weatherIcon.setVisibility(View.GONE);
			}

			screenLayout.removeView(weatherIcon);
			weatherIcon = null;

			// These four also run on their own from other callers, so each checks for null itself.
			stopMusic();
			stopBackground();
			hideCountdown();
			hideGoldDigits();

			if (goldInputView != null) {
				if (GoldPriceView.editing) {
					goldInputView.commitEdits();
				}
				goldInputView.setVisibility(View.GONE);
				screenLayout.removeView(goldInputView);
				goldInputView = null;
			}

			if (hotelDisplay != null) {
				hotelDisplay.saveHotelData();
				hotelDisplay.setVisibility(View.GONE);
				screenLayout.removeView(hotelDisplay);
				hotelDisplay = null;
			}

			if (weatherImage != null) {
				weatherImage.setVisibility(View.GONE);
				screenLayout.removeView(weatherImage);
				weatherImage = null;
			}

			if (clothesView != null) {
				clothesView.setVisibility(View.GONE);
				screenLayout.removeView(clothesView);
				clothesView = null;
			}

			// screenLayout is hidden last; showContent or showAndPlay makes it visible again.
			screenLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Unlike the other stops, subtitle views are only hidden and cleared of their data. They stay
	 * in the list and on screen, and subtitleSlots stay too, so showAndPlay's ensureSubtitleViews
	 * reuses them and adds only the views that are missing.
	 */
	public void stopSubtitles() {
		int size = this.subtitleViews.size();
		for (int i = 0; i < size; i++) {
			SubtitleView view = subtitleViews.get(i);
			view.active = false;
			view.pending = false;
			view.subtitleData = null;
			subtitleViews.get(i).setVisibility(View.GONE);
		}

		// Pending 104 on uiHandler and 1043 on mainHandler are removed, and subtitleCount goes to
		// 0, which makes startSubtitle refuse every index.
		uiHandler.removeMessages(104);
		mainHandler.removeMessages(1043);
		subtitleCount = 0;
	}

	public void stopTvs() {
		LogUtil.logValue(LogUtil.newBuilder("-----------------stopTVs->tvNumber:"), tvCount, "ESHOW");
		// With no TV views, the list, tvSlots and pending 112 messages are cleared and the count
		// set to 0.
		if (tvCount <= 0) {
			tvViews.clear();
			EShowActivity.tvSlots.clear();
			uiHandler.removeMessages(112);
			tvCount = 0;
			return;
		}
		AppLog.logDebug("ESHOW", "-----------------stopTVs->i:0");
		TvView tvView = tvViews.get(0);
		tvView.active = false;
		tvView.paused = false;
		StoragePaths.tvPlaying = false;
		throw null;
	}

	/**
	 * Loops by videoCount rather than list size, so videoCount must match the views
	 * ensureVideoViews built. Afterwards the list, videoSlots and pending 102 and 1041 messages
	 * are cleared.
	 */
	public void stopVideos() {
		AppLog.logDebug("ESHOW", "-----------------stopVideos---------\u5f00\u59cb--------");
		for (int i = 0; i < this.videoCount; i++) {
			LogUtil.logValue("-----------------stopVideos11111-----------------", i, "ESHOW");
			videoViews.get(i).stopPlayback();
			AppLog.logDebug("ESHOW", "-----------------stopVideos22222-----------------" + i);
			this.videoViews.get(i).setVisibility(View.GONE);
			screenLayout.removeView(this.videoViews.get(i));
		}

		videoViews.clear();
		EShowActivity.videoSlots.clear();
		uiHandler.removeMessages(102);
		mainHandler.removeMessages(1041);
		videoCount = 0;
		AppLog.logDebug("ESHOW", "-----------------stopVideos-----------\u5b8c\u6bd5------");
	}

	/**
	 * Each container is released before it is hidden and removed; the list is then emptied so
	 * ensureWebViews starts from zero.
	 */
	public void stopWebs() {
		int size = this.webViews.size();
		for (int i = 0; i < size; i++) {
			webViews.get(i).release();
			webViews.get(i).setVisibility(View.GONE);
			screenLayout.removeView(webViews.get(i));
		}
		webViews.clear();
		uiHandler.removeMessages(105);
		mainHandler.removeMessages(1044);
		webCount = 0;
	}

	/**
	 * With hotel data ready, the edit gets a frame and shows the configured city, which
	 * handleHotelKey key 3 later reads back. Otherwise it is made unfocusable and shows the
	 * fetched address.
	 */
	public final void updateCityView() {
		EditText edit = this.cityEdit;
		if (edit == null) {
			return;
		}

		if (HotelData.ready) {
			edit.setBackgroundResource(R.drawable.edit_frame);
			this.cityEdit.setText(this.weatherConfig.city);
		} else {
			edit.setFocusable(false);
			this.cityEdit.setFocusableInTouchMode(false);
			// The address is in Chinese only when the default locale's language is "zh"; any other
			// language gets the English address.
			if (Locale.getDefault().getLanguage().equalsIgnoreCase("zh")) {
				this.cityEdit.setText(this.weatherInfo.getAddress());
			} else {
				this.cityEdit.setText(this.weatherInfo.getEnglishAddress());
			}
		}
	}

	/**
	 * Hotel data gives "min ~ max" from weatherConfig with a unit sign after each value. Fetched
	 * weather gives the first day's min and max joined by "~". With neither, a one-character
	 * placeholder is shown.
	 */
	public final void updateWeatherText() {
		TextView text = this.templateText;
		if (text == null) {
			return;
		}

		if (HotelData.ready) {
			text.setText(this.weatherConfig.minTemp + "\u2103 ~ " + this.weatherConfig.maxTemp + "\u2103");
		} else if (this.weatherInfo.getInfos().size() > 0) {
			this.templateText.setText(this.weatherInfo.getInfos().get(0).getMinTemperature() + "~"
					+ this.weatherInfo.getInfos().get(0).getMaxTemperature());
		} else {
			this.templateText.setText("\uff1f");
		}

		this.templateText.invalidate();
	}

	/**
	 * The text views are refreshed first, then the icon type is chosen with the same priority:
	 * hotel value, then the first fetched day, then null.
	 */
	public void updateWeather() {
		updateCityView();
		updateWeatherText();
		if (HotelData.ready) {
			setWeatherIcon("" + this.weatherConfig.weatherInfo);
		} else if (this.weatherInfo.getInfos().size() > 0) {
			setWeatherIcon(this.weatherInfo.getInfos().get(0).getType());
		} else {
			setWeatherIcon(null);
		}
	}

	/**
	 * Both views are brought to front when shown, so they sit above any playing content.
	 */
	public void showLoading(boolean show) {
		if (show) {
			this.progressBar.setVisibility(View.VISIBLE);
			this.progressBar.bringToFront();
			this.messageText.setVisibility(View.VISIBLE);
			this.messageText.setText(R.string.loading);
			this.messageText.bringToFront();
			this.rootLayout.invalidate();
		} else {
			this.progressBar.setVisibility(View.GONE);
			this.messageText.setVisibility(View.GONE);
			this.rootLayout.invalidate();
		}
	}

	/**
	 * Hit test on layout margins with inclusive edges. For example, leftMargin 100 and width 200
	 * accept x from 100 to 300. The first match in list order is returned, and -1 if none matches.
	 */
	public int findTvAt(float x, float y) {
		if (this.tvViews != null) {
			for (int i = 0; i < this.tvViews.size(); i++) {
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.tvViews.get(i).getLayoutParams();
				LogUtil.logValue(LogUtil.newBuilder("x=").append(params.leftMargin).append("y=").append(params.topMargin).append("width=").append(params.width).append("height="), params.height, "ESHOW");
				if (x >= params.leftMargin && x <= (params.leftMargin + params.width) && y >= params.topMargin && y <= (params.topMargin + params.height)) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Each index is checked again inside playVideo, so indexes whose view is inactive or whose
	 * file info is null are skipped.
	 */
	public void startVideos(int count) {
		for (int i = 0; i < count; i++) {
			playVideo(i);
		}
	}

	public void startWebs(int count) {
		for (int i = 0; i < count; i++) {
			this.loadWeb(i);
		}
	}

	/**
	 * Adds only the missing views: count 3 with one view already in the list adds two. PlaySlot is
	 * an inner class, so an EShowActivity object is created to enclose each slot, and the slot
	 * list grows with the views.
	 */
	public final void ensurePictureViews(int count) {
		for (int missing = count - this.pictureViews.size(); missing > 0; missing--) {
			PicturePlayerView view = new PicturePlayerView(this.context);
			this.screenLayout.addView(view);
			this.pictureViews.add(view);
			EShowActivity.PlaySlot slot = (new EShowActivity()).new PlaySlot();
			EShowActivity.pictureSlots.add(slot);
		}
	}

	/**
	 * Same rule as ensurePictureViews. Since stopSubtitles keeps its views, this usually adds only
	 * what the new count needs beyond the old list.
	 */
	public final void ensureSubtitleViews(int count) {
		for (int missing = count - this.subtitleViews.size(); missing > 0; missing--) {
			SubtitleView view = new SubtitleView(this.context);
			this.screenLayout.addView(view);
			this.subtitleViews.add(view);
			EShowActivity.PlaySlot slot = (new EShowActivity()).new PlaySlot();
			EShowActivity.subtitleSlots.add(slot);
		}
	}

	/**
	 * Adds count views whatever the list already holds, so it relies on stopVideos having emptied
	 * videoViews; it also needs video data for every index below count. Views go in at child index
	 * 0, under everything else.
	 */
	public final void ensureVideoViews(int count) {
		int sync = this.playListController.playList.getSync();
		boolean synced = true;
		if (sync != 1) {
			synced = false;
		}

		for (int i = 0; i < count; i++) {
			VideoPlayerView view;
			if (this.playListController.playList.getVideoData(i).getFileInfo().href.contains("://")) {
				view = new VideoPlayerView(this.context, true, synced, this.uiHandler, this.videoPlayer);
			} else {
				view = new VideoPlayerView(this.context, false, synced, this.uiHandler, this.videoPlayer);
			}

			this.screenLayout.addView(view, 0);
			this.videoViews.add(view);
			EShowActivity.PlaySlot slot = (new EShowActivity()).new PlaySlot();
			EShowActivity.videoSlots.add(slot);
		}
	}

	/**
	 * Also adds count views unconditionally, relying on stopWebs having emptied webViews.
	 */
	public final void ensureWebViews(int count) {
		for (; count > 0; count--) {
			WebContainer view = new WebContainer(this.context);
			this.screenLayout.addView(view);
			this.webViews.add(view);
		}
	}

	/**
	 * Each part is created only if its field is null, so repeated calls add nothing. The nine
	 * digits are always created together, which hideGoldDigits relies on.
	 */
	public final void ensureGoldViews() {
		if (this.goldLabel == null) {
			ImageView view = this.goldLabel = new ImageView(this.context);
			this.screenLayout.addView(view);
		}

		if (this.goldDivider == null) {
			ImageView view = this.goldDivider = new ImageView(this.context);
			this.screenLayout.addView(view);
		}

		if (this.goldDigits == null) {
			this.goldDigits = new ImageView[9];
			for (int i = 0; i < 9; i++) {
				this.goldDigits[i] = new ImageView(this.context);
				this.screenLayout.addView(this.goldDigits[i]);
			}
		}

		if (this.goldText == null) {
			DateTextView view = this.goldText = new DateTextView(this.context, false);
			this.screenLayout.addView(view);
		}
	}

	/**
	 * Returns the first video's Location from the playlist, not from the view, and null when no
	 * video views exist.
	 */
	public Location getVideoLocation() {
		if (this.playListController != null && this.videoViews.size() != 0) {
			AppLog.logDebug("ESHOW", LogUtil.newBuilder("getVideoLocation:").append(this.playListController.playList.getVideoData(0).getLocation().x).toString());
			AppLog.logDebug("ESHOW", "getVideoLocation:" + this.playListController.playList.getVideoData(0).getLocation().y);
			AppLog.logDebug("ESHOW", "getVideoLocation:" + this.playListController.playList.getVideoData(0).getLocation().width);
			LogUtil.logValue(new StringBuilder().append("getVideoLocation:"), this.playListController.playList.getVideoData(0).getLocation().height, "ESHOW");
			return this.playListController.playList.getVideoData(0).getLocation();
		}

		return null;
	}

	/**
	 * Position of the first video view, or 0 when there are none.
	 */
	public int getCurrentVideoPosition() {
		ArrayList<VideoPlayerView> views = this.videoViews;
		if (views != null && views.size() != 0) {
			return this.videoViews.get(0).getCurrentPlayPosition();
		}
		return 0;
	}

	/**
	 * Runs only for an index under subtitleCount whose view is active and whose data has file
	 * info.
	 */
	public void startSubtitle(int index) {
		if (index < this.subtitleCount && this.subtitleViews.get(index).active && this.playListController.playList.getSubtitleData(index).getFileInfo() != null) {
			SubtitleData subtitleData = this.playListController.playList.getSubtitleData(index);
			DataSource source = this.dataSource;
			if (source != null && subtitleData != null) {
				source.saveFileLog(subtitleData.getFileInfo());
			}

			// Listeners are cleared first and the new ones attached only after renderSubtitle, so
			// no listener is attached while the view is rebuilt and rendered.
			this.subtitleViews.get(index).setOnCompletionListener(null);
			this.subtitleViews.get(index).setOnErrorListener(null);
			this.subtitleViews.get(index).rebuildScrollView();
			this.subtitleViews.get(index).setSubtitleData(subtitleData);
			this.subtitleViews.get(index).renderSubtitle();
			this.subtitleViews.get(index).setOnCompletionListener(new SubtitleCompletionListener(index));
			this.subtitleViews.get(index).setOnErrorListener(new SubtitleErrorListener(index));
			// Enabling the slot lets the sync-mode completion rule hold this index's message
			// instead of dropping it.
			EShowActivity.subtitleSlots.get(index).enabled = true;
		}
	}

	/**
	 * Same as showProgress but with the progress bar hidden.
	 */
	public void showText(int textId) {
		this.screenLayout.setVisibility(View.GONE);
		this.progressBar.setVisibility(View.GONE);
		this.messageText.setVisibility(View.VISIBLE);
		this.messageText.setText(textId);
		this.contentLayout.setVisibility(View.VISIBLE);
		this.rootLayout.invalidate();
	}

	/**
	 * Removal errors are printed and ignored, and attached is cleared either way, so a later
	 * showBlackScreen may add the window again.
	 */
	public void removeBlackScreen() {
		FloatingWindow window = this.blackScreen;
		if (window != null && window.attached) {
			try {
				window.windowManager.removeViewImmediate(window.layout);
			} catch (Exception e) {
				e.printStackTrace();
			}

			window.attached = false;
		}
	}

	public final void showCityEdit() {
		this.cityEdit.setVisibility(View.VISIBLE);
		this.rootLayout.invalidate();
	}

	/**
	 * The receiver is registered only on the first show, guarded by the registered flag that
	 * stopAllViews and release check.
	 */
	public final void showClockView() {
		this.clockText.setVisibility(View.VISIBLE);
		ClockView clock = this.clockText;
		if (!clock.registered) {
			clock.registered = true;
			clock.registerReceiver();
		}

		this.rootLayout.invalidate();
	}

	/**
	 * Runs only for an index under videoCount whose view is active and whose data has file info.
	 * Listeners are replaced on each call, and the slot is enabled at the end.
	 */
	public void playVideo(int index) {
		if (index < this.videoCount && this.videoViews.get(index).active && this.playListController.playList.getVideoData(index).getFileInfo() != null) {
			DataSource source = this.dataSource;
			if (source != null) {
				source.saveFileLog(this.playListController.playList.getVideoData(index).getFileInfo());
			}

			this.videoViews.get(index).setOnErrorListener(null);
			this.videoViews.get(index).setOnCompletionListener(null);

			String href = this.playListController.playList.getVideoData(index).getFileInfo().href;

			// keep only the last address when several are concatenated
			try {
				String[] parts = href.split("http://");
				if (parts.length > 2) {
					href = "http://" + parts[parts.length - 1];
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			VideoPlayerView container = this.videoViews.get(index);
			if (container.active) {
				Uri uri = Uri.parse(href);
				if (container.active) {
					if (container.streamMode) {
						// In streamMode, StoragePaths.displayType picks which of the two inner
						// views gets the URI, as it picked the one the container built. Otherwise
						// fileView is used.
						if (StoragePaths.displayType != 1) {
							container.textureView.setVideoURI(uri);
							container.textureView.setOnCompletionListener(container.internalCompletion);
							container.textureView.setOnErrorListener(container.internalErrorListener);
						} else {
							container.surfaceView.setVideoURI(uri);
							container.surfaceView.setOnCompletionListener(container.internalCompletion);
							container.surfaceView.setOnErrorListener(container.internalErrorListener);
						}
					} else {
						container.fileView.setVideoURI(uri);
						container.fileView.setOnCompletionListener(container.internalCompletion);
						container.fileView.setOnErrorListener(container.internalErrorListener);
					}

					// Both flags are set only after the URI and listeners are in place.
					container.playing = container.started = true;
				}
			}

			// The controller's listeners are attached after the URI is set; they report by index
			// to mainHandler, and the enabled slot lets the sync-mode delay apply.
			this.videoViews.get(index).setOnErrorListener(new VideoErrorListener(index));
			this.videoViews.get(index).setOnCompletionListener(new VideoCompletionListener(index));
			EShowActivity.videoSlots.get(index).enabled = true;
		}
	}

	/**
	 * Only the upper bound is checked. The web data may be null and is still handed to the
	 * container, which then loads.
	 */
	public void loadWeb(int index) {
		if (index >= this.webCount) {
			return;
		}

		WebData webData = this.playListController.playList.getWebData(index);
		DataSource source = this.dataSource;
		if (source != null && webData != null) {
			source.saveFileLog(webData.getFileInfo());
		}

		this.webViews.get(index).setWebData(webData);
		this.webViews.get(index).setOnCompletionListener(new WebCompletionListener(index));
		this.webViews.get(index).setOnErrorListener(new WebErrorListener(index));
		this.webViews.get(index).load();
	}

	/**
	 * Does nothing once networkView exists, so the indicator is built and attached at most once
	 * until release clears it. Only the online case sets the static iconState to 1.
	 */
	public void showNetworkIndicator() {
		if (this.networkView == null) {
			NetworkIndicatorView indicator = new NetworkIndicatorView(this.context, this.uiHandler);
			this.networkView = indicator;
			if (EShowActivity.isNetworkConnected()) {
				indicator.icon.setImageResource(R.drawable.net_online);
				NetworkIndicatorView.iconState = 1;
			} else {
				indicator.icon.setImageResource(R.drawable.net_offline);
			}

			if (!indicator.attached) {
				WindowManager.LayoutParams params = new WindowManager.LayoutParams();
				indicator.layoutParams = params;
				// From Android O, overlay windows must use TYPE_APPLICATION_OVERLAY; older
				// releases take the other type.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
				} else {
					params.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
				}

				WindowManager.LayoutParams layoutParams = indicator.layoutParams;
				layoutParams.format = PixelFormat.RGBA_8888;
				// FLAG_NOT_FOCUSABLE keeps key input going to the activity, and
				// FLAG_NOT_TOUCH_MODAL lets touches outside the icon reach the windows behind it.
				layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
				layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
				layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
				layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
				indicator.windowManager.addView(indicator.icon, layoutParams);
				indicator.attached = true;
			}

			// The hide runnable runs 10000 ms later; release removes it if it is still pending.
			indicator.handler.postDelayed(indicator.hideRunnable, 10000L);
		}
	}

	/**
	 * Needs ensureGoldViews and layoutGold to have run first. All nine digits are shown, then the
	 * leading zeros of each price are hidden.
	 */
	public final void showGoldPrice() {
		this.goldLabel.setVisibility(View.VISIBLE);
		this.goldDivider.setVisibility(View.VISIBLE);
		this.goldText.setVisibility(View.VISIBLE);
		DateTextView text = this.goldText;
		if (!text.registered) {
			text.registered = true;
			text.registerDateReceiver();
		}

		for (int i = 0; i < 9; i++) {
			this.goldDigits[i].setVisibility(View.VISIBLE);
		}

		// leading zeros are hidden
		if (this.goldPrice.getbPrice() < 100) {
			this.goldDigits[0].setVisibility(View.GONE);
		}

		if (this.goldPrice.getbPrice() < 10) {
			this.goldDigits[1].setVisibility(View.GONE);
		}

		if (this.goldPrice.getqPrice() < 100) {
			this.goldDigits[3].setVisibility(View.GONE);
		}

		if (this.goldPrice.getqPrice() < 10) {
			this.goldDigits[4].setVisibility(View.GONE);
		}

		if (this.goldPrice.gethPrice() < 100) {
			this.goldDigits[6].setVisibility(View.GONE);
		}

		if (this.goldPrice.gethPrice() < 10) {
			this.goldDigits[7].setVisibility(View.GONE);
		}

		this.rootLayout.invalidate();
	}

	/**
	 * Reads the logo settings each time and adds the image as a floating window over everything.
	 */
	public void showLogo() {
		if (this.logoView == null) {
			this.logoView = new ImageOverlay(this.context);
		}

		// A visible logo is released first, so the window is never added twice.
		if (this.logoView.visible) {
			this.logoView.release();
		}

		ImageOverlay overlay = this.logoView;
		SharedPreferences preferences = overlay.context.getSharedPreferences("logo_data", Context.MODE_PRIVATE);
		// All four values come from the "logo_data" preferences, with 0 or empty defaults when
		// unset.
		overlay.height = preferences.getInt("height", 0);
		overlay.width = preferences.getInt("width", 0);
		overlay.path = preferences.getString("path", "");
		overlay.location = preferences.getInt("location", 0);
		if (overlay.path == "" || overlay.height == 0 || overlay.width == 0) {
			return;
		}

		// The stored path is relative and is resolved against StoragePaths.rootPath; a missing
		// file leaves the logo off.
		overlay.path = StoragePaths.rootPath + overlay.path;

		if (!(new File(overlay.path)).exists()) {
			return;
		}

		FileInputStream stream = null;
		try {
			// A decode failure or a missing file leaves bitmap as it was; the stream is closed in
			// finally either way.
			stream = new FileInputStream(overlay.path);
			overlay.bitmap = BitmapFactory.decodeStream(stream);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		overlay.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		overlay.imageView.setImageBitmap(overlay.bitmap);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		} else {
			params.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
		}

		params.format = PixelFormat.RGBA_8888;
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		params.width = overlay.width;
		params.height = overlay.height;
		// With TOP gravity, x and y count from the chosen edges, so location 0 puts the logo 5 px
		// in from the top-left, and any other value 5 px in from the top-right.
		if (overlay.location == 0) {
			params.gravity = Gravity.TOP | Gravity.LEFT;
			params.x = 5;
			params.y = 5;
		} else {
			params.gravity = Gravity.TOP | Gravity.RIGHT;
			params.x = 5;
			params.y = 5;
		}

		overlay.windowManager.addView(overlay.imageView, params);
		overlay.visible = true;
	}

	/**
	 * Inverse of showText and showProgress: the message area is hidden and the program screen
	 * shown.
	 */
	public void showContent() {
		this.progressBar.setVisibility(View.GONE);
		this.messageText.setVisibility(View.GONE);
		this.contentLayout.setVisibility(View.GONE);
		this.screenLayout.setVisibility(View.VISIBLE);
	}

	public final void showTemplateView() {
		this.templateText.setVisibility(View.VISIBLE);
		this.rootLayout.invalidate();
	}

	/**
	 * The teardown runs before lockShow is read, so even a skipped show leaves an empty, visible
	 * screen with the network indicator.
	 */
	public void showAndPlay() {
		AppLog.logInfo("ESHOW", "---------------------showViewAndPlay------------------");
		EShowActivity.resumed = true;
		stopAllViews();
		AppLog.logDebug("ESHOW", "-----------------stopPlay-----------------");
		showContent();
		showNetworkIndicator();
		if (!this.lockShow) {
			AppLog.logDebug("ESHOW", "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@ mLock_show is false , showViewAndPlay return");
			this.lockShow = true;
			return;
		}

		// From here every kind present in the playlist goes through ensure, layout, show and
		// start, all under the same lock that stopAllViews holds.
		synchronized (stateLock) {
			if (this.playListController.getPlayList().getVideoDatas() != null) {
				this.videoCount = this.playListController.getPlayList().getVideoDatas().size();
				// Having videos resets demandReturnTime to 0; having none stops the live player
				// instead.
				if (videoCount > 0) {
					StoragePaths.demandReturnTime = 0;
				} else {
					this.videoPlayer.stopPlayback();
				}

				ensureVideoViews(videoCount);
				layoutAll(this.playListController.getPlayList().getVideoDatas(), this.videoViews, 0);
				showComponents(this.videoViews, this.videoCount);
				startVideos(videoCount);
			} else {
				this.videoPlayer.stopPlayback();
			}

			// TV data in the playlist is not shown; only this warning is logged.
			AppLog.logWarning(LOG_TAG, "ignore tv source data");
			AppLog.logDebug("ESHOW", "-----------------showvideo-----------------");
			if (this.playListController.getPlayList().getPictureDatas() != null) {
				this.pictureCount = this.playListController.getPlayList().getPictureDatas().size();
				ensurePictureViews(pictureCount);
				layoutAll(this.playListController.getPlayList().getPictureDatas(), this.pictureViews, 0);
				showComponents(this.pictureViews, this.pictureCount);
				showPictures(pictureCount);
			}

			if (this.playListController.getPlayList().getWebDatas() != null) {
				this.webCount = this.playListController.getPlayList().getWebDatas().size();
				this.ensureWebViews(this.webCount);
				this.layoutAll(this.playListController.getPlayList().getWebDatas(), this.webViews, 0);
				this.showComponents(this.webViews, this.webCount);
				this.startWebs(this.webCount);
			}

			// A background view is created on every show but added to the screen only when the
			// playlist has background data.
			this.backgroundView = new BackgroundImageView(this.context);
			if (this.playListController.getPlayList().getBackgroundData() != null) {
				// png 1 adds the background last, on top of the other views; any other value adds
				// it at index 0, beneath them.
				if (this.playListController.getPlayList().getBackgroundData().png == 1) {
					this.screenLayout.addView(this.backgroundView);
				} else {
					this.screenLayout.addView(this.backgroundView, 0);
				}

				// The background always fills EStatus.WIDTH by EStatus.HEIGHT, whatever the item's
				// own location.
				FrameLayout.LayoutParams backgroundParams = new FrameLayout.LayoutParams(EStatus.WIDTH, EStatus.HEIGHT);
				this.backgroundView.setLayoutParams(backgroundParams);
				this.backgroundView.invalidate();
				this.backgroundView.setVisibility(View.VISIBLE);
				this.rootLayout.invalidate();
				showBackground(playListController.getPlayList().getBackgroundData());
			}

			// The old gold panel is built from the nine digit images; the new one below is a
			// full-screen GoldPriceView that reads the playlist itself.
			if (this.goldPrice.isShowFlag()) {
				this.ensureGoldViews();
				this.layoutGold();
				this.showGoldPrice();
			}

			if (this.newGoldPrice.isShowFlag()) {
				GoldPriceView goldView = this.goldInputView = new GoldPriceView(this.context, this.playListController);
				this.screenLayout.addView(goldView);
				FrameLayout.LayoutParams goldParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
				goldParams.setMargins(0, 0, 0, 0);
				this.goldInputView.setLayoutParams(goldParams);
				this.goldInputView.invalidate();
				this.goldInputView.setVisibility(View.VISIBLE);
				this.rootLayout.invalidate();
			}

			// Hotel editing covers the whole screen, and the weather image view below is added
			// only with hotel data ready and weather image data present.
			if (HotelData.isReady()) {
				HotelEditView hotelEdit = this.hotelDisplay = new HotelEditView(this.context);
				this.screenLayout.addView(hotelEdit);
				FrameLayout.LayoutParams hotelParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
				hotelParams.setMargins(0, 0, 0, 0);
				this.hotelDisplay.setLayoutParams(hotelParams);
				this.hotelDisplay.invalidate();
				this.hotelDisplay.setVisibility(View.VISIBLE);
				this.rootLayout.invalidate();
			}

			if (HotelData.isReady() && this.playListController.getPlayList().getWeatherImgData() != null) {
				WeatherImageView weatherView = this.weatherImage = new WeatherImageView(this.context);
				this.screenLayout.addView(weatherView);
				FrameLayout.LayoutParams weatherParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				weatherParams.setMargins(0, 0, 0, 0);
				this.weatherImage.setLayoutParams(weatherParams);
				this.weatherImage.invalidate();
				this.weatherImage.setVisibility(View.VISIBLE);
				this.rootLayout.invalidate();
			}

			if (this.playListController.getPlayList().getSubtitleDatas() != null) {
				AppLog.logDebug("get Subtitle Data not null");
				this.subtitleCount = this.playListController.getPlayList().getSubtitleDatas().size();
				this.ensureSubtitleViews(this.subtitleCount);
				// Mode 1 brings each subtitle view to front, so subtitles sit above media added
				// earlier.
				this.layoutAll(this.playListController.getPlayList().getSubtitleDatas(), this.subtitleViews, 1);
				this.showComponents(this.subtitleViews, this.subtitleCount);
				MarqueeData marqueeData = this.playListController.getPlayList().getMarqueeData();
				// A marquee replaces subtitle playback: with marquee data, the subtitle items are
				// laid out but not started.
				if (marqueeData == null) {
					AppLog.logDebug("marqueeData is null, play subtitle");
					this.startSubtitles(this.subtitleCount);
				} else {
					AppLog.logDebug("marqueeData number = " + this.subtitleCount);
					if (this.subtitleCount == 0) {
						// no subtitle area: create a rotated one along the screen edge for the marquee
						this.subtitleCount = 1;
						this.ensureSubtitleViews(1);
						// For example, with EStatus.HEIGHT 1080 the view is 1080 wide and 90 high
						// before the 90-degree rotation.
						FrameLayout.LayoutParams marqueeParams = new FrameLayout.LayoutParams(EStatus.HEIGHT, EStatus.HEIGHT / 12);
						marqueeParams.setMargins(-505, 495, 0, 0);
						this.subtitleViews.get(0).setRotation(90.0F);
						this.subtitleViews.get(0).setLayoutParams(marqueeParams);
						this.subtitleViews.get(0).bringToFront();
						this.subtitleViews.get(0).setPadding(0, 0, 0, 10);
						this.subtitleViews.get(0).invalidate();
						this.showComponents(this.subtitleViews, this.subtitleCount);
					} else if (!this.subtitleViews.get(0).active) {
						this.subtitleViews.get(0).show();
					}

					// A marquee already running is left alone rather than restarted; startMarquee
					// sets running.
					if (this.subtitleViews.get(0).active && !marqueeData.running) {
						AppLog.logDebug("marquee play !");
						this.startMarquee(marqueeData);
					}
				}
			}

			// The player may be null after release, so it is recreated before use.
			if (this.playListController.getPlayList().getMusicData() != null) {
				if (this.musicPlayer == null) {
					this.musicPlayer = new ProgramMusicPlayer();
				}
				this.playMusic(this.playListController.getPlayList().getMusicData());
			}

			// Each time and weather text goes through ensure, layout and show; the city and
			// template texts are filled before they are shown.
			if (this.playListController.getPlayList().getDateData() != null) {
				this.ensureDateView();
				this.layoutDate(this.playListController.getPlayList().getDateData());
				this.showDate();
			}

			if (this.playListController.getPlayList().getDateLunarData() != null) {
				this.ensureDateLunarView();
				this.layoutDateLunar(this.playListController.getPlayList().getDateLunarData());
				this.showDateLunar();
			}

			if (this.playListController.getPlayList().getWeekData() != null) {
				this.ensureWeekView();
				this.layoutWeek(this.playListController.getPlayList().getWeekData());
				this.showWeekView();
			}

			if (this.playListController.getPlayList().getClockData() != null) {
				this.ensureClockView();
				this.layoutClock(this.playListController.getPlayList().getClockData());
				this.showClockView();
			}

			if (this.playListController.getPlayList().getCityData() != null) {
				this.ensureCityView();
				this.layoutCity(this.playListController.getPlayList().getCityData());
				this.updateCityView();
				this.showCityEdit();
			}

			if (this.playListController.getPlayList().getTemplateData() != null) {
				this.ensureTemplateView();
				this.layoutTemplate(this.playListController.getPlayList().getTemplateData());
				this.updateWeatherText();
				this.showTemplateView();
			}

			if (this.playListController.getPlayList().getWeatherImgData() != null) {
				this.ensureWeatherView();
				this.layoutWeather(this.playListController.getPlayList().getWeatherImgData());
				if (HotelData.isReady()) {
					this.setWeatherIcon("" + this.weatherConfig.getWeatherInfo());
				} else if (this.weatherInfo.getInfos().size() > 0) {
					this.setWeatherIcon(this.weatherInfo.getInfos().get(0).getType());
				} else {
					this.setWeatherIcon(null);
				}

				this.showWeatherView();
			}

			// The time is parsed as "yyyy-MM-dd HH:mm". A target already passed shows the
			// countdown only with countdown 0, a target still ahead only with countdown 1, and a
			// time that fails to parse shows nothing.
			if (this.playListController.getPlayList().getCountData() != null) {
				Date now = new Date();
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				try {
					Date target = format.parse(this.playListController.getPlayList().getCountData().time);
					if ((now.after(target) && (this.playListController.getPlayList().getCountData().countdown == 0)) ||
							(now.before(target) && this.playListController.getPlayList().getCountData().countdown == 1)) {
						this.ensureCountdownViews(this.playListController.getPlayList().getCountData());
						this.layoutCountdown(this.playListController.getPlayList().getCountData());
						this.showCountdown(this.playListController.getPlayList().getCountData());
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}

			// The price overlay needs at least one picture; it starts with the first picture's
			// db_id, which must parse as an int, and showPicture updates it for each picture
			// shown.
			if (this.clothesPrice.isShowFlag() && this.playListController.getPlayList().getPictureDatas() != null && this.playListController.getPlayList().getPictureDatas().size() != 0) {
				PriceOverlay overlay = this.clothesView = new PriceOverlay(this.context);
				this.screenLayout.addView(overlay);
				FrameLayout.LayoutParams clothesParams = new FrameLayout.LayoutParams(this.clothesPrice.getLoc().width, this.clothesPrice.getLoc().height);
				clothesParams.setMargins(this.clothesPrice.getLoc().x, this.clothesPrice.getLoc().y, 0, 0);
				this.clothesView.setLayoutParams(clothesParams);
				this.clothesView.invalidate();
				this.clothesView.setVisibility(View.VISIBLE);
				this.clothesView.showPrice(Integer.parseInt(this.playListController.getPlayList().getPictureData(0).getFileInfo().db_id));
				this.rootLayout.invalidate();
			}

			this.showLogo();
		}

		// Set only after every view is started, so the sync-mode listeners drop completions that
		// arrive during the build.
		EShowActivity.pendingPlayFlag = true;

		// what 1061 with arg1 1 tells mainHandler the build has finished, including after the skip
		// path above returns early.
		Message message = this.mainHandler.obtainMessage();
		message.what = 1061;
		message.arg1 = 1;
		message.sendToTarget();
	}

	public final void showWeatherView() {
		this.weatherIcon.setVisibility(View.VISIBLE);
		this.rootLayout.invalidate();
	}

	public final void showWeekView() {
		this.weekText.setVisibility(View.VISIBLE);
		WeekTextView week = this.weekText;
		if (!week.registered) {
			week.registered = true;
			week.registerReceiver();
		}

		this.rootLayout.invalidate();
	}

	/**
	 * Same inclusive margin hit test as findTvAt, over the video views.
	 */
	public int findVideoAt(float x, float y) {
		if (this.videoViews != null) {
			for (int i = 0; i < this.videoViews.size(); i++) {
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.videoViews.get(i).getLayoutParams();
				LogUtil.logValue(LogUtil.newBuilder("x=").append(params.leftMargin).append("y=").append(params.topMargin).append("width=").append(params.width).append("height="), params.height, "ESHOW");
				if (x >= params.leftMargin && x <= (params.leftMargin + params.width) && y >= params.topMargin && y <= (params.topMargin + params.height)) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Built with true, unlike dateText and goldText, which pass false.
	 */
	public final void ensureDateLunarView() {
		if (this.dateLunarText == null) {
			DateTextView view = this.dateLunarText = new DateTextView(this.context, true);
			this.screenLayout.addView(view);
		}
	}

	/**
	 * Shows the message and spinner over a hidden program screen.
	 */
	public void showProgress(int textId) {
		this.screenLayout.setVisibility(View.GONE);
		this.progressBar.setVisibility(View.VISIBLE);
		this.messageText.setVisibility(View.VISIBLE);
		this.messageText.setText(textId);
		this.contentLayout.setVisibility(View.VISIBLE);
		this.rootLayout.invalidate();
	}

	/**
	 * Returns true when the key is used. Keys are ignored without a hotel view or when hotel data
	 * is not ready. Key 0 starts editing, keys 2 and 4 are swallowed, key 3 saves, and key 6 is
	 * used only while editing.
	 */
	public boolean handleHotelKey(int key) {
		AppLog.logDebug("ESHOW", LogUtil.newBuilder("------------------>Hotel.isShowFlag() = ").append(HotelData.ready).toString());
		HotelEditView hotelEdit = this.hotelDisplay;
		if (hotelEdit == null) {
			return false;
		}

		if (!HotelData.ready) {
			return false;
		}

		switch (key) {
			case 0:
				hotelEdit.beginEdit();
				return true;
			case 2:
			case 4:
				return true;
			case 3:
				// Key 3 copies the typed city into weatherConfig only when the playlist has a city
				// text, since only then does cityEdit exist, then redraws weather with the new
				// values and saves.
				if (this.playListController.playList.getCityData() != null) {
					this.weatherConfig.city = this.cityEdit.getText().toString();
				}
				if (this.playListController.playList.getWeatherImgData() != null) {
					updateWeather();
				}
				this.hotelDisplay.saveHotelData();
				return true;
			case 6:
				return HotelEditView.editing;
			default:
				return false;
		}
	}

	/**
	 * Software layer type is set before the view is added, as for the other time texts.
	 */
	public final void ensureWeekView() {
		if (this.weekText == null) {
			(this.weekText = new WeekTextView(this.context)).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			this.screenLayout.addView(this.weekText);
		}
	}

	/**
	 * Sizes and places the lunar date from data.loc as top-left margins, then applies text size,
	 * colors and centering; ensureDateLunarView must have run.
	 */
	public final void layoutDateLunar(TxtData data) {
		Location loc = data.loc;
		int width = loc.width;
		int height = loc.height;
		int x = loc.x;
		int y = loc.y;
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
		params.setMargins(x, y, 0, 0);
		AppLog.logDebug("ESHOW", "reLayoutDate------------width==" + width + "  ,height == " + height);
		this.dateLunarText.setLayoutParams(params);
		this.dateLunarText.setTextSize(data.txtSize);
		this.dateLunarText.setTextColor(data.foreground);
		this.dateLunarText.setBackgroundColor(data.background);
		this.dateLunarText.setGravity(Gravity.CENTER);
		this.dateLunarText.invalidate();
	}

	/**
	 * startSubtitle checks each index, so inactive views or items without file info are skipped.
	 */
	public void startSubtitles(int count) {
		for (int i = 0; i < count; i++) {
			this.startSubtitle(i);
		}
	}

	// Edits the three gold prices digit by digit; editLoc 9 means no digit is being edited
	public boolean handleGoldKey(int key) {
		boolean showFlag = this.goldPrice.isShowFlag();
		boolean handled = true;
		if (showFlag) {
			int editLoc = this.goldPrice.getEditLoc();
			// Key 0 with no digit selected starts at digit 0, showing it even if it was hidden as
			// a leading zero and marking it with a white background.
			if (key == 0) {
				if (editLoc == 9) {
					this.goldDigits[0].setVisibility(View.VISIBLE);
					this.goldDigits[0].setBackgroundColor(Color.WHITE);
					this.goldPrice.setEditLoc(0);
					this.rootLayout.invalidate();
					return handled;
				}
				// Key 0 while a digit is selected commits as key 3 does, but this call still
				// returns false.
				handleGoldKey(3);
			} else if (key == 1) {
				// Key 1 moves the selection right and wraps from digit 8 to digit 0, showing the
				// new digit in case it was hidden.
				if (editLoc != 9) {
					this.goldDigits[editLoc].setBackgroundColor(Color.TRANSPARENT);
					int next = editLoc + 1;
					if (next >= 9) {
						next = 0;
					}
					this.goldDigits[next].setVisibility(View.VISIBLE);
					this.goldDigits[next].setBackgroundColor(Color.WHITE);
					this.goldPrice.setEditLoc(next);
					this.rootLayout.invalidate();
					return handled;
				}
			} else if (key == 2) {
				// Key 2 moves left and wraps from digit 0 to digit 8.
				if (editLoc != 9) {
					this.goldDigits[editLoc].setBackgroundColor(Color.TRANSPARENT);
					int previous = 8;
					int candidate = editLoc - 1;
					if (candidate >= 0) {
						previous = candidate;
					}
					this.goldDigits[previous].setVisibility(View.VISIBLE);
					this.goldDigits[previous].setBackgroundColor(Color.WHITE);
					this.goldPrice.setEditLoc(previous);
					this.rootLayout.invalidate();
					return handled;
				}
			} else if (key == 3) {
				// Key 3 ends editing: leading zeros are hidden again as in showGoldPrice, the
				// highlight is cleared, editLoc goes back to 9, and the prices are saved to
				// goldPricePath.
				if (editLoc != 9) {
					for (int i = 0; i < 9; i++) {
						this.goldDigits[i].setVisibility(View.VISIBLE);
					}
					if (this.goldPrice.getbPrice() < 100) {
						this.goldDigits[0].setVisibility(View.GONE);
					}
					if (this.goldPrice.getbPrice() < 10) {
						this.goldDigits[1].setVisibility(View.GONE);
					}
					if (this.goldPrice.getqPrice() < 100) {
						this.goldDigits[3].setVisibility(View.GONE);
					}
					if (this.goldPrice.getqPrice() < 10) {
						this.goldDigits[4].setVisibility(View.GONE);
					}
					if (this.goldPrice.gethPrice() < 100) {
						this.goldDigits[6].setVisibility(View.GONE);
					}
					if (this.goldPrice.gethPrice() < 10) {
						this.goldDigits[7].setVisibility(View.GONE);
					}
					this.goldDigits[editLoc].setBackgroundColor(Color.TRANSPARENT);
					this.goldPrice.setEditLoc(9);
					this.rootLayout.invalidate();
					GoldPrice.save(StoragePaths.goldPricePath);
					return handled;
				}
			} else if (key == 4) {
				// Key 4 raises the selected digit by one with no carry: 9 wraps to 0. For example,
				// hPrice 290 with digit 7 selected has tens 9, which becomes 0, giving 200.
				if (editLoc != 9) {
					int hundreds;
					int tens;
					int ones;
					// Digits 0-2 belong to bPrice, 3-5 to qPrice and 6-8 to hPrice, so the price
					// is split into hundreds, tens and ones first.
					if (editLoc < 3) {
						hundreds = this.goldPrice.getbPrice() / 100;
						tens = this.goldPrice.getbPrice() % 100 / 10;
						ones = this.goldPrice.getbPrice() % 10;
					} else if (editLoc < 6) {
						hundreds = this.goldPrice.getqPrice() / 100;
						tens = this.goldPrice.getqPrice() % 100 / 10;
						ones = this.goldPrice.getqPrice() % 10;
					} else {
						hundreds = this.goldPrice.gethPrice() / 100;
						tens = this.goldPrice.gethPrice() % 100 / 10;
						ones = this.goldPrice.gethPrice() % 10;
					}
					int newDigit = 0;
					switch (editLoc) {
						case 0: {
							int digit = hundreds + 1;
							if (digit != 10) {
								newDigit = digit;
							}
							this.goldPrice.setbPrice(tens * 10 + newDigit * 100 + ones);
							this.goldDigits[editLoc].setImageResource(priceDigitRes(newDigit));
							break;
						}
						case 1: {
							int digit = tens + 1;
							if (digit != 10) {
								newDigit = digit;
							}
							this.goldPrice.setbPrice(newDigit * 10 + hundreds * 100 + ones);
							this.goldDigits[editLoc].setImageResource(priceDigitRes(newDigit));
							break;
						}
						case 2: {
							int digit = ones + 1;
							if (digit != 10) {
								newDigit = digit;
							}
							this.goldPrice.setbPrice(tens * 10 + hundreds * 100 + newDigit);
							this.goldDigits[editLoc].setImageResource(priceDigitRes(newDigit));
							break;
						}
						case 3: {
							int digit = hundreds + 1;
							if (digit != 10) {
								newDigit = digit;
							}
							this.goldPrice.setqPrice(tens * 10 + newDigit * 100 + ones);
							this.goldDigits[editLoc].setImageResource(priceDigitRes(newDigit));
							break;
						}
						case 4: {
							int digit = tens + 1;
							if (digit != 10) {
								newDigit = digit;
							}
							this.goldPrice.setqPrice(newDigit * 10 + hundreds * 100 + ones);
							this.goldDigits[editLoc].setImageResource(priceDigitRes(newDigit));
							break;
						}
						case 5: {
							int digit = ones + 1;
							if (digit != 10) {
								newDigit = digit;
							}
							this.goldPrice.setqPrice(tens * 10 + hundreds * 100 + newDigit);
							this.goldDigits[editLoc].setImageResource(priceDigitRes(newDigit));
							break;
						}
						case 6: {
							int digit = hundreds + 1;
							if (digit != 10) {
								newDigit = digit;
							}
							this.goldPrice.sethPrice(tens * 10 + newDigit * 100 + ones);
							this.goldDigits[editLoc].setImageResource(priceDigitRes(newDigit));
							break;
						}
						case 7: {
							int digit = tens + 1;
							if (digit != 10) {
								newDigit = digit;
							}
							this.goldPrice.sethPrice(newDigit * 10 + hundreds * 100 + ones);
							this.goldDigits[editLoc].setImageResource(priceDigitRes(newDigit));
							break;
						}
						case 8: {
							int digit = ones + 1;
							if (digit != 10) {
								newDigit = digit;
							}
							this.goldPrice.sethPrice(tens * 10 + hundreds * 100 + newDigit);
							this.goldDigits[editLoc].setImageResource(priceDigitRes(newDigit));
							break;
						}
						default:
							break;
					}
					this.goldDigits[editLoc].invalidate();
					return handled;
				}
			} else if (key == 5) {
				// Key 5 lowers the selected digit by one with no borrow: 0 wraps to 9. For
				// example, bPrice 35 with digit 0 selected gives hundreds 9 and price 935.
				if (editLoc != 9) {
					int hundreds;
					int tens;
					int ones;
					if (editLoc < 3) {
						hundreds = this.goldPrice.getbPrice() / 100;
						tens = this.goldPrice.getbPrice() % 100 / 10;
						ones = this.goldPrice.getbPrice() % 10;
					} else if (editLoc < 6) {
						hundreds = this.goldPrice.getqPrice() / 100;
						tens = this.goldPrice.getqPrice() % 100 / 10;
						ones = this.goldPrice.getqPrice() % 10;
					} else {
						hundreds = this.goldPrice.gethPrice() / 100;
						tens = this.goldPrice.gethPrice() % 100 / 10;
						ones = this.goldPrice.gethPrice() % 10;
					}
					int newDigit = 9;
					switch (editLoc) {
						case 0: {
							int digit = hundreds - 1;
							if (digit != -1) {
								newDigit = digit;
							}
							this.goldPrice.setbPrice(tens * 10 + newDigit * 100 + ones);
							this.goldDigits[editLoc].setImageResource(priceDigitRes(newDigit));
							break;
						}
						case 1: {
							int digit = tens - 1;
							if (digit != -1) {
								newDigit = digit;
							}
							this.goldPrice.setbPrice(newDigit * 10 + hundreds * 100 + ones);
							this.goldDigits[editLoc].setImageResource(priceDigitRes(newDigit));
							break;
						}
						case 2: {
							int digit = ones - 1;
							if (digit != -1) {
								newDigit = digit;
							}
							this.goldPrice.setbPrice(tens * 10 + hundreds * 100 + newDigit);
							this.goldDigits[editLoc].setImageResource(priceDigitRes(newDigit));
							break;
						}
						case 3: {
							int digit = hundreds - 1;
							if (digit != -1) {
								newDigit = digit;
							}
							this.goldPrice.setqPrice(tens * 10 + newDigit * 100 + ones);
							this.goldDigits[editLoc].setImageResource(priceDigitRes(newDigit));
							break;
						}
						case 4: {
							int digit = tens - 1;
							if (digit != -1) {
								newDigit = digit;
							}
							this.goldPrice.setqPrice(newDigit * 10 + hundreds * 100 + ones);
							this.goldDigits[editLoc].setImageResource(priceDigitRes(newDigit));
							break;
						}
						case 5: {
							int digit = ones - 1;
							if (digit != -1) {
								newDigit = digit;
							}
							this.goldPrice.setqPrice(tens * 10 + hundreds * 100 + newDigit);
							this.goldDigits[editLoc].setImageResource(priceDigitRes(newDigit));
							break;
						}
						case 6: {
							int digit = hundreds - 1;
							if (digit != -1) {
								newDigit = digit;
							}
							this.goldPrice.sethPrice(tens * 10 + newDigit * 100 + ones);
							this.goldDigits[editLoc].setImageResource(priceDigitRes(newDigit));
							break;
						}
						case 7: {
							int digit = tens - 1;
							if (digit != -1) {
								newDigit = digit;
							}
							this.goldPrice.sethPrice(newDigit * 10 + hundreds * 100 + ones);
							this.goldDigits[editLoc].setImageResource(priceDigitRes(newDigit));
							break;
						}
						case 8: {
							int digit = ones - 1;
							if (digit != -1) {
								newDigit = digit;
							}
							this.goldPrice.sethPrice(tens * 10 + hundreds * 100 + newDigit);
							this.goldDigits[editLoc].setImageResource(priceDigitRes(newDigit));
							break;
						}
						default:
							break;
					}
					this.goldDigits[editLoc].invalidate();
					return handled;
				}
			}
		}
		// Reached when the gold price is not shown, the key is unknown, or keys 1 to 5 arrive with
		// no digit selected.
		return false;
	}

	/**
	 * Returns true for each key it handles; false when no gold input view exists, the new gold
	 * price is hidden, or the key is unknown.
	 */
	public boolean handleNewGoldKey(int key) {
		if (this.goldInputView == null) {
			return false;
		}

		if (!this.newGoldPrice.isShowFlag()) {
			return false;
		}

		switch (key) {
			case 0: {
				GoldPriceView editView = this.goldInputView;
				// Key 0 rebuilds the rows and enters editing. With rows, focus goes to the first
				// title with the cursor at its end; with none, a toast says the list is empty,
				// though editing stays set.
				editView.layoutViews();
				editView.clearFocus();
				GoldPriceView.editing = true;
				if (editView.items.size() > 0) {
					editView.titleEdits.get(0).requestFocus();
					editView.titleEdits.get(0).setSelection(editView.titleEdits.get(0).length());
					break;
				}
				Context viewContext = editView.context;
				LogUtil.showToast(viewContext, R.string.gold_list_empty, viewContext, Toast.LENGTH_SHORT);
				break;
			}
			case 1:
				this.goldInputView.moveFocusToValue();
				break;
			case 2:
				this.goldInputView.moveFocusToTitle();
				break;
			case 3:
				this.goldInputView.commitEdits();
				break;
			case 4: {
				GoldPriceView editView = this.goldInputView;
				// Key 4 empties whichever title or value field holds focus.
				for (int i = 0; i < editView.items.size(); i++) {
					if (editView.titleEdits.get(i).hasFocus()) {
						editView.titleEdits.get(i).setText(null);
						break;
					}
					if (editView.valueEdits.get(i).hasFocus()) {
						editView.valueEdits.get(i).setText(null);
						break;
					}
				}
				break;
			}
			case 6: {
				GoldPriceView editView = this.goldInputView;
				// Key 6 is refused when not editing. Otherwise focus moves up one row in the same
				// column; the loop starts at row 1, so row 0 has nowhere to go.
				if (!GoldPriceView.editing) {
					return false;
				}
				for (int i = 1; i < editView.items.size(); i++) {
					if (editView.titleEdits.get(i).hasFocus()) {
						List<EditText> titles = editView.titleEdits;
						int previous = i - 1;
						titles.get(previous).requestFocus();
						editView.titleEdits.get(previous).setSelection(editView.titleEdits.get(previous).length());
						break;
					}
					if (editView.valueEdits.get(i).hasFocus()) {
						List<EditText> values = editView.valueEdits;
						int previous = i - 1;
						values.get(previous).requestFocus();
						editView.valueEdits.get(previous).setSelection(editView.valueEdits.get(previous).length());
						break;
					}
				}
				break;
			}
			case 7: {
				GoldPriceView editView = this.goldInputView;
				// Key 7 moves focus down one row in the same column; the loop stops before the
				// last row.
				for (int i = 0; i < editView.items.size() - 1; i++) {
					if (editView.titleEdits.get(i).hasFocus()) {
						List<EditText> titles = editView.titleEdits;
						int next = i + 1;
						titles.get(next).requestFocus();
						editView.titleEdits.get(next).setSelection(editView.titleEdits.get(next).length());
						break;
					}
					if (editView.valueEdits.get(i).hasFocus()) {
						List<EditText> values = editView.valueEdits;
						int next = i + 1;
						values.get(next).requestFocus();
						editView.valueEdits.get(next).setSelection(editView.valueEdits.get(next).length());
						break;
					}
				}
				break;
			}
			case 8:
				this.goldInputView.moveFocusToTitle();
				break;
			case 9:
				this.goldInputView.moveFocusToValue();
				break;
			case 10: {
				// inserts an empty row after the focused one
				GoldPriceView editView = this.goldInputView;
				if (GoldPriceView.editing) {
					// Title fields count as 2 * row and value fields as 2 * row + 1. For example,
					// focus on row 1's value gives 3. With no focus, it stays 0, row 0.
					int focusIndex = 0;
					for (int i = 0; i < editView.items.size(); i++) {
						if (editView.titleEdits.get(i).hasFocus()) {
							focusIndex = i * 2;
						} else if (editView.valueEdits.get(i).hasFocus()) {
							focusIndex = i * 2 + 1;
						}
					}
					// backupList takes the stored list before the typed text is written into
					// goldPrice; the focus index is also stored under list index -2.
					for (int i = 0; i < editView.goldPrice.getListLength(); i++) {
						HashMap<String, String> row = new HashMap<>();
						row.put("goldtitle", editView.goldPrice.getListGoldtitle(i));
						row.put("value", editView.goldPrice.getListValue(i));
						editView.backupList.add(row);
					}
					for (int i = 0; i < editView.items.size(); i++) {
						editView.goldPrice.setListData(i, editView.titleEdits.get(i).getText().toString(),
								editView.valueEdits.get(i).getText().toString());
					}
					editView.goldPrice.setListData(-2, "" + focusIndex, "");
					HashMap<String, String> emptyRow = new HashMap<>();
					emptyRow.put("goldtitle", "");
					emptyRow.put("value", "");
					int row = focusIndex / 2;
					// The empty row goes into backupList just after the focused row: focus index 3
					// means row 1, so it lands at index 2.
					editView.backupList.add(row + 1, emptyRow);
					editView.layoutViews();
					EditText text;
					// After the rebuild, focus returns to the same row and column: an odd index
					// like 3 becomes 2, then row 1 of the value fields.
					if (focusIndex % 2 == 0) {
						text = editView.titleEdits.get(row);
					} else {
						List<EditText> values = editView.valueEdits;
						focusIndex--;
						text = values.get(focusIndex / 2);
					}
					text.requestFocus();
					text.setSelection(text.length());
					// goldPrice's list is then refilled from backupList, empty row included, and
					// the backup is emptied for the next insert.
					for (int i = 0; i < editView.items.size(); i++) {
						editView.goldPrice.setListData(i, editView.backupList.get(i).get("goldtitle"), editView.backupList.get(i).get("value"));
					}
					editView.backupList.clear();
				}
				break;
			}
			default:
				return false;
		}
		return true;
	}

	/**
	 * An index past the list is ignored.
	 */
	public void setWebFocus(int index, boolean focused) {
		if (index < this.webViews.size()) {
			this.webViews.get(index).setWebFocus(focused);
		}
	}

	/**
	 * Sizes and places dateText from data.loc as top-left margins, then applies text size, colors
	 * and centering; ensureDateView must have run first.
	 */
	public final void layoutDate(TxtData data) {
		Location loc = data.loc;
		int width = loc.width;
		int height = loc.height;
		int x = loc.x;
		int y = loc.y;
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
		params.setMargins(x, y, 0, 0);
		AppLog.logDebug("ESHOW", "reLayoutDate------------width==" + width + "  ,height == " + height);
		this.dateText.setLayoutParams(params);
		this.dateText.setTextSize(data.txtSize);
		this.dateText.setTextColor(data.foreground);
		this.dateText.setBackgroundColor(data.background);
		this.dateText.setGravity(Gravity.CENTER);
		this.dateText.invalidate();
	}

	/**
	 * Created only once; stopAllViews and release set the field back to null.
	 */
	public final void ensureDateView() {
		if (this.dateText == null) {
			(this.dateText = new DateTextView(this.context, false)).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			this.screenLayout.addView(this.dateText);
		}
	}

	/**
	 * Like layoutDate, but the week text is single-line with marquee ellipsizing for names that do
	 * not fit.
	 */
	public final void layoutWeek(TxtData data) {
		Location loc = data.loc;
		int width = loc.width;
		int height = loc.height;
		int x = loc.x;
		int y = loc.y;
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
		params.setMargins(x, y, 0, 0);
		AppLog.logDebug("ESHOW", "reLayoutWeek------------width==" + width + "  ,height == " + height);
		this.weekText.setLayoutParams(params);
		this.weekText.setTextSize(data.txtSize);
		this.weekText.setTextColor(data.foreground);
		this.weekText.setBackgroundColor(data.background);
		this.weekText.setGravity(Gravity.CENTER);
		this.weekText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		this.weekText.setSingleLine(true);
		this.weekText.invalidate();
	}

	/**
	 * Removes every view from screenLayout at once, then deals with what lives outside it: the
	 * music thread, time receivers, floating windows and editable data. hideCountdown and
	 * hideGoldDigits still run to unregister their receivers even though their views are already
	 * removed.
	 */
	public void release() {
		this.screenLayout.removeAllViews();
		this.videoViews.clear();
		this.pictureViews.clear();
		this.subtitleViews.clear();
		this.webViews.clear();
		ProgramMusicPlayer player = this.musicPlayer;
		if (player != null) {
			// StopTask(true) is posted to the player's thread, and the field is cleared so
			// showAndPlay creates a new player.
			player.threadHandler.post(player.new StopTask(true));
			this.musicPlayer = null;
		}
		// The time views' receivers are registered on the activity, so they go with it.
		if (this.clockText != null && this.clockText.registered) {
			this.clockText.context.unregisterReceiver(this.clockText.receiver);
		}
		if (this.weekText != null && this.weekText.registered) {
			this.weekText.context.unregisterReceiver(this.weekText.receiver);
		}
		if (this.dateText != null && this.dateText.registered) {
			this.dateText.unregisterDateReceiver();
		}
		if (this.dateLunarText != null && this.dateLunarText.registered) {
			this.dateLunarText.unregisterDateReceiver();
		}
		hideCountdown();
		hideGoldDigits();
		this.dateText = null;
		this.weekText = null;
		this.clockText = null;
		this.cityEdit = null;
		this.templateText = null;
		this.weatherIcon = null;
		this.backgroundView = null;
		this.countdownImage = null;
		this.countdownDay = null;
		this.countdownHour = null;
		this.countdownMinute = null;
		this.goldDigits = null;
		this.goldLabel = null;
		this.goldDivider = null;
		this.goldText = null;
		NetworkIndicatorView indicator = this.networkView;
		if (indicator != null) {
			AppLog.logDebug("ESHOW", "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@NetworkConnection\uff1a===end");
			// The pending hide runnable is removed first, then the icon window if attached.
			indicator.handler.removeCallbacks(indicator.hideRunnable);
			if (indicator.attached) {
				indicator.windowManager.removeView(indicator.icon);
				indicator.attached = false;
			}
			this.networkView = null;
		}
		ImageOverlay overlay = this.logoView;
		if (overlay != null) {
			if (overlay.visible) {
				this.logoView.release();
			}
			this.logoView = null;
		}
		// Gold edits are committed only while editing, hotel data is always saved, as in
		// stopAllViews.
		GoldPriceView goldView = this.goldInputView;
		if (goldView != null) {
			if (GoldPriceView.editing) {
				goldView.commitEdits();
			}
			this.goldInputView = null;
		}
		HotelEditView hotelEdit = this.hotelDisplay;
		if (hotelEdit != null) {
			hotelEdit.saveHotelData();
			this.hotelDisplay = null;
		}
		this.weatherImage = null;
	}

	/**
	 * The image is always laid out. Each of day, hour and minute only when present in data, so
	 * ensureCountdownViews must have run with the same data to create those views.
	 */
	public final void layoutCountdown(CountData data) {
		Location loc = data.loc;
		int width = loc.width;
		int height = loc.height;
		int x = loc.x;
		int y = loc.y;
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
		params.setMargins(x, y, 0, 0);
		AppLog.logDebug("ESHOW", "reLayoutCountImg------------width==" + width + "  ,height==" + height);
		this.countdownImage.setLayoutParams(params);
		this.countdownImage.invalidate();
		TxtData day = data.day;
		if (day != null) {
			Location dayLoc = day.loc;
			int dayWidth = dayLoc.width;
			int dayHeight = dayLoc.height;
			int dayX = dayLoc.x;
			int dayY = dayLoc.y;
			FrameLayout.LayoutParams dayParams = new FrameLayout.LayoutParams(dayWidth, dayHeight);
			dayParams.setMargins(dayX, dayY, 0, 0);
			AppLog.logDebug("ESHOW", "reLayoutCountDay------------width==" + dayWidth + "  ,height==" + dayHeight);
			this.countdownDay.setLayoutParams(dayParams);
			this.countdownDay.setTextSize(data.day.txtSize);
			this.countdownDay.setTextColor(data.day.foreground);
			this.countdownDay.setBackgroundColor(data.day.background);
			this.countdownDay.setGravity(Gravity.CENTER);
			this.countdownDay.setSingleLine(true);
			this.countdownDay.invalidate();
		}
		TxtData hour = data.hour;
		if (hour != null) {
			Location hourLoc = hour.loc;
			int hourWidth = hourLoc.width;
			int hourHeight = hourLoc.height;
			int hourX = hourLoc.x;
			int hourY = hourLoc.y;
			FrameLayout.LayoutParams hourParams = new FrameLayout.LayoutParams(hourWidth, hourHeight);
			hourParams.setMargins(hourX, hourY, 0, 0);
			AppLog.logDebug("ESHOW", "reLayoutCountHour------------width==" + hourWidth + "  ,height==" + hourHeight);
			this.countdownHour.setLayoutParams(hourParams);
			this.countdownHour.setTextSize(data.hour.txtSize);
			this.countdownHour.setTextColor(data.hour.foreground);
			this.countdownHour.setBackgroundColor(data.hour.background);
			this.countdownHour.setGravity(Gravity.CENTER);
			this.countdownHour.setSingleLine(true);
			this.countdownHour.invalidate();
		}
		TxtData minute = data.minute;
		if (minute != null) {
			Location minuteLoc = minute.loc;
			int minuteWidth = minuteLoc.width;
			int minuteHeight = minuteLoc.height;
			int minuteX = minuteLoc.x;
			int minuteY = minuteLoc.y;
			FrameLayout.LayoutParams minuteParams = new FrameLayout.LayoutParams(minuteWidth, minuteHeight);
			minuteParams.setMargins(minuteX, minuteY, 0, 0);
			AppLog.logDebug("ESHOW", "reLayoutCountMinute------------width==" + minuteWidth + "  ,height==" + minuteHeight);
			this.countdownMinute.setLayoutParams(minuteParams);
			this.countdownMinute.setTextSize(data.minute.txtSize);
			this.countdownMinute.setTextColor(data.minute.foreground);
			this.countdownMinute.setBackgroundColor(data.minute.background);
			this.countdownMinute.setGravity(Gravity.CENTER);
			this.countdownMinute.setSingleLine(true);
			this.countdownMinute.invalidate();
		}
	}

	public void showBlackScreen() {
		FloatingWindow window = this.blackScreen;
		// The black screen is added only while the device is not verified and the window is not
		// already attached.
		if (window != null && !EShowDeviceHelper.isVerified(window.context) && !window.attached) {
			try {
				WindowManager.LayoutParams params = new WindowManager.LayoutParams();
				// Pre-O releases use TYPE_PHONE for this window; O and later need
				// TYPE_APPLICATION_OVERLAY.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
				} else {
					params.type = WindowManager.LayoutParams.TYPE_PHONE;
				}
				params.format = PixelFormat.RGBA_8888;
				params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
				params.width = window.context.getResources().getDimensionPixelSize(R.dimen.black_screen_width);
				params.height = window.context.getResources().getDimensionPixelSize(R.dimen.black_screen_height);
				params.gravity = Gravity.CENTER;
				// The notice layout is built once and reused on later shows.
				if (window.layout == null) {
					TextView title = new TextView(window.context);
					title.setText(R.string.unverified);
					// Sizes are in pixels, not scaled units: 150 for the title and 30 for the
					// hint.
					title.setTextSize(TypedValue.COMPLEX_UNIT_PX, 150.0F);
					title.setTextColor(Color.RED);
					title.setGravity(Gravity.CENTER);
					TextView hint = new TextView(window.context);
					hint.setText(R.string.unverified_hint);
					hint.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30.0F);
					hint.setTextColor(Color.RED);
					hint.setGravity(Gravity.CENTER);
					(window.layout = new LinearLayout(window.context)).setBackgroundColor(Color.BLACK);
					window.layout.setOrientation(LinearLayout.VERTICAL);
					window.layout.setGravity(Gravity.CENTER_HORIZONTAL);
					window.layout.removeAllViews();
					window.layout.addView(title);
					window.layout.addView(hint);
				}
				window.windowManager.addView(window.layout, params);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// attached is set even when addView threw, so the window is not tried again until
			// removeBlackScreen clears it.
			window.attached = true;
		}
	}

	/**
	 * Places the temperature text from data.loc. With hotel data ready it becomes focusable and
	 * clickable and opens a dialog for the two values.
	 */
	public final void layoutTemplate(TxtData data) {
		Location loc = data.loc;
		int width = loc.width;
		int height = loc.height;
		int x = loc.x;
		int y = loc.y;
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
		params.setMargins(x, y, 0, 0);
		AppLog.logDebug("ESHOW", "reLayoutTemplate------------width==" + width + "  ,height == " + height);
		this.templateText.setLayoutParams(params);
		this.templateText.setTextSize(data.txtSize);
		this.templateText.setTextColor(data.foreground);
		this.templateText.setBackgroundColor(data.background);
		this.templateText.setGravity(Gravity.CENTER);
		this.templateText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		this.templateText.setSingleLine(true);
		if (HotelData.ready) {
			this.templateText.setEnabled(true);
			this.templateText.setFocusable(true);
			this.templateText.setFocusableInTouchMode(true);
			this.templateText.setBackgroundResource(R.drawable.edit_frame);
			// lets the user enter the temperature range by hand
			this.templateText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					View dialogView = LayoutInflater.from(ShowController.this.context).inflate(R.layout.dialog_temperature, null);
					final EditText minEdit = dialogView.findViewById(R.id.min_temperature);
					final EditText maxEdit = dialogView.findViewById(R.id.max_temperature);
					new AlertDialog.Builder(ShowController.this.context).setTitle("\u8bf7\u8f93\u5165\u6e29\u5ea6\u503c").setView(dialogView)
							.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int which) {
									// A value must start with a digit, or with either dash
									// character accepted here followed by more characters, and
									// every later character must be a digit. For example, "-5" and
									// "12" pass, while "-", "+3" and "1a" fail with a toast.
									String minText = minEdit.getText().toString();
									if (minText.length() < 1) {
										Context toastContext = ShowController.this.context;
										LogUtil.showToast(toastContext, R.string.temperature_invalid, toastContext, Toast.LENGTH_LONG);
										return;
									}
									char first = minText.charAt(0);
									if ((first != '-' && first != '\u2014' || minText.length() <= 1)
											&& (first < '0' || first > '9')) {
										Context toastContext = ShowController.this.context;
										LogUtil.showToast(toastContext, R.string.temperature_invalid, toastContext, Toast.LENGTH_LONG);
										return;
									}
									for (int i = 1; i < minText.length(); i++) {
										char c = minText.charAt(i);
										if (c < '0' || c > '9') {
											Context toastContext = ShowController.this.context;
											LogUtil.showToast(toastContext, R.string.temperature_invalid, toastContext, Toast.LENGTH_LONG);
											return;
										}
									}
									// minTemp is stored before maxText is checked, so an invalid
									// max leaves the new min saved but the text unchanged.
									ShowController.this.weatherConfig.minTemp = minText;
									String maxText = maxEdit.getText().toString();
									if (maxText.length() < 1) {
										Context toastContext = ShowController.this.context;
										LogUtil.showToast(toastContext, R.string.temperature_invalid, toastContext, Toast.LENGTH_LONG);
										return;
									}
									char maxFirst = maxText.charAt(0);
									if ((maxFirst != '-' && maxFirst != '\u2014' || maxText.length() <= 1)
											&& (maxFirst < '0' || maxFirst > '9')) {
										Context toastContext = ShowController.this.context;
										LogUtil.showToast(toastContext, R.string.temperature_invalid, toastContext, Toast.LENGTH_LONG);
										return;
									}
									for (int i = 1; i < maxText.length(); i++) {
										char c = maxText.charAt(i);
										if (c < '0' || c > '9') {
											Context toastContext = ShowController.this.context;
											LogUtil.showToast(toastContext, R.string.temperature_invalid, toastContext, Toast.LENGTH_LONG);
											return;
										}
									}
									ShowController controller = ShowController.this;
									// Only when both pass is the text rebuilt in the same form as
									// updateWeatherText's hotel branch.
									controller.weatherConfig.maxTemp = maxText;
									controller.templateText.setText(ShowController.this.weatherConfig.minTemp + "\u2103 ~ " + ShowController.this.weatherConfig.maxTemp + "\u2103");
								}
							}).setNegativeButton("\u53d6\u6d88", null).create().show();
				}
			});
		}
		this.templateText.invalidate();
	}

	/**
	 * The date receiver is registered only on the first show, guarded by registered.
	 */
	public final void showDate() {
		this.dateText.setVisibility(View.VISIBLE);
		DateTextView text = this.dateText;
		if (!text.registered) {
			text.registered = true;
			text.registerDateReceiver();
		}

		this.rootLayout.invalidate();
	}

	/**
	 * Created only once; layoutWeather then sizes it and setWeatherIcon fills it.
	 */
	public final void ensureWeatherView() {
		if (this.weatherIcon == null) {
			ImageView view = this.weatherIcon = new ImageView(this.context);
			this.screenLayout.addView(view);
		}
	}

	/**
	 * Each title builds a new DialogHelper. demand_confirm and exit_confirm show a message with
	 * ButtonClickListener, password_title a numeric password dialog, and camera_code_title a text
	 * dialog with the current camera code. Other titles show nothing.
	 */
	public void showDialog(int titleId) {
		if (titleId == R.string.demand_confirm) {
			this.dialog = new DialogHelper(this.context);
			int width = (int) this.context.getResources().getDimension(R.dimen.dialog_width);
			int height = (int) this.context.getResources().getDimension(R.dimen.dialog_list_msg_height);
			this.dialog.confirmListener = new ButtonClickListener(titleId);
			this.dialog.showMessage(titleId, width, height);
		} else {
			String value = null;
			if (titleId == R.string.password_title) {
				this.dialog = new DialogHelper(this.context);
				int width = (int) this.context.getResources().getDimension(R.dimen.dialog_width);
				int height = (int) this.context.getResources().getDimension(R.dimen.dialog_list_input_height);
				// Cancel reaches mainHandler through ToastMessageSender with the what code
				// DialogHelper provides.
				this.dialog.cancelListener = new ToastMessageSender();
				DialogHelper helper = this.dialog;
				(helper.dialog = new Dialog(helper.context, R.style.PasswordDialog)).setContentView(R.layout.dialog_password);
				TextView title = helper.dialog.findViewById(R.id.dialog_text);
				EditText input = helper.dialog.findViewById(R.id.dialog_input);
				Button okButton = helper.dialog.findViewById(R.id.dialog_ok);
				Button cancelButton = helper.dialog.findViewById(R.id.dialog_cancel);
				title.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				input.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				okButton.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				cancelButton.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				title.setText(titleId);
				input.setTextColor(Color.WHITE);
				input.setImeOptions(EditorInfo.IME_ACTION_DONE);
				// A numeric password field: only digits, shown masked.
				input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
				okButton.setText(helper.context.getResources().getString(android.R.string.ok));
				okButton.setOnClickListener(new PasswordConfirmListener(helper, input));
				cancelButton.setText(helper.context.getResources().getString(android.R.string.cancel));
				cancelButton.setOnClickListener(new InputCancelListener(helper));
				helper.dialog.setOnKeyListener(new DismissOnMenuKeyListener(helper));
				// From Android O, TYPE_APPLICATION_OVERLAY is the overlay window type; older
				// releases use TYPE_TOAST.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					helper.dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
				} else {
					helper.dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
				}
				helper.dialog.show();
				helper.dialog.getWindow().setLayout(width, height);
			} else if (titleId == R.string.exit_confirm) {
				this.dialog = new DialogHelper(this.context);
				int width = (int) this.context.getResources().getDimension(R.dimen.dialog_width);
				int height = (int) this.context.getResources().getDimension(R.dimen.dialog_list_msg_height);
				this.dialog.confirmListener = new ButtonClickListener(titleId);
				this.dialog.showMessage(titleId, width, height);
			} else if (titleId == R.string.camera_code_title) {
				// This helper stays local and is not stored in the dialog field.
				DialogHelper helper = new DialogHelper(this.context);
				int width = (int) this.context.getResources().getDimension(R.dimen.dialog_width);
				int height = (int) this.context.getResources().getDimension(R.dimen.dialog_list_input_height);
				helper.dismissListener = new DialogArgs(titleId);
				AlertDialog.Builder builder = new AlertDialog.Builder(helper.context);
				builder.setTitle(titleId);
				builder.setIcon(android.R.drawable.ic_dialog_info);
				builder.setPositiveButton(android.R.string.ok, new AlertConfirmListener(helper));
				builder.setNegativeButton(android.R.string.cancel, new AlertCancelListener(helper));
				helper.alertDialog = builder.create();
				(helper.inputField = new EditText(helper.context)).setInputType(InputType.TYPE_NULL);
				// current camera code stored by the app's settings provider
				Cursor cursor = helper.context.getContentResolver()
						.query(Uri.parse("content://com.ralsadex.eshow.data/system"), null, "name=?",
								new String[]{"camera_code"}, null);
				cursor.moveToFirst();
				// moveToFirst runs before the count is checked; with no matching row, the code is
				// null and the field shows empty.
				String cameraCode = cursor.getCount() > 0 ? cursor.getString(cursor.getColumnIndex("value")) : value;
				cursor.close();
				helper.inputField.setText(cameraCode);
				helper.alertDialog.setView(helper.inputField);
				helper.alertDialog.show();
				helper.alertDialog.getWindow().setLayout(width, height);
				helper.alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setFocusable(true);
				helper.inputField.requestFocus();
				helper.alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setFocusableInTouchMode(true);
			}
		}
	}

	/**
	 * Fixed pixel positions for two screen widths: EStatus.WIDTH 1080 uses the first set, any
	 * other width the 720-wide set. Each digit image comes from priceDigitRes on that price's
	 * hundreds, tens or ones.
	 */
	public final void layoutGold() {
		if (EStatus.WIDTH == 1080) {
			FrameLayout.LayoutParams labelParams = new FrameLayout.LayoutParams(1080, 265);
			labelParams.setMargins(0, 1597, 0, 0);
			this.goldLabel.setLayoutParams(labelParams);
			this.goldLabel.setImageResource(R.drawable.gold_label);
			this.goldLabel.invalidate();
			FrameLayout.LayoutParams dividerParams = new FrameLayout.LayoutParams(1080, 63);
			dividerParams.setMargins(0, 1856, 0, 0);
			this.goldDivider.setLayoutParams(dividerParams);
			this.goldDivider.setImageResource(R.drawable.gold_divider);
			this.goldDivider.invalidate();
			int[] digitRes = {priceDigitRes(this.goldPrice.getbPrice() / 100), priceDigitRes(this.goldPrice.getbPrice() % 100 / 10), priceDigitRes(this.goldPrice.getbPrice() % 10),
					priceDigitRes(this.goldPrice.getqPrice() / 100), priceDigitRes(this.goldPrice.getqPrice() % 100 / 10), priceDigitRes(this.goldPrice.getqPrice() % 10), priceDigitRes(this.goldPrice.gethPrice() / 100),
					priceDigitRes(this.goldPrice.gethPrice() % 100 / 10), priceDigitRes(this.goldPrice.gethPrice() % 10)};
			for (int i = 0; i < 9; i++) {
				// Groups start at 326, 578 and 830, stepping 36 px. For example, digit 4 is the
				// qPrice tens at 578 + 36 = 614. The 38-wide images overlap their neighbor by 2
				// px.
				int left = i < 3 ? i * 36 + 326 : i < 6 ? (i - 3) * 36 + 578 : (i - 6) * 36 + 830;
				FrameLayout.LayoutParams digitParams = new FrameLayout.LayoutParams(38, 55);
				digitParams.setMargins(left, 1724, 0, 0);
				this.goldDigits[i].setLayoutParams(digitParams);
				this.goldDigits[i].setImageResource(digitRes[i]);
				this.goldDigits[i].invalidate();
			}
			FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(170, 28);
			textParams.setMargins(55, 1764, 0, 0);
			this.goldText.setLayoutParams(textParams);
			this.goldText.setTextSize(25.0F);
			this.goldText.setTextColor(Color.WHITE);
			this.goldText.setBackgroundColor(Color.TRANSPARENT);
			this.goldText.setGravity(Gravity.CENTER);
			this.goldText.invalidate();
		} else {
			FrameLayout.LayoutParams labelParams = new FrameLayout.LayoutParams(720, 168);
			labelParams.setMargins(0, 1070, 0, 0);
			this.goldLabel.setLayoutParams(labelParams);
			this.goldLabel.setImageResource(R.drawable.gold_label);
			this.goldLabel.invalidate();
			FrameLayout.LayoutParams dividerParams = new FrameLayout.LayoutParams(720, 63);
			dividerParams.setMargins(0, 1227, 0, 0);
			this.goldDivider.setLayoutParams(dividerParams);
			this.goldDivider.setImageResource(R.drawable.gold_divider);
			this.goldDivider.invalidate();
			int[] digitRes = {priceDigitRes(this.goldPrice.getbPrice() / 100), priceDigitRes(this.goldPrice.getbPrice() % 100 / 10), priceDigitRes(this.goldPrice.getbPrice() % 10),
					priceDigitRes(this.goldPrice.getqPrice() / 100), priceDigitRes(this.goldPrice.getqPrice() % 100 / 10), priceDigitRes(this.goldPrice.getqPrice() % 10), priceDigitRes(this.goldPrice.gethPrice() / 100),
					priceDigitRes(this.goldPrice.gethPrice() % 100 / 10), priceDigitRes(this.goldPrice.gethPrice() % 10)};
			for (int i = 0; i < 9; i++) {
				// Groups start at 216, 384 and 552, stepping 27 px with 25-wide images. For
				// example, digit 4 sits at 384 + 27 = 411.
				int left = i < 3 ? i * 27 + 216 : i < 6 ? (i - 3) * 27 + 384 : (i - 6) * 27 + 552;
				FrameLayout.LayoutParams digitParams = new FrameLayout.LayoutParams(25, 35);
				digitParams.setMargins(left, 1150, 0, 0);
				this.goldDigits[i].setLayoutParams(digitParams);
				this.goldDigits[i].setImageResource(digitRes[i]);
				this.goldDigits[i].invalidate();
			}
			FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(115, 19);
			textParams.setMargins(34, 1179, 0, 0);
			this.goldText.setLayoutParams(textParams);
			this.goldText.setTextSize(15.0F);
			this.goldText.setTextColor(Color.WHITE);
			this.goldText.setBackgroundColor(Color.TRANSPARENT);
			this.goldText.setGravity(Gravity.CENTER);
			this.goldText.invalidate();
		}
	}

	/**
	 * The image bitmap comes from BitmapCache by href and location. Each part's receiver and
	 * completion listener are set up only on its first show, so repeated calls add neither twice.
	 */
	public final void showCountdown(CountData data) {
		if (this.countdownImage != null) {
			if (data.fileInfo != null) {
				BitmapCache loader = BitmapCache.getInstance();
				String href = data.fileInfo.href;
				Location loc = data.loc;
				Bitmap bitmap = loader.getBitmap(href, loc.x, loc.y, loc.width, loc.height);
				this.countdownImage.setImageBitmap(bitmap);
			}
			this.countdownImage.setVisibility(View.VISIBLE);
			this.countdownImage.invalidate();
		}
		if (data.day != null) {
			this.countdownDay.setVisibility(View.VISIBLE);
			DayCountdownView dayView = this.countdownDay;
			if (!dayView.enabled) {
				dayView.enabled = true;
				dayView.registerTimeReceiver();
				this.countdownDay.setOnCompletionListener(new DayCountdownListener());
			}
		}
		if (data.hour != null) {
			this.countdownHour.setVisibility(View.VISIBLE);
			CountdownView hourView = this.countdownHour;
			if (!hourView.enabled) {
				hourView.enabled = true;
				hourView.registerTimeReceiver();
				this.countdownHour.setOnCompletionListener(new HourCountdownListener());
			}
		}
		if (data.minute != null) {
			this.countdownMinute.setVisibility(View.VISIBLE);
			MinuteCountdownView minuteView = this.countdownMinute;
			if (!minuteView.enabled) {
				minuteView.enabled = true;
				minuteView.registerTimeReceiver();
				this.countdownMinute.setOnCompletionListener(new MinuteCountdownListener());
			}
		}
		this.rootLayout.invalidate();
	}

	/**
	 * Font padding is removed so the text fits the item's given height.
	 */
	public final void ensureTemplateView() {
		if (this.templateText == null) {
			(this.templateText = new TextView(this.context)).setIncludeFontPadding(false);
			this.templateText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			this.screenLayout.addView(this.templateText);
		}
	}

	/**
	 * The lunar date receiver is registered only on the first show, guarded by registered.
	 */
	public final void showDateLunar() {
		this.dateLunarText.setVisibility(View.VISIBLE);
		DateTextView text = this.dateLunarText;
		if (!text.registered) {
			text.registered = true;
			text.registerDateReceiver();
		}

		this.rootLayout.invalidate();
	}

	// lays the views out from the last to the first
	public void layoutAll(ArrayList<? extends PlayDataBase> dataList, ArrayList<? extends LayoutContainer> views, int mode) {
		// Needs views to be at least as long as dataList, which the ensure step guarantees. With
		// mode 1 the loop brings 2, then 1, then 0 to front, so index 0 ends up on top.
		int size = dataList.size();
		while (size > 0) {
			size--;
			layoutComponent(views.get(size), dataList.get(size), mode);
		}
		this.screenLayout.invalidate();
	}

	/**
	 * Created only once; showClockView registers its receiver.
	 */
	public final void ensureClockView() {
		if (this.clockText == null) {
			(this.clockText = new ClockView(this.context)).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			this.screenLayout.addView(this.clockText);
		}
	}

	/**
	 * The item's Location becomes width, height and left and top margins; mode 1 also raises the
	 * view above its siblings.
	 */
	public final void layoutComponent(LayoutContainer view, PlayDataBase data, int mode) {
		int width = data.getLocation().width;
		int height = data.getLocation().height;
		int x = data.getLocation().x;
		int y = data.getLocation().y;
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
		params.setMargins(x, y, 0, 0);
		AppLog.logDebug("ESHOW", "reLayoutComponent------------width==" + width + "  ,height == " + height);
		view.setLayoutParams(params);
		if (mode == 1) {
			view.bringToFront();
		}
		view.invalidate();
	}

	// the first count views are shown and activated, the rest hidden
	public void showComponents(ArrayList<? extends LayoutContainer> views, int count) {
		// For example, count 2 with four views shows and activates views 0 and 1, and hides and
		// deactivates 2 and 3; the start methods skip inactive views.
		int size = views.size();
		int i;
		for (i = 0; i < count; i++) {
			views.get(i).setVisibility(View.VISIBLE);
			views.get(i).active = true;
		}
		for (; i < size; i++) {
			views.get(i).setVisibility(View.GONE);
			views.get(i).active = false;
		}
		this.rootLayout.invalidate();
	}

	/**
	 * showPicture checks each index, so entries without file info are skipped; the start listener
	 * is always attached here.
	 */
	public void showPictures(int count) {
		for (int i = 0; i < count; i++) {
			this.showPicture(i, true);
		}
	}

	/**
	 * Runs only for an index under pictureCount whose view is active and whose data has file info.
	 * Listeners are replaced, a load starts, and the slot is enabled.
	 */
	public void showPicture(int index, boolean withStartListener) {
		if (index < this.pictureCount && this.pictureViews.get(index).active) {
			PlayListData playList = this.playListController.playList;
			if (playList != null && playList.getPictureData(index) != null && this.playListController.playList.getPictureData(index).getFileInfo() != null) {
				PictureData pictureData = this.playListController.playList.getPictureData(index);
				if (pictureData != null) {
					DataSource source = this.dataSource;
					if (source != null) {
						source.saveFileLog(pictureData.getFileInfo());
					}
					this.pictureViews.get(index).setOnCompletionListener(null);
					this.pictureViews.get(index).setOnErrorListener(null);
					this.pictureViews.get(index).setPictureData(pictureData);
					PicturePlayerView view = this.pictureViews.get(index);
					// prepared marks that a load was started, so stopPictures knows it has a task
					// to cancel.
					if (view.active) {
						view.prepared = true;
						PictureItem item = view.pictureItem;
						PictureData data = view.pictureData;
						item.loadTask = new PictureLoadTask(item, data);
						item.playing = false;
						item.loadHandler.removeMessages(1);
						// THREAD_POOL_EXECUTOR lets several picture loads run in parallel instead
						// of queuing on the default serial executor; count is taken from the
						// file's timeCount.
						item.loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{"picture"});
						item.count = data.getFileInfo().timeCount;
						view.pictureItem.setOnPlayListener(view.callback);
					}
					this.pictureViews.get(index).setOnCompletionListener(new PictureCompletionListener(index));
					this.pictureViews.get(index).setOnErrorListener(new PictureErrorListener(index));
					this.pictureViews.get(index).setOnPrepareListener(new PicturePrepareListener(index));
					// withStartListener false clears any earlier start listener.
					if (withStartListener) {
						this.pictureViews.get(index).setOnStartListener(new PictureStartListener(index));
					} else {
						this.pictureViews.get(index).setOnStartListener(null);
					}
					// The price overlay follows the picture just shown, so each db_id must parse
					// as an int.
					PriceOverlay overlay = this.clothesView;
					if (overlay != null) {
						overlay.showPrice(Integer.parseInt(pictureData.getFileInfo().db_id));
					}
					EShowActivity.pictureSlots.get(index).enabled = true;
				}
			}
		}
	}

	/**
	 * Places the clock from data.loc and makes it single-line with marquee ellipsizing.
	 */
	public final void layoutClock(TxtData data) {
		Location loc = data.loc;
		int width = loc.width;
		int height = loc.height;
		int x = loc.x;
		int y = loc.y;
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
		params.setMargins(x, y, 0, 0);
		AppLog.logDebug("ESHOW", "reLayoutClock------------width==" + width + "  ,height == " + height);
		this.clockText.setLayoutParams(params);
		this.clockText.setTextSize(data.txtSize);
		this.clockText.setTextColor(data.foreground);
		this.clockText.setBackgroundColor(data.background);
		this.clockText.setGravity(Gravity.CENTER);
		this.clockText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		this.clockText.setSingleLine(true);
		this.clockText.invalidate();
	}

	/**
	 * Font padding is removed and the software layer set before the edit is added.
	 */
	public final void ensureCityView() {
		if (this.cityEdit == null) {
			(this.cityEdit = new EditText(this.context)).setIncludeFontPadding(false);
			this.cityEdit.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			this.screenLayout.addView(this.cityEdit);
		}
	}

	/**
	 * Same inclusive margin hit test as findTvAt, over the picture views.
	 */
	public int findPictureAt(float x, float y) {
		if (this.pictureViews != null) {
			for (int i = 0; i < this.pictureViews.size(); i++) {
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.pictureViews.get(i).getLayoutParams();
				LogUtil.logValue(LogUtil.newBuilder("x=").append(params.leftMargin).append("y=").append(params.topMargin).append("width=").append(params.width).append("height="), params.height, "ESHOW");
				if (x >= params.leftMargin && x <= (params.leftMargin + params.width) && y >= params.topMargin && y <= (params.topMargin + params.height)) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Needs subtitle view 0. Its scroll view is rebuilt only on the first start, when running is
	 * still false; later calls keep it and only reset the data and listeners.
	 */
	public void startMarquee(MarqueeData marqueeData) {
		if (marqueeData != null && !marqueeData.running) {
			AppLog.logDebug("ESHOW", "----------------marquee \u521d\u59cb\u5316---------------");
			this.subtitleViews.get(0).rebuildScrollView();
			marqueeData.running = true;
		}

		DataSource source = this.dataSource;
		if (source != null) {
			// The marquee writes the general log, not a file log, since it has no file info here.
			source.saveLog();
		}

		this.subtitleViews.get(0).setMarqueeData(marqueeData);
		this.subtitleViews.get(0).renderSubtitle();
		this.subtitleViews.get(0).setOnCompletionListener(new SubtitleCompletionListener(0));
		this.subtitleViews.get(0).setOnErrorListener(new SubtitleErrorListener(0));
	}

	/**
	 * Skipped when the player is null or the data has no file info. The start task is kept in
	 * player.startTask so stopMusic can remove it if it has not run yet.
	 */
	public void playMusic(MusicData musicData) {
		if (this.musicPlayer != null && musicData.getFileInfo() != null) {
			DataSource source = this.dataSource;
			if (source != null) {
				source.saveFileLog(musicData.getFileInfo());
			}

			ProgramMusicPlayer player = this.musicPlayer;
			String href = musicData.getFileInfo().href;
			LogUtil.logValue("@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@play music:", href, "ESHOW");
			player.dataSource = href;
			ProgramMusicPlayer.StartTask task = player.startTask = player.new StartTask();
			player.threadHandler.post(task);
			this.musicPlayer.completionListener = new MusicCompletionListener();
			this.musicPlayer.errorListener = new MusicErrorListener();
		}
	}

	/**
	 * backgroundData must not be null: its href is read right after the log call. A media store
	 * thumbnail is shown at once if one exists, then LoadImageTask replaces it with the full
	 * image.
	 */
	public void showBackground(BackgroundData backgroundData) {
		DataSource source = this.dataSource;
		if (source != null && backgroundData != null) {
			source.saveFileLog(backgroundData.getFileInfo());
		}
		BackgroundImageView background = this.backgroundView;
		Context backgroundContext = background.context;
		String href = backgroundData.getFileInfo().href;
		int screenWidth = EStatus.WIDTH;
		int screenHeight = EStatus.HEIGHT;
		ContentResolver contentResolver = backgroundContext.getContentResolver();
		String[] columns = {"_id", "_data"};
		// look the file up in the media store to get a quick thumbnail
		Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
				"_data=?", new String[]{href}, null);
		int imageId;
		// The file is looked up by its exact _data path; no match gives id -1 and no thumbnail.
		if (cursor.moveToFirst()) {
			int idColumn = cursor.getColumnIndex("_id");
			int dataColumn = cursor.getColumnIndex("_data");
			imageId = cursor.getInt(idColumn);
			AppLog.logDebug("ESHOW", "imageId:" + imageId + "------- path:" + cursor.getString(dataColumn));
			cursor.close();
		} else {
			cursor.close();
			imageId = -1;
		}
		long id = imageId;
		Bitmap bitmap = null;
		if (id != -1L) {
			Bitmap thumbnail = null;
			try {
				// This quick thumbnail is shown until LoadImageTask
				// supplies the full image.
				thumbnail = MediaStore.Images.Thumbnails.getThumbnail(backgroundContext.getContentResolver(), id, MediaStore.Images.Thumbnails.MINI_KIND, null);
				if (thumbnail != null) {
					int width = thumbnail.getWidth();
					int height = thumbnail.getHeight();
					Matrix matrix = new Matrix();
					// The thumbnail is stretched to the screen on each axis separately. For
					// example, 512 by 384 on 1920 by 1080 scales by 3.75 and 2.8125.
					matrix.postScale(screenWidth * 1.0F / width, screenHeight * 1.0F / height);
					Bitmap scaled = Bitmap.createBitmap(thumbnail, 0, 0, width, height, matrix, true);
					// createBitmap can return the source itself, so the thumbnail is recycled only
					// when a new bitmap was made.
					if (!thumbnail.isRecycled() && thumbnail != scaled) {
						thumbnail.recycle();
					}
					bitmap = scaled;
				}
			} catch (OutOfMemoryError e) {
				// On OutOfMemoryError the thumbnail is dropped and a collection requested; the
				// view then starts with no bitmap.
				e.printStackTrace();
				if (thumbnail != null && !thumbnail.isRecycled()) {
					thumbnail.recycle();
				} else {
					bitmap = thumbnail;
				}
				System.gc();
				System.runFinalization();
			}
		}
		background.bitmap = bitmap;
		background.imageView.setImageBitmap(bitmap);
		background.invalidate();
		(background.loadTask = background.new LoadImageTask(background.imageView, backgroundData)).execute(new String[]{"background"});
		// The display time comes from the file's timeCount.
		background.countdown = backgroundData.getFileInfo().timeCount;
		this.backgroundView.setOnCompletionListener(new BackgroundCompletionListener());
		this.backgroundView.setOnErrorListener(new BackgroundErrorListener());
	}

	/**
	 * The image view is always created; the day, hour and minute views only when data has that
	 * part, each given the target time and the countdown mode.
	 */
	public final void ensureCountdownViews(CountData data) {
		if (this.countdownImage == null) {
			ImageView view = this.countdownImage = new ImageView(this.context);
			this.screenLayout.addView(view);
		}
		if (this.countdownDay == null && data.day != null) {
			(this.countdownDay = new DayCountdownView(this.context, data.time, data.countdown)).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			this.screenLayout.addView(this.countdownDay);
		}
		if (this.countdownHour == null && data.hour != null) {
			(this.countdownHour = new CountdownView(this.context, data.time, data.countdown)).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			this.screenLayout.addView(this.countdownHour);
		}
		if (this.countdownMinute == null && data.minute != null) {
			(this.countdownMinute = new MinuteCountdownView(this.context, data.time, data.countdown)).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			this.screenLayout.addView(this.countdownMinute);
		}
	}

	/**
	 * Places the city edit from data.loc with zero padding so the text fits its given height.
	 */
	public final void layoutCity(TxtData data) {
		Location loc = data.loc;
		int width = loc.width;
		int height = loc.height;
		int x = loc.x;
		int y = loc.y;
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
		params.setMargins(x, y, 0, 0);
		AppLog.logDebug("ESHOW", "reLayoutDate------------width==" + width + "  ,height == " + height);
		this.cityEdit.setLayoutParams(params);
		this.cityEdit.setTextSize(data.txtSize);
		this.cityEdit.setTextColor(data.foreground);
		this.cityEdit.setBackgroundColor(data.background);
		this.cityEdit.setPadding(0, 0, 0, 0);
		this.cityEdit.setGravity(Gravity.CENTER);
		this.cityEdit.setSingleLine(true);
		this.cityEdit.invalidate();
	}

	/**
	 * Only size and position are set; the image comes from setWeatherIcon.
	 */
	public final void layoutWeather(WeatherData data) {
		Location loc = data.loc;
		int width = loc.width;
		int height = loc.height;
		int x = loc.x;
		int y = loc.y;
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
		params.setMargins(x, y, 0, 0);
		AppLog.logDebug("ESHOW", "reLayoutWeather------------width==" + width + "  ,height == " + height);
		this.weatherIcon.setLayoutParams(params);
		this.weatherIcon.invalidate();
	}

	/**
	 * Does nothing until ensureWeatherView has run; the type string, possibly null, is mapped to a
	 * drawable by WeatherIcons.
	 */
	public final void setWeatherIcon(String weatherType) {
		ImageView icon = this.weatherIcon;
		if (icon == null) {
			return;
		}
		icon.setImageResource(WeatherIcons.getIconRes(weatherType));
		this.weatherIcon.invalidate();
	}

	public boolean handleClothesKey(int key, int digit) {
		// The keys edit the price view, which only a unit with pictures has.
		if (!this.clothesPrice.isShowFlag() || this.clothesView == null) {
			return false;
		}

		switch (key) {
			case 0: {
				PriceOverlay overlay = this.clothesView;
				// Key 0 toggles editing. Starting shows the current new price padded to three
				// characters on a gray background; a second key 0 commits.
				if (!overlay.editing) {
					ClothesPrice.PriceItem item = overlay.clothesPrice.getPriceItem(overlay.clothesId);
					if (item != null) {
						overlay.newPriceView.setText(overlay.padLeft(item.getNewprice(), 3));
					}
					overlay.newPriceView.setBackgroundColor(Color.GRAY);
					overlay.editing = true;
				} else {
					overlay.commitEdit();
				}
				return true;
			}
			case 3:
				this.clothesView.commitEdit();
				return true;
			case 4: {
				PriceOverlay overlay = this.clothesView;
				if (!overlay.editing) {
					return false;
				}
				ClothesPrice.PriceItem item = overlay.clothesPrice.getPriceItem(overlay.clothesId);
				if (item != null) {
					// Key 4 adds one, capped at 999; keys 4, 5 and 6 return false when not
					// editing.
					int price = Integer.parseInt(item.getNewprice()) + 1;
					item.setNewprice(String.valueOf(price > 999 ? 999 : price));
					overlay.newPriceView.setText(overlay.padLeft(item.getNewprice(), 3));
				}
				return true;
			}
			case 5: {
				PriceOverlay overlay = this.clothesView;
				if (!overlay.editing) {
					return false;
				}
				ClothesPrice.PriceItem item = overlay.clothesPrice.getPriceItem(overlay.clothesId);
				if (item != null) {
					// Key 5 subtracts one, floored at 0.
					int price = Integer.parseInt(item.getNewprice()) - 1;
					item.setNewprice(String.valueOf(price < 0 ? 0 : price));
					overlay.newPriceView.setText(overlay.padLeft(item.getNewprice(), 3));
				}
				return true;
			}
			case 6: {
				PriceOverlay overlay = this.clothesView;
				if (!overlay.editing) {
					return false;
				}
				ClothesPrice.PriceItem item = overlay.clothesPrice.getPriceItem(overlay.clothesId);
				if (item != null) {
					// Key 6 appends the digit. For example, 12 then 5 gives 125, and 125 then 3
					// starts over at 3.
					int price = Integer.parseInt(item.getNewprice());
					// a fourth digit starts the price over
					if (price > 99) {
						item.setNewprice(String.valueOf(digit));
						overlay.newPriceView.setText(overlay.padLeft(item.getNewprice(), 3));
					} else {
						item.setNewprice(String.valueOf(price * 10 + digit));
						overlay.newPriceView.setText(overlay.padLeft(item.getNewprice(), 3));
					}
				}
				return true;
			}
			default:
				return false;
		}
	}

	/**
	 * Digits 1 to 9 map to their images, and any other value, 0 included, maps to the zero image.
	 */
	public final int priceDigitRes(int digit) {
		switch (digit) {
			case 1: return R.drawable.price_digit_1;
			case 2: return R.drawable.price_digit_2;
			case 3: return R.drawable.price_digit_3;
			case 4: return R.drawable.price_digit_4;
			case 5: return R.drawable.price_digit_5;
			case 6: return R.drawable.price_digit_6;
			case 7: return R.drawable.price_digit_7;
			case 8: return R.drawable.price_digit_8;
			case 9: return R.drawable.price_digit_9;
			default: return R.drawable.price_digit_0;
		}
	}
}
