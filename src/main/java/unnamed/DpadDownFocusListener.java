/*
 * Key listener that moves focus to the host's rightArrow view when D-pad down is pressed,
 * consuming that key and passing every other key on.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

public class DpadDownFocusListener implements View.OnKeyListener {
  public final ScreenArrowLayout host;

  public DpadDownFocusListener(ScreenArrowLayout host) {
    this.host = host;
  }

  public boolean onKey(View v, int keyCode, KeyEvent event) {
    if(KeyEvent.KEYCODE_DPAD_DOWN == keyCode) {
      this.host.rightArrow.requestFocus();
      return true;
    } else {
      return false;
    }
  }
}
