/*
 * Drives a selection screen that asks a server for the address of a demand XML file, downloads and
 * parses it, then makes sure the background music file is present before the user may pick between
 * two content views. Network work runs on plain threads (demandFetchTask, mp3DownloadTask,
 * playlistDownloadTask), which report back through MessageHandler codes. The chain is: fetch, then
 * message 2 parses, then message 5 or 6 handles the mp3. appState.busy and the static flags
 * viewState, xmlReady, stopped and exitCounter are shared by these threads, the lifecycle
 * callbacks and key handling. A one-second exitCheckTask keeps the music going, silences it during
 * video and returns to EShowActivity after an idle period, while netStatusTask shows a floating
 * network icon.
 */
package com.ralsadex.eshow.choosePlay;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Xml;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralsadex.eshow.EShowActivity;
import com.ralsadex.eshow.R;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xmlpull.v1.XmlPullParser;

import unnamed.ActivityLauncher;
import unnamed.AddressData;
import unnamed.AppLog;
import unnamed.ChoosePlayLayout;
import unnamed.ConnectionService;
import unnamed.ContentXmlHandler;
import unnamed.EShowDeviceHelper;
import unnamed.EshowSystemStore;
import unnamed.MusicPlayer;
import unnamed.NetworkIndicatorView;
import unnamed.PictureLayout;
import unnamed.ScreenArrowLayout;
import unnamed.StoragePaths;
import unnamed.VideoTextureView;

public class Chooseplayactivity extends Activity {
    /**
     * Which view fills the container: 1 is the arrow screen (mainView), 2 the demand view and 3
     * the picture view. It is static, so it outlives the activity instance, and onCreate sets it
     * back to 1.
     */
    public static int viewState;
    public static String demandUrl;
    public static String demandDir = "/media/demond/";
    public static String demandXmlPath = "/media/demond/demanddata.xml";
    /**
     * Set false in onCreate and true in onDestroy. mp3DownloadTask reads it from its own thread so
     * that it does not send message 5 once the activity is gone.
     */
    public static boolean stopped = true;
    /**
     * Idle tick counter for exitCheckTask, where -1 means just reset. onKeyDown, onKeyUp and the
     * video branch of exitCheckTask reset it.
     */
    public static int exitCounter = -1;
    /**
     * False until message 2 parses the demand XML into a non-null result. onKeyDown ignores Enter
     * and the center key until then, so neither content view can open before the data exists.
     */
    public static boolean xmlReady;
    public MessageHandler handler;
    public TextView statusText = null;
    public FrameLayout container = null;
    public ScreenArrowLayout mainView = null;
    public ChoosePlayLayout demandView = null;
    public PictureLayout httpView = null;
    /**
     * Shared instance from AddressData.getInstance(). It holds the mp3 URL and path, the playlist
     * URL, returnTime and the busy flag used across threads.
     */
    public AddressData appState = null;
    public MusicPlayer musicPlayer = null;
    public String mp3Path = null;
    public Handler uiHandler = null;
    public ProgressBar progressBar;
    public TextView hintText;
    public NetworkIndicatorView netStatusWindow = null;

    // 任务：下载背景音乐
    public Runnable mp3DownloadTask = new Runnable() {
        // Runs on its own thread, started by message 6. Only the last path segment is encoded. For
        // .../a/my song.mp3 the prefix .../a/ is kept, URLEncoder gives my+song.mp3, and the
        // replace below turns it into my%20song.mp3. A literal plus in the name becomes %2B before
        // the replace, so it is left alone. With no slash, lastIndexOf gives -1, the prefix is
        // empty and the whole URL is encoded.
        public void run() {
            AppLog.logDebug("ESHOW", "Chooseplayactivity get_mp3_path = " + appState.mp3Url);
            String mp3Url = appState.mp3Url;
            String[] splitArray = mp3Url.split("/");
            int endIndex = mp3Url.lastIndexOf('/');
            mp3Url = mp3Url.substring(0, endIndex + 1);
            try
            {
                mp3Url = mp3Url + URLEncoder.encode(splitArray[(splitArray.length -1)], "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String escapedUrl = mp3Url.replace("+", "%20");
            AppLog.logDebug("ESHOW", "Chooseplayactivity mp3_url = " + escapedUrl);
            AppLog.logDebug("ESHOW", "Chooseplayactivity mp3_path = " + mp3Path);
            // The target is mp3Path, which message 2 built from the same last segment under
            // demandDir. The saved file therefore has the name the existence check looked for.
            boolean result = downloadFile(escapedUrl, mp3Path, 60000);
            if (result) {
                // If the activity is already gone, only busy is cleared and no message reaches the
                // handler.
                if (!stopped) {
                    handler.sendEmptyMessage(5);
                }
                else {
                    appState.busy = false;
                }
            } else {
                handler.sendEmptyMessage(16);
                appState.busy = false;
            }
        }
    };
    public Runnable playlistDownloadTask = new Runnable() {
        // Runs on its own thread when message 15 arrives. It downloads the playlist to
        // StoragePaths.demandPlayFile with 60 s connect and read timeouts, then starts
        // EShowActivity and finishes from this thread. On failure, message 17 shows the error and
        // the screen stays.
        public void run() {
            boolean result = downloadFile(appState.playListUrl, StoragePaths.demandPlayFile, 60000);
            if (result) {
                // StoragePaths.demandReturnTime takes appState.returnTime before EShowActivity is started.
                appState.busy = false;
                StoragePaths.demandReturnTime = appState.returnTime;
                Intent intent = new Intent();
                intent.setClass(Chooseplayactivity.this, EShowActivity.class);
                startActivity(intent);
                finish();
            } else {
                handler.sendEmptyMessage(17);
                appState.busy = false;
            }
        }
    };
    public Runnable exitCheckTask = new Runnable() {
        // Posted 2 s after onResume, then reposted every second until it finishes the activity or
        // is removed in onPause or onDestroy. While a video plays it holds the counter at -1 and
        // silences the music, so the idle exit never counts during playback.
        public void run() {
            // 3: video is playing
            if ((demandView != null) && (demandView.getShowState() == 3)) {
                exitCounter = -1;
                MediaPlayer player = musicPlayer.mediaPlayer;
                if (player != null && player.isPlaying()) {
                    musicPlayer.stop();
                }
                uiHandler.postDelayed(this, 1000);
            } else {
                // The player is built again here if it is null, so the branch below can call stop
                // and play on it.
                if (null == musicPlayer) {
                    musicPlayer = new MusicPlayer(Chooseplayactivity.this);
                }
                MediaPlayer player = musicPlayer.mediaPlayer;
                // Music is restarted only when nothing is playing. This is how case 5 takes
                // effect: it stops the player, and the next tick plays the file that case 2 stored
                // in appState.mp3Path.
                if (player == null || !player.isPlaying()) {
                    AppLog.logInfo("ESHOW", "Chooseplayactivity exit_runnable rewind backmusic");
                    mp3Path = appState.mp3Path;
                    if (mp3Path != null) {
                        musicPlayer.stop();
                        AppLog.logDebug("ESHOW", "want play music : " + mp3Path);
                        musicPlayer.play(mp3Path, true);
                    }
                } else {
                    // Music is already playing, so message 11 just hides the status text.
                    handler.sendEmptyMessage(11);
                }
                // The counter starts at -1 and any key resets it. It counts one-second ticks while
                // no video plays. With returnTime 5, the values checked are -1 through 6, so the
                // exit comes on the 8th tick. The first tick is posted 2 s after onResume, so this
                // is about 9 s with no key pressed.
                if (exitCounter > appState.returnTime) {
                    Intent intent = new Intent();
                    intent.setClass(Chooseplayactivity.this, EShowActivity.class);
                    startActivity(intent);
                    StoragePaths.listMode = 1;

                    finish();
                } else {
                    exitCounter++;
                    uiHandler.postDelayed(this, 1000);
                }
            }
        }
    };
    public Runnable netStatusTask = new Runnable() {
        // Builds the floating icon once. Later posts from onResume find a non-null window and do
        // nothing, so repeated resumes add no second icon. onDestroy detaches it and nulls the
        // field.
        public void run() {
            if (netStatusWindow == null) {
                netStatusWindow = new NetworkIndicatorView(Chooseplayactivity.this, handler);
                //悬浮显示
                if (EShowActivity.isNetworkConnected()) {
                    netStatusWindow.icon.setImageResource(R.drawable.net_online);
                } else {
                    netStatusWindow.icon.setImageResource(R.drawable.net_offline);
                }
                netStatusWindow.icon.setRotation(90.0F);
                if (!netStatusWindow.attached) {
                    WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                    netStatusWindow.layoutParams = params;
                    // From API 26 on, overlay windows use TYPE_APPLICATION_OVERLAY; older releases
                    // use the panel type.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                    } else {
                        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
                    }
                    params.format = PixelFormat.RGBA_8888;
                    // The window is not focusable and not touch-modal. Key presses therefore still
                    // reach the activity, where they reset the exit counter, and touches outside
                    // the icon pass through.
                    params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                    params.width = WindowManager.LayoutParams.WRAP_CONTENT;
                    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    params.gravity = Gravity.TOP | Gravity.LEFT;
                    try {
                        netStatusWindow.windowManager.addView(netStatusWindow.icon, params);
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppLog.logWarning("add net status icon error!");
                    }
                    netStatusWindow.attached = true;
                }
                //周期更新
                netStatusWindow.handler.postDelayed(netStatusWindow.updateTask, 10000);
            }
        }
    };
    // 任务：下载点播配置文件URL
    public Runnable demandFetchTask = new Runnable() {
        // Runs on its own thread from onCreate, with busy already set. The request is a GET with
        // the XML in the xmlString parameter and a 5 s connect timeout. The reply is read fully
        // into memory and scanned with a pull parser for demand elements; the url attribute of the
        // last one seen wins.
        public void run() {
            boolean doc_is_ok = false;
            demandUrl = null;
            String http_str = ActivityLauncher.getServerUrl(Chooseplayactivity.this);
            // The spaces inside this request XML are already written as %20.
            String devive_get = "<request%20type=\"getdemand\">";
            String device_str = "<device%20username=\"xxxx\"%20number=\"" + EshowSystemStore.getTerminal(Chooseplayactivity.this) + "\"/>";
            String get_xml = "</request>";
            String get_body = devive_get + device_str + get_xml;
            http_str = http_str + "&xmlString=" + get_body;
            AppLog.logDebug("ESHOW", "Chooseplayactivity ====http_result=======" + http_str);
            try {
                URL url = new URL(ConnectionService.escape(http_str));
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(5 * 1000);
                conn.setDoInput(true);
                conn.connect();
                InputStream inStream = conn.getInputStream();
                byte[] xml_http = null;
                try (ByteArrayOutputStream outStream = new ByteArrayOutputStream()) {
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    while (-1 != (len = inStream.read(buffer))) {
                        outStream.write(buffer, 0, len);
                    }
                    xml_http = outStream.toByteArray();
                    AppLog.logDebug("ESHOW", "Chooseplayactivity ====http str=======" + new String(xml_http, "UTF-8"));

                } catch (Exception e) {
                    e.printStackTrace();
                }
                inStream.close();
                conn.disconnect();
                String tagName = "demand";
                XmlPullParser parser = Xml.newPullParser();
                // If reading the body threw, xml_http stays null and no parse happens. doc_is_ok
                // then stays false, which leads to message 9.
                if (xml_http != null) {
                    try (ByteArrayInputStream in_strea = new ByteArrayInputStream(xml_http)) {
                        parser.setInput(in_strea, "UTF-8");
                        for (int innerType = parser.getEventType(); innerType != XmlPullParser.END_DOCUMENT; innerType = parser.next()) {
                            if ((innerType == XmlPullParser.START_TAG) && (tagName.equals(parser.getName()))) {
                                demandUrl = parser.getAttributeValue(null, "url");
                                AppLog.logDebug("ESHOW", "Chooseplayactivity ====xml_http=======" + demandUrl);
                            }
                        }
                        // This is set even when no demand element was found. In that case
                        // demandUrl stays null, the URL constructor in downloadFile fails, and
                        // message 8 is sent rather than 9.
                        doc_is_ok = true;
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        demandUrl = null;
                        doc_is_ok = false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                doc_is_ok = false;
            }
            if (doc_is_ok) {
                // This download gets a 5 s timeout, against 60 s for the mp3 and the playlist.
                boolean result = downloadFile(demandUrl, demandXmlPath, 5000);
                if (result) {
                    handler.sendEmptyMessage(2);
                } else {
                    appState.busy = false;
                    handler.sendEmptyMessage(8);
                }
            } else {
                appState.busy = false;
                handler.sendEmptyMessage(9);
            }
        }
    };

    /**
     * Blocking download used only from the worker threads. Any file at the target is deleted first
     * and missing parent directories are created. After a failure no old copy remains: a connect
     * failure leaves no file, and a failure while copying deletes the partial one. Returns true
     * only when the whole body was copied. The same timeout applies to the connect and to each
     * read.
     */
    public boolean downloadFile(String url, String downFilePath, int timeout) {
        boolean downloadsuccess = true;
        File file = new File(downFilePath);
        if (file.exists()) {
            file.delete();
        }
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        try {
            URL fileUrl = new URL(url);

            HttpURLConnection conn = (HttpURLConnection) fileUrl.openConnection();
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setDoInput(true);
            conn.connect();
            InputStream stream = conn.getInputStream();
            try (BufferedInputStream buf = new BufferedInputStream(stream);
                 FileOutputStream outStream = new FileOutputStream(file)) {
                byte[] buffer = new byte[1024];
                int len = 0;
                while (-1 != (len = buf.read(buffer))) {
                    outStream.write(buffer, 0, len);
                }
            } catch (Exception e) {
                // a body cut off leaves no part of it behind
                downloadsuccess = false;
                file.delete();
                e.printStackTrace();
            }
            conn.disconnect();
        } catch (Exception e) {
            downloadsuccess = false;
            e.printStackTrace();
            AppLog.logDebug("ESHOW", "---httpdownload fail:" + url + "|" + downFilePath);
        }
        return downloadsuccess;
    }

    /**
     * Builds the arrow screen, resets the static flags and, when the media folder exists under
     * rootPath, starts the download chain.
     */
    public void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_choose_play);
        AppLog.logDebug("ESHOW", "Chooseplayactivity onCreate");

        // listMode is 2 while this screen is up. Every path back to EShowActivity sets it to 1.
        StoragePaths.listMode = 2;
        statusText = findViewById(R.id.chooseplay_status_text);
        container = findViewById(R.id.chooseplay_container_widget);
        progressBar = findViewById(R.id.progressBar);
        hintText = findViewById(R.id.hintText);

        mainView = new ScreenArrowLayout(this);
        musicPlayer = new MusicPlayer(this);

        statusText.bringToFront();
        statusText.setText(R.string.demand_connecting);

        container.addView(mainView);
        statusText.setVisibility(View.VISIBLE);
        mainView.setVisibility(View.VISIBLE);
        container.setVisibility(View.VISIBLE);

        appState = AddressData.getInstance();

        // demandDir and demandXmlPath are static, so this prefix would pile up with each new
        // instance. onDestroy puts the relative values back before the next onCreate adds rootPath
        // again.
        demandDir = StoragePaths.rootPath + demandDir;
        demandXmlPath = StoragePaths.rootPath + demandXmlPath;
        viewState = 1;
        stopped = false;
        xmlReady = false;

        handler = new MessageHandler();
        uiHandler = new Handler();

        if (new File(StoragePaths.rootPath + "/media/").exists()) {
            // appState.busy works as a busy flag for the download chain (fetch XML, then mp3 or
            // playlist). Every path that ends the chain clears it. If it is still set, no second
            // fetch is started.
            if (!appState.busy) {
                appState.busy = true;
                new Thread(demandFetchTask).start();
            } else {
                // The chain is already marked busy, so no fetch starts; only the status text
                // changes.
                statusText.setText("下载背景音乐...");
                AppLog.logWarning("get_thread_lock is true, maybe error!");
            }
        } else {
            if (handler != null) {
                // Without the media folder no fetch starts and message 10 reports the missing
                // storage. xmlReady stays false, so Enter does nothing.
                handler.sendEmptyMessage(10);
            }
        }
    }

    /**
     * Marks the activity stopped for mp3DownloadTask and restores the static paths. It then
     * detaches the floating icon, cancels its 10 s updates and both pending tasks, and stops the
     * music.
     */
    public void onDestroy() {
        AppLog.logDebug("ESHOW", "Chooseplayactivity onDestroy");
        stopped = true;
        demandDir = "/media/demond/";
        demandXmlPath = "/media/demond/demanddata.xml";
        if (netStatusWindow != null) {
            AppLog.logInfo("begin choose play Window stop!");
            //销毁周期更新线程
            netStatusWindow.handler.removeCallbacks(netStatusWindow.updateTask);
            if (netStatusWindow.attached) {
                try {
                    netStatusWindow.windowManager.removeViewImmediate(netStatusWindow.icon);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                netStatusWindow.attached = false;
            }
            netStatusWindow = null;
        }
        uiHandler.removeCallbacks(exitCheckTask);
        uiHandler.removeCallbacks(netStatusTask);
        musicPlayer.stop();
        super.onDestroy();
    }

    /**
     * Any key release restarts the idle count, just as onKeyDown does for key presses.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        exitCounter = -1;
        AppLog.logInfo("ESHOW", " Key is up and exit_time reset. keyCode=" + keyCode);
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Stops the exit timer and all playback. A video overlay is stopped and removed, and the
     * demand view goes back to list state 2. A background picture in the picture view is dropped,
     * returning it to state 2. Music is stopped. onResume posts the timers again.
     */
    public void onPause() {
        AppLog.logDebug("ESHOW", "Chooseplayactivity onPause");
        uiHandler.removeCallbacks(exitCheckTask);
        if (demandView != null) {
            if (demandView.getShowState() == 3) {
                if (handler != null) {
                    // Message 14 hides the progress bar that may still be showing for the video.
                    handler.sendEmptyMessage(14);
                }
            }
            VideoTextureView videoView = demandView.overlay;
            if (videoView != null) {
                videoView.stopPlayback();
                demandView.removeView(demandView.overlay);
                ChoosePlayLayout.showState = 2;
                demandView.overlay = null;
            }
        }
        if (httpView != null) {
            if (PictureLayout.showHttpFlag == 3) {
                httpView.removeView(httpView.backgroundView);
                PictureLayout.showHttpFlag = 2;
            }
        }
        if (musicPlayer != null) {
            musicPlayer.stop();
        }
        super.onPause();
    }

    /**
     * Restores the picture view's list focus if a background picture is still up, and clears a
     * video overlay in the demand view. It then posts the exit check after 2 s and the icon task
     * after 1 s.
     */
    public void onResume() {
        AppLog.logDebug("ESHOW", "Chooseplayactivity onResume");
        if (viewState == 2) {
            if (demandView.getShowState() == 3) {
                demandView.clearOverlay();
            }
        } else if (viewState == 3) {
            if (httpView.getShowHttpFlag() == 3) {
                httpView.removeView(httpView.backgroundView);
                PictureLayout.showHttpFlag = 2;
                httpView.subList.requestFocus();
                httpView.subList.setSelection(httpView.selectedIndex);
            }
        }
        if (uiHandler != null) {
            uiHandler.postDelayed(exitCheckTask, 2000);
            uiHandler.postDelayed(netStatusTask, 1000);
        }
        super.onResume();
    }

    /**
     * Any key restarts the idle count. Volume keys are turned into left and right D-pad presses
     * and consumed.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        exitCounter = -1;
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                EShowDeviceHelper.simulateKeyPress(KeyEvent.KEYCODE_DPAD_LEFT);
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP:
                EShowDeviceHelper.simulateKeyPress(KeyEvent.KEYCODE_DPAD_RIGHT);
                return true;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                // Enter is consumed but ignored until the demand XML has been parsed.
                if (!xmlReady) {
                    return true;
                }
                if (viewState == 1) {
                    // The left arrow opens the demand view and the right arrow the picture view.
                    // Each is built once and reused on later visits. With neither arrow focused,
                    // viewState stays 1.
                    if (mainView.leftArrow.hasFocus()) {
                        viewState = 2;
                        if (demandView == null) {
                            demandView = new ChoosePlayLayout(this, handler);
                        }
                        mainView.setVisibility(View.GONE);
                        container.removeView(mainView);
                        container.addView(demandView);
                        demandView.setVisibility(View.VISIBLE);
                    } else if (mainView.rightArrow.hasFocus()) {
                        viewState = 3;
                        if (httpView == null) {
                            httpView = new PictureLayout(this, handler);
                        }
                        mainView.setVisibility(View.GONE);
                        container.removeView(mainView);
                        container.addView(httpView);
                        httpView.setVisibility(View.VISIBLE);
                    }
                }
                break;
            // Back steps out one level at a time. In the demand view, a playing video (3) is
            // cleared, and the play list (2) hands focus back to the choose list and sets state 1;
            // only from state 1 does the arrow screen return. The picture view goes from
            // background picture (3) to slide list (2) to main list (1), then to the arrow screen.
            case KeyEvent.KEYCODE_BACK:
                // From the arrow screen, Back leaves for EShowActivity at once.
                if (viewState == 1) {
                    Intent intent = new Intent();
                    intent.setClass(Chooseplayactivity.this, EShowActivity.class);
                    startActivity(intent);
                    StoragePaths.listMode = 1;
                    finish();
                } else if (viewState == 2) {
                    if (demandView.getShowState() == 3) {//退出播放功能
                        if (null != handler) {
                            handler.sendEmptyMessage(14);
                        }
                        demandView.clearOverlay();
                        return true;
                    } else if (demandView.getShowState() == 2) {//退出播出单
                        demandView.playList.setFocusable(false);
                        demandView.chooseList.setFocusable(true);
                        // Wider-than-tall screens mark the reselected choose-list item with
                        // picker_play_bg, others with picker_play_bg_h.
                        if (ChoosePlayLayout.screenWidth > ChoosePlayLayout.screenHeight) {
                            demandView.itemAdapter.getItemView(ChoosePlayLayout.selection_list)
                                    .setBackgroundResource(R.drawable.picker_play_bg);
                        } else {
                            demandView.itemAdapter.getItemView(ChoosePlayLayout.selection_list)
                                    .setBackgroundResource(R.drawable.picker_play_bg_h);
                        }
                        demandView.chooseList.requestFocus();
                        demandView.chooseList.setSelection(ChoosePlayLayout.selection_list);
                        ChoosePlayLayout.showState = 1;
                        return true;
                    }
                    demandView.setVisibility(View.GONE);
                    container.removeView(demandView);
                    container.addView(mainView);
                    mainView.setVisibility(View.VISIBLE);
                    viewState = 1;
                    return true;
                } else if (viewState == 3) {
                    if (httpView.getShowHttpFlag() == 3) {//退出背景图片
                        httpView.removeView(httpView.backgroundView);
                        PictureLayout.showHttpFlag = 2;
                        httpView.subList.requestFocus();
                        httpView.subList.setSelection(httpView.selectedIndex);
                        return true;
                    } else if (httpView.getShowHttpFlag() == 2) {//退出幻灯片
                        httpView.subList.setFocusable(false);
                        httpView.mainList.setFocusable(true);
                        httpView.mainAdapter.getItemView(PictureLayout.select_http_list)
                                .setBackgroundResource(R.drawable.picker_play_bg);
                        httpView.mainList.requestFocus();
                        httpView.mainList.setSelection(PictureLayout.select_http_list);
                        PictureLayout.showHttpFlag = 1;
                        return true;
                    }
                    httpView.setVisibility(View.GONE);
                    container.removeView(httpView);
                    container.addView(mainView);
                    mainView.setVisibility(View.VISIBLE);
                    // Focus returns to the right arrow, the one that opened the picture view.
                    mainView.rightArrow.requestFocus();
                    viewState = 1;
                    return true;
                }
        }
        // Enter and the center key arrive here after their case, as do keys not handled above, so
        // the default handling still runs for them.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Created on the main thread in onCreate, so messages sent from the worker threads are handled
     * on that thread and may update views.
     */
    public class MessageHandler extends Handler {

        public void handleMessage(Message msg) {
            AppLog.logDebug("ESHOW", "Chooseplayactivity handleMessage " + msg.what);
            switch (msg.what) {
                // Follows a good download of the demand XML. The file is parsed with SAX into
                // ContentXmlHandler.result. A missing file or a parse error leaves content null,
                // which clears busy and shows the failure text.
                case 2:
                    statusText.setText(R.string.xml_analysis);
                    Object content = null;
                    FileInputStream xmlStream = null;
                    try {
                        if (new File(demandXmlPath).exists()) {
                            XMLReader xmlReader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
                            // do not resolve external entities of the downloaded file
                            try {
                                // If the parser does not support these features, the SAXException
                                // is swallowed and parsing goes on.
                                xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                                xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                            } catch (SAXException ignored) {
                            }
                            ContentXmlHandler contentHandler = new ContentXmlHandler();
                            xmlReader.setContentHandler(contentHandler);
                            xmlStream = new FileInputStream(demandXmlPath);
                            xmlReader.parse(new InputSource(xmlStream));
                            content = contentHandler.result;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (xmlStream != null) {
                            try {
                                xmlStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (content != null) {
                        // The mp3 file name is the last segment of appState.mp3Url, stored under
                        // demandDir. An existing file skips the download (message 5); otherwise
                        // message 6 starts it. xmlReady is set either way, so the views can open
                        // while the music is still downloading.
                        String[] splitArray = appState.mp3Url.split("/");
                        mp3Path = demandDir + splitArray[(splitArray.length - 1)];
                        appState.mp3Path = mp3Path;
                        if (new File(mp3Path).exists()) {
                            handler.sendEmptyMessage(5);
                        } else {
                            handler.sendEmptyMessage(6);
                        }
                        xmlReady = true;
                    } else {
                        appState.busy = false;
                        statusText.setText("XML解析失败");
                        Log.i("ESHOW", "xml文件解析失败");
                    }
                    break;
                case 5:
                    // The mp3 is in place, which ends the chain. Clearing busy lets a later
                    // onCreate fetch again.
                    appState.busy = false;
                    statusText.setVisibility(View.GONE);
                    musicPlayer.stop();
                    break;
                case 6:
                    statusText.setText("下载背景音乐...");
                    new Thread(mp3DownloadTask).start();
                    break;
                case 8:
                    statusText.setText("XML下载失败");
                    break;
                case 9:
                    statusText.setText("网络不通");
                    break;
                case 10:
                    statusText.setText("SD不存在");
                    break;
                case 11:
                    statusText.setVisibility(View.GONE);
                    break;
                case 15:
                    statusText.setText("下载点播播出单...");
                    new Thread(playlistDownloadTask).start();
                    break;
                // Messages 12 and 101 leave video playback in the demand view, the same way Back
                // does. In any other state they do nothing.
                case 12:
                case 101:
                    if ((viewState == 2) && (demandView.getShowState() == 3)) {//退出播放功能
                        if (null != handler) {
                            handler.sendEmptyMessage(14);
                        }
                        demandView.clearOverlay();
                    }
                    break;
                case 13://显示进度条
                    // The progress bar and hint are brought in front of the other children so the
                    // video does not cover them.
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.bringToFront();
                    hintText.setVisibility(View.VISIBLE);
                    hintText.setText(R.string.progress_hint);
                    hintText.bringToFront();
                    container.invalidate();
                    break;
                case 14://隐藏进度条
                    progressBar.setVisibility(View.GONE);
                    hintText.setVisibility(View.GONE);
                    container.invalidate();
                    break;
                // Failure texts for the mp3 (16) and playlist (17) downloads. The task that sent
                // each message also clears busy.
                case 16:
                    statusText.setText("mp3下载失败");
                    break;
                case 17:
                    statusText.setText("点播下载失败");
                    break;
            }
        }
    }
}
