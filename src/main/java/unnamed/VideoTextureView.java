/*
 * Plays a URI on this TextureView through a MediaPlayer that is rebuilt on each open. Open and
 * stop tasks run on a private HandlerThread. An open releases the old player and sends message 0
 * to PlaybackHandler, which builds, wires and prepareAsyncs the new player on the looper of the
 * thread that built the view. Player callbacks, the surface listener and the tasks share fields:
 * prepared, seekPosition, video and view sizes, and playerState. The tasks set playerState to 2 or
 * 1 while they run and back to 0, and most callbacks act only at 0. stopPlayback quits the thread,
 * so later opens are dropped.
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
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

public class VideoTextureView extends TextureView {
    /**
     * Static, so the repeated-value counter used by the 705 case in onInfo is shared by every
     * instance.
     */
    public static int lastStuckPosition;
    public static int stuckCount;
    /**
     * Last percent from the buffering callback. It is reset to 0 for each new player.
     */
    public int bufferPercent;
    public MediaPlayer.OnCompletionListener completionListener;
    /**
     * When non-null, new players get this instead of completionListener, so the stop task and
     * userCompletionListener are not triggered on completion.
     */
    public MediaPlayer.OnCompletionListener completionOverride;
    public Context context;
    /**
     * May be null. It receives empty message 13 when buffering starts and 14 when it ends.
     */
    public Handler callbackHandler;
    /**
     * Cached by getDuration. It is -1 when unknown and is reset to -1 for each new player.
     */
    public long duration;
    public MediaPlayer.OnErrorListener errorListener;
    public MediaPlayer.OnErrorListener externalErrorListener;
    public VideoSizeListener sizeChangeListener;
    /**
     * Runs on thread. Open, stop and position tasks are posted here.
     */
    public Handler threadHandler;
    public MediaPlayer mediaPlayer;
    /**
     * Kept so that a pending open can be removed before a new one, or a stop, is posted.
     */
    public OpenVideoTask openTask;
    public PositionTracker positionTracker;
    public PlaybackHandler playbackHandler;
    public HandlerThread thread;
    public MediaPlayer.OnPreparedListener preparedListener;
    /**
     * Ends the PositionTracker loop. Completion, error and stopPlayback set it, and each new
     * PositionTracker clears it.
     */
    public boolean playbackEnded;
    /**
     * 2 while OpenVideoTask runs, 1 while StopPlaybackTask runs, 0 otherwise. Size, prepared,
     * completion and error handling act only at 0.
     */
    public int playerState;
    /**
     * True only between onPrepared and the next release. Position, path and duration queries
     * return defaults while it is false.
     */
    public boolean prepared;
    public MediaPlayer.OnInfoListener infoListener;
    public boolean pausedByUser;
    /**
     * Only a nonzero value causes a seek. It is zeroed once applied and by setVideoURI.
     */
    public int seekPosition;
    public Uri sourceUri;
    /**
     * Wraps the current texture. It is null before the texture is available and after it is
     * destroyed, and each new player is pointed at it.
     */
    public Surface surface;
    public SurfaceTextureListener surfaceListener;
    public int videoHeight;
    public MediaPlayer.OnBufferingUpdateListener bufferingListener;
    public PreparedListener userPreparedListener;
    public CompletionListener userCompletionListener;
    public int videoWidth;
    public MediaPlayer.OnVideoSizeChangedListener videoSizeListener;
    /**
     * viewHeight and viewWidth are the texture size at onSurfaceTextureAvailable. They are not
     * updated on later size changes, and they are compared with the video size to decide on
     * seeking and starting.
     */
    public int viewHeight;
    public int viewWidth;

    public VideoTextureView(Context context, Handler callbackHandler) {
        super(context);
        this.surface = null;
        this.mediaPlayer = null;
        this.playbackEnded = false;
        this.pausedByUser = false;
        this.completionOverride = null;
        this.videoSizeListener =
                new MediaPlayer.OnVideoSizeChangedListener() {
                    // Zero means the size is not known or there is no video track, so the
                    // transform is only updated for a real size. The listener is still told either
                    // way.
                    public void onVideoSizeChanged(MediaPlayer player, int width, int height) {
                        if (VideoTextureView.this.playerState == 0) {
                            synchronized (ShowController.viewLock) {
                                LogUtil.logDebug("ELiveVideoView", "SIZE CHANGE");
                                VideoTextureView.this.videoWidth = player.getVideoWidth();
                                VideoTextureView.this.videoHeight = player.getVideoHeight();
                                if (VideoTextureView.this.sizeChangeListener != null) {
                                    VideoTextureView.this.sizeChangeListener.onVideoSizeChanged(
                                            VideoTextureView.this.videoWidth, VideoTextureView.this.videoHeight);
                                }

                                if (VideoTextureView.this.videoWidth != 0 && VideoTextureView.this.videoHeight != 0) {
                                    VideoTextureView.updateTextureSize(VideoTextureView.this);
                                }
                            }
                        }
                    }
                };
        this.preparedListener =
                new MediaPlayer.OnPreparedListener() {
                    // The user callback runs before start. The size is read again here because it
                    // may not have been reported yet.
                    public void onPrepared(MediaPlayer player) {
                        if (VideoTextureView.this.playerState == 0) {
                            synchronized (ShowController.viewLock) {
                                LogUtil.logDebug("ELiveVideoView", "PREPARED");
                                VideoTextureView.this.prepared = true;
                                if (VideoTextureView.this.userPreparedListener != null) {
                                    VideoTextureView.this.userPreparedListener.onPrepared();
                                }

                                VideoTextureView.this.videoWidth = player.getVideoWidth();
                                VideoTextureView.this.videoHeight = player.getVideoHeight();
                                if (VideoTextureView.this.videoWidth != 0 && VideoTextureView.this.videoHeight != 0) {
                                    LogUtil.logDebug("ELiveVideoView", "mVideoWidth: " + VideoTextureView.this.videoWidth + "mVideoHeight:" + VideoTextureView.this.videoHeight);
                                    VideoTextureView.updateTextureSize(VideoTextureView.this);
                                    // The saved position is only restored when the surface matches the video size
                                    if (VideoTextureView.this.viewWidth == VideoTextureView.this.videoWidth
                                            && VideoTextureView.this.viewHeight == VideoTextureView.this.videoHeight
                                            && VideoTextureView.this.seekPosition != 0) {
                                        VideoTextureView.this.mediaPlayer.seekTo(VideoTextureView.this.seekPosition);
                                        VideoTextureView.this.seekPosition = 0;
                                    }

                                    // Playback starts whether or not the sizes match; the match
                                    // only gates the saved-position seek.
                                    VideoTextureView.this.mediaPlayer.start();
                                } else {
                                    // No video size is known here, so any saved position is
                                    // applied without a size check.
                                    if (VideoTextureView.this.seekPosition != 0) {
                                        VideoTextureView.this.mediaPlayer.seekTo(VideoTextureView.this.seekPosition);
                                        VideoTextureView.this.seekPosition = 0;
                                    }

                                    VideoTextureView.this.mediaPlayer.start();
                                }
                            }
                        }
                    }
                };
        this.completionListener =
                new MediaPlayer.OnCompletionListener() {
                    // playbackEnded is set even while a task runs, which stops PositionTracker.
                    // Removing the pending open keeps a stale open from running after this stop.
                    // The stop passes false, so the thread survives for the next openVideo.
                    public void onCompletion(MediaPlayer player) {
                        LogUtil.logDebug("ELiveVideoView", "COMPLETION");
                        VideoTextureView.this.playbackEnded = true;
                        if (VideoTextureView.this.playerState == 0) {
                            VideoTextureView.this.threadHandler.removeCallbacks(VideoTextureView.this.openTask);
                            VideoTextureView.this.threadHandler.post(VideoTextureView.this.new StopPlaybackTask(false));
                            if (VideoTextureView.this.userCompletionListener != null) {
                                VideoTextureView.this.userCompletionListener.onCompletion();
                            }
                        }
                    }
                };
        this.errorListener =
                new MediaPlayer.OnErrorListener() {
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // the completion listener. The player is not released here.
                    public boolean onError(MediaPlayer player, int what, int extra) {
                        LogUtil.logDebug("ELiveVideoView", "监听器抛出错误-----Error: " + what + "," + extra);
                        VideoTextureView.this.playbackEnded = true;
                        if (VideoTextureView.this.playerState == 0
                                && VideoTextureView.this.externalErrorListener != null) {
                            VideoTextureView.this.externalErrorListener.onError(VideoTextureView.this.mediaPlayer, what, extra);
                        }

                        return true;
                    }
                };
        this.bufferingListener =
                new MediaPlayer.OnBufferingUpdateListener() {
                    public void onBufferingUpdate(MediaPlayer player, int percent) {
                        LogUtil.logDebug("ELiveVideoView", "BUFF CHANGE");
                        VideoTextureView.this.bufferPercent = percent;
                    }
                };
        this.surfaceListener =
                new SurfaceTextureListener() {
                    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                        LogUtil.logDebug("ELiveVideoView", "onSurfaceTextureAvailable-------------------");
                        // A new Surface is made each time the texture appears, replacing the one
                        // released on destroy.
                        VideoTextureView.this.surface = new Surface(texture);
                        VideoTextureView.this.viewWidth = width;
                        VideoTextureView.this.viewHeight = height;
                        if (VideoTextureView.this.mediaPlayer != null) {
                            VideoTextureView.this.mediaPlayer.setSurface(VideoTextureView.this.surface);
                            // If the player is not yet prepared, or the sizes differ, onPrepared
                            // is left to start playback.
                            if (VideoTextureView.this.prepared
                                    && VideoTextureView.this.videoWidth == width
                                    && VideoTextureView.this.videoHeight == height) {
                                if (VideoTextureView.this.seekPosition != 0) {
                                    VideoTextureView.this.mediaPlayer.seekTo(VideoTextureView.this.seekPosition);
                                    VideoTextureView.this.seekPosition = 0;
                                }

                                VideoTextureView.this.mediaPlayer.start();
                            }
                        }
                    }

                    // Clearing sourceUri makes getCurrentpath return null from now on. The surface
                    // is released here, and returning true lets the view release the texture.
                    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                        LogUtil.logDebug("ELiveVideoView", "onSurfaceTextureDestroyed-------------------");
                        VideoTextureView.this.surface.release();
                        VideoTextureView.this.surface = null;
                        VideoTextureView.this.sourceUri = null;
                        return true;
                    }

                    // Only logs. viewWidth and viewHeight keep their values from when the texture
                    // became available.
                    public void onSurfaceTextureSizeChanged(
                            SurfaceTexture texture, int width, int height) {
                        LogUtil.logDebug("ELiveVideoView", "onSurfaceTextureSizeChanged-------------------");
                    }

                    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
                    }
                };
        this.infoListener =
                new MediaPlayer.OnInfoListener() {
                    public boolean onInfo(MediaPlayer player, int what, int extra) {
                        switch (what) {
                            case MediaPlayer.MEDIA_INFO_UNKNOWN:
                                // Each logging case returns false, as do all the others, so the
                                // event is reported as not handled.
                                LogUtil.logValue("MEDIA_INFO_UNKNOWN extar is :", extra, "ELiveVideoView");
                                break;
                            case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                                LogUtil.logValue(
                                        "MEDIA_INFO_VIDEO_TRACK_LAGGING extar is :", extra, "ELiveVideoView");
                                break;
                            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                                if (VideoTextureView.this.callbackHandler != null) {
                                    VideoTextureView.this.callbackHandler.sendEmptyMessage(13);
                                }

                                LogUtil.logDebug("ELiveVideoView", "@@@@@@@@@@@@@@@=MEDIA_INFO_BUFFERING_START");
                                break;
                            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                                if (VideoTextureView.this.callbackHandler != null) {
                                    VideoTextureView.this.callbackHandler.sendEmptyMessage(14);
                                }

                                LogUtil.logDebug("ELiveVideoView", "@@@@@@@@@@@@@@@=MEDIA_INFO_BUFFERING_END");
                                break;
                            default:
                                break;
                            case 705:
                                // Restart the video after the same value is reported more than 20 times in a row
                                if (VideoTextureView.lastStuckPosition == extra) {
                                    ++VideoTextureView.stuckCount;
                                } else {
                                    VideoTextureView.stuckCount = 0;
                                }

                                VideoTextureView.lastStuckPosition = extra;
                                if (VideoTextureView.stuckCount > 20) {
                                    LogUtil.logDebug("ELiveVideoView", "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@INFO@@@@updata_time->restart");
                                    VideoTextureView.this.openVideo();
                                    VideoTextureView.stuckCount = 0;
                                }
                                break;
                            case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                                LogUtil.logValue("MEDIA_INFO_BAD_INTERLEAVING extar is :", extra, "ELiveVideoView");
                                break;
                            case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                                LogUtil.logValue("MEDIA_INFO_NOT_SEEKABLE extar is :", extra, "ELiveVideoView");
                                break;
                            case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                                LogUtil.logValue("MEDIA_INFO_METADATA_UPDATE extar is :", extra, "ELiveVideoView");
                        }

                        return false;
                    }
                };
        this.context = context;
        this.callbackHandler = callbackHandler;
        this.videoWidth = 0;
        this.videoHeight = 0;
        // The listener is set before the texture can become available, so the first
        // onSurfaceTextureAvailable is not missed.
        this.setSurfaceTextureListener(this.surfaceListener);
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.thread = new HandlerThread("ELiveVideoView");
        this.thread.start();
        // getLooper waits until the started thread has a looper. That is why start comes first.
        this.threadHandler = new Handler(this.thread.getLooper());
        // The no-argument Handler binds to the constructing thread's looper, so message 0 and all
        // player setup run there rather than on thread.
        this.playbackHandler = this.new PlaybackHandler();
    }

    /**
     * Callable from any thread. Removing the pending open before posting makes repeated calls,
     * such as the stuck-restart in onInfo, collapse into one open.
     */
    public final void openVideo() {
        LogUtil.logInfo(
                "ELiveVideoView", "----------------------------openvideo----------------------");
        this.threadHandler.removeCallbacks(this.openTask);
        this.openTask = this.new OpenVideoTask();
        this.threadHandler.post(this.openTask);
    }

    /**
     * Has no effect before prepare or when not playing. In that case pausedByUser is left
     * unchanged.
     */
    public void pause() {
        if (this.mediaPlayer != null && this.prepared && this.mediaPlayer.isPlaying()) {
            this.mediaPlayer.pause();
            this.pausedByUser = true;
        }
    }

    /**
     * Passing true quits thread after releasing the player. Looper.quit discards queued tasks, and
     * posts made after it are not run, so this view cannot open again.
     */
    public void stopPlayback() {
        LogUtil.logInfo(
                "ELiveVideoView", "-------------------------stopPlayback--------------------------");
        this.threadHandler.removeCallbacks(this.openTask);
        this.threadHandler.removeCallbacks(this.positionTracker);
        this.playbackEnded = true;
        this.threadHandler.post(this.new StopPlaybackTask(true));
    }

    public void setOnBufferingUpdateListener(BufferingUpdateListener listener) {
    }

    public void setOnCompletionListener(CompletionListener listener) {
        this.userCompletionListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        this.externalErrorListener = listener;
    }

    public void setOnPreparedListener(PreparedListener listener) {
        this.userPreparedListener = listener;
    }

    public void setOnSeekCompleteListener(SeekCompleteListener listener) {
    }

    public void setVideoSizeChangeLinstener(VideoSizeListener listener) {
        this.sizeChangeListener = listener;
    }

    public int getBufferPercentage() {
        return this.mediaPlayer != null ? this.bufferPercent : 0;
    }

    /**
     * Returns 0 until prepared, so PositionTracker reads 0 during an open.
     */
    public int getCurrentPosition() {
        return this.mediaPlayer != null && this.prepared
                ? this.mediaPlayer.getCurrentPosition()
                : 0;
    }

    /**
     * Returns null until prepared, and after the texture is destroyed, because that clears
     * sourceUri.
     */
    public String getCurrentpath() {
        return this.sourceUri != null && this.prepared ? this.sourceUri.toString() : null;
    }

    /**
     * Trace: if the prepared player reports 120000, that value is cached and returned without
     * asking the player again. A value of 0 or less is re-queried on each call. When not prepared,
     * the cache is overwritten with -1.
     */
    public long getDuration() {
        if (this.mediaPlayer != null && this.prepared) {
            if (this.duration > 0L) {
                return this.duration;
            } else {
                this.duration = (long) this.mediaPlayer.getDuration();
                return this.duration;
            }
        } else {
            this.duration = -1L;
            return this.duration;
        }
    }

    public int getVideoHeight() {
        return this.videoHeight;
    }

    public int getVideoWidth() {
        return this.videoWidth;
    }

    /**
     * View.getDefaultSize returns the spec size for EXACTLY and AT_MOST, so the video size decides
     * the measure only under UNSPECIFIED, where 0 before prepare gives 0.
     */
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        this.setMeasuredDimension(
                getDefaultSize(this.videoWidth, widthMeasureSpec), getDefaultSize(this.videoHeight, heightMeasureSpec));
    }

    /**
     * uri must not be null, since toString is called on it. sourceUri is set before openVideo
     * because PlaybackHandler reads it later, on another thread.
     */
    public void setVideoURI(Uri uri) {
        LogUtil.logInfo(
                "ELiveVideoView", LogUtil.newBuilder("setVideoURI-------------------").append(uri.toString()).toString());
        this.sourceUri = uri;
        this.seekPosition = 0;
        this.requestLayout();
        this.invalidate();
        this.openVideo();
    }

    /**
     * Sets a scale of 1 about the view centre, an identity transform, so frames fill the view as
     * laid out. The sizes read here feed only the pivot and the log lines.
     */
    public static void updateTextureSize(VideoTextureView view) {
        float viewWidth = (float) view.getWidth();
        float viewHeight = (float) view.getHeight();
        float scaleX = 1.0F;
        float scaleY = 1.0F;
        LogUtil.logDebug("ELiveVideoView", "updateTextureViewSize-------------------viewWidth:" + viewWidth);
        LogUtil.logDebug("ELiveVideoView", "updateTextureViewSize-------------------viewHeight:" + viewHeight);
        LogUtil.logDebug("ELiveVideoView", "updateTextureViewSize-------------------mVideoWidth:" + view.videoWidth);
        LogUtil.logDebug("ELiveVideoView", "updateTextureViewSize-------------------mVideoHeight:" + view.videoHeight);
        Matrix matrix = new Matrix();
        matrix.setScale(scaleX, scaleY, (int) (viewWidth / 2.0F), (int) (viewHeight / 2.0F));
        view.setTransform(matrix);
    }

    public interface SeekCompleteListener {
    }

    public interface BufferingUpdateListener {
    }

    public interface VideoSizeListener {
        void onVideoSizeChanged(int width, int height);
    }

    public interface PreparedListener {
        void onPrepared();
    }

    /**
     * Runs on thread under ShowController.viewLock. Releasing the old player while playerState is
     * 2 keeps its late callbacks from acting. Message 0 is sent before the state returns to 0, but
     * it is handled on the other looper, outside this lock.
     */
    public class OpenVideoTask implements Runnable {
        public void run() {
            synchronized (ShowController.viewLock) {
                LogUtil.logDebug("ELiveVideoView", "-------------------------StartThread开始--------------------------");
                VideoTextureView.this.playerState = 2;
                if (VideoTextureView.this.mediaPlayer != null) {
                    LogUtil.logDebug(
                            "ELiveVideoView", "-------------------------重置播放器--------------------------");
                    VideoTextureView.this.prepared = false;
                    VideoTextureView.this.mediaPlayer.release();
                    VideoTextureView.this.mediaPlayer = null;
                    LogUtil.logDebug(
                            "ELiveVideoView", "-------------------------重置播放器-------------完毕-------------");
                }

                VideoTextureView.this.playbackHandler.sendEmptyMessage(0);
                VideoTextureView.this.playerState = 0;
                LogUtil.logDebug("ELiveVideoView", "-------------------------StartThread结束--------------------------");
            }
        }
    }

    public class StopPlaybackTask implements Runnable {
        /**
         * True only from stopPlayback. Completion and open failure pass false, which keeps thread
         * alive.
         */
        public boolean releaseThread = false;

        public StopPlaybackTask(boolean releaseThread) {
            this.releaseThread = releaseThread;
        }

        public void run() {
            synchronized (ShowController.viewLock) {
                LogUtil.logDebug("ELiveVideoView", "-------------------------StopThread开始--------------------------");
                VideoTextureView.this.playerState = 1;
                if (VideoTextureView.this.mediaPlayer != null) {
                    LogUtil.logDebug("ELiveVideoView", "-------------------------释放播放器--------------------------");
                    VideoTextureView.this.prepared = false;
                    VideoTextureView.this.mediaPlayer.release();
                    VideoTextureView.this.mediaPlayer = null;
                }

                if (this.releaseThread) {
                    // Queued tasks still pending on thread, such as a tracker tick, are discarded.
                    VideoTextureView.this.thread.quit();
                    LogUtil.logDebug(
                            "ELiveVideoView", "-------------------------完全退出播放线程--------------------------");
                }

                VideoTextureView.this.playerState = 0;
                LogUtil.logDebug("ELiveVideoView", "-------------------------StopThread结束--------------------------");
            }
        }
    }

    public class PositionTracker implements Runnable {
        public int currentPosition = 0;
        public int lastPosition = -1;
        public int intervalMs;

        /**
         * Clearing playbackEnded here lets the new tracker poll even after an earlier completion
         * or stop set it.
         */
        public PositionTracker(int intervalMs) {
            this.intervalMs = intervalMs;
            VideoTextureView.this.playbackEnded = false;
        }

        /**
         * Polls every intervalMs on thread by re-posting itself, and stops once playbackEnded is
         * true.
         */
        public void run() {
            if (!VideoTextureView.this.playbackEnded) {
                this.currentPosition = VideoTextureView.this.getCurrentPosition();
                LogUtil.logValue(
                        LogUtil.newBuilder("旧播放位置=").append(this.lastPosition).append("------当前播放位置="),
                        this.currentPosition,
                        "ELiveVideoView");
                if (this.lastPosition != this.currentPosition || VideoTextureView.this.pausedByUser) {
                    this.lastPosition = this.currentPosition;
                }

                VideoTextureView.this.threadHandler.postDelayed(this, (long) this.intervalMs);
            }
        }
    }

    public class PlaybackHandler extends Handler {
        /**
         * Only what 0 is handled. This runs on the looper of the thread that built the view and
         * does not take viewLock.
         */
        public void handleMessage(Message message) {
            if (message.what == 0) {
                LogUtil.logInfo("ELiveVideoView", "-------------------------开始播放--------------------------");
                try {
                    // A second open can send its message before the first one made its player,
                    // which this one replaces.
                    if (VideoTextureView.this.mediaPlayer != null) {
                        VideoTextureView.this.mediaPlayer.release();
                    }
                    VideoTextureView.this.mediaPlayer = new MediaPlayer();
                    // The listeners are attached before setDataSource and prepareAsync, so no
                    // callback of this player is missed.
                    VideoTextureView.this.mediaPlayer.setOnPreparedListener(VideoTextureView.this.preparedListener);
                    VideoTextureView.this.mediaPlayer.setOnVideoSizeChangedListener(VideoTextureView.this.videoSizeListener);
                    VideoTextureView.this.prepared = false;
                    LogUtil.logDebug("ELiveVideoView", "reset duration to -1 in openVideo");
                    // Forces getDuration to query the new player once it is prepared.
                    VideoTextureView.this.duration = -1L;
                    if (VideoTextureView.this.completionOverride != null) {
                        VideoTextureView.this.mediaPlayer.setOnCompletionListener(VideoTextureView.this.completionOverride);
                    } else {
                        VideoTextureView.this.mediaPlayer.setOnCompletionListener(VideoTextureView.this.completionListener);
                    }

                    VideoTextureView.this.mediaPlayer.setOnErrorListener(VideoTextureView.this.errorListener);
                    VideoTextureView.this.mediaPlayer.setOnBufferingUpdateListener(
                            VideoTextureView.this.bufferingListener);
                    VideoTextureView.this.mediaPlayer.setOnInfoListener(VideoTextureView.this.infoListener);
                    VideoTextureView.this.setVisibility(View.VISIBLE);
                    VideoTextureView.this.bufferPercent = 0;
                    MediaPlayer player = VideoTextureView.this.mediaPlayer;
                    String path;
                    // A null URI becomes an empty path, not a null one.
                    if (VideoTextureView.this.sourceUri == null) {
                        path = "";
                    } else {
                        VideoTextureView.this.sourceUri.getPath();
                        path = VideoTextureView.this.sourceUri.toString();
                    }

                    // If setDataSource or any later setup call throws, the catch below stops and
                    // releases this player but keeps thread. The return skips starting a tracker.
                    player.setDataSource(path);
                    VideoTextureView.this.mediaPlayer.setSurface(VideoTextureView.this.surface);
                    VideoTextureView.this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    VideoTextureView.this.mediaPlayer.setScreenOnWhilePlaying(true);
                    // Returns at once. onPrepared later starts playback and applies any
                    // seekPosition.
                    VideoTextureView.this.mediaPlayer.prepareAsync();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.w(
                            "ELiveVideoView",
                            "Unable to open content: " + VideoTextureView.this.sourceUri);
                    VideoTextureView.this.threadHandler.removeCallbacks(VideoTextureView.this.openTask);
                    VideoTextureView.this.threadHandler.post(VideoTextureView.this.new StopPlaybackTask(false));
                    return;
                }

                // Any earlier tracker is removed before its replacement is posted, so only one
                // polling loop runs, at 1000 ms.
                VideoTextureView.this.threadHandler.removeCallbacks(VideoTextureView.this.positionTracker);
                VideoTextureView.this.positionTracker = VideoTextureView.this.new PositionTracker(1000);
                VideoTextureView.this.threadHandler.post(VideoTextureView.this.positionTracker);
            }
        }
    }
}
