package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.widget.Toast;

import org.xml.sax.Attributes;

/**
 * String, log and content-value helpers shared by the app. The log helpers write a debug line of
 * a message and a value; they go by several names in the callers.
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

    public static StringBuilder newMessage(String text) {
        return build(text);
    }

    public static StringBuilder startLog(String text) {
        return build(text);
    }

    public static StringBuilder prefix(String text) {
        return build(text);
    }

    public static String concat(String... parts) {
        return String.join("", parts);
    }

    public static String concat(StringBuilder builder, String text, String more) {
        return builder.append(text).append(more).toString();
    }

    public static void log(Object message, Object value, String tag) {
        AppLog.logDebug(tag, String.valueOf(message) + value);
    }

    public static void log(String tag, String message) {
        AppLog.logDebug(tag, message);
    }

    public static void logDebug(String tag, String message) {
        AppLog.logDebug(tag, message);
    }

    public static void logInfo(String tag, String message) {
        AppLog.logInfo(tag, message);
    }

    public static void logDebug(Object message, Object value, String tag) {
        log(message, value, tag);
    }

    public static void logValue(Object message, Object value, String tag) {
        log(message, value, tag);
    }

    public static void logInt(Object message, Object value, String tag) {
        log(message, value, tag);
    }

    public static void logConcat(Object message, Object value, String tag) {
        log(message, value, tag);
    }

    public static void logWithValue(Object message, Object value, String tag) {
        log(message, value, tag);
    }

    public static void concatAndLog(Object message, Object value, String tag) {
        log(message, value, tag);
    }

    public static void appendAndLog(Object message, Object value, String tag) {
        log(message, value, tag);
    }

    public static void showToast(Context context, int resId, Context sameContext, int duration) {
        Toast.makeText(context, resId, duration).show();
    }

    public static int getIntAttribute(Attributes attributes, String name) {
        return StringUtils.parseAttr(attributes, name);
    }

    public static ContentValues contentValuesOf(String key, String value) {
        ContentValues values = new ContentValues();
        values.put(key, value);
        return values;
    }

    public static StringBuilder builderOf(String text) {
        return build(text);
    }

    public static StringBuilder startBuilder(String text) {
        return build(text);
    }

    public static StringBuilder pairToBuilder(String first, String second) {
        return build(first).append(second);
    }

    public static StringBuilder joinToBuilder(String... parts) {
        return build(concat(parts));
    }

    public static String devicePart(String... parts) {
        return concat(parts);
    }

    public static void logTagged(Object message, Object value, String tag) {
        log(message, value, tag);
    }

    public static void logWithTag(Object message, Object value, String tag) {
        log(message, value, tag);
    }
}
