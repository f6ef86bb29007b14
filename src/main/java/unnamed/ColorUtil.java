package unnamed;

import android.graphics.Color;

public class ColorUtil {

    /**
     * A colour as "#RRGGBB" or "#AARRGGBB"; anything else, an empty value included, gives
     * defaultColor.
     */
    public static int parseColor(String color, int defaultColor) {
        try {
            // A null color throws from trim and, being caught, also yields defaultColor.
            return Color.parseColor(color.trim());
        } catch (RuntimeException e) {
            return defaultColor;
        }
    }
}
