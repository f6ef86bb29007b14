package unnamed;

import android.content.ContentValues;

import org.xml.sax.Attributes;

/**
 * String, log and content-value helpers shared by the app.
 */
public class LogUtil {

    public static StringBuilder build(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder newBuilder(String text) {
        return build(text);
    }

    public static StringBuilder builder(String text) {
        return build(text);
    }

    public static String concat(String... parts) {
        return String.join("", parts);
    }

    public static void log(String message, String value, String tag) {
        AppLog.logDebug(tag, message + value);
    }

    public static void log(String tag, String message) {
        AppLog.logDebug(tag, message);
    }

    public static void logValue(String message, int value, String tag) {
        log(message, String.valueOf(value), tag);
    }

    public static void logText(String message, String value, String tag) {
        log(message, value, tag);
    }

    public static void concatAndLog(String message, String value, String tag) {
        log(message, value, tag);
    }

    public static void appendAndLog(StringBuilder message, Object value, String tag) {
        AppLog.logDebug(tag, message.append(value).toString());
    }

    public static int getIntAttribute(Attributes attributes, String name) {
        return StringUtils.parseAttr(attributes, name);
    }

    public static ContentValues contentValuesOf(String key, String value) {
        ContentValues values = new ContentValues();
        values.put(key, value);
        return values;
    }
}
