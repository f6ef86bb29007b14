/*
 * Shows video for a LiveVideoPlayer. The constructor hands the player its context, UI handler and
 * this view as size listener, and the surface callbacks keep the player's surface in step with the
 * surface lifecycle. setVideoURI gives the player a new URI and posts a fresh StartTask on the
 * player's handler, unless a MediaPlayer already exists for that URI. Position, path and duration
 * queries return 0, null or -1 until the player reports prepared. The player passed in must be
 * non-null, because the constructor dereferences it.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class VideoSurfaceView  extends SurfaceView implements  LiveVideoPlayer.SizeListener {

    public Context context;
    public Handler handler;
    public Uri videoUri;
    public long duration;

    public int videoHeight;
    public int videoWidth;
    public SurfaceHolder surfaceHolder = null;
    public LiveVideoPlayer playerController = null;
    /**
     * surfaceCreated gives the holder to the player even before its MediaPlayer exists, and calls
     * setDisplay only if one does; surfaceDestroyed clears it so the player no longer points at a
     * released surface.
     */
    public SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format,
                                   int width, int height) {
            AppLog.logInfo("ELiveVideoViewSurfaceView",
                    "surfaceChanged-------------------");
            // These surface dimensions become the video size that onMeasure and onSizeChanged
            // read.
            VideoSurfaceView.this.videoWidth = width;
            VideoSurfaceView.this.videoHeight = height;
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            AppLog.logInfo("ELiveVideoViewSurfaceView",
                    "surfaceCreated-------------------");
            VideoSurfaceView.this.surfaceHolder = holder;

            VideoSurfaceView.this.playerController.surface = holder;
            if (VideoSurfaceView.this.playerController.player != null
                    && holder != null)
                VideoSurfaceView.this.playerController.player
                        .setDisplay(holder);

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            AppLog.logInfo("ELiveVideoViewSurfaceView",
                    "surfaceDestroyed-------------------");
            VideoSurfaceView.this.surfaceHolder=null;

            VideoSurfaceView.this.playerController.surface = null;

        }
    };

    public VideoSurfaceView(Context context,Handler handler,LiveVideoPlayer playerController) {
        super(context);

        VideoSurfaceView.this.context = context;
        this.handler = handler;
        this.playerController = playerController;
        this.videoHeight = 0;
        this.videoWidth = 0;
        // The callback is registered after playerController is assigned, which surfaceCreated
        // depends on.
        getHolder().addCallback(this.surfaceCallback);

        // Push buffers is the legacy surface type for media playback; newer platform versions set
        // it automatically.
        getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        AudioManager am = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);

        // Registering this view as sizeListener routes the player's size changes back to
        // onSizeChanged.
        this.playerController.context = VideoSurfaceView.this.context;
        this.playerController.uiHandler=handler;
        this.playerController.sizeListener=this;

    }

    public int getBufferPercentage()
    {
        int percentage = 0;
        if(this.playerController.player!=null)
        {
        }
        return percentage;
    }

    /**
     * MediaPlayer position is only valid after preparation, so 0 is returned until then.
     */
    public int getCurrentPosition()
    {
        int position = 0;
        if (this.playerController.player == null || (!this.playerController.prepared)) {

            position = 0;
        }else
        {

            position = this.playerController.player.getCurrentPosition();
        }

        return position;
    }

    public String getCurrentpath()
    {
        String path = null;
        if (this.videoUri == null || (!this.playerController.prepared)) {

            path = null;
        }else
        {

            path = this.videoUri.toString();
        }

        return path;
    }

    /**
     * The first positive duration is cached. While the player is missing or unprepared, the cache
     * is reset to -1, so the next video is queried afresh. A result of 0, as a live stream may
     * report, is not cached and is asked for again on each call.
     */
    public long getDuration()
    {
        long dur = -1L;
        if (this.playerController.player == null || (!this.playerController.prepared)) {
            this.duration = -1L;
            dur = -1L;

        }else
        {
            if ((this.duration > 0L))
                dur = this.duration;
            else
                dur = this.duration = this.playerController.player.getDuration();
        }

        return dur;
    }

    public int getVideoHeight()
    {
        return this.videoHeight;
    }

    public int getVideoWidth()
    {
        return this.videoWidth;
    }

    /**
     * getDefaultSize returns the video size only under UNSPECIFIED; under AT_MOST or EXACTLY it
     * returns the spec size, so before surfaceChanged (0 x 0) the parent decides.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = getDefaultSize(this.videoWidth, widthMeasureSpec);
        int h = getDefaultSize(this.videoHeight, heightMeasureSpec);
        setMeasuredDimension(w, h);

    }

    public void setOnCompletionListener(CompletionListener listener)
    {
        if (this.playerController == null) {
            throw null;
        }
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener)
    {

        if (this.playerController == null) {
            throw null;
        }
    }

    /**
     * Restarts from position 0 on the given URI. If a MediaPlayer already exists for the same URI,
     * only the position updater's pending count is cleared; otherwise the queued StartTask is
     * replaced.
     */
    public void setVideoURI(Uri videoUri)
    {
        this.videoUri = videoUri;
        requestLayout();
        invalidate();
        LiveVideoPlayer player = this.playerController;
        Uri newUri = this.videoUri;
        if (player == null)
        {
            throw null;
        }
        // currentUri is static, shared by every LiveVideoPlayer, and is read here only for
        // logging.
        Uri oldUri = LiveVideoPlayer.currentUri;

        if (oldUri != null) {

            String msg = "setVideoURI-------------------oldUri="
                    + oldUri.toString();
            AppLog.logInfo("ELiveVideoPlay", msg);
        } else {
            AppLog.logInfo("ELiveVideoPlay",
                    "setVideoURI-------------------oldUri=null");
        }

        String msg = "setVideoURI-------------------mUri="
                + newUri.toString();

        AppLog.logInfo("ELiveVideoPlay", msg);

        player.uri = newUri;
        player.seekPosition =0;
        AppLog.logInfo("ELiveVideoViewSurfaceView",
                "----------------------------openvideo----------------------");
        if (player == null) {
            throw null;
        }
        // buffering and stopped are static flags shared by all LiveVideoPlayer instances.
        LiveVideoPlayer.buffering = false;
        if (player.player != null)
        {
            Uri uri = LiveVideoPlayer.currentUri;
            if ((uri != null) && (uri.equals(player.uri)))
            {
                AppLog.logDebug("ELiveVideoPlay",
                        "@@@@@@@openvideo---1111111111111111111");
                player.positionUpdater.pending=0;

            }else
            {
                AppLog.logDebug("ELiveVideoPlay",
                        "@@@@@@@openvideo---22222222222222222222");
                // Removing the old task before posting a new one means a quick second call does
                // not also run the earlier start.
                player.playerHandler
                        .removeCallbacks(player.startTask);
                player.startTask = player.new StartTask();
                player.playerHandler
                        .post(player.startTask);
            }

        }else
        {
            AppLog.logDebug("ELiveVideoPlay",
                    "@@@@@@@openvideo---333333333333333333");
            player.playerHandler
                    .removeCallbacks(player.startTask);
            player.startTask = player.new StartTask();
            player.playerHandler
                    .post(player.startTask);

        }
        LiveVideoPlayer.stopped = false;


    }

    /**
     * The surface buffer is fixed at the size last reported by surfaceChanged, not the width and
     * height passed in.
     */
    @Override
    public void onSizeChanged(int width, int height) {
        VideoSurfaceView.this.getHolder().setFixedSize(VideoSurfaceView.this.videoWidth,VideoSurfaceView.this.videoHeight);
    }

}
