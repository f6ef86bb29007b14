package unnamed;

import android.view.KeyEvent;
import android.view.View;

/**
 * The right arrow's keys: DPAD_UP gives the focus back to the left arrow (DpadDownFocusListener
 * moves it the other way).
 */
public class RightKeyListener implements View.OnKeyListener {
  public final ScreenArrowLayout host;

  public RightKeyListener(ScreenArrowLayout host) {
    this.host = host;
  }

  public boolean onKey(View v, int keyCode, KeyEvent event) {
    if (KeyEvent.KEYCODE_DPAD_UP == keyCode) {
      this.host.leftArrow.requestFocus();
      // Returning true consumes the key, and both the down and the up event of DPAD_UP match.
      return true;
    }
    // Other keys return false so the view's default handling still runs.
    return false;
  }
}
