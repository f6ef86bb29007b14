package unnamed;

import android.support.v7.app.AlertController;
import android.view.View;

/**
 * Captures the controller and both views so the call can run later, wherever posted.
 */
public class AlertControllerRunnable implements Runnable {
    public final AlertController parent;
    public final View firstView;
    public final View secondView;

    public AlertControllerRunnable(AlertController parent, View firstView, View secondView) {
        this.parent = parent;
        this.firstView = firstView;
        this.secondView = secondView;
    }

    @Override
    public void run() {
        AlertController.a(parent.A, firstView, secondView);
    }
}
