/*
 * A linear layout that hosts one web page at a time in its content frame. start builds a
 * WebContainer from the play info's URL, size and position, adds it to the frame and loads it;
 * stop releases it and removes it. Key presses are intercepted: colour keys are swallowed, and
 * Back is handed to the shared WebOverlayManager to stop playback.
 */
package unnamed;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ralsadex.eshow.R;
import com.ralsadex.eshow.data.FileInfo;
import com.ralsadex.eshow.data.Location;
import com.ralsadex.eshow.data.WebData;

/**
 * description：web播放的布局容器，返回键交由WebOverlayManager处理。
 */
public class RemoteLayout extends LinearLayout{

	public Context context;
	public WebContainer overlay=null;
	public WebOverlayManager controller;
	public FrameLayout contentFrame;


	public RemoteLayout(Context context, WebPlayInfo data) {
		super(context, null);
		this.context=context;
		LayoutInflater.from(context).inflate(R.layout.layout_web,this);
		LinearLayout remoteLayout= findViewById(R.id.remote_area);
		int width=data.width;
		controller=WebOverlayManager.getInstance(context);
		contentFrame= findViewById(R.id.contentFrame);
	}
	/**
	 * Shows the page of data in the content frame until stop.
	 */
	public void start(WebPlayInfo data) {
		FileInfo page = new FileInfo();
		page.href = data.url;
		// Each call builds a fresh container and replaces the overlay reference; stop removes only
		// the container currently referenced.
		overlay = new WebContainer(context);
		overlay.setWebData(new WebData(new Location(data.width, data.height, data.x, data.y), page, 0));
		contentFrame.addView(overlay);
		overlay.load();
	}

	public void stop() {
		// The null check turns a repeated stop into a no-op; release runs before the view is
		// detached.
		if (overlay != null) {
			overlay.release();
			contentFrame.removeView(overlay);
			overlay = null;
		}
	}

	/**
	 * 重写KeyDown，拦截彩色按键，返回键交由控制器停止播放。
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		AppLog.logDebug("ESHOW", "onKeyDown"+keyCode);
		switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_PROG_RED:
			case KeyEvent.KEYCODE_PROG_GREEN:
			case KeyEvent.KEYCODE_PROG_YELLOW:
			case KeyEvent.KEYCODE_PROG_BLUE:
				return true;
			case KeyEvent.KEYCODE_BACK:
				AppLog.logDebug("ESHOW", "KEYCODE_BACK");
				controller.stop();
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}


}
