package unnamed;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

public class TooltipPopup {

    public final Context context;
    public final View contentView;
    public final TextView messageView;

    public final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

    public final Rect tempRect = new Rect();
    public final int[] anchorLocation = new int[2];
    public final int[] screenLocation = new int[2];

    public TooltipPopup(Context context) {
        this.context = context;

        contentView = LayoutInflater.from(this.context).inflate(Layouts.abc_tooltip, null);
        messageView = (TextView) contentView.findViewById(ViewIds.message);

        layoutParams.setTitle(TooltipPopup.class.getSimpleName());
        layoutParams.packageName = this.context.getPackageName();
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL;
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.windowAnimations = Styles.Animation_AppCompat_Tooltip;
        // The window never takes focus or touches, so key and touch input keep going to the app
        // window underneath.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
    }

    public void dismiss() {
        // A view without a parent was never added or was already removed. Calling removeView on it
        // would throw, so dismiss does nothing then.
        boolean isAttachedToWindow = contentView.getParent() != null;
        if (!isAttachedToWindow) {
            return;
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.removeView(contentView);
    }
}
