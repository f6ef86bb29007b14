package unnamed;

import android.content.Context;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ralsadex.eshow.EShowActivity;
import com.ralsadex.eshow.R;

/**
 * The network status icon, an overlay window in a corner of the screen that hides itself after a
 * while. iconState is 1 once it was shown connected.
 */
public class NetworkIndicatorView {
    /**
     * Static, so one value is shared by every instance and outlives any one view.
     */
    public static int iconState;
    public ImageView icon;
    public boolean attached;
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;
    public Handler handler;
    public Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            // The attached check makes a second run a no-op; WindowManager.removeView throws for a
            // view not in the window.
            if (attached) {
                windowManager.removeView(icon);
                attached = false;
            }
        }
    };

    /** Shows the network's state anew every 10 s (the on-demand screen keeps its icon). */
    public Runnable updateTask = new Runnable() {
        @Override
        public void run() {
            icon.setImageResource(EShowActivity.isNetworkConnected() ? R.drawable.net_online : R.drawable.net_offline);
            // Reposts itself every 10 000 ms, so it keeps running until removeCallbacks takes it
            // off this handler.
            handler.postDelayed(this, 10000);
        }
    };

    public NetworkIndicatorView(Context context, Handler handler) {
        this.handler = handler;
        icon = new ImageView(context);
        // Only the window manager is fetched here; layoutParams stays null until set elsewhere.
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }
}
