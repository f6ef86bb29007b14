/*
 * Process-wide singleton that shows a RemoteLayout as a system-alert overlay window and later
 * removes it. getInstance captures the context and window manager and records the display height
 * only on the first call; later calls ignore their argument. start builds and adds the host only
 * when none is showing, so repeated starts without a stop do nothing. stop tears the host down,
 * which lets the next start create a fresh one.
 */
package unnamed;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;

public class WebOverlayManager {
	public static Context context = null;
	public static WebOverlayManager instance = null;
	public RemoteLayout host = null;
	public static WindowManager windowManager;
	public static int displayHeight;
	/**
	 * 取得实例
	 */
	public synchronized static WebOverlayManager getInstance(Context con) {
		if (instance == null) {
			context = con;
			windowManager = (WindowManager) con.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics dm = new DisplayMetrics();
			windowManager.getDefaultDisplay().getMetrics(dm);
			displayHeight = dm.heightPixels;
			AppLog.logDebug("ESHOW", "displayHeight:"+displayHeight);
			instance = new WebOverlayManager();
		}
		return instance;
	}
	public void start(WebPlayInfo webPlayInfo) {
        
        if (host == null) {
            if (host == null) {
                host = new RemoteLayout(context, webPlayInfo);
            }
            // The parameters are built only while the holder is empty, so the size and position
            // from the first start are reused by every later start, whatever webPlayInfo is
            // passed.
            final WindowManager.LayoutParams layoutParams = LayoutParamsHolder.layoutParams;
            if (layoutParams == null) {
                LayoutParamsHolder.layoutParams = new WindowManager.LayoutParams();
                // A system-alert type draws above other apps, and NOT_FOCUSABLE lets key input go
                // to the window behind.
                LayoutParamsHolder.layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                LayoutParamsHolder.layoutParams.format = PixelFormat.RGBA_8888;
                LayoutParamsHolder.layoutParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                LayoutParamsHolder.layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
                if (webPlayInfo != null) {
                    LayoutParamsHolder.layoutParams.width = webPlayInfo.width;
                    LayoutParamsHolder.layoutParams.height = webPlayInfo.height;
                    LayoutParamsHolder.layoutParams.x = webPlayInfo.x;
                    LayoutParamsHolder.layoutParams.y = webPlayInfo.y;
				}else {
				    // Without play info, the window falls back to 1080×1920 at the top-left
				    // origin.
				    LayoutParamsHolder.layoutParams.width = 1080;
					LayoutParamsHolder.layoutParams.height = 1920;
					LayoutParamsHolder.layoutParams.x = 0;
					LayoutParamsHolder.layoutParams.y = 0;	
				}
			}
            host.setFocusable(true);
            host.setFocusableInTouchMode(true); 
            // The view is attached before host.start, so playback begins in an already visible
            // window.
            windowManager.addView(host, LayoutParamsHolder.layoutParams); 
            host.start(webPlayInfo);
		}
	}

	public void stop() {
		if (host != null) {
			// Stopping before removal ends playback while the view is still attached; nulling host
			// lets the next start recreate it.
			host.stop();
			windowManager.removeView(host);
			host = null;
		}
	}
}
