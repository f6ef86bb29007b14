/*
 * Dismisses a dialog when the Menu key goes down and consumes that key press.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

public class MenuKeyDismissListener implements DialogInterface.OnKeyListener {
	public MenuKeyDismissListener(DialogHelper host) {
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
		if ((KeyEvent.ACTION_DOWN == event.getAction())
				&& (KeyEvent.KEYCODE_MENU == keyCode)) {
			dialog.dismiss();
			// Returning true stops further handling of the key press; any other key returns false
			// and goes on as usual.
			return true;
		} else {
			return false;
		}
	}
}
