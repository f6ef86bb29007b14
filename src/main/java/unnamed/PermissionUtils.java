/*
 * Tells whether a permission is held, sending the special ones to their own checks and the rest to
 * checkSelfPermission. The version checks treat a permission as held on releases older than the
 * one that brought it in. The class also carries helpers for settings intents, starting
 * activities, storage space, and file, folder and zip handling, where unzip refuses any entry that
 * would land outside its target folder.
 */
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

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Checks of runtime and special permissions, and the settings screens that grant the special ones.
 */
public final class PermissionUtils {

    /**
     * Each of these four is true on that release and later, compared by API level: 23, 26, 29 and
     * 30.
     */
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
        // NOTIFICATION_SERVICE is written as a string because Manifest.permission has no such
        // constant; it stands for the app's notifications switch checked below.
        return Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permission)
                || Manifest.permission.REQUEST_INSTALL_PACKAGES.equals(permission)
                || Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permission)
                || "android.permission.NOTIFICATION_SERVICE".equals(permission)
                || Manifest.permission.WRITE_SETTINGS.equals(permission);
    }

    public static boolean isGranted(Context context, String permission) {
        // A switch on a String throws NullPointerException for a null permission.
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
                // Before Android 6, permissions are granted at install, so any ordinary one counts
                // as held.
                return !isAndroid6() || context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        }
    }

    public static boolean isGrantedManageStoragePermission(Context context) {
        // All-files access exists from Android 11; on earlier releases it counts as granted.
        return !isAndroid11() || Environment.isExternalStorageManager();
    }

    public static boolean isGrantedInstallPermission(Context context) {
        // From Android 8, installing other apps is a per-app setting; before that this returns
        // true.
        return !isAndroid8() || context.getPackageManager().canRequestPackageInstalls();
    }

    public static boolean isGrantedWindowPermission(Context context) {
        return !isAndroid6() || Settings.canDrawOverlays(context);
    }

    public static boolean isGrantedNotifyPermission(Context context) {
        // Reads the app's notifications switch, so a user turning notifications off makes this
        // false.
        return context.getSystemService(NotificationManager.class).areNotificationsEnabled();
    }

    public static boolean isGrantedSettingPermission(Context context) {
        return !isAndroid6() || Settings.System.canWrite(context);
    }

    public static Uri getPackageNameUri(Context context) {
        // Example: package a.b gives package:a.b, the form that points a settings screen at one
        // app.
        return Uri.parse("package:" + context.getPackageName());
    }

    public static boolean hasActivityIntent(Context context, Intent intent) {
        // MATCH_DEFAULT_ONLY counts only activities that accept the default category, the ones
        // startActivity would reach; an empty list means launching would fail.
        return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    public static Intent getDefaultSettingsIntent(Context context) {
        // Opens the system settings page for this app alone.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(getPackageNameUri(context));
        return intent;
    }

    /**
     * Starts an activity from any context.
     */
    public static void startActivity(Intent intent) {
        ActivityLauncher.launch(intent);
    }

    /** Megabytes of the storage that holds the media. */
    public static long getTotalSpace() {
        return ActivityLauncher.getTotalSpace();
    }

    /** Free megabytes on the storage that holds the media. */
    public static long getFreeSpace() {
        return ActivityLauncher.getAvailableSpace();
    }

    public static void deleteFile(File file) {
        // The result of delete is not checked, so the log line is written even if the file stays.
        AppLog.logDebug("EShowService", "delete " + file.getAbsolutePath());
        file.delete();
    }

    /** A folder left empty under the media folder is removed; the media folder itself stays. */
    public static void handleEmptyDirectory(File dir) {
        // File.delete removes only an empty folder, so one that still holds files stays.
        if (dir.isDirectory() && !dir.getAbsolutePath().equals(new File(StoragePaths.mediaDir).getAbsolutePath())) {
            dir.delete();
        }
    }

    public static void deleteDirectory(String path) {
        FileUtil.delete(path);
    }

    /** Unpacks a zip into dir, keeping every entry inside it. */
    public static void unzip(String zip, String dir) throws IOException {
        // The canonical form resolves .. and links, so the check below compares real locations.
        File base = new File(dir).getCanonicalFile();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                File file = new File(base, entry.getName()).getCanonicalFile();
                // Path.startsWith compares whole name parts, so a sibling such as dir2 does not
                // pass for dir.
                if (!file.toPath().startsWith(base.toPath())) {
                    throw new IOException("zip entry outside its folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    // A file entry also makes its parent folders below, since a file may come
                    // before its folder entry or without one.
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    // in.read returns -1 at the end of the current entry, not of the whole zip, so
                    // each file gets only its own bytes.
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }
    }

    /** Clears what an earlier unzip put in dir, after the zip itself turned out bad. */
    public static void unzip(String dir) {
        // Removes dir itself as well as everything it holds.
        FileUtil.delete(dir);
    }
}
