/*
 * Dismisses a dialog when the menu key goes down and consumes that event. Every other key or
 * action is passed on. The constructor ignores the helper it receives.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

public class InputKeyListener implements DialogInterface.OnKeyListener {
    public InputKeyListener(DialogHelper helper) {

    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            dialog.dismiss();
            return true;
        }
        return false;
    }
}
