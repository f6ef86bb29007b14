package unnamed;

import android.content.Context;
import android.os.Handler;

/**
 * The background service's side that the binder of EShowService drives: its listener (the
 * service's PlayCallback), status and work handler.
 */
public abstract class Player {

    /** What the service tells the player (EShowService.PlayCallback). */
    public interface DownloadListener {
        void notifyStateChanged(int state, String filePath);

        void notifyCode(int code);

        void notifyFileChanged(String filePath);

        int checkFileStatus(String path);

        void openFile(String filePath, int type);
    }

    public Context context;
    /**
     * Null until set after construction.
     */
    public DownloadListener downloadListener;
    /** 0 before registration, 1 registered. */
    public int status;
    /** Set to 11 to skip the power-off that is due now (PowerScheduler). */
    public int playState;
    /**
     * Null until set; the constructor sets only context.
     */
    public Handler handler;

    public Player(Context context) {
        this.context = context;
    }

    /** Whether play was stopped by the work time. */
    public abstract boolean isAborted();

    /** After the player was told of a new list: the disk may be cleaned again. */
    public abstract void afterStateChanged();
}
