package unnamed;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * The on-demand screen's background music: one file at a time, looped or once. Its caller plays
 * the file again when mediaPlayer is no longer playing.
 */
public class MusicPlayer {
    public Context context;
    public MediaPlayer mediaPlayer;

    public MusicPlayer(Context context) {
        this.context = context;
    }

    public void play(String path, boolean loop) {
        // Releases the previous player first, so only one file plays at a time.
        stop();
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(path);
            mediaPlayer.setLooping(loop);
            // prepare is synchronous and blocks the calling thread until the file is ready.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            // e.g. the file is still being downloaded; the next try comes from the caller
            AppLog.logDebug("ESHOW", "music " + path + " does not play: " + e);
            // Releases the half-set-up player, so mediaPlayer is null after a failure.
            stop();
        }
    }

    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
