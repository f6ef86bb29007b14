package unnamed;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

/**
 * Checks of runtime and special permissions, and the settings screens that grant the special ones.
 */
public final class PermissionUtils {

    public static boolean isAndroid6() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isAndroid8() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean isAndroid10() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public static boolean isAndroid11() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    /**
     * Special permissions are granted on a settings screen, not by the runtime request.
     */
    public static boolean isSpecialPermission(String permission) {
        return Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permission)
                || Manifest.permission.REQUEST_INSTALL_PACKAGES.equals(permission)
                || Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permission)
                || "android.permission.NOTIFICATION_SERVICE".equals(permission)
                || Manifest.permission.WRITE_SETTINGS.equals(permission);
    }

    public static boolean isGranted(Context context, String permission) {
        switch (permission) {
            case Manifest.permission.MANAGE_EXTERNAL_STORAGE:
                return isGrantedManageStoragePermission(context);
            case Manifest.permission.REQUEST_INSTALL_PACKAGES:
                return isGrantedInstallPermission(context);
            case Manifest.permission.SYSTEM_ALERT_WINDOW:
                return isGrantedWindowPermission(context);
            case "android.permission.NOTIFICATION_SERVICE":
                return isGrantedNotifyPermission(context);
            case Manifest.permission.WRITE_SETTINGS:
                return isGrantedSettingPermission(context);
            default:
                return !isAndroid6() || context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        }
    }

    public static boolean isGrantedManageStoragePermission(Context context) {
        return !isAndroid11() || Environment.isExternalStorageManager();
    }

    public static boolean isGrantedInstallPermission(Context context) {
        return !isAndroid8() || context.getPackageManager().canRequestPackageInstalls();
    }

    public static boolean isGrantedWindowPermission(Context context) {
        return !isAndroid6() || Settings.canDrawOverlays(context);
    }

    public static boolean isGrantedNotifyPermission(Context context) {
        return context.getSystemService(NotificationManager.class).areNotificationsEnabled();
    }

    public static boolean isGrantedSettingPermission(Context context) {
        return !isAndroid6() || Settings.System.canWrite(context);
    }

    public static Uri getPackageNameUri(Context context) {
        return Uri.parse("package:" + context.getPackageName());
    }

    public static boolean hasActivityIntent(Context context, Intent intent) {
        return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    public static Intent getDefaultSettingsIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(getPackageNameUri(context));
        return intent;
    }
}
