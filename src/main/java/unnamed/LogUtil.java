/*
 * Small stateless wrappers that build strings with StringBuilder or String.join, pass log lines on
 * to AppLog, show a toast, read an int attribute through StringUtils and make a one-entry
 * ContentValues.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.widget.Toast;

import org.xml.sax.Attributes;

/**
 * String, log and content-value helpers shared by the app. The log helpers write a debug line of
 * a message and a value.
 */
public class LogUtil {

    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
    }

    public static String concat(String... parts) {
        // String.join throws on a null array but writes a null element as the text null.
        return String.join("", parts);
    }

    public static String concat(StringBuilder builder, String text, String more) {
        return builder.append(text).append(more).toString();
    }

    public static void logValue(Object message, Object value, String tag) {
        // The message and value are joined with no space between them, e.g. message "size=" and
        // value 5 log as size=5.
        AppLog.logDebug(tag, String.valueOf(message) + value);
    }

    public static void logDebug(String tag, String message) {
        AppLog.logDebug(tag, message);
    }

    public static void logInfo(String tag, String message) {
        AppLog.logInfo(tag, message);
    }

    /**
     * sameContext is not used; the toast is made from context alone.
     */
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

    public static StringBuilder pairToBuilder(String first, String second) {
        // Example: first "a" and second "b" give a builder holding ab, left open for more appends.
        return newBuilder(first).append(second);
    }

    public static StringBuilder joinToBuilder(String... parts) {
        return newBuilder(concat(parts));
    }
}
