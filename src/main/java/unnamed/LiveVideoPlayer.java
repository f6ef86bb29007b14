/*
 * Plays one video URI through a MediaPlayer and restarts it after errors or stalls. StartTask,
 * StopTask and PositionUpdater run on playerHandler, a private HandlerThread, in the order they
 * are posted. Opening the player happens in PlaybackHandler, which is bound to the looper of the
 * thread that built the object. The state field (0 new, 2 opening or playing, 1 stopped) and the
 * shared ShowController.viewLock let callbacks from a released player be ignored. The static
 * currentUri, stopped, buffering and lagCount are shared by all instances. restartVideo posts a
 * StopTask and then a fresh StartTask; stopPlayback sets stopped so that later restarts are
 * skipped.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;

import com.ralsadex.eshow.EShowActivity;

public class LiveVideoPlayer {
    /**
     * Display target, which may be null. It is applied on open, at every buffering end and before
     * each start; a null surface makes onPrepared skip the size check.
     */
    public SurfaceHolder surface = null;
    public MediaPlayer player = null;
    /**
     * Ends the PositionUpdater loop at its next run; stopPlayback sets it and every open clears
     * it.
     */
    public boolean stopRequested = false;
    /**
     * Cleared whenever playback starts; while true, the stall counting that is not caused by
     * buffering is skipped, both in the polls and for info 705.
     */
    public boolean paused = false;
    /**
     * If set before an open, it replaces completionListenerDefault; a later change has no effect
     * until the next open.
     */
    public MediaPlayer.OnCompletionListener completionListener = null;

    public int videoWidth;
    public int videoHeight;
    public SizeListener sizeListener = null;

    /**
     * Reset to -1 on every open; nothing in this class sets any other value.
     */
    public long duration;
    /**
     * 0 after construction, 2 from the start of an open, 1 after StopTask; the prepared, size and
     * error callbacks act only at 2.
     */
    public int state;
    /**
     * True only between onPrepared and the next open or release; startPlayback and the position
     * poll both require it.
     */
    public boolean prepared;
    public HandlerThread playerThread;
    /**
     * Runs StartTask, StopTask and PositionUpdater on playerThread, in the order they are posted.
     */
    public Handler playerHandler;
    public Handler uiHandler;
    public PlaybackHandler playbackHandler;
    public Uri uri;
    /**
     * URI the current player was opened for, shared by all instances; null makes StartTask release
     * any player and reopen.
     */
    public static Uri currentUri = null;
    /**
     * Starts true, and this class only ever sets it to true; restartVideo, startPlayback and
     * errorListener act only while it is false.
     */
    public static boolean stopped = true;

    /**
     * A stored seekPosition is applied after prepare only when the new video has exactly this
     * size, or when there is no surface or no known size.
     */
    public int savedWidth;
    public int savedHeight;
    /**
     * Position in ms to seek to after the next prepare. It is cleared once used, but kept when the
     * size check fails.
     */
    public int seekPosition;
    public Context context;

    public MediaPlayer.OnVideoSizeChangedListener videoSizeListener = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            // state 2 is set only while PlaybackHandler opens the player, and StopTask sets 1
            // under the lock. Size reports from a released or stopping player are ignored.
            synchronized (ShowController.viewLock) {
                if (state == 2) {
                    AppLog.logDebug("ELiveVideoPlay", "SIZE CHANGE");
                    videoWidth = mp.getVideoWidth();
                    videoHeight = mp.getVideoHeight();

                    if (sizeListener != null) {
                        sizeListener.onSizeChanged(videoWidth, videoHeight);
                    }
                }
            }
        }
    };

    public MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        public void onPrepared(MediaPlayer mp) {
            synchronized (ShowController.viewLock) {
                // A prepare that arrives after StopTask finds state 1 and is ignored, so a
                // released player never starts.
                if (state != 2) {
                    return;
                }
                AppLog.logDebug("ELiveVideoPlay", "PREPARED");

                prepared = true;

                // The callback runs under viewLock before the video size is read.
                if (preparedCallback != null) {
                    preparedCallback.onVideoPrepared();
                }
                videoWidth = mp.getVideoWidth();
                videoHeight = mp.getVideoHeight();
                // Without a surface or a known size the seek is always applied. Otherwise it
                // depends on the saved size: saved 1920x1080, new 1920x1080 and seekPosition 5000
                // seeks to 5000 and clears it; a new 1280x720 starts from the beginning and keeps
                // the 5000.
                if (surface == null || videoWidth == 0 || videoHeight == 0) {
                    if (seekPosition != 0) {
                        player.seekTo(seekPosition);
                        seekPosition = 0;
                    }
                    startPlayback();
                } else {
                    System.out.println("mVideoWidth: " + videoWidth + "mVideoHeight:" + videoHeight);
                    if (sizeListener != null) {
                        sizeListener.onSizeChanged(videoWidth, videoHeight);
                    }
                    if (savedWidth == videoWidth && savedHeight == videoHeight && seekPosition != 0) {
                        player.seekTo(seekPosition);
                        seekPosition = 0;
                    }
                    startPlayback();
                }
            }
            // Runs outside the lock, and even when startPlayback declined to start.
            paused = false;
        }
    };

    public MediaPlayer.OnCompletionListener completionListenerDefault = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mp) {
            AppLog.logDebug("ELiveVideoPlay", "COMPLETION");
            // Only when there is no uiHandler does completion cancel a queued StartTask; nothing
            // else happens on completion.
            if (uiHandler == null)
                playerHandler.removeCallbacks(startTask);
        }
    };

    public MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        public boolean onError(MediaPlayer mp, int what, int extra) {
            AppLog.logDebug("ELiveVideoPlay", "监听器抛出错误-----Error: " + what + "," + extra);
            LogUtil.logValue(new StringBuilder().append("stopfag:").append(LiveVideoPlayer.stopped)
                    .append(",runState:"), state, "ELiveVideoPlay");
            // Returning true marks the error as handled, so MediaPlayer does not go on to call the
            // completion listener. A restart happens only while not stopped and at state 2.
            if (!stopped && state == 2) {
                restartVideo();
            }
            return true;
        }
    };
    /**
     * Set by the buffering start and end infos and cleared by restartVideo; PositionUpdater counts
     * every poll made while this is true as a stall.
     */
    public static boolean buffering = false;
    public static int lastExtra = 0;
    /**
     * Shared stall counter: repeated 705 infos and stalled PositionUpdater polls both add to it,
     * and either one may reset it.
     */
    public static int lagCount = 0;
    /**
     * Last percent reported by the player; reset to 0 on open and not read in this class.
     */
    public int bufferPercent;
    public MediaPlayer.OnBufferingUpdateListener bufferingListener = new MediaPlayer.OnBufferingUpdateListener() {
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            LogUtil.logValue("BUFF CHANGE=", percent, "ELiveVideoPlay");
            bufferPercent = percent;
        }
    };

    public MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            switch (what) {
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    buffering = true;
                    AppLog.logDebug("ELiveVideoPlay", "@@@@@@@@@@@@@@@=MEDIA_INFO_BUFFERING_START");
                    break;
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    buffering = false;
                    // The surface is applied to the player again each time buffering ends.
                    if (player != null && surface != null) {
                        player.setDisplay(surface);
                    }
                    AppLog.logDebug("ELiveVideoPlay", "@@@@@@@@@@@@@@@=MEDIA_INFO_BUFFERING_END");
                    break;
                case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                    LogUtil.logValue("MEDIA_INFO_METADATA_UPDATE extar is :", extra, "ELiveVideoPlay");
                    break;
                case MediaPlayer.MEDIA_INFO_UNKNOWN:
                    LogUtil.logValue("MEDIA_INFO_UNKNOWN extar is :", extra, "ELiveVideoPlay");
                    break;
                case 705:
                    // restart once the same value has been reported more than ten times in a row
                    if (!paused) {
                        // Example: the same extra reported twelve times in a row gives lagCount 0,
                        // 1, ... 11, and the twelfth report exceeds 10 and restarts, unless
                        // PositionUpdater reset the shared counter in between.
                        if (lastExtra == extra) {
                            lagCount++;
                        } else {
                            lagCount = 0;
                        }
                        lastExtra = extra;
                        if (lagCount > 10) {
                            lagCount = 0;
                            AppLog.logDebug("ESHOW", "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@INFO@@@@updata_time->restart");
                            restartVideo();
                        }
                    }
                    break;
                case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                    LogUtil.logValue("MEDIA_INFO_BAD_INTERLEAVING extar is :", extra, "ELiveVideoPlay");
                    break;
                case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                    LogUtil.logValue("MEDIA_INFO_NOT_SEEKABLE extar is :", extra, "ELiveVideoPlay");
                    break;
                case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                    LogUtil.logValue("MEDIA_INFO_VIDEO_TRACK_LAGGING extar is :", extra, "ELiveVideoPlay");
                    break;
            }

            // Returning false leaves every info unhandled for the player.
            return false;
        }
    };
    public StartTask startTask;

    /**
     * Decides, under viewLock, between resuming the current player and releasing it to queue a
     * fresh open, by comparing uri with the shared currentUri.
     */
    public class StartTask implements Runnable {
        @Override
        public void run() {
            synchronized (ShowController.viewLock) {
                AppLog.logDebug("ELiveVideoPlay", "-------------------------StartThread开始--------------------------");
                Handler uiCallback = uiHandler;
                // After restartVideo, stopPlayback or construction, currentUri is null, so any old
                // player is released and a new open is queued.
                if (currentUri == null) {
                    currentUri = uri;
                    if (player != null) {
                        AppLog.logDebug("ELiveVideoPlay", "-------------------------重置播放器zhangsan@@@@@@@@11111111111111");
                        prepared = false;
                        player.release();
                        player = null;
                        AppLog.logDebug("ELiveVideoPlay", "-------------------------重置播放器-------------完毕-------------");
                    }
                    // The open runs later on playbackHandler's thread, outside this lock.
                    playbackHandler.sendEmptyMessage(0);
                } else if (currentUri.equals(uri)) {
                    if (player != null) {
                        AppLog.logDebug("ELiveVideoPlay", "-------------------------SAME URL--111111111111111-");
                        positionUpdater.pending = 0;
                        startPlayback();
                    } else {
                        AppLog.logDebug("ELiveVideoPlay", "-------------------------SAME URL--222222222222222-");
                        playbackHandler.sendEmptyMessage(0);
                    }
                } else {
                    // A new URI: the old player is reset and released before the open for the new
                    // one is queued.
                    if (player != null) {
                        AppLog.logDebug("ELiveVideoPlay", "-------------------------重置播放器zhangsan@@@@@@@@2222222222222222");
                        prepared = false;
                        player.reset();
                        player.release();
                        player = null;
                        AppLog.logDebug("ELiveVideoPlay", "-------------------------重置播放器-------------完毕-------------");
                    }
                    currentUri = uri;
                    playbackHandler.sendEmptyMessage(0);
                }
                AppLog.logDebug("ELiveVideoPlay", "-------------------------StartThread结束--------------------------");
            }
        }
    }

    /**
     * Releases the player on playerThread under viewLock. Setting state to 1 first makes late
     * prepared, size and error callbacks from that player do nothing.
     */
    public class StopTask implements Runnable {
        public StopTask(boolean stopping) {
        }

        @Override
        public void run() {
            synchronized (ShowController.viewLock) {
                AppLog.logDebug("ELiveVideoPlay", "-------------------------StopThread111111开始--------------------------");
                state = 1;
                if (player != null) {
                    AppLog.logDebug("ELiveVideoPlay", "-------------------------StopThread222222释放播放器--------------------------");
                    prepared = false;
                    player.release();
                    player = null;
                }
            }
        }
    }


    public class PlaybackHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Only message 0 opens the player; any other message is ignored.
            if (msg.what == 0) {
                AppLog.logDebug("ELiveVideoPlay", "-------------------------开始播放--------------------------");
                try {
                    // state goes to 2 before the player exists, so its callbacks are accepted.
                    state = 2;
                    // An existing player is reused as it is; if it is not idle, setDataSource
                    // throws and the catch path below queues a restart.
                    if (player == null) {
                        player = new MediaPlayer();
                    }

                    player.setOnPreparedListener(preparedListener);
                    player.setOnVideoSizeChangedListener(videoSizeListener);
                    prepared = false;
                    AppLog.logDebug("ELiveVideoPlay", "reset duration to -1 in openVideo");
                    duration = -1;

                    //completion listener
                    if (completionListener != null) {
                        player.setOnCompletionListener(completionListener);
                    } else {
                        player.setOnCompletionListener(completionListenerDefault);
                    }

                    player.setOnErrorListener(errorListener);
                    player.setOnBufferingUpdateListener(bufferingListener);
                    player.setOnInfoListener(infoListener);


                    bufferPercent = 0;
                    player.setDataSource(context, uri);
                    player.setDisplay(surface);
                    player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    player.setScreenOnWhilePlaying(true);
                    // Preparation finishes later, in preparedListener, which starts playback.
                    player.prepareAsync();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.w("ELiveVideoPlay", "Unable to open content: " + uri);
                    // If opening fails, the pending start is dropped and a full restart is queued
                    // a second later, so a source that cannot open is not tried without a pause.
                    // When stopped is true by then, restartVideo does nothing.
                    playerHandler.removeCallbacks(startTask);
                    postDelayed(LiveVideoPlayer.this::restartVideo, 1000L);
                    return;
                }

                // Polling restarts from scratch: old posts are removed, stopRequested is cleared
                // and pending is zeroed, so the first progressing poll notifies the UI.
                playerHandler.removeCallbacks(positionUpdater);
                stopRequested = false;
                positionUpdater.pending = 0;
                playerHandler.post(positionUpdater);
            }
        }
    }

    public PreparedCallback preparedCallback;


    /**
     * Does nothing while stopped. Clears currentUri and buffering, then queues a stop and a new
     * start on playerHandler.
     */
    public void restartVideo() {
        if (!stopped) {
            AppLog.logDebug("ELiveVideoPlay", "----------------------------restartvideo----------------------");
            currentUri = null;
            buffering = false;
            // StopTask is posted before the new StartTask on the same handler, so the old player
            // is released before the null currentUri makes the start reopen. The previous
            // StartTask is removed first, so only one stays queued.
            playerHandler.post(new StopTask(false));
            playerHandler.removeCallbacks(startTask);
            startTask = new StartTask();
            playerHandler.post(startTask);
        }
    }

    public void startPlayback() {
        synchronized (ShowController.viewLock) {
            // Start happens only from a prepared player that is not playing while not stopped;
            // otherwise the call just logs.
            if (player == null || !prepared || stopped || player.isPlaying()) {
                AppLog.logDebug("ELiveVideoPlay", "@@@@@@@openvideo---1111111111111111111-----error");
                return;
            }
            if (surface != null) {
                player.setDisplay(surface);
            }
            player.start();
            paused = false;
        }
    }

    public interface SizeListener {
        public void onSizeChanged(int width, int height);
    }

    public interface PreparedCallback {
        public void onVideoPrepared();
    }

    public void stopPlayback() {
        AppLog.logInfo("ELiveVideoPlay", "-------------------------stopPlayback--------------------------stopPlayYes");
        currentUri = null;
        // stopped is set first, so restartVideo and startPlayback calls that race the stop do
        // nothing. Queued starts and polls are then removed, stopRequested ends a poll that is
        // already running, and StopTask releases the player on playerThread.
        stopped = true;
        playerHandler.removeCallbacks(startTask);
        playerHandler.removeCallbacks(positionUpdater);
        stopRequested = true;
        playerHandler.post(new StopTask(true));
    }

    /**
     * Polls the play position every interval ms on playerHandler, restarts playback after a run of
     * stalled polls, and tells uiHandler once when playback moves.
     */
    public class PositionUpdater implements Runnable {
        /*
		 * Position in ms.
		 */
        public int position = 0;
        public int lastPosition = -1;
        public int pending = 0;
        public int interval;

        /**
         * Constructing one clears the outer stopRequested.
         */
        public PositionUpdater(int updateInterval) {
            interval = updateInterval;
            stopRequested = false;
        }

        public void run() {
            if (!stopRequested) {
                position = (player != null && prepared) ? player.getCurrentPosition() : 0;
                AppLog.logDebug("ELiveVideoPlay", LogUtil.newBuilder("oldPosition=")
                        .append(lastPosition)
                        .append("@@@@@@@@@@@@@@@currentPosition=")
                        .append(position)
                        .toString()
                );
                AppLog.logDebug("ELiveVideoPlay", "IsPause=" + paused +
                        "---Leadingfag=" + buffering + "-----mIsPrepared="
                        + prepared);
                // A stall is progress of at most 10 ms since the last poll while prepared and not
                // paused, or any poll while buffering. Example: 8000 then 8006 differ by 6 and
                // count as a stall; 8000 then 9000 do not.
                if (((position - lastPosition) <= 10 && !paused && prepared) || buffering) {
                    lagCount++;
                    if (buffering) {
                        // While buffering, the limit is 30 stalled polls and the network must be
                        // connected; offline the count keeps growing, and a restart follows at the
                        // first poll that finds the network connected.
                        if (lagCount > 30 && EShowActivity.isNetworkConnected()) {
                            lagCount = 0;
                            AppLog.logDebug("ESHOW", "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@INFO=UpdateThread->restart");
                            restartVideo();
                        }
                    } else {
                        if (lagCount > 10) {
                            lagCount = 0;
                            AppLog.logDebug("ESHOW", "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@INFO=UpdateThread->restart");
                            restartVideo();
                        }
                    }
                } else {
                    // A poll that is no stall ends the run, so only stalls in a row count.
                    lagCount = 0;
                }
                // lastPosition always takes the new value. A poll that progressed, or any poll
                // while paused, sends message 14 to uiHandler once, until pending is cleared again
                // by an open or a same-URI start.
                if (((position - lastPosition) <= 10 && !paused)) {
                    lastPosition = position;
                } else {
                    lastPosition = position;
                    if (uiHandler != null) {
                        if (pending == 0) {
                            pending = 1;
                            uiHandler.sendEmptyMessage(14);
                        }
                    }
                }
                // Reposts itself every interval ms until it sees stopRequested; a poll already
                // queued still runs once and then ends.
                playerHandler.postDelayed(this, interval);
            }
        }
    }

    /**
     * With 1000 ms polls, 11 stalled polls in a row (about 11 s) trigger a restart, or 31 while
     * buffering.
     */
    public PositionUpdater positionUpdater = new PositionUpdater(1000);

    /**
     * Resets the shared currentUri, so the first StartTask always opens fresh. PlaybackHandler
     * uses the no-argument Handler constructor, so it binds to the looper of the calling thread,
     * which must have one, and every open runs there.
     */
    public LiveVideoPlayer() {
        currentUri = null;
        playerThread = new HandlerThread("ELiveVideoPlay");
        playerThread.start();
        playerHandler = new Handler(playerThread.getLooper());
        playbackHandler = new PlaybackHandler();
        state = 0;
    }
}
