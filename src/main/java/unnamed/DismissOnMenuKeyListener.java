/*
 * Dismisses the dialog it is attached to when the menu key goes down, and consumes that event;
 * key-up events and every other key are passed on. The DialogHelper constructor argument is not
 * used.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 用于关闭对话框的按键监视器
 * 
 */
public class DismissOnMenuKeyListener implements DialogInterface.OnKeyListener {

	public DismissOnMenuKeyListener(DialogHelper dialogHelper) {
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& keyCode == KeyEvent.KEYCODE_MENU) {
			dialog.dismiss();
			return true;
		}
		return false;
	}
}
