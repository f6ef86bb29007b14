/*
 * Declares the hook that requests a list of permissions and reports to a callback.
 */
package unnamed;

import android.app.Activity;

import java.util.List;

public interface PermissionCallbacks {
    void requestPermissions(Activity activity, PermissionCallback callback,
                            List<String> permissions);
}
