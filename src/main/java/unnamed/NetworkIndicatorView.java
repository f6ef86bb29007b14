package unnamed;

import android.content.Context;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.ImageView;

/**
 * The network status icon, an overlay window in a corner of the screen that hides itself after a
 * while. iconState is 1 once it was shown connected.
 */
public class NetworkIndicatorView {
    public static int iconState;
    public ImageView icon;
    public boolean attached;
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;
    public Handler handler;
    public Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            if (attached) {
                windowManager.removeView(icon);
                attached = false;
            }
        }
    };

    public NetworkIndicatorView(Context context, Handler handler) {
        this.handler = handler;
        icon = new ImageView(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }
}
