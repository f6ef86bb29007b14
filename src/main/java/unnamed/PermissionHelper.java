package unnamed;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public final class PermissionHelper {
   // The first parameter is the instance the request is made for; it is not used here.
   public static void requestPermissions(PermissionCallbacks callbacks, Activity activity, PermissionCallback callback, List list) {
      // Copies the caller's list, so later changes to it do not alter the request.
      ArrayList<String> perms = new ArrayList<String>(list);
      PermissionFragment.addRequest(activity, perms, true, callback);
   }
}
