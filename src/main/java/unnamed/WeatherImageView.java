package unnamed;

import android.content.Context;
import android.widget.TextView;

/**
 * The hotel's weather: city and temperatures as the hotel information gives them.
 */
public class WeatherImageView extends TextView {
    public WeatherImageView(Context context) {
        super(context);
        HotelData config = HotelData.getInstance();
        // The text is set once, here. A minimum of 5 and a maximum of 12 give "<city> 5~12".
        setText(config.getCity() + " " + config.getMinTemp() + "~" + config.getMaxTemp());
    }
}
