package unnamed;

import android.widget.EditText;

import org.xml.sax.Attributes;

public class StringUtils {

    /**
     * An attribute as a whole number; 0 when it is missing or not a number.
     */
    public static int parseAttr(Attributes attributes, String name) {
        // RuntimeException covers both a missing attribute (getValue gives null, so trim throws)
        // and text that Integer.parseInt rejects.
        try {
            return Integer.parseInt(attributes.getValue(name).trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * A hotel edit field is enabled only while it holds focus.
     */
    public static void bindEditFocus(HotelEditView view, EditText edit) {
        edit.setOnFocusChangeListener(view.new FocusEnabler());
    }

    /**
     * Joins a folder and a path under it with one separator between them.
     */
    public static String joinPath(StringBuilder builder, String dir, String path) {
        // The text goes after whatever the builder already holds. A "/" is added only when path
        // lacks one: "/a" with "b" or "/b" both give "/a/b".
        return builder.append(dir).append(path.startsWith("/") ? "" : "/").append(path).toString();
    }

    public static StringBuilder builderOf(String text) {
        return new StringBuilder(text);
    }
}
