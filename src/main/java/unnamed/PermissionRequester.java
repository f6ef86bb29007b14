/*
 * Passes permission requests on to PermissionHelper through one lazily made shared instance, which
 * hands itself along as the PermissionCallbacks. request and requestPermissions do the same thing.
 */
package unnamed;

import android.app.Activity;

import java.util.List;

/**
 * Requests permissions through a PermissionFragment added to the activity.
 */
public class PermissionRequester implements PermissionCallbacks {
    public static Boolean debugMode;
    public static PermissionRequester instance;

    public static PermissionRequester getInstance() {
        // Made on first use and kept for the rest of the process.
        if (instance == null) {
            instance = new PermissionRequester();
        }
        return instance;
    }

    public void request(Activity activity, PermissionCallback callback, List<String> permissions) {
        requestPermissions(activity, callback, permissions);
    }

    @Override
    public void requestPermissions(Activity activity, PermissionCallback callback, List<String> permissions) {
        PermissionHelper.requestPermissions(this, activity, callback, permissions);
    }
}
