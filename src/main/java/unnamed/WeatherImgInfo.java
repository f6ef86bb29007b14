package unnamed;

import com.ralsadex.eshow.data.Location;

/** Pairs a location with a level. */

public class WeatherImgInfo {
    /**
     * Both fields are public and start as null and 0.
     */
    public Location location;

    /**
     * Nothing here bounds the level's range.
     */
    public int level;
}
