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
import android.os.Handler;
import android.os.Looper;
import android.util.Xml;
import android.widget.Toast;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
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

    /**
     * All three getters return the same application context.
     */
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
        // From the application context, this goes through the new-task branch below.
        launch(intent);
    }

    public static void launch(Intent intent) {
        launch(intent, getCurrentContext(), null);
    }

    /**
     * A context that is not an activity starts the activity in a new task.
     */
    public static void launch(Intent intent, Context context, Bundle options) {
        // Starting an activity from a non-activity context without NEW_TASK makes the platform
        // throw. The flag is added to the caller's own intent.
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
        // Mode 0 gives the list manager. Any other value gives the media folder source.
        return type == 0 ? new PlayListManager(context) : new PlaybackSourceImpl(context);
    }

    /**
     * Decodes a picture for a region of width x height at (x, y), halving it while it stays at
     * least that large.
     */
    public static Bitmap decodeBitmap(String path, int x, int y, int width, int height, int flags) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Bounds only: nothing is decoded, and only outWidth and outHeight are filled.
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // A 1920x1080 picture for 480x270 halves twice: sample 2, then 4 (480 >= 480, 270 >= 270),
        // then stops at 8. A width or height of 0 or below keeps the full size.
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
        // The insert needs the app's own provider for that authority.
        context.getContentResolver().insert(Uri.parse("content://com.ralsadex.eshow.data/playlog"), values);
    }

    /**
     * 100 when the bytes read as UTF-8 (a character cut off at the end counts), else 0.
     */
    public static int detectCharset(byte[] bytes) {
        // UTF-8 never gives more chars than bytes, so the buffer fits. With endOfInput false, a
        // cut-off final character is left unread rather than reported as an error. An empty array
        // gives 100.
        CharBuffer chars = CharBuffer.allocate(bytes.length);
        return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(bytes), chars, false).isError() ? 0 : 100;
    }

    public static List<String> asList(String... items) {
        // A resizable copy, unlike the fixed-size list from Arrays.asList.
        return new ArrayList<>(Arrays.asList(items));
    }

    public static boolean isScopedStorage() {
        // True from Android Q on, unless the app still runs with legacy storage.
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
            // A manifest that asks for no permissions gives an empty list, so any permission asked
            // for throws.
            registered = info.requestedPermissions == null ? new ArrayList<>() : Arrays.asList(info.requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            throw new ManifestPermissionException();
        }
        // An empty list of permissions passes.
        for (String permission : permissions) {
            if (!registered.contains(permission)) {
                throw new ManifestPermissionException(permission);
            }
        }
    }

    /**
     * An empty list counts as granted.
     */
    public static boolean isGranted(Context context, List<String> permissions) {
        for (String permission : permissions) {
            if (!PermissionUtils.isGranted(context, permission)) {
                return false;
            }
        }
        return true;
    }

    public static void collectFiles(String path, List<File> target) {
        FileUtils.collectFiles(path, target);
    }

    public static void deleteFile(File file) {
        PermissionUtils.deleteFile(file);
    }

    /**
     * The server address setting, the provider's service.http row (EshowSystemStore.setServiceAddress):
     * a URL that takes "&xmlString=..." after it; "" when none is set.
     */
    public static String getServerUrl(Context context) {
        String url = "";
        // try-with-resources skips closing a null cursor, and a null cursor keeps "".
        try (android.database.Cursor c = context.getContentResolver().query(Uri.parse("content://com.ralsadex.eshow.data/system"),
                null, "name=?", new String[] {"service.http"}, null)) {
            // A row with a null value also keeps "".
            if (c != null && c.moveToFirst() && c.getString(c.getColumnIndex("value")) != null) {
                url = c.getString(c.getColumnIndex("value"));
            }
        }
        return url;
    }

    /**
     * The app's version name, as the manage menu shows it.
     */
    public static String getAppInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** An FTP reply of 2xx. */
    public static boolean isPositiveReply(int reply) {
        return reply >= 200 && reply < 300;
    }

    /**
     * Reads a reply of the management server. {@code <response>} holds one element, which gives
     * what the request asked for: {@code <result result reason/>} an ErrorResponse,
     * {@code <bin url md5 size msg time/>} a DownloadInfo (upgrade), {@code <list url/>} the URL
     * of a list as a String, {@code <ftp host port user password dir/>} an FtpInfo (log upload:
     * its fields hold them in that order, from port on) and {@code <setting host port
     * username password updateini bootanimation icon setting/>} a SettingsResponse. Null when it
     * does not read.
     */
    public static Object parseResponse(String xml) {
        // Null, empty or blank replies give null without parsing.
        if (xml == null || xml.trim().equals("")) {
            return null;
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            // The first known element wins. Unknown elements are skipped, and a reply with none
            // gives null.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                switch (parser.getName()) {
                    case "result":
                        ErrorResponse error = new ErrorResponse();
                        error.result = parser.getAttributeValue(null, "result");
                        error.reason = parser.getAttributeValue(null, "reason");
                        return error;
                    case "bin":
                        DownloadInfo bin = new DownloadInfo();
                        bin.url = parser.getAttributeValue(null, "url");
                        bin.md5 = parser.getAttributeValue(null, "md5");
                        bin.size = parser.getAttributeValue(null, "size");
                        bin.msg = parser.getAttributeValue(null, "msg");
                        bin.time = parser.getAttributeValue(null, "time");
                        return bin;
                    case "list":
                        // A String, not an object: the caller tells the types apart.
                        return parser.getAttributeValue(null, "url");
                    case "ftp":
                        FtpInfo ftp = new FtpInfo();
                        ftp.host = parser.getAttributeValue(null, "host");
                        ftp.port = parser.getAttributeValue(null, "port");
                        ftp.username = parser.getAttributeValue(null, "user");
                        ftp.password = parser.getAttributeValue(null, "password");
                        ftp.remotePath = parser.getAttributeValue(null, "dir");
                        return ftp;
                    case "setting":
                        SettingsResponse setting = new SettingsResponse();
                        setting.host = parser.getAttributeValue(null, "host");
                        // A missing or non-numeric port throws, so the whole reply gives null.
                        setting.port = Integer.parseInt(parser.getAttributeValue(null, "port"));
                        setting.username = parser.getAttributeValue(null, "username");
                        setting.password = parser.getAttributeValue(null, "password");
                        setting.updateIniFile = parser.getAttributeValue(null, "updateini");
                        setting.bootAnimationFile = parser.getAttributeValue(null, "bootanimation");
                        setting.iconFile = parser.getAttributeValue(null, "icon");
                        setting.settingsFile = parser.getAttributeValue(null, "setting");
                        return setting;
                }
            }
        } catch (Exception e) {
            AppLog.logWarning("EShowService", "reply does not read: " + e);
        }
        return null;
    }

    /**
     * Reads a decoded download list: {@code <program host port user password start end>} (the
     * FTP server of its items and the HH:mm:ss window it may download in) with one
     * {@code <item id url http web md5 size name/>} an item: its path under the media folder
     * (and on the FTP server), HTTP address, second (web) address, MD5, size and file name.
     */
    public static ProgramInfo parseProgramInfo(String xml) {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            // Items before a program element are ignored. A second program element replaces the
            // first, along with its items.
            ProgramInfo info = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if (parser.getName().equals("program")) {
                    info = new ProgramInfo();
                    info.items = new ArrayList<>();
                    info.host = parser.getAttributeValue(null, "host");
                    String port = parser.getAttributeValue(null, "port");
                    // With no port attribute, 21 is used, the FTP default.
                    info.port = port == null ? 21 : Integer.parseInt(port);
                    info.user = parser.getAttributeValue(null, "user");
                    info.password = parser.getAttributeValue(null, "password");
                    info.startTime = parser.getAttributeValue(null, "start");
                    info.endTime = parser.getAttributeValue(null, "end");
                } else if (parser.getName().equals("item") && info != null) {
                    ConfigEntry item = new ConfigEntry();
                    // The id doubles as the item's type.
                    item.id = item.type = Integer.parseInt(parser.getAttributeValue(null, "id"));
                    item.url = parser.getAttributeValue(null, "url");
                    item.httpUrl = parser.getAttributeValue(null, "http");
                    item.webUrl = parser.getAttributeValue(null, "web");
                    item.md5 = parser.getAttributeValue(null, "md5");
                    // A missing or non-numeric size throws, so the whole list gives null.
                    item.size = Long.parseLong(parser.getAttributeValue(null, "size"));
                    item.fileName = parser.getAttributeValue(null, "name");
                    info.items.add(item);
                }
            }
            // Null when there is no program element.
            return info;
        } catch (Exception e) {
            AppLog.logWarning("EShowService", "list does not read: " + e);
            return null;
        }
    }

    /** Reads a decoded licence: {@code <userinfo server user size album title/>}. */
    public static FileInfo2 parseLicence(String xml) {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && parser.getName().equals("userinfo")) {
                    FileInfo2 licence = new FileInfo2();
                    // server goes to artist and user to filePath.
                    licence.artist = parser.getAttributeValue(null, "server");
                    licence.filePath = parser.getAttributeValue(null, "user");
                    String size = parser.getAttributeValue(null, "size");
                    // With no size attribute, 0 is used.
                    licence.size = size == null ? 0 : Integer.parseInt(size);
                    licence.album = parser.getAttributeValue(null, "album");
                    licence.title = parser.getAttributeValue(null, "title");
                    return licence;
                }
            }
        } catch (Exception e) {
            AppLog.logWarning("EShowService", "licence does not read: " + e);
        }
        return null;
    }

    /**
     * Hands the parts of a decoded setting.xml to the listener: {@code <picture state/>},
     * {@code <volume>} with {@code <segment start end level/>}, {@code <power state>} with
     * {@code <segment week start end/>}, {@code <system language memory log rotation bootmode
     * enableremote/>} and {@code <logo width height path location/>}. update.ini is only fetched.
     */
    public static boolean parseSettings(String updateIni, String settingsXml, SettingsListener listener) {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(settingsXml));
            TimeIndex volume = null;
            PowerStyle power = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                // End tags are checked before the start-tag filter, so volume and power are handed
                // over when they close.
                if (event == XmlPullParser.END_TAG && parser.getName().equals("volume")) {
                    listener.applyVolume(volume);
                } else if (event == XmlPullParser.END_TAG && parser.getName().equals("power")) {
                    listener.applyPowerStyle(power);
                }
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                switch (parser.getName()) {
                    case "picture":
                        DeviceConfig config = new DeviceConfig();
                        config.state = intAttr(parser, "state", 0);
                        listener.applyDeviceConfig(config);
                        break;
                    case "volume":
                        volume = new TimeIndex();
                        break;
                    case "power":
                        power = new PowerStyle();
                        // A power element without a state gets 2.
                        power.state = intAttr(parser, "state", 2);
                        break;
                    case "segment":
                        // The start is read with true and the end with false for volume segments.
                        long start = TimeUtils.parseDuration(parser.getAttributeValue(null, "start"), true);
                        long end = TimeUtils.parseDuration(parser.getAttributeValue(null, "end"), false);
                        if (power != null) {
                            PowerStyle.TimeSegment segment = new PowerStyle.TimeSegment();
                            segment.startTime = start;
                            // as the power schedule reads its own times: 18:00 ends at 18:00
                            segment.endTime = TimeUtils.parseDuration(parser.getAttributeValue(null, "end"), true);
                            int week = intAttr(parser, "week", 0);
                            PowerStyle.DaySchedule day = new PowerStyle.DaySchedule[]{power.everyday, power.monday,
                                    power.tuesday, power.wednesday, power.thursday, power.friday, power.saturday,
                                    power.sunday}[week];
                            day.day = week;
                            // Power segments are numbered from 1. Volume rows count from 0.
                            segment.segment = day.segments.size() + 1;
                            day.segments.add(segment);
                        } else if (volume != null) {
                            TimeIndex.VolumeSegment segment = new TimeIndex.VolumeSegment();
                            segment.startTime = start;
                            segment.endTime = end;
                            segment.level = intAttr(parser, "level", 0);
                            segment.row = volume.entries.size();
                            volume.entries.add(segment);
                        }
                        break;
                    case "system":
                        SettingsData data = new SettingsData();
                        data.language = intAttr(parser, "language", 0);
                        data.memory = intAttr(parser, "memory", 1);
                        data.logLevel = intAttr(parser, "log", 2);
                        data.rotation = intAttr(parser, "rotation", 0);
                        data.bootMode = intAttr(parser, "bootmode", -1);
                        data.enableRemote = intAttr(parser, "enableremote", -1);
                        listener.applySystemMenu(data);
                        break;
                    case "logo":
                        LogoSetting logo = new LogoSetting();
                        logo.width = intAttr(parser, "width", 0);
                        logo.height = intAttr(parser, "height", 0);
                        logo.location = intAttr(parser, "location", 0);
                        logo.path = parser.getAttributeValue(null, "path");
                        listener.applyLogoSetting(logo);
                        break;
                }
            }
            // True even when no known element was found.
            return true;
        } catch (Exception e) {
            AppLog.logWarning("EShowService", "settings do not read: " + e);
            return false;
        }
    }

    private static int intAttr(XmlPullParser parser, String name, int otherwise) {
        String value = parser.getAttributeValue(null, name);
        // Null or "" gives the default. A value of only spaces trims to "" and throws.
        return value == null || value.equals("") ? otherwise : Integer.parseInt(value.trim());
    }

    /** The settings request for a device. */
    public static String buildSettingsRequest(String number, String user, String mac) {
        // Spaces are written as %20 so the request can go into a URL. The values are inserted as
        // they are.
        return "<request%20type=\"setting\"><device%20username=\"" + user + "\"%20number=\"" + number
                + "\"%20mac=\"" + mac + "\"/></request>";
    }

    public static String readFile(String path, String charset) throws IOException {
        return FtpHelper.readToString(new FileInputStream(path), charset);
    }

    public static boolean copyFile(String src, String dst, boolean overwrite) {
        return FileUtil.copyFile(src, dst, overwrite);
    }

    /** Shows a notice on the screen, long or short. */
    public static void showMessage(final Context context, final boolean longer, final String text) {
        AppLog.logInfo("EShowService", text);
        // Toasts must be shown on the main looper, so any thread may call this.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                Toast.makeText(context, text, longer ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** Free megabytes on the storage that holds the media. */
    public static long getAvailableSpace() {
        // 1048576 is 1024 * 1024, and the division rounds down. For example, 1.5 GiB free gives
        // 1536.
        return new File(StoragePaths.rootPath).getUsableSpace() / 1048576L;
    }

    /** Megabytes of the storage that holds the media. */
    public static long getTotalSpace() {
        return new File(StoragePaths.rootPath).getTotalSpace() / 1048576L;
    }
}
