/*
 * Shows a small label in the bottom-left corner of the screen that blinks by adding its TextView
 * to the WindowManager and removing it again. The constructor builds the view and its layout
 * parameters. The handler then alternates between message 0 (attach) and message 1 (detach), and
 * each message schedules the other after 1.5 seconds. Blinking starts only once visible is true
 * and a message 0 is delivered.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

public class FloatingTip {

    public WindowManager windowManager;
    public TextView textView;

    /**
     * Gates the cycle: once it is false, the next message does nothing and schedules no further
     * message.
     */
    public boolean visible = false;
    /**
     * Tracks whether textView is in the window, so the handler never adds it or removes it twice
     * in a row.
     */
    public boolean attached = false;


    public WindowManager.LayoutParams layoutParams = null;

    // toggles the tip on and off every 1.5 seconds while visible
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0:
                    if (visible && !attached) {
                        attached = true;
                        windowManager.addView(textView, layoutParams);
                        handler.sendEmptyMessageDelayed(1, 1500);
                    }
                    break;
                case 1:
                    if (visible && attached) {
                        attached = false;
                        windowManager.removeView(textView);
                        handler.sendEmptyMessageDelayed(0, 1500);
                    }
                    break;
            }
        }
    };


    public FloatingTip(Context context) {
        textView = new TextView(context);

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        layoutParams = new WindowManager.LayoutParams();
        // From API 26, app overlays must use TYPE_APPLICATION_OVERLAY, which needs the
        // draw-over-other-apps permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        else
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.format = PixelFormat.RGBA_8888;
        // Key input stays with other windows, and touches outside the 400 by 100 pixel box pass
        // through to what lies below.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        layoutParams.width = 400;
        layoutParams.height = 100;

        textView.setText("fac");
        textView.setFocusable(false);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 48);
        textView.setTextColor(Color.parseColor("#ffc852"));

        textView.setGravity(Gravity.LEFT | Gravity.BOTTOM);
    }
}
