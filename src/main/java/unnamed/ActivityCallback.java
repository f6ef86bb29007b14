/*
 * Callback contract notified when an Activity is attached and later when it is detached.
 */
package unnamed;

import android.app.Activity;

public interface ActivityCallback {
    void onActivityAttached(Activity act);
    void onActivityDetached(Activity act);

}
