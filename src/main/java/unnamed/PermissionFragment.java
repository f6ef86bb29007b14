/*
 * Runs one runtime-permission request inside a fragment with no view that addRequest attaches to
 * an activity. When the fragment first resumes, it opens the system settings screen for each
 * requested special permission that is not yet granted. If no screen is opened, it asks for the
 * permissions at once. A settings result carrying the fragment's request code schedules run, which
 * then makes the runtime request. A static set of pending request codes is shared by all
 * instances, filled in addRequest and emptied in onDestroy.
 */
package unnamed;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.SparseBooleanArray;

import java.util.ArrayList;
import java.util.Random;

@TargetApi(Build.VERSION_CODES.M)
public final class PermissionFragment extends Fragment implements Runnable {

    /**
     * Set by addRequest right after construction rather than carried in the arguments; it is held
     * only by this instance and cleared in onDestroy.
     */
    public PermissionCallback callback;
    /**
     * Makes onResume act only once per instance; with setRetainInstance(true) the same instance
     * and this flag outlive activity recreation, so a later resume neither reopens settings nor
     * asks again.
     */
    public boolean resumed;
    /**
     * Set by the first matching activity result, so several settings screens launched under the
     * same request code post run only once.
     */
    public boolean resultPosted;

    /**
     * Request codes currently held by any instance; keys range from 0 to 255.
     */
    public static final SparseBooleanArray pendingRequestCodes = new SparseBooleanArray();

    public static void addRequest(Activity activity,
                                  ArrayList<String> permissions,
                                  boolean useInterceptor,
                                  final PermissionCallback callback) {
        PermissionFragment fragment = new PermissionFragment();
        Bundle bundle = new Bundle();
        int counter;
        // Math.pow(2, 8) is 256, so nextInt yields 0 to 255; the loop draws again until it finds a
        // code no pending request holds.
        do {
            counter = new Random().nextInt((int) Math.pow(2, 8));
        } while (pendingRequestCodes.get(counter));
        // Reserved before the fragment is added, so a second call made right away cannot pick the
        // same code.
        pendingRequestCodes.put(counter, true);
        bundle.putInt("request_code", counter);
        bundle.putStringArrayList("request_permissions", permissions);
        bundle.putBoolean("use_interceptor", useInterceptor);
        fragment.setArguments(bundle);
        // Keeps this instance, with its callback and flags, across activity recreation instead of
        // building a fresh one from the arguments.
        fragment.setRetainInstance(true);
        fragment.callback = callback;
        // Added by tag only, and commitAllowingStateLoss lets the add go through even after the
        // activity has saved its state.
        activity.getFragmentManager()
                .beginTransaction()
                .add(fragment, fragment.toString())
                .commitAllowingStateLoss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Activity activity = getActivity();
        Bundle arguments = getArguments();
        if (activity != null && arguments != null &&
                requestCode == arguments.getInt("request_code")) {
            // Only results carrying this fragment's own request code count; others belong to the
            // activity or to other fragments.
            if (!resultPosted) {
                resultPosted = true;
                // Defers the runtime request by 200 ms through the window's decor view; run checks
                // isAdded because the fragment may have been removed in the meantime.
                activity.getWindow().getDecorView().postDelayed(this, 200);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the callback so the retained instance no longer refers to it, and frees the
        // request code for later requests.
        callback = null;
        pendingRequestCodes.delete(getArguments().getInt("request_code"));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (resumed) {
            return;
        }
        resumed = true;

        Bundle bundle = getArguments();
        Context context = getActivity();
        if (bundle != null && context != null) {
            ArrayList<String> permissions = bundle.getStringArrayList("request_permissions");
            boolean hasSpecialPermission = false;
            boolean intentCalled = false;
            // A special permission is one that PermissionUtils.isSpecialPermission accepts. Each
            // one below that is requested and not yet granted opens its own settings screen, so
            // several may open in a row under the same request code.
            if (permissions != null && !permissions.isEmpty()) {
                for (String permission : permissions) {
                    if (PermissionUtils.isSpecialPermission(permission)) {
                        hasSpecialPermission = true;
                        break;
                    }
                }
                if (hasSpecialPermission) {
                    if (permissions.contains(Manifest.permission.MANAGE_EXTERNAL_STORAGE) && !PermissionUtils.isGrantedManageStoragePermission(context) && PermissionUtils.isAndroid11()) {
                        intentCalled = true;
                        Intent targetIntent = null;
                        if (PermissionUtils.isAndroid11()) {
                            targetIntent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                            targetIntent.setData(PermissionUtils.getPackageNameUri(context));
                        }
                        // Falls back to the general settings intent from PermissionUtils when no
                        // specific intent was built for this Android version or no activity can
                        // handle it.
                        startActivityForResult(targetIntent == null || !PermissionUtils.hasActivityIntent(context, targetIntent) ? PermissionUtils.getDefaultSettingsIntent(context) : targetIntent, getArguments().getInt("request_code"));
                    }
                    if (permissions.contains(Manifest.permission.REQUEST_INSTALL_PACKAGES) && !PermissionUtils.isGrantedInstallPermission(context)) {
                        intentCalled = true;
                        Intent targetIntent = null;
                        if (PermissionUtils.isAndroid8()) {
                            targetIntent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                            targetIntent.setData(PermissionUtils.getPackageNameUri(context));
                        }
                        startActivityForResult(targetIntent == null || !PermissionUtils.hasActivityIntent(context, targetIntent) ? PermissionUtils.getDefaultSettingsIntent(context) : targetIntent, getArguments().getInt("request_code"));
                    }
                    if (permissions.contains(Manifest.permission.SYSTEM_ALERT_WINDOW) && !PermissionUtils.isGrantedWindowPermission(context)) {
                        intentCalled = true;
                        Intent targetIntent = null;
                        if (PermissionUtils.isAndroid6()) {
                            targetIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                            targetIntent.setData(PermissionUtils.getPackageNameUri(context));
                        }
                        startActivityForResult(targetIntent == null || !PermissionUtils.hasActivityIntent(context, targetIntent) ? PermissionUtils.getDefaultSettingsIntent(context) : targetIntent, getArguments().getInt("request_code"));
                    }
                    // This entry is matched by the plain string shown, and its intent names the
                    // app through EXTRA_APP_PACKAGE rather than a package URI.
                    if (permissions.contains("android.permission.NOTIFICATION_SERVICE") && !PermissionUtils.isGrantedNotifyPermission(context)) {
                        intentCalled = true;
                        Intent targetIntent = null;
                        if (PermissionUtils.isAndroid8()) {
                            targetIntent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                            targetIntent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
                        }
                        startActivityForResult(targetIntent == null || !PermissionUtils.hasActivityIntent(context, targetIntent) ? PermissionUtils.getDefaultSettingsIntent(context) : targetIntent, getArguments().getInt("request_code"));
                    }
                    if (permissions.contains(Manifest.permission.WRITE_SETTINGS) && !PermissionUtils.isGrantedSettingPermission(context)) {
                        intentCalled = true;
                        Intent targetIntent = null;
                        if (PermissionUtils.isAndroid6()) {
                            targetIntent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                            targetIntent.setData(PermissionUtils.getPackageNameUri(context));
                        }
                        startActivityForResult(targetIntent == null || !PermissionUtils.hasActivityIntent(context, targetIntent) ? PermissionUtils.getDefaultSettingsIntent(context) : targetIntent, getArguments().getInt("request_code"));
                    }
                }
            }
            // Also reached when special permissions were requested but all are already granted, so
            // the runtime request goes ahead without waiting for any result.
            if (!intentCalled) {
                requestPermissionsNow();
            }
        }
    }

    @Override
    public void run() {
        if (!isAdded()) {
            return;
        }

        requestPermissionsNow();
    }

    public void requestPermissionsNow() {
        Activity activity = getActivity();
        Bundle bundle = getArguments();
        if (activity != null && bundle != null) {
            final int requestCode = bundle.getInt("request_code");
            final ArrayList<String> permissions = bundle.getStringArrayList("request_permissions");
            if (permissions != null && permissions.size() != 0) {
                ArrayList<String> librarysRequest = null;
                // On Android 10 and up, when background location is requested, the foreground
                // location permissions in the list are split out into a request of their own.
                if (PermissionUtils.isAndroid10() && permissions.contains(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
                    librarysRequest = new ArrayList<>();
                    if (permissions.contains(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        librarysRequest.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                    }
                    if (permissions.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        librarysRequest.add(Manifest.permission.ACCESS_FINE_LOCATION);
                    }
                }

                // The split request goes to a new fragment with a fresh request code and an empty
                // callback, and this fragment then makes no request of its own. If the list holds
                // background location but neither foreground permission, the whole list is
                // requested as usual.
                if (librarysRequest != null && !librarysRequest.isEmpty()) {
                    PermissionFragment.addRequest(activity, librarysRequest, false, new PermissionCallback() {});
                } else {
                    // Asks for every permission in the list under this fragment's request code.
                    requestPermissions(permissions.toArray(new String[permissions.size() - 1]), getArguments().getInt("request_code"));
                }
            }
        }
    }
}
