/*
 * Holds a context, the window manager looked up from it, and a layout field left null; attached
 * starts false and nothing here changes it.
 */
package unnamed;

import android.content.Context;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class FloatingWindow {
	public Context context;
	public WindowManager windowManager;
	public LinearLayout layout;
	public boolean attached;
	
	public FloatingWindow(Context context) {
		this.context = context;
		windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		attached = false;
	}
}
