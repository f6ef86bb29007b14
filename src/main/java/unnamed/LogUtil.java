package unnamed;

import android.content.ContentValues;

/**
 * String, log and content-value helpers shared by the app.
 */
public class LogUtil {

    public static StringBuilder build(String text) {
        return new StringBuilder(text);
    }

    public static String concat(String... parts) {
        return String.join("", parts);
    }

    public static void log(String message, String value, String tag) {
        AppLog.logDebug(tag, message + value);
    }

    public static ContentValues contentValuesOf(String key, String value) {
        ContentValues values = new ContentValues();
        values.put(key, value);
        return values;
    }
}
