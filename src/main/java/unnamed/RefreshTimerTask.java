package unnamed;

import java.util.TimerTask;

/**
 * A second after a picture shows: it now plays, and its callback is told so.
 */
public class RefreshTimerTask extends TimerTask {
    public PictureLoadTask task;

    public RefreshTimerTask(PictureLoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        PictureItem item = task.target;
        // The timer runs on its own thread, so the state change and onStart go through item.post.
        item.post(() -> {
            item.playing = true;
            if (item.callback != null) {
                item.callback.onStart();
            }
        });
    }
}
