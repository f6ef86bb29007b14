/*
 * Shares one mutable WindowManager.LayoutParams instance through a static field.
 */
package unnamed;

import android.view.WindowManager;

public class LayoutParamsHolder {

    public static WindowManager.LayoutParams layoutParams;
}
