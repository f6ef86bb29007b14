/*
 * Plays one video URI into a TextureView with a MediaPlayer that is rebuilt on each open.
 * setVideoURI and openVideo post a StartTask to a background handler thread; it releases the old
 * player under ShowController.viewLock and sends message 0 to PlayerHandler, which builds, wires
 * and asynchronously prepares a new player, then starts a ProgressWatcher on the background
 * thread. Player callbacks act only while state is 2, which PlayerHandler sets and StopTask
 * replaces with 1, so events from a stopped player are dropped. Errors and a stalled position both
 * lead back to a new StartTask. prepared, completed, state and mediaPlayer are shared by the
 * handler thread, PlayerHandler's thread and the player callbacks.
 */
package unnamed;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.Surface;
import android.view.TextureView;

/**
 * A TextureView that plays a video URI with a MediaPlayer. The player is
 * opened from a background handler thread and is reopened after errors or
 * when the playback position stops advancing.
 */
public class VideoView extends TextureView {
    /**
     * Set by setVideoURI and set to null when the surface is destroyed, after which getCurrentpath
     * returns null.
     */
    public Uri uri;
    public boolean prepared;
    /**
     * -1 means unknown; getDuration caches the first positive value and PlayerHandler resets it to
     * -1 for each new player.
     */
    public long duration;
    /**
     * Milliseconds to seek to once before starting; reset to 0 after use and by setVideoURI.
     */
    public int seekPosition;
    public int videoWidth, videoHeight;
    public int surfaceWidth, surfaceHeight;
    public int bufferPercent;
    public Context context;
    /**
     * Built from the SurfaceTexture once the view has one; each new player is given whatever is
     * here, which is null before the texture exists.
     */
    public Surface surface = null;
    public MediaPlayer mediaPlayer = null;
    public CompletionListener completionListener;
    public MediaPlayer.OnErrorListener errorListener;
    public OnPreparedListener preparedListener;
    public OnVideoSizeChangeListener sizeChangeListener;
    public HandlerThread handlerThread;
    public PlayerHandler playerHandler;
    /**
     * Runs StartTask and ProgressWatcher on handlerThread, so opening and polling stay off the
     * view's thread.
     */
    public Handler handler;
    /**
     * True after completion or error and stops ProgressWatcher at its next run; each new
     * ProgressWatcher sets it back to false.
     */
    public boolean completed;
    /**
     * The latest StartTask, kept so it can be removed while still pending.
     */
    public StartTask openTask;
    public ProgressWatcher progressWatcher;
    public int state; // 0: initial, 1 : stop, 2: playing
    /**
     * While true, StartTask returns before releasing or opening anything.
     */
    public boolean released = false;
    /**
     * While true, ProgressWatcher treats every poll as progress, so the stall reopen never fires.
     */
    public boolean restarted = false;
    /**
     * Watchdog posted by releasePlayer; System.exit ends the whole process if it ever runs.
     */
    public Runnable restartRunnable = new Runnable() {

        @Override
        public void run() {
            AppLog.logDebug("EVideoView", "-------------------------restart app--------------------------");
            System.exit(0);
        }
    };
    /**
     * Errors since the last setVideoURI; decides when errorCallback stops reopening and defers to
     * errorListener.
     */
    public int errorCount = 0;

    public LiveVideoPlayer controller;

    public static interface OnPreparedListener {
        public void onPrepared();
    }

    public static interface OnSeekCompleteListener {
    }

    public static interface OnBufferingUpdateListener {
    }

    public static interface OnVideoSizeChangeListener {
        public void onVideoSizeChanged(int width, int height);
    }

    /**
     * Stops the controller's playback before anything else; the surface arrives later through
     * surfaceCallback, so the first player may get a null surface.
     */
    public VideoView(Context context, LiveVideoPlayer controller) {
        super(context);
        this.context = context;
        this.controller = controller;
        controller.stopPlayback();
        videoWidth = 0;
        videoHeight = 0;

        setSurfaceTextureListener(surfaceCallback);

        AudioManager am = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);

        handlerThread = new HandlerThread("EVideoView");
        handlerThread.start();
        // playerHandler uses the no-argument Handler constructor, which binds it to the Looper of
        // the calling thread, so the view must be built on a thread that has one or construction
        // throws.
        handler = new Handler(handlerThread.getLooper());
        playerHandler = new PlayerHandler();
        released = false;
        state = 0;
    }

    public MediaPlayer.OnVideoSizeChangedListener sizedChangedCallback = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            // Ignores size reports from a player after StopTask has set state to 1. The state is
            // read under the lock that StopTask holds while it releases the player.
            synchronized (ShowController.viewLock) {
                // Returns while the lock is held, so this check cannot interleave with StopTask
                // releasing the player.
                if (state != 2) {
                    return;
                }
                AppLog.logDebug("EVideoView", "SIZE CHANGE");
                videoWidth = mp.getVideoWidth();
                videoHeight = mp.getVideoHeight();

                if (sizeChangeListener != null) {
                    sizeChangeListener.onVideoSizeChanged(videoWidth, videoHeight);
                }

                // A size of 0 means the size is still unknown, so the transform is left alone
                // until real dimensions arrive.
                if (videoWidth != 0 && videoHeight != 0) {
                    updateTextureViewSize(VideoView.this);
                }
            }
        }
    };

    public MediaPlayer.OnPreparedListener preparedCallback = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            synchronized (ShowController.viewLock) {
                if (state != 2) {
                    return;
                }
                AppLog.logDebug("EVideoView", "PREPARED");
                // Set before the listener runs, so getters that check prepared already see a live
                // player inside onPrepared.
                prepared = true;

                if (preparedListener != null) {
                    preparedListener.onPrepared();
                }

                // Read after the listener runs, so the listener still sees the previous dimensions
                // in videoWidth and videoHeight.
                videoWidth = mp.getVideoWidth();
                videoHeight = mp.getVideoHeight();

                if (videoWidth != 0 && videoHeight != 0) {
                    AppLog.logDebug("EVideoView", "mVideoWidth: " + videoWidth + "mVideoHeight:" + videoHeight
                            + "mSurfaceWidth: " + surfaceWidth + "mSurfaceHeight:" + surfaceHeight);

                    updateTextureViewSize(VideoView.this);

                    // The pending seek is applied here only when surface and video sizes match,
                    // e.g. a 1280x720 video on a 1280x720 surface; a 1920x1080 video on that
                    // surface keeps seekPosition and starts from the beginning.
                    if (surfaceWidth == videoWidth && surfaceHeight == videoHeight) {
                        if (seekPosition != 0) {
                            mediaPlayer.seekTo(seekPosition);
                            seekPosition = 0;
                        }
                        AppLog.logDebug("EVideoView", "--------------------MediaPlayer.start()------------------");
                    }
                    // start runs whether or not the sizes matched.
                    mediaPlayer.start();
                } else {
                    // We don't know the video size yet, but should start
                    // anyway.
                    // The video size might be reported to us later.
                    if (seekPosition != 0) {
                        mediaPlayer.seekTo(seekPosition);
                        seekPosition = 0;
                    }
                    mediaPlayer.start();
                }
            }
        }
    };

    public MediaPlayer.OnCompletionListener completionCallback = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            AppLog.logDebug("EVideoView", "COMPLETION");
            // Set before the state check, so even a stopped player's completion stops the progress
            // watcher.
            completed = true;
            if (state != 2) {
                return;
            }
            // Cancels a pending reopen and the watcher so a finished video is not restarted as a
            // stall.
            handler.removeCallbacks(openTask);
            handler.removeCallbacks(progressWatcher);
            completed = true;
            if (completionListener != null) {
                completionListener.onCompletion();
            }
        }
    };

    public void setOnCompletionListener(CompletionListener l) {
        completionListener = l;
    }

    public MediaPlayer.OnErrorListener errorCallback = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int framework_err, int impl_err) {
            AppLog.logDebug("EVideoView", "监听器抛出错误-----Error: " + framework_err + "," + impl_err);
            if (state != 2) {
                // Returning true marks the error as handled, so MediaPlayer does not call the
                // completion callback afterwards.
                return true;
            }
            handler.removeCallbacks(openTask);
            handler.removeCallbacks(progressWatcher);
            completed = true;

            // errorCount starts at 0, so the first and second errors (counts 1 and 2) reopen, and
            // the third goes to errorListener; with no errorListener set, every error reopens.
            if (++errorCount < 3 || errorListener == null) {
                openVideo();
            } else {
                if (errorListener.onError(mediaPlayer, framework_err, impl_err)) {
                    return true;
                }
            }
            return true;
        }
    };

    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        errorListener = l;
    }

    public MediaPlayer.OnBufferingUpdateListener bufferingCallback = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            AppLog.logDebug("EVideoView", "BUFF CHANGE");
            bufferPercent = percent;
        }
    };

    /**
     * Register a callback to be invoked when the media file is loaded and ready
     * to go.
     * 
     * @param l
     *            The callback that will be run
     */
    public void setOnPreparedListener(OnPreparedListener l) {
        // Called inside preparedCallback under ShowController.viewLock after prepared is already
        // true.
        preparedListener = l;
    }

    public void setVideoSizeChangeLinstener(OnVideoSizeChangeListener l) {
        sizeChangeListener = l;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) {
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener l) {
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize uses the video size only for an UNSPECIFIED spec; for EXACTLY or AT_MOST
        // the spec size wins, so before preparation (0x0) the view still takes its given size.
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    public void setVideoURI(Uri uri) {
        AppLog.logDebug("EVideoView", "setVideoURI-------------------" + uri.toString());
        this.uri = uri;
        seekPosition = 0;
        errorCount = 0;
        // Requests a new measure so onMeasure sees the current video size.
        requestLayout();
        invalidate();
        openVideo();
    }

    /**
     * Resets the view's transform to a matrix built from the view size; with both factors 1.0
     * around the centre, e.g. pivot (640, 360) on a 1280x720 view, the image stays unscaled and
     * TextureView stretches the video to the view bounds.
     */
    public static void updateTextureViewSize(VideoView view) {
        float viewWidth = view.getWidth();
        float viewHeight = view.getHeight();
        AppLog.logDebug("EVideoView", "updateTextureViewSize-------------------viewWidth:" + viewWidth);
        AppLog.logDebug("EVideoView", "updateTextureViewSize-------------------viewHeight:" + viewHeight);
        AppLog.logDebug("EVideoView", "updateTextureViewSize-------------------mVideoWidth:" + view.videoWidth);
        AppLog.logDebug("EVideoView", "updateTextureViewSize-------------------mVideoHeight:" + view.videoHeight);

        float scaleX = 1.0f;
        float scaleY = 1.0f;

        // pivot points at the center of the view
        int pivotPointX = (int) (viewWidth / 2);
        int pivotPointY = (int) (viewHeight / 2);

        Matrix matrix = new Matrix();
        matrix.setScale(scaleX, scaleY, pivotPointX, pivotPointY);

        view.setTransform(matrix);
    }

    /**
     * Releases the underlying {@link MediaPlayer}. If the release does not
     * return within a minute, the process is terminated.
     */
    public void releasePlayer() {
        if (mediaPlayer != null) {
            AppLog.logDebug("EVideoView", "-------------------------释放播放器--------------------------");
            // Posts the exit runnable for 60000 ms (1 * 60 * 1000) before release and removes it
            // after, so the process only exits if release has not returned in a minute.
            playerHandler.postDelayed(restartRunnable, 1 * 60 * 1000);

            try {
                // Cleared before release so the getters stop using the player; mediaPlayer becomes
                // null only if release does not throw.
                prepared = false;
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
            playerHandler.removeCallbacks(restartRunnable);
            AppLog.logDebug("EVideoView", "----------------mplayer release---------------");
        }
    }

    /**
     * Opens the video and starts playback.
     */
    public final void openVideo() {
        AppLog.logDebug("EVideoView", "----------------------------openvideo----------------------");
        // Drops a StartTask that has not run yet, so several quick calls lead to one reopen.
        handler.removeCallbacks(openTask);
        openTask = new StartTask();
        handler.post(openTask);
    }

    /**
     * Releases the current player and asks the player handler to open the
     * video again.
     */
    public class StartTask implements Runnable {
        @Override
        public void run() {
            // Releases under the lock, then hands creation to PlayerHandler, whose thread builds
            // the new player outside this lock.
            synchronized (ShowController.viewLock) {
                if (released) {
                    return;
                }
                AppLog.logDebug("EVideoView", "-------------------------StartThread开始--------------------------");

                releasePlayer();

                playerHandler.sendEmptyMessage(0);
            }
            return;
        }
    }

    public class PlayerHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // Set before the new player exists, so its callbacks pass their state checks.
                state = 2;
                try {
                    AppLog.logDebug("EVideoView", "-------------------------开始播放--------------------------");

                    // A second open can send its message before the first one made its player,
                    // which this one replaces.
                    releasePlayer();
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setOnPreparedListener(preparedCallback);
                    mediaPlayer.setOnVideoSizeChangedListener(sizedChangedCallback);
                    prepared = false;
                    AppLog.logDebug("EVideoView", "reset duration to -1 in openVideo");
                    duration = -1;
                    mediaPlayer.setOnCompletionListener(completionCallback);
                    mediaPlayer.setOnErrorListener(errorCallback);
                    mediaPlayer.setOnBufferingUpdateListener(bufferingCallback);
                    mediaPlayer.setOnInfoListener(infoCallback);
                    bufferPercent = 0;

                    mediaPlayer.setDataSource(context, uri);
                    mediaPlayer.setSurface(surface);

                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mediaPlayer.setScreenOnWhilePlaying(true);

                    // Returns at once; preparedCallback starts playback when preparation finishes.
                    mediaPlayer.prepareAsync();
                } catch (Exception ex) {
                    AppLog.logWarning("EVideoView", "Unable to open content0: " + uri);
                    if (errorListener != null) {
                        // Reports straight to errorListener with fixed codes 511 and -1001,
                        // bypassing errorCount, and returns without starting a watcher, so nothing
                        // reopens automatically.
                        errorListener.onError(mediaPlayer, 511, -1001);
                    }
                    ex.printStackTrace();
                    return;
                }
                handler.removeCallbacks(progressWatcher);
                // Polls once per 1000 ms; its constructor clears completed.
                progressWatcher = new ProgressWatcher(1000);
                handler.post(progressWatcher);

                AppLog.logDebug("EVideoView", "-------------------------StartThread结束--------------------------");
            }
        }

    }

    /**
     * Stops playback on whichever thread runs it, holding the lock so no callback or StartTask
     * works on the player meanwhile.
     */
    public class StopTask implements Runnable {
        public boolean quitOnStop = false;

        public StopTask(boolean quit) {
            quitOnStop = quit;
        }

        @Override
        public void run() {
            synchronized (ShowController.viewLock) {
                AppLog.logDebug("EVideoView", "-------------------------StopThread开始--------------------------");
                state = 1;
                releasePlayer();
                if (quitOnStop) {
                    // Quitting the looper means later posts to handler, such as openTask or
                    // progressWatcher, are not run.
                    handlerThread.quit();
                    AppLog.logDebug("EVideoView", "-------------------------完全退出播放线程--------------------------");
                }
                AppLog.logDebug("EVideoView", "-------------------------StopThread结束--------------------------");
            }
        }
    }

    /**
     * Polls the playback position and reopens the video when the position
     * stops advancing.
     */
    public class ProgressWatcher implements Runnable {
        /**
         * Compares each sampled position with the previous one and reopens after too many equal
         * samples in a row.
         */
        public int currentPosition = 0;
        /**
         * Starts at -1 so the first sample always counts as progress.
         */
        public int lastPosition = -1;
        public int interval;
        public int staleCount = 0;

        public ProgressWatcher(int interval) {
            this.interval = interval;
            completed = false;
        }

        @Override
        public void run() {
            if (completed) {
                return;
            }
            currentPosition = getCurrentPosition();
            AppLog.logDebug("EVideoView", "旧播放位置=" + lastPosition + "------当前播放位置=" + currentPosition);
            // getCurrentPosition returns 0 while not prepared, so a player stuck preparing also
            // reads as stalled.
            if (lastPosition != currentPosition || restarted) {
                staleCount = 0;
                lastPosition = currentPosition;
            } else {
                staleCount++;
                // With the 1000 ms interval, an eleventh consecutive equal sample, about 11 s
                // after the last change, triggers a reopen.
                if (staleCount > 10) {
                    AppLog.logDebug("EVideoView", "--------------------检测到播放位置长时间不变------------------");
                    // Returns without rescheduling itself; the new open starts a fresh watcher.
                    handler.removeCallbacks(progressWatcher);
                    handler.removeCallbacks(openTask);
                    openTask = new StartTask();
                    handler.post(openTask);
                    return;
                }
            }
            handler.postDelayed(this, interval);
        }
    }

    public String getCurrentpath() {
        if (uri == null || !prepared) {
            return null;
        }
        return uri.getPath();
    }

    public long getDuration() {
        // Also resets the cache, so a value from a released player is not returned later.
        if (mediaPlayer == null || !prepared) {
            duration = -1;
            return -1;
        }
        // Values of 0 or below are not cached and are queried again on each call.
        if (duration > 0) {
            return duration;
        }
        duration = mediaPlayer.getDuration();
        return duration;
    }

    public int getCurrentPosition() {
        if (mediaPlayer == null || !prepared) {
            return 0;
        }
        return mediaPlayer.getCurrentPosition();
    }

    public int getBufferPercentage() {
        // Does not check prepared, so a preparing player reports the last stored percentage, which
        // PlayerHandler resets to 0.
        if (mediaPlayer == null) {
            return 0;
        }
        return bufferPercent;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    //
    // Surface callbacks
    //
    public TextureView.SurfaceTextureListener surfaceCallback = new TextureView.SurfaceTextureListener() {

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
            AppLog.logDebug("EVideoView", "onSurfaceTextureAvailable-------------------");
            surface = new Surface(surfaceTexture);
            surfaceWidth = width;
            surfaceHeight = height;

            if (mediaPlayer == null) {
                return;
            }

            // Gives a player built before the texture existed its surface now.
            mediaPlayer.setSurface(surface);

            // Starts only if preparation already finished and the video size equals the new
            // surface size; otherwise preparedCallback does the start.
            if (prepared && videoWidth == width && videoHeight == height) {
                if (seekPosition != 0) {
                    mediaPlayer.seekTo(seekPosition);
                    seekPosition = 0;
                }
                mediaPlayer.start();
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
            AppLog.logDebug("EVideoView", "onSurfaceTextureSizeChanged-------------------");
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            AppLog.logDebug("EVideoView", "onSurfaceTextureDestroyed-------------------");
            // Clearing uri makes getCurrentpath return null from now on.
            surface.release();
            surface = null;
            uri = null;
            // Per TextureView, true lets the view release the SurfaceTexture.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        }
    };

    /**
     * Logs a few codes and returns false for every code, so no info event is marked as handled.
     */
    public MediaPlayer.OnInfoListener infoCallback = new MediaPlayer.OnInfoListener() {

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            AppLog.logDebug("EVideoView", "INFO");
            switch (what) {
            case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                LogUtil.logValue("MEDIA_INFO_BAD_INTERLEAVING extar is :", extra, "EVideoView");
                break;
            case MediaPlayer.MEDIA_INFO_UNKNOWN:
                LogUtil.logValue("MEDIA_INFO_UNKNOWN extar is :", extra, "EVideoView");
                break;
            case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                LogUtil.logValue("MEDIA_INFO_VIDEO_TRACK_LAGGING extar is :", extra, "EVideoView");
                break;
            case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                LogUtil.logValue("MEDIA_INFO_METADATA_UPDATE extar is :", extra, "EVideoView");
                break;
            case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                LogUtil.logValue("MEDIA_INFO_NOT_SEEKABLE extar is :", extra, "EVideoView");
                break;
            default:
                break;
            }
            return false;
        }
    };

}
