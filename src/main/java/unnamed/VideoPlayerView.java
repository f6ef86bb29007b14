/*
 * Hosts one full-size video child and turns its completion and error events into callbacks for the
 * caller. A stream uses VideoTextureView unless StoragePaths.displayType is 1, which selects
 * VideoSurfaceView; file playback uses VideoView. Each position, path and stop call dispatches by
 * the same tests. The playing flag gates reporting: the caller sets it with setIsPlay(true), the
 * first completion or error clears it, and later events are dropped, except error code 511.
 * stopPlayback acts only while the public started flag is true.
 */
package unnamed;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.ViewGroup;

import com.ralsadex.eshow.EShowActivity;

/**
 * 播放view
 */
public class VideoPlayerView extends LayoutContainer {
    /**
     * setOnCompletionListener fills only one of these two, by streamMode; onPlaybackComplete calls
     * whichever is non-null.
     */
    public CompletionListener fileCompletionListener;
    public CompletionListener streamCompletionListener;
    public MediaPlayer.OnErrorListener errorListener;
    public Context context;
    public Handler handler;
    /**
     * Only one of these three views is ever created, chosen by streamMode and
     * StoragePaths.displayType. Every method below picks by the same test, so a displayType change
     * after construction reaches a null view.
     */
    public VideoTextureView textureView;
    public VideoSurfaceView surfaceView;
    public VideoView fileView;
    public LiveVideoPlayer player;
    public boolean streamMode;
    public boolean playing;
    /** A playback was started and not stopped yet; playing also ends when it completes. */
    public boolean started;
    /**
     * Forwards to onPlaybackComplete, so a completion counts only under the playing guard there.
     */
    public CompletionListener internalCompletion = new CompletionListener() {
        @Override
        public void onCompletion() {
            VideoPlayerView.this.onPlaybackComplete();
        }
    };

    public MediaPlayer.OnErrorListener internalErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
            VideoPlayerView.this.onPlaybackError(mediaPlayer, what, extra);
            // Returning false from a MediaPlayer OnErrorListener lets the player go on to call its
            // OnCompletionListener, if one is set.
            return false;
        }
    };

    /**
     * synced is not read here. stream fixes streamMode for the view's life, and with displayType
     * it decides which single child is built.
     */
    public VideoPlayerView(Context context, boolean stream, boolean synced, Handler handler, LiveVideoPlayer player) {
        super(context);
        this.playing = false;
        this.streamMode = false;
        this.context = context;
        this.streamMode = stream;
        this.handler = handler;
        this.player = player;

        if (this.streamMode) {
            if (StoragePaths.displayType != 1) {
                this.textureView = new VideoTextureView(this.context, this.handler);
                this.textureView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                addView(this.textureView);
            } else {
                this.surfaceView = new VideoSurfaceView(this.context, this.handler, this.player);
                this.surfaceView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                addView(this.surfaceView);
            }
        } else {
            this.fileView = new VideoView(this.context, this.player);
            this.fileView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            addView(this.fileView);
        }
    }

    /**
     * synchronized with onPlaybackError, so playing is tested and cleared as one step. Only the
     * first event after setIsPlay(true) notifies; duplicates find playing false and are ignored.
     */
    public synchronized void onPlaybackComplete() {
        if (this.playing) {
            AppLog.logDebug("ESHOW", "------------------------播放完成-----------------");
            this.playing = false;
            if (this.fileCompletionListener != null) {
                this.fileCompletionListener.onCompletion();
            }

            if (this.streamCompletionListener != null) {
                this.streamCompletionListener.onCompletion();
            }
        }
    }

    public void stopPlayback() {
        // Both flags are cleared before the child is stopped, so a completion raised by the stop
        // itself finds playing false and reports nothing.
        if (this.started) {
            this.playing = false;
            this.started = false;
            if (this.streamMode) {
                if (StoragePaths.displayType != 1) {
                    this.textureView.stopPlayback();
                } else {
                    // The surface child's controller is left alone once
                    // EShowActivity.playerReleased is set.
                    if (!EShowActivity.playerReleased) {
                        this.surfaceView.playerController.stopPlayback();
                    }
                }
            } else {
                VideoView view = this.fileView;
                AppLog.logDebug("EVideoView", "-------------------------stopPlayback--------------------------");
                // Pending progress and open callbacks are removed first so neither runs after the
                // stop. completed and released are set before StopTask(true) is posted, so the
                // stop itself runs later on the view's handler.
                view.handler.removeCallbacks(view.progressWatcher);
                view.handler.removeCallbacks(view.openTask);
                view.completed = true;
                view.released = true;
                view.handler.post(view.new StopTask(true));
            }
        }
    }

    /**
     * Dispatches by the same streamMode and displayType test as the constructor, so it reads the
     * one child that exists.
     */
    public int getCurrentPlayPosition() {
        if (this.streamMode) {
            return StoragePaths.displayType != 1 ? this.textureView.getCurrentPosition() : this.surfaceView.getCurrentPosition();
        } else {
            return this.fileView.getCurrentPosition();
        }
    }

    public String getCurrentPlaypath() {
        if (this.streamMode) {
            return StoragePaths.displayType != 1 ? this.textureView.getCurrentpath() : this.surfaceView.getCurrentpath();
        } else {
            return this.fileView.getCurrentpath();
        }
    }

    public boolean getIsPlay() {
        return this.playing;
    }

    /**
     * Within this class this is the only way playing becomes true. onPlaybackComplete and
     * onPlaybackError report nothing while it is false, apart from code 511.
     */
    public void setIsPlay(boolean playing) {
        this.playing = playing;
    }

    public void setOnCompletionListener(CompletionListener completionListener) {
        if (this.streamMode) {
            this.streamCompletionListener = completionListener;
        } else {
            this.fileCompletionListener = completionListener;
        }
    }

    /**
     * One error listener serves both modes, unlike the split completion listeners.
     */
    public void setOnErrorListener(MediaPlayer.OnErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    /**
     * While playing, the original what and extra are passed on and playing is cleared. Otherwise
     * only what 511 is reported, remapped to MEDIA_ERROR_UNKNOWN (1), for example (511, 5) becomes
     * (1, 5), and playing stays false.
     */
    public synchronized void onPlaybackError(MediaPlayer mediaPlayer, int what, int extra) {
        if (this.playing) {
            AppLog.insertLog("ESHOW", "------------------------播放出现错误-----------------");
            this.playing = false;
            if (this.errorListener != null) {
                this.errorListener.onError(mediaPlayer, what, extra);
            }
        } else {
            if (what == 511) {
                AppLog.insertLog("ESHOW", "------------------------播放出现错误---511--------------");
                if (this.errorListener != null) {
                    this.errorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, extra);
                }
            }
        }
    }
}
