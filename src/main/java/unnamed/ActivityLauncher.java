package unnamed;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Starts activities from any context and holds the app's context and permission helpers.
 */
public class ActivityLauncher {

    public static Context getApplicationContext() {
        return ActivityThread.currentApplication();
    }

    public static Context getContext() {
        return getApplicationContext();
    }

    public static Context getCurrentContext() {
        return getApplicationContext();
    }

    /**
     * Goes to the home screen.
     */
    public static void launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        launch(intent);
    }

    public static void launch(Intent intent) {
        launch(intent, getCurrentContext(), null);
    }

    /**
     * A context that is not an activity starts the activity in a new task.
     */
    public static void launch(Intent intent, Context context, Bundle options) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent, options);
    }

    /**
     * The player's data source: 0 plays the downloaded lists, any other mode the media folder in
     * turn.
     */
    public static DataSource obtainSource(Context context, int type) {
        return type == 0 ? new PlayListManager(context) : new PlaybackSourceImpl(context);
    }

    /**
     * Decodes a picture for a region of width x height at (x, y), halving it while it stays at
     * least that large.
     */
    public static Bitmap decodeBitmap(String path, int x, int y, int width, int height, int flags) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (width > 0 && height > 0 && options.outWidth / (2 * options.inSampleSize) >= width
                && options.outHeight / (2 * options.inSampleSize) >= height) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap loadBitmap(String path, int x, int y, int width, int height, int flags) {
        return decodeBitmap(path, x, y, width, height, flags);
    }

    /**
     * Adds a row to the play log.
     */
    public static void recordPlay(Context context, String date, String week, String time, String path, String group,
                                  String unit, String count, String extra) {
        ContentValues values = new ContentValues();
        values.put("date", date);
        values.put("week", week);
        values.put("time", time);
        values.put("fullpath", path);
        values.put("groups", group);
        values.put("unit", unit);
        values.put("count", count);
        values.put("extra", extra);
        context.getContentResolver().insert(Uri.parse("content://com.ralsadex.eshow.data/playlog"), values);
    }

    public static List<String> asList(String... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    public static boolean isScopedStorage() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy();
    }

    public static boolean isPhoneNumbersSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean isActivityRecognitionSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /**
     * Throws when a permission is not registered in the manifest.
     */
    public static void checkPermissions(Context context, List<String> permissions) {
        List<String> registered;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            registered = info.requestedPermissions == null ? new ArrayList<>() : Arrays.asList(info.requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            throw new ManifestPermissionException();
        }
        for (String permission : permissions) {
            if (!registered.contains(permission)) {
                throw new ManifestPermissionException(permission);
            }
        }
    }

    public static boolean isGranted(Context context, List<String> permissions) {
        for (String permission : permissions) {
            if (!PermissionUtils.isGranted(context, permission)) {
                return false;
            }
        }
        return true;
    }

    public static void collectFiles(String path, List<File> target) {
        File[] files = new File(path).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collectFiles(file.getAbsolutePath(), target);
            } else {
                target.add(file);
            }
        }
    }

    public static void deleteFile(File file) {
        file.delete();
    }
}
