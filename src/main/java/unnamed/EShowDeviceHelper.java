/*
 * Static helpers for a managed display device: they read device identity (Ethernet MAC, screen
 * rotation, firmware name), check a stored verification record against the MAC, and drive system
 * actions such as reboot, factory reset, clock setting, volume, key injection and APK install.
 * Most settings live in a content provider whose tables (system, sound, soundsegment, time,
 * timesegment) hold rows keyed by name with a value column. factoryReset and applySettings write
 * to those tables and to EshowSystemStore. requestPermissions builds and checks a permission list,
 * then prepares a writable media directory, falling back to createMediaDirectory. findUsbPathWith
 * searches the USB mounts first, then storagePaths, then the app data folder.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.os.RemoteException;
import android.os.SystemProperties;
import android.util.Base64;
import android.util.Log;
import android.view.IWindowManager;
import android.view.Surface;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.Toast;

import com.android.internal.app.LocalePicker;
import com.ralsadex.eshow.R;
import com.ralsadex.protocol.tcl.TclFileHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.xmlpull.v1.XmlPullParserException;

/**
 * All members are static; the only mutable shared state is the audioManager field.
 */
public class EShowDeviceHelper {

    /**
     * Reassigned on every getMaxMusicVolume call; setMusicVolume fetches its own AudioManager and
     * does not read this field.
     */
    public static AudioManager audioManager;

    /**
     * Candidate storage roots, tried in array order by the permission callback and by
     * findUsbPathWith. The first two entries are resolved once when the class loads and may name
     * the same place as one of the literal paths.
     */
    public static final String[] storagePaths = new String[]{
            Environment.getExternalStorageDirectory().getAbsolutePath(),
            Environment.getExternalStoragePublicDirectory("").getAbsolutePath(),
            "/mnt/sdcard",
            "/storage/self/primary",
            "/storage/emulated/legacy",
            "/storage/emulated/0",
    };

    public static void validateConfig(Context context, DeviceConfig config) {
        if (config.state == 0) {
        }
    }

    /**
     * Returns a fixed string compiled into the class rather than a value read from the package
     * manager.
     */
    public static String getVersionName() {

        return "1.0.9-9";

    }

    /**
     * Uses getRotationIndex as an index into the R.array.roations string array, so that array
     * needs at least four entries for indexes 0 to 3.
     */
    public static String getRotationName(Context context) {
        return context.getResources().getStringArray(R.array.roations)
                [getRotationIndex(context)];
    }

    /**
     * Surface.ROTATION_0 through ROTATION_270 are the values 0 to 3, so each case maps a value to
     * itself; for example ROTATION_270 gives 3. The final return passes through any other value
     * unchanged.
     */
    public static int getRotationIndex(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int rotation = wm.getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_0:
                return 0;
            case Surface.ROTATION_90:
                return 1;
            case Surface.ROTATION_180:
                return 2;
            case Surface.ROTATION_270:
                return 3;
        }
        return rotation;
    }

    /**
     * Reads the first line of the kernel's eth0 address file and removes the colons, so
     * 00:11:22:33:44:55 becomes 001122334455. Returns null when the file is absent or reading
     * fails. isVerified compares with equals on the stored side, so a null here makes the check
     * fail.
     */
    public static String getEthernetMac() {
        String address = null;
        String NET_CARD_ETHERNET_MAC_ADDRESS_PATH = "/sys/class/net/eth0/address";

        File macAddressFile = new File(NET_CARD_ETHERNET_MAC_ADDRESS_PATH);
        boolean exists = macAddressFile.exists();
        if (exists) {
            try {
                BufferedReader br = new BufferedReader(new FileReader(NET_CARD_ETHERNET_MAC_ADDRESS_PATH));
                address = br.readLine().replace(":", "");
                br.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return address;
    }

    /**
     * Reads the verify row of the system table, Base64-decodes it and DES-decrypts it with the key
     * from EshowSystemStore. It accepts the row only if the plaintext splits on underscores into
     * exactly two parts: the first must be "0" and the second must equal getEthernetMac().
     * Example: the plaintext "0_001122334455" on a device whose eth0 MAC is 00:11:22:33:44:55
     * returns true, while "1_001122334455" or "0_a_b" return false.
     */
    public static boolean isVerified(Context context) {
        String uristr = "content://com.ralsadex.eshow.data/system";
        Uri uri = Uri.parse(uristr);
        String selection = "name=?";
        Cursor cursor = context.getContentResolver().query(uri, null, selection, new String[]{"verify"}, null);
        String verifyString = "";
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            // Only the first matching row is read; any further rows named verify are ignored.
            verifyString = cursor.getString(cursor.getColumnIndex("value"));
        }
        if (cursor != null) {
            cursor.close();
        }

        // When there is no verify row, the empty default is kept, and the method returns false
        // before any key lookup or decryption.
        verifyString = verifyString.trim();
        if (verifyString == null || verifyString.equals("")) {
            return false;
        }

        String key = EshowSystemStore.getKey(context);
        // A key shorter than eight characters skips decryption, and the stored Base64 text itself
        // goes to the split check. Default Base64 text contains no underscore, so that check then
        // returns false.
        if (key.length() >= 8) {
            try {
                DESKeySpec desKey = new DESKeySpec(key.getBytes("UTF-8"));
                SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
                SecretKey securekey = keyFactory.generateSecret(desKey);
                byte[] des = android.util.Base64.decode(verifyString, android.util.Base64.DEFAULT);
                // "DES" alone selects the provider's default mode and padding, so the stored value
                // must have been encrypted with the same defaults and the same key.
                Cipher cipher = Cipher.getInstance("DES");
                cipher.init(Cipher.DECRYPT_MODE, securekey);
                byte[] result = cipher.doFinal(des);
                // The decrypted bytes are turned into text with the platform default charset.
                verifyString = new java.lang.String(result);
            } catch (Exception e) {
                // On failure, verifyString still holds the Base64 text. It has no underscore, so
                // the split yields one part and the method returns false.
                AppLog.insertLog("ESHOW", "decryptString failed");
                e.printStackTrace();
            }
        }
        String[] verifys = verifyString.split("_");
        if (verifys.length != 2) {
            return false;
        } else {
            if (verifys[1].equals(getEthernetMac()) && verifys[0].equals("0")) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Reboots from a new thread so the caller is not blocked. PowerManager.reboot needs the REBOOT
     * permission and does not return when it succeeds, so the log line runs only if it returns.
     */
    public static void rebootDevice(final Context context) {
        new Thread() {
            public void run() {
                try {
                    PowerManager pManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                    pManager.reboot("reboot");
                    AppLog.logDebug("EShowService", "reboot==========================================");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();

    }

    /**
     * Restores the provider rows, stored preferences, locale, boot animation, media files and
     * rotation to their defaults, and only then broadcasts MASTER_CLEAR. Every step is a plain
     * synchronous call, so an exception from any of them ends the method before the wipe broadcast
     * is sent.
     */
    public static void factoryReset(Context context) {
        AppLog.logInfo("EShowService", "恢复出厂设置！");
        // 开机声音开关
        ContentValues soundSwitchValues = new ContentValues();
        soundSwitchValues.put("value", Integer.valueOf(0));
        context.getContentResolver().update(Uri.parse("content://com.ralsadex.eshow.data/sound"),
                soundSwitchValues, "name= ?", new String[]{"switch"});

        // 恢复默认音量设置
        double volume = getMaxMusicVolume(context) * 0.01 * 30;
        setMusicVolume(context, (int) volume);

        // 清空开机音时间段
        ContentResolver contentResolver = context.getContentResolver();
        String uristr = "content://com.ralsadex.eshow.data/soundsegment";
        Uri uri = Uri.parse(uristr);
        String sortOrder = "id";
        // The row count is taken once. Each loop pass re-queries and deletes the row at position
        // count-1 of the id-ordered result, so rows are removed from the last to the first.
        Cursor cursortemp = contentResolver.query(uri, null, null, null, sortOrder);
        int count = cursortemp.getCount();
        cursortemp.close();
        while (count > 0) {
            count--;
            ContentResolver contentResolverTemp = context.getContentResolver();
            String uristrTemp = "content://com.ralsadex.eshow.data/soundsegment";
            Uri uriTemp = Uri.parse(uristrTemp);
            int id = -1;
            cursortemp = context.getContentResolver().query(Uri.parse("content://com.ralsadex.eshow.data/soundsegment"), null, null, null,
                    "id");
            // If rows have disappeared and the position is now past the end, id stays -1 and the
            // pass deletes nothing.
            if (count >= cursortemp.getCount()) {
                cursortemp.close();
                cursortemp = null;
            } else {
                if (cursortemp.moveToPosition(count)) {
                    id = cursortemp.getInt(cursortemp.getColumnIndex("id"));
                } else {
                    id = -1;
                }
                cursortemp.close();
            }
            if (id == -1) {
                continue;
            }
            contentResolverTemp.delete(uriTemp, "id=?",
                    new String[]{"" + id});
        }

        // 恢复默认音量
        context.getContentResolver().update(Uri.parse("content://com.ralsadex.eshow.data/sound"),
                LogUtil.contentValuesOf("value", "30"), "name= ?", new String[]{"defaultvol"});

        // 闹钟开关
        ContentValues timeSwitchValues = new ContentValues();
        timeSwitchValues.put("value", Integer.valueOf(2));
        context.getContentResolver().update(Uri.parse("content://com.ralsadex.eshow.data/time"),
                timeSwitchValues, "name= ?", new String[]{"switch"});

        // 闹钟时间段
        for (int j = 0; j <= 7; j++) {
            Cursor timeCursornum = context.getContentResolver().query(
                    Uri.parse("content://com.ralsadex.eshow.data/timesegment"), null,
                    "week=? ", new String[]{"" + j}, "id");
            int timeCount = timeCursornum.getCount();
            timeCursornum.close();
            while (timeCount > 0) {
                timeCount--;
                int id = -1;
                Cursor timeCursor = context.getContentResolver().query(
                        Uri.parse("content://com.ralsadex.eshow.data/timesegment"), null,
                        "week=? ", new String[]{"" + j}, "id");
                // Same guard as for sound segments: if the result has shrunk, id stays -1 and the
                // pass is skipped.
                if (timeCount >= timeCursor.getCount()) {
                    timeCursor.close();
                } else {
                    if (timeCursor.moveToPosition(timeCount)) {
                        id = timeCursor.getInt(timeCursor.getColumnIndex("id"));
                    } else {
                        id = -1;
                    }
                    timeCursor.close();
                }
                if (id == -1) {
                    continue;
                }
                context.getContentResolver().delete(
                        Uri.parse("content://com.ralsadex.eshow.data/timesegment"),
                        "id=?", new String[]{"" + id});
            }
        }
        // Changes the system configuration locale, not only this app's, back to simplified
        // Chinese; applySettings maps this locale to language code 0.
        LocalePicker.updateLocale(Locale.CHINA);

        // 恢复出厂初始开机画面
        File bootaniFile = new File("/data/local/bootanimation.zip");
        if (bootaniFile.exists()) {
            bootaniFile.delete();
        }
        // Memory goes back to 1 in the same store that applySettings writes from SettingsData.
        EshowSystemStore.setMemory(context, String.valueOf(1));

        EshowSystemStore.setLogLevel(context, "0");
        // Clears the property that getFactoryMode reads, so that method returns 0 afterwards.
        SystemProperties.set("sys.factory.mode", "0");

        // 恢复出厂管理员密码
        EshowSystemStore.setPassword(context, "0000");

        // 恢复出厂播放模式
        EshowSystemStore.setPlayMode(context, "0");

        context.getContentResolver().update(Uri.parse("content://com.ralsadex.eshow.data/system"),
                LogUtil.contentValuesOf("value", "0"), "name=?", new String[]{"sync"});

        context.getContentResolver().update(Uri.parse("content://com.ralsadex.eshow.data/system"),
                LogUtil.contentValuesOf("value", "0"), "name=?", new String[]{"relation_port"});

        //清空sdcard media
        ArrayList<File> list = new ArrayList<File>();
        String sdPath = "/sdcard/media";
        // Gathers the files under /sdcard/media into the list first, then deletes the entries one
        // by one.
        ActivityLauncher.collectFiles(sdPath, list);
        for (int i = 0; i < list.size(); i++) {
            File temp = list.get(i);
            ActivityLauncher.deleteFile(temp);
        }

        // The name column is written along with value, so the matched row keeps the name firstup
        // while its value becomes 1.
        ContentResolver contentResolver_usb = context.getContentResolver();
        Uri uri_usb = Uri.parse("content://com.ralsadex.eshow.data/system");
        ContentValues values_usb = new ContentValues();
        values_usb.put("name", "firstup");
        values_usb.put("value", "1");
        contentResolver_usb.update(uri_usb, values_usb, "name=?",
                new String[]{"firstup"});

        IWindowManager wm = null;
        //设置默认旋转方向
        try {
            // Stores persist.sys.rotate=1 and freezes the display at rotation 1, the same pairing
            // applySettings uses for index 1. A RemoteException is only printed, so the reset
            // still goes on to the broadcast.
            wm = WindowManagerGlobal.getWindowManagerService();
            SystemProperties.set("persist.sys.rotate", "1");
            wm.freezeRotation(1, "EShowDeviceHelper");
        } catch (RemoteException ex) {
            ex.printStackTrace();
        }

        //恢复出厂设置
        Intent mIntent = new Intent("android.intent.action.MASTER_CLEAR");
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mIntent.putExtra(Intent.EXTRA_REASON, "FactoryMode");
        mIntent.putExtra(Intent.ACTION_REBOOT, true);
        mIntent.putExtra(Intent.EXTRA_WIPE_EXTERNAL_STORAGE, true);
        context.sendBroadcast(mIntent);
    }

    /**
     * Starts the feedback activity of a separate package by its explicit component. It returns
     * true only when the package manager resolves that component; checking first avoids an
     * ActivityNotFoundException when that app is not installed.
     */
    public static boolean openFeedbackActivity(Context mContext) {
        boolean state = false;
        Intent intent = new Intent();
        ComponentName component = new ComponentName("com.ralsadex.common.terminalmanager", "com.ralsadex.common.terminalmanagerplus.UserfeedbackActivity");
        intent.setComponent(component);
        if (intent.resolveActivity(mContext.getPackageManager()) != null) {
            mContext.startActivity(intent);
            state = true;
        } else {
            AppLog.logDebug("ESHOW", component.getClassName() + " not exist.");
        }
        return state;
    }

    /**
     * Applies language, memory, log level and rotation from SettingsData. The current default
     * locale is turned into a code: 0 for zh-CN, 2 for other zh regions, 1 for everything else.
     * The locale changes only when data.language differs from that code. Example: under zh-TW the
     * code is 2, so data.language 2 changes nothing, while 0 switches to Locale.CHINA.
     */
    public static void applySettings(Context context, SettingsData data) {
        /*
         * Apply language
         */
        int language = data.language;
        String mLanguage = Locale.getDefault().getLanguage();
        String mCountry = Locale.getDefault().getCountry();

        int lang;
        if (mLanguage.equals("zh")) {
            if (mCountry.equals("CN")) {
                lang = 0;
            } else {
                lang = 2;
            }
        } else {
            lang = 1;
        }
        // Any target other than 0 or 2 selects English, so 1 and out-of-range codes behave the
        // same.
        if (language != lang) {
            if (data.language == 0) {
                LocalePicker.updateLocale(Locale.CHINA);
            } else if (data.language == 2) {
                LocalePicker.updateLocale(Locale.TAIWAN);
            } else {
                LocalePicker.updateLocale(Locale.ENGLISH);
            }
        }
        /*
         * Apply memory
         */
        EshowSystemStore.setMemory(context, String.valueOf(data.memory));

        /*
         * Apply log level
         */
        EshowSystemStore.setLogLevel(context, String.valueOf(data.logLevel));
        /*
         * Apply rotation
         */
        if (data.rotation != getRotationIndex(context)) {
            // A rotation change stores the index in persist.sys.rotate, freezes the display at
            // that index and then reboots. Values outside 0 to 3 skip the freeze but still reach
            // the reboot.
            int screenvalue = data.rotation;
            IWindowManager wm;
            boolean screenState = true;
            try {
                wm = WindowManagerGlobal.getWindowManagerService();
                if (screenvalue == 0) {
                    SystemProperties.set("persist.sys.rotate", "0");
                    wm.freezeRotation(0, "EShowDeviceHelper");
                } else if (screenvalue == 1) {
                    SystemProperties.set("persist.sys.rotate", "1");
                    wm.freezeRotation(1, "EShowDeviceHelper");
                } else if (screenvalue == 2) {
                    SystemProperties.set("persist.sys.rotate", "2");
                    wm.freezeRotation(2, "EShowDeviceHelper");
                } else if (screenvalue == 3) {
                    SystemProperties.set("persist.sys.rotate", "3");
                    wm.freezeRotation(3, "EShowDeviceHelper");
                }
                // This reboot runs on the calling thread, unlike rebootDevice, which uses a
                // separate thread.
                PowerManager pManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                pManager.reboot("reboot");
            } catch (RemoteException ex) {
                screenState = false;
            }
            // Reached only if reboot returns. The toast reads the current rotation through
            // getRotationIndex, takes its name from R.array.layouts and adds a retry hint.
            if (screenState) {
                Toast.makeText(context, context.getResources().getString(R.string.terminalmanager_screencontrol)

                        + " " + context.getResources().getStringArray(R.array.layouts)[getRotationIndex(context)] + ","
                                + context.getResources().getString(R.string.terminalmanager_deviceconfig2retiry),
                        Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Thin wrapper over the hidden SystemProperties API, which returns defaultValue when the key
     * is unset.
     */
    public static String getSystemProperty(String key, String defaultValue) {
        return SystemProperties.get(key, defaultValue);
    }

    public static int getDefaultStatus() {
        return 0;
    }

    /**
     * Parses only the first character of the trimmed property. A non-digit gives 0, and any digit
     * above 1 is also turned into 0, so a returned value is 0 or 1. Examples: "1" gives 1, "5"
     * gives 0, "x" gives 0, and an unset property uses the default "0".
     */
    public static int getFactoryMode() {
        String str = SystemProperties.get("sys.factory.mode", "0").trim().substring(0, 1);
        int factoryMode = 0;
        try {
            factoryMode = Integer.parseInt(str);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            factoryMode = 0;
        }
        if (factoryMode > 1) {
            factoryMode = 0;
        }
        return factoryMode;

    }

    /**
     * Asks for the overlay, install-packages and storage permissions from the Activity behind
     * context, then runs the callback, which prepares a media directory. The validation checks
     * throw only for a debuggable app; in other builds each failed check simply returns without
     * requesting anything. If every permission is already granted, onGranted is called directly
     * with overall set to true.
     */
    public static void requestPermissions(final Context context) {
        // The cast throws ClassCastException for a non-Activity context before any of the gentler
        // checks below can run.
        Context launchContext = (Activity) context;
        List<String> permissions = ActivityLauncher.asList(Manifest.permission.SYSTEM_ALERT_WINDOW);
        List<String> installPermissions = ActivityLauncher.asList(Manifest.permission.REQUEST_INSTALL_PACKAGES);
        // Each merge step allows asList to return null: a null list is replaced by the next list,
        // and otherwise the next list is appended to it.
        if (permissions == null)
            permissions = installPermissions;
        else
            permissions.addAll(installPermissions);

        List<String> storagePermission = ActivityLauncher.asList(PermissionConstants.StoragePermissions.storagePermissions);
        if (permissions == null) {
            permissions = storagePermission;
        } else {
            permissions.addAll(storagePermission);
        }

        // The callback stops at the first writable storage root whose media subdirectory already
        // exists or can be created with mkdir. Only when no root qualifies does it fall back to
        // createMediaDirectory.
        PermissionCallback callback = new PermissionCallback() {
            @Override
            public void onGranted(List<String> mPermissions, boolean overall) {
                if (overall) {
                    Toast.makeText(context, "获取全部权限成功!", Toast.LENGTH_SHORT).show();
                }
                AppLog.logDebug("ESHOW", "createMediaFile begin !");

                for (String path : storagePaths) {
                    File file = new File(path);
                    if (file.isDirectory() && file.canWrite()) {
                        File dirFile = new File(LogUtil.concat(path, "/media"));
                        if ((dirFile.exists() && dirFile.isDirectory()) || dirFile.mkdir()) {
                            return;
                        }
                    }
                }
                // 外部存储都不可用时改在应用数据目录下创建
                createMediaDirectory();
            }
        };

        if (launchContext == null) return;

        // The debuggable flag is stored in the shared static PermissionRequester.debugMode on
        // first use and reused by every later call.
        if (PermissionRequester.debugMode == null) {
            // 检查当前是否为 Debug 模式
            PermissionRequester.debugMode = (launchContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }

        // 当前是否为调试模式
        final boolean isDebugMode = PermissionRequester.debugMode;

        // 从上下文中找出 Activity
        Activity activity = null;
        Context baseContext = launchContext;
        // Unwraps ContextWrapper layers until it finds an Activity or reaches a context that is
        // not a wrapper.
        while (baseContext != null) {
            if (baseContext instanceof Activity) {
                activity = (Activity) baseContext;
                break;
            }
            if (!(baseContext instanceof ContextWrapper)) {
                break;
            }
            baseContext = ((ContextWrapper) baseContext).getBaseContext();
        }

        // 校验上下文参数
        if (activity == null) {
            if (isDebugMode) {
                throw new IllegalArgumentException("The instance of the Context must be an Activity object");
            }
            return;
        }
        if (activity.isFinishing()) {
            if (isDebugMode) {
                throw new IllegalStateException("The Activity has been finishing, Please manually determine the status of the Activity");
            }
            return;
        }
        // Activity.isDestroyed exists only from API 17 (JELLY_BEAN_MR1), which is why the version
        // guard comes first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
            if (isDebugMode) {
                throw new IllegalStateException("The Activity has been destroyed, Please manually determine the status of the Activity");
            }
            return;
        }

        // 校验权限参数
        if (!checkRequest(permissions, isDebugMode)) {
            return;
        }

        // The checks in this block run only for debuggable apps; they read the app's own manifest
        // and permission list and throw on combinations that the storage and location rules
        // reject.
        if (isDebugMode) {
            if (permissions.contains("android.permission.MANAGE_EXTERNAL_STORAGE") ||
                    permissions.contains("android.permission.READ_EXTERNAL_STORAGE") ||
                    permissions.contains("android.permission.WRITE_EXTERNAL_STORAGE")) {

                AssetManager assetManager = activity.getAssets();
                String apkPath = activity.getApplicationInfo().sourceDir;

                // 获取应用程序在 AssetManager 中的路径 index
                int cookie = 0;
                // The cookie is the 1-based index of this APK in the AssetManager, and
                // openXmlResourceParser needs it. It is first obtained through the hidden
                // addOverlayPath method; if that fails, the code searches getApkPaths, so an APK
                // found as the second entry gives 2. A result of 0 skips the manifest check.
                try {
                    // 通过反射获取当前的 cookie
                    cookie = (int) assetManager.getClass().getDeclaredMethod("addOverlayPath", String.class).invoke(assetManager, activity.getApplicationInfo().sourceDir);
                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                        // 如果上述方法失败，获取代码执行逐个判断
                        String[] apkPaths = (String[]) assetManager.getClass()
                                .getDeclaredMethod("getApkPaths")
                                .invoke(assetManager);
                        if (apkPaths != null) {
                            for (int i = 0; i < apkPaths.length; i++) {
                                String path = apkPaths[i];
                                if (path.equals(apkPath)) {
                                    cookie = i + 1;
                                    break;
                                }
                            }
                        }
                    } catch (Exception ignored) {
                        ignored.printStackTrace();
                    }
                }

                if (cookie != 0) {
                    try {
                        XmlResourceParser parser = activity.getAssets()
                                .openXmlResourceParser(cookie, "AndroidManifest.xml");
                        // Walks the binary manifest event by event, reads
                        // requestLegacyExternalStorage from the first application tag, and stops
                        // there with break.
                        while (parser.getEventType() != XmlResourceParser.END_DOCUMENT) {
                            if (parser.getEventType() == XmlResourceParser.START_TAG) {
                                if ("application".equals(parser.getName())) {
                                    int targetSdkVersion = activity.getApplicationInfo().targetSdkVersion;
                                    boolean requestLegacyExternalStorage = parser.getAttributeBooleanValue("http://schemas.android.com/apk/res/android", "requestLegacyExternalStorage", false);

                                    // Targeting Q or later without the legacy storage flag throws,
                                    // and targeting R or later without MANAGE_EXTERNAL_STORAGE in
                                    // the list also throws.
                                    if (targetSdkVersion >= Build.VERSION_CODES.Q) {
                                        if (!requestLegacyExternalStorage) {
                                            throw new IllegalStateException("Please register the android:requestLegacyExternalStorage=\"true\" attribute in the manifest file");
                                        }
                                    }

                                    if (targetSdkVersion >= Build.VERSION_CODES.R) {
                                        if (!permissions.contains("android.permission.MANAGE_EXTERNAL_STORAGE")) {
                                            throw new IllegalArgumentException("Please adapt the scoped storage, or use the MANAGE_EXTERNAL_STORAGE permission");
                                        }
                                    }
                                    break;
                                }
                            }
                            parser.next();
                        }
                        parser.close();
                    } catch (IOException | XmlPullParserException e) {
                        e.printStackTrace();
                    }
                }
            }

            // A list with background location must include fine location whenever it includes
            // coarse location, and it must contain nothing except the three location permissions.
            if (permissions.contains("android.permission.ACCESS_BACKGROUND_LOCATION")) {
                if (permissions.contains("android.permission.ACCESS_COARSE_LOCATION") &&
                        !permissions.contains("android.permission.ACCESS_FINE_LOCATION")) {
                    throw new IllegalArgumentException("The application for background location permissions must include precise location permissions");
                }

                for (String permission : permissions) {
                    if ("android.permission.ACCESS_FINE_LOCATION".equals(permission) ||
                            "android.permission.ACCESS_COARSE_LOCATION".equals(permission) ||
                            "android.permission.ACCESS_BACKGROUND_LOCATION".equals(permission)) {
                        continue;
                    }
                    throw new IllegalArgumentException("Because it includes background location permissions, do not apply for permissions unrelated to location");
                }
            }

            // Finds the lowest targetSdkVersion that the requested set needs, testing the newest
            // requirement first. Example: REQUEST_INSTALL_PACKAGES with none of the R, P or Q
            // permissions requires at least O.
            int targetSdkVersionCode;
            if (permissions.contains("android.permission.MANAGE_EXTERNAL_STORAGE")) {
                targetSdkVersionCode = Build.VERSION_CODES.R;
            } else if (permissions.contains("android.permission.ACCEPT_HANDOVER")) {
                targetSdkVersionCode = Build.VERSION_CODES.P;
            } else if (permissions.contains("android.permission.ACCESS_BACKGROUND_LOCATION") ||
                    permissions.contains("android.permission.ACTIVITY_RECOGNITION") ||
                    permissions.contains("android.permission.ACCESS_MEDIA_LOCATION")) {
                targetSdkVersionCode = Build.VERSION_CODES.Q;
            } else if (permissions.contains("android.permission.REQUEST_INSTALL_PACKAGES") ||
                    permissions.contains("android.permission.ANSWER_PHONE_CALLS") ||
                    permissions.contains("android.permission.READ_PHONE_NUMBERS")) {
                targetSdkVersionCode = Build.VERSION_CODES.O;
            } else {
                targetSdkVersionCode = Build.VERSION_CODES.M;
            }

            int targetSdkVersion = launchContext.getApplicationInfo().targetSdkVersion;
            if (targetSdkVersion < targetSdkVersionCode) {
                throw new RuntimeException("The targetSdkVersion SDK must be " + targetSdkVersionCode + " or more");
            }
        }

        // MANAGE_EXTERNAL_STORAGE may not be combined with an explicit READ or WRITE request.
        // Where storage is not scoped, it is expanded to include both of them.
        if (permissions.contains("android.permission.MANAGE_EXTERNAL_STORAGE")) {
            if (permissions.contains("android.permission.READ_EXTERNAL_STORAGE") ||
                    permissions.contains("android.permission.WRITE_EXTERNAL_STORAGE")) {
                throw new IllegalArgumentException("Please do not apply for these two permissions dynamically");
            }

            if (!ActivityLauncher.isScopedStorage()) {
                permissions.add("android.permission.READ_EXTERNAL_STORAGE");
                permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
            }
        }

        // 用 READ_PHONE_STATE 替代 READ_PHONE_NUMBERS
        if (!ActivityLauncher.isPhoneNumbersSupported() && permissions.contains("android.permission.READ_PHONE_NUMBERS")) {
            if (!permissions.contains("android.permission.READ_PHONE_STATE")) {
                permissions.add("android.permission.READ_PHONE_STATE");
            }
        }

        // As with phone numbers, BODY_SENSORS is added at most once when ACTIVITY_RECOGNITION is
        // not supported on this platform.
        if (!ActivityLauncher.isActivityRecognitionSupported() && permissions.contains("android.permission.ACTIVITY_RECOGNITION")) {
            if (!permissions.contains("android.permission.BODY_SENSORS")) {
                permissions.add("android.permission.BODY_SENSORS");
            }
        }

        // 如果要检测权限是否有在清单文件中注册
        if (isDebugMode) {
            ActivityLauncher.checkPermissions(launchContext, permissions);
        }

        // 已经授予过之后就直接回调成功
        if (ActivityLauncher.isGranted(launchContext, permissions)) {
            // 证明权限已经全部授予过
            callback.onGranted(permissions, true);
            return;
        }
        // Otherwise the shared PermissionRequester instance shows the request for the found
        // Activity and later invokes the callback.
        PermissionRequester permissionRequester = PermissionRequester.getInstance();
        permissionRequester.request(activity, callback, permissions);
    }

    /**
     * 判断所申请的权限是否合法
     */
    private static boolean checkRequest(List<String> permissions, boolean isDebugMode) {
        // A null or empty list throws in debug mode and returns false otherwise. In debug mode
        // every requested permission must equal one of the String constants declared directly in
        // PermissionConstants, which are collected by reflection. If that class declares no fields
        // at all, the membership check is skipped.
        if (permissions == null || permissions.isEmpty()) {
            if (isDebugMode) {
                throw new IllegalArgumentException("The requested permission cannot be empty");
            }
            return false;
        }

        if (isDebugMode) {
            // 获取 PermissionConstants 所有的字段
            List<String> constants = new ArrayList<>();
            Field[] fields = PermissionConstants.class.getDeclaredFields();
            if (fields.length != 0) {
                for (Field field : fields) {
                    if (String.class.equals(field.getType())) {
                        try {
                            constants.add((String) field.get(null));
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    }
                }

                for (String permission : permissions) {
                    // 当前权限字符串必须是 PermissionConstants 中定义的权限，否则禁止通过
                    if (!constants.contains(permission)) {
                        throw new IllegalArgumentException("The " + permission + " is not a dangerous permission or special permission");
                    }
                }
            }
        }
        return true;
    }

    /**
     * Also stores the AudioManager in the shared static field. The STREAM_MUSIC maximum depends on
     * the device; factoryReset scales it to 30 percent.
     */
    public static int getMaxMusicVolume(Context context) {
        audioManager = (AudioManager) context.getSystemService(context.AUDIO_SERVICE);
        int system_music = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        AppLog.logInfo("EShowService", "--->system_music = " + system_music);
        return system_music;
    }


    /**
     * Sets the music stream volume with flags 0, so no UI or sound is shown. It reads the level
     * back and repeats the call once if the read-back differs from setVolume.
     */
    public static void setMusicVolume(Context context, int setVolume) {
        AppLog.logInfo("EShowService", "---->setVolume = " + setVolume);
        AudioManager am = (AudioManager) context.getSystemService(context.AUDIO_SERVICE);
        am.setStreamVolume(AudioManager.STREAM_MUSIC, setVolume, 0);
        int volume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (volume != setVolume) {
            am.setStreamVolume(AudioManager.STREAM_MUSIC, setVolume, 0);
        }
    }

    //设置系统时间
    public static boolean setSystemTime(Context context, long setTime) {
        // max is used only in the log. The method logs the requested time in local fields, then
        // logs it again shifted back by the zone's raw offset. It sets the clock through
        // AlarmManager only when the target differs from now by more than 10 seconds. It returns
        // true in both cases, so a target 5 seconds ahead is left alone and still gives true; it
        // returns false only when the try block throws.
        long max = Long.MAX_VALUE;
        Date clockDate = new Date(setTime);
        //时间转换
        Calendar cTime = Calendar.getInstance();
        cTime.setTime(clockDate);
        String Time = cTime.get(Calendar.YEAR) + ":" + (cTime.get(Calendar.MONTH) + 1) + ":" + cTime.get(Calendar.DAY_OF_MONTH) + ":" + cTime.get(Calendar.HOUR_OF_DAY) + ":" + cTime.get(Calendar.MINUTE);
        AppLog.logDebug("EShowService", "======setClkTime1 ==========" + Time);
        AppLog.logDebug("EShowService", "======setClkTime1 ==========long max=" + max + "  zoneOffset:" + TimeZone.getDefault().getRawOffset());
        // 去掉时区偏移后的时间只用于日志输出
        long rtcTime = setTime - TimeZone.getDefault().getRawOffset();
        clockDate = new Date(rtcTime);
        cTime = Calendar.getInstance();
        cTime.setTime(clockDate);
        int year = cTime.get(Calendar.YEAR);
        int month = cTime.get(Calendar.MONTH) + 1;
        int day = cTime.get(Calendar.DAY_OF_MONTH);
        int hourOfDay = cTime.get(Calendar.HOUR_OF_DAY);
        int minute = cTime.get(Calendar.MINUTE);
        // DAY_OF_WEEK is 1 for Sunday, so week runs from 0 for Sunday to 6 for Saturday.
        int week = cTime.get(Calendar.DAY_OF_WEEK) - 1;
        try {
            AppLog.logDebug("EShowService", "======setRTC_ClkTime ==========" + year + ":" + month + ":" + day + "（星期：" + week + "):" + hourOfDay + ":" + minute);
            // 时间误差大于10秒才同步
            if (Math.abs(setTime - System.currentTimeMillis()) > 10000) {
                AlarmManager am = (AlarmManager) context.getSystemService(context.ALARM_SERVICE);
                // AlarmManager.setTime needs the SET_TIME permission; a SecurityException is
                // caught below and the method returns false.
                am.setTime(setTime);
            }
            return true;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }

    //模拟按键事件
    public static void simulateKeyPress(final int keyCode) {
        // Runs on a new thread because Instrumentation.sendKeyDownUpSync refuses to run on the
        // main thread. Sending keys to other apps' windows needs the INJECT_EVENTS permission, and
        // any failure is only logged.
        new Thread() {
            public void run() {
                try {
                    Instrumentation inst = new Instrumentation();
                    inst.sendKeyDownUpSync(keyCode);
                } catch (Exception e) {
                    AppLog.logError("SimulateKey error");
                }
            }
        }.start();

    }

    public static boolean compareFiles(String file1Path, String file2Path) {
        try {
            // Passes on the comparison helper's result; a missing digest algorithm or an I/O error
            // is reported as not equal.
            return TclFileHelper.compare(file1Path, file2Path);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 判断internalAppDataPath存在，并创建/TCLSDCard/media，
     * 返回：null时是创建失败
     * 否则是 internalAppDataPath + "/TCLSDCard";
     */
    public static String createMediaDirectory() {
        // Requires the app data path to be a writable directory, and creates the media folder with
        // mkdirs so missing parents are made too. Returns the media folder's parent, or null when
        // the base is unusable or creation fails. If the media folder already exists, that same
        // parent path is returned and nothing is created.
        AppLog.logDebug("ESHOW", "createMediaFileInAppDataPath begin !");
        String internalAppDataPath = DataDirUtil.getDataPath();
        AppLog.logDebug("ESHOW", "InternalAppDataPath = " + internalAppDataPath);
        File internalAppDataFile = new File(internalAppDataPath);
        if (internalAppDataFile.isDirectory() && internalAppDataFile.canWrite()) {
            File dirFile = new File(LogUtil.concat(internalAppDataPath, "/TCLSDCard", "/media"));
            if (dirFile.exists() && dirFile.isDirectory()) {
                Log.i("ESHOW", "createMediaFile: " + dirFile.getAbsolutePath() + "is exists ! ");
                return internalAppDataPath + "/TCLSDCard";
            }
            if (dirFile.mkdirs()) {
                Log.i("ESHOW", "createMediaFile: " + dirFile.getAbsolutePath() + " successfully ! ");
                return internalAppDataPath + "/TCLSDCard";
            } else {
                Log.e("ESHOW", "createMediaFile: " + dirFile.getAbsolutePath() + " failed ! ");
                return null;
            }
        }
        return null;
    }

    /**
     * Returns the first root under which relativePath exists, checking each child of /mnt/usb in
     * listing order, then each storagePaths entry, then the app data subfolder; it returns null if
     * none matches. The USB step joins the path by plain concatenation, so relativePath should
     * begin with a slash: /mnt/usb/sda1 plus /update.zip. When /mnt/usb is absent or cannot be
     * listed, the method returns null at once and the later stages are not searched.
     */
    public static String findUsbPathWith(String relativePath) {
        File usbFile = new File("/mnt/usb");
        if (!usbFile.exists() || usbFile.listFiles() == null) {
            AppLog.logDebug("ESHOW", "/mnt/usb not exist or list file null");
            return null;
        }

        AppLog.logInfo("ESHOW", "search in path : " + "/mnt/usb");
        for (File child : usbFile.listFiles()) {
            String childPath = child.getAbsolutePath() + relativePath;
            File file = new File(childPath);
            if (file.exists()) {
                Log.i("ESHOW", file.getAbsolutePath() + " is found !");
                return child.getAbsolutePath();
            }
        }
        Log.e("ESHOW", "target not exist : USBPath ! ");
        for (String customPath : storagePaths) {
            File customPathFile = new File(customPath);
            if (customPathFile.exists() && customPathFile.listFiles() != null) {
                AppLog.logInfo("ESHOW", "search in path : " + customPath);
                File file = new File(LogUtil.concat(customPath, relativePath));
                if (file.exists()) {
                    Log.i("ESHOW", file.getAbsolutePath() + " is found !");
                    return customPath;
                }
            } else {
                LogUtil.logValue(customPath, " not exist or list file null", "ESHOW");
                continue;
            }
        }
        AppLog.logError("target not exist : CustomPath ! ");

        // Unlike the storagePaths stage, an absent or unlistable app data folder returns null
        // directly instead of moving on.
        String internalAppDataPath = DataDirUtil.getDataPath() + "/TCLSDCard";
        File appDataFile = new File(internalAppDataPath);
        if (appDataFile.exists() && appDataFile.listFiles() != null) {
            AppLog.logInfo("ESHOW", "search in path : " + internalAppDataPath);
            File file = new File(LogUtil.concat(internalAppDataPath, relativePath));
            if (file.exists()) {
                Log.i("ESHOW", file.getAbsolutePath() + " is found !");
                return internalAppDataPath;
            }
        } else {
            LogUtil.logValue(internalAppDataPath, " not exist or list file null", "ESHOW");
            return null;
        }
        Log.e("ESHOW", "target not exist : AppDataPath ! ");
        return null;
    }

    public static void installApk(Context context, File apkFile) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context.checkSelfPermission(Manifest.permission.REQUEST_INSTALL_PACKAGES) == PackageManager.PERMISSION_DENIED) {
            AppLog.logError("installAPK: has no permission");
            return;
        }
        try {
            if (!apkFile.exists()) {
                AppLog.logError("installAPK: file no exists");
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                String packageName = context.getApplicationContext().getPackageName();
                Uri uri = FileUriProvider.forAuthority(context, packageName + ".fileprovider").getUri(apkFile);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(
                        Uri.fromFile(apkFile),
                        "application/vnd.android.package-archive");
            }
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs chmod as a child process and waits for it to finish. The exit code is only logged, so
     * the caller gets no success signal. exec splits the command string on whitespace, so neither
     * the mode nor the path may contain spaces.
     */
    public static void chmodFile(String mode, File file) {
        if (file.exists()) {
            try {
                String cmd = "chmod " + mode + " " + file.getAbsolutePath();
                Process process = Runtime.getRuntime().exec(cmd);
                int result = process.waitFor();
                AppLog.logDebug("ESHOW", "Chmod: " + result);
            } catch (IOException | InterruptedException e) {
                e.printStackTrace();
                AppLog.logError("Chmod error");
            }
        } else {
            AppLog.logError("Chmod: " + file.getAbsolutePath() + " no found");
        }
    }

    /**
     * Parses the archive without installing it and accepts it only when the package name matches
     * the expected one and versionCode is above 9, so 10 passes and 9 fails. An unparsable file
     * yields null info, and any exception also leads to false.
     */
    public static boolean isValidEshowPackage(Context context, String zipFile) {
        boolean isValid = false;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageArchiveInfo(zipFile, PackageManager.GET_ACTIVITIES);

            if (packageInfo != null) {
                ApplicationInfo appInfo = packageInfo.applicationInfo;
                if (appInfo != null) {
                    String packageName = appInfo.packageName;
                    AppLog.logDebug("ESHOW", "name = " + packageName+", versionCode = "+packageInfo.versionCode);
                    if ("com.ralsadex.eshow".equals(packageName)) {
                        if (9 < packageInfo.versionCode)
                            isValid = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isValid;
    }

    public static void prepareResources() {

    }

    public static void releaseResources() {

    }

    /**
     * The name of the firmware build the player runs on.
     */
    public static String getFirmwareName() {
        return Build.DISPLAY;
    }
}
