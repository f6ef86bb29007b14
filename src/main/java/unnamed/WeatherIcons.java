/*
 * Maps a weather-type number, given as text, to the drawable that pictures it, with a fallback
 * picture when the text is not a number or falls in no known range.
 */
package unnamed;

import com.ralsadex.eshow.R;

/**
 * The picture of a weather type, numbered as the hotel weather list numbers them (1 sunny ... 32
 * severe sandstorm).
 */
public class WeatherIcons {
    public static int getIconRes(String weatherType) {
        int type;
        try {
            type = Integer.parseInt(weatherType.trim());
        } catch (RuntimeException e) {
            // trim() on null throws NullPointerException, and parseInt throws
            // NumberFormatException on empty, non-digit or out-of-int-range text; this catch takes
            // both and returns the fallback.
            return R.drawable.weather_unknown;
        }
        if (type == 1) {
            return R.drawable.weather_sunny;
        } else if (type == 2 || type == 3) {
            return R.drawable.weather_cloudy;
        } else if (type == 7 || (type >= 14 && type <= 18) || (type >= 26 && type <= 28)) {
            return R.drawable.weather_snow;
        } else if (type == 19) {
            return R.drawable.weather_fog;
        } else if (type >= 29 && type <= 32) {
            return R.drawable.weather_dust;
        } else if (type >= 4 && type <= 25) {
            return R.drawable.weather_rain;
        }
        return R.drawable.weather_unknown;
    }
}
