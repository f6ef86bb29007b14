package unnamed;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ralsadex.eshow.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows this activity as a small window of m_width by m_height and, behind it, adds a full-screen
 * overlay through the WindowManager. The overlay holds a background image and two markers that
 * start hidden.
 */
public class FloatOverlayActivity extends Activity {
    public FrameLayout frameLayout;
    public ArrayList<HashMap<String, Object>> listItems;
    public ImageView backgroundView;
    public FrameLayout.LayoutParams itemParams;
    public WindowManager wm;
    public SimpleAdapter listAdapter;
    public ImageView upMarker;
    public int firstVisibleItem;
    public int lastVisibleItem;
    public ImageView downMarker;
    public TextView m_TopTextView;
    public ListView m_listView;
    public int m_width;
    public int m_height;


    /**
     * The sizes stay zero until onCreate reads them from dimension resources. The two item indexes
     * start at -1.
     */
    public FloatOverlayActivity() {
        this.m_width = 0;
        this.m_height = 0;
        this.m_listView = null;
        this.firstVisibleItem = -1;
        this.lastVisibleItem = -1;
        this.downMarker = null;
        this.m_TopTextView = null;

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        int screenWidth = 0;
        int screenHeight = 0;
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        WindowManager.LayoutParams p_param = new WindowManager.LayoutParams();
        // A base application window sits behind this activity's own window on every version.
        p_param.type = WindowManager.LayoutParams.TYPE_BASE_APPLICATION;
        p_param.format = PixelFormat.RGBA_8888;
        // The overlay never takes focus, and touches outside it pass to windows behind. Key events
        // therefore still reach this activity, so onKeyDown keeps working.
        p_param.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE; // Focus

        p_param.width = screenWidth;
        p_param.height = screenHeight;

        int left = 0;
        int top = 0;
        // This uses the same formula as the activity window below: centred horizontally, with 2/5
        // of the spare height above it. On a 1920x1080 screen with an 800x400 window, left is 560
        // and top is 272.
        left = (screenWidth - this.m_width) / 2;
        top = ((screenHeight - this.m_height) * 2) / 5;


        p_param.gravity = Gravity.LEFT | Gravity.TOP;


        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.backgroundView.setBackgroundResource(R.drawable.float_frame_port);
        } else {
            this.backgroundView.setBackgroundResource(R.drawable.float_frame_land);
        }
        this.frameLayout.addView(this.backgroundView);


        this.upMarker.setBackgroundResource(R.drawable.float_marker_up);
        int markerRight = (int) this.getResources().getDimension(R.dimen.float_marker_right);
        int markerTop = (int) this.getResources().getDimension(R.dimen.float_marker_top);
        this.getResources().getDimension(R.dimen.float_marker_bottom);

        this.itemParams = new FrameLayout.LayoutParams((int) this.getResources().getDimension(R.dimen.float_marker_width), (int) this.getResources().getDimension(R.dimen.float_marker_height));
        // The up marker lines up markerRight inside the window's right edge, markerTop below
        // the window's top.
        this.itemParams.setMargins(left + this.m_width - markerRight,
                markerTop + top,
                0, 0);

        this.upMarker.setLayoutParams(this.itemParams);
        this.upMarker.setVisibility(View.GONE);
        this.frameLayout.addView(this.upMarker);


        downMarker.setBackgroundResource(R.drawable.float_marker_down);
        // A new params object is needed because the up marker still holds the previous one, and
        // changing that one would move the up marker as well.
        this.itemParams = new FrameLayout.LayoutParams((int) this.getResources().getDimension(R.dimen.float_marker_width), (int) this.getResources().getDimension(R.dimen.float_marker_height));
        // The down marker sits at the window's bottom edge.
        this.itemParams.setMargins(left + this.m_width - markerRight,
                top + this.m_height,
                0, 0);
        downMarker.setLayoutParams(this.itemParams);
        downMarker.setVisibility(View.GONE);
        this.frameLayout.addView(downMarker);

        this.wm.addView(this.frameLayout, p_param);

        Window windows = getWindow();
        View views = windows.getDecorView();

        WindowManager.LayoutParams w_param = (WindowManager.LayoutParams) views.getLayoutParams();
        // With LEFT and TOP gravity, x and y are absolute offsets from the screen's top-left
        // corner, which matches the overlay margins.
        w_param.gravity = Gravity.LEFT | Gravity.TOP; //setting this so I can change x and y

        w_param.width = this.m_width;
        w_param.height = this.m_height;

        w_param.x = (screenWidth - w_param.width) / 2;
        w_param.y = ((screenHeight - w_param.height) * 2) / 5;

        views.setBackgroundColor(Color.TRANSPARENT);
        this.getWindowManager().updateViewLayout(views, w_param);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before any content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        this.m_width = (int) this.getResources().getDimension(R.dimen.float_width);
        this.m_height = (int) this.getResources().getDimension(R.dimen.float_height);
        // These views are created here because onAttachedToWindow uses them without null checks.
        this.frameLayout = new FrameLayout(this);
        this.backgroundView = new ImageView(this);
        this.upMarker = new ImageView(this);
        this.downMarker = new ImageView(this);

        this.wm = (WindowManager) this.getSystemService(WINDOW_SERVICE);

        this.listItems = new ArrayList<HashMap<String, Object>>();


    }

    @Override
    public void onDestroy() {
        // Removes the overlay at once. Without this it stays on screen after the activity is gone.
        this.wm.removeViewImmediate(this.frameLayout);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        // The menu key closes the activity, and the event still passes to the base class.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            finish();
        }
        return super.onKeyDown(keyCode, msg);
    }
}
