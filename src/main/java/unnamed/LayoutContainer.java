/*
 * Absolute-position layout; its onLayout and onKeyUp only pass through to the superclass.
 */
package unnamed;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.AbsoluteLayout;

public class LayoutContainer extends AbsoluteLayout {
	
	public static class CustomLayoutParams extends AbsoluteLayout.LayoutParams{
		protected CustomLayoutParams(){
			// Width, height, x and y all start at zero.
			super(0, 0,0,0);
		}
	}
	
	public LayoutContainer(Context context) {
		super(context);
	}

	public boolean active = false;
	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}
	
	/**
	 * Calls whose argument has the static type CustomLayoutParams resolve to this overload, whose
	 * body is empty.
	 */
	public void setLayoutParams(CustomLayoutParams params){
		
	}
}
