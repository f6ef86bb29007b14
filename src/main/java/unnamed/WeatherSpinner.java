/*
 * Builds a focusable, centred Spinner listing 32 weather labels in a fixed order, binds them
 * through an ArrayAdapter with the app's item layout and the platform single-choice drop-down,
 * selects the entry matching HotelData's weatherInfo, and hands selections to
 * WeatherSelectionListener. The spinner and settings fields are static, so each new instance
 * replaces the ones earlier instances set and any code reading them sees the latest.
 */
package unnamed;

import com.ralsadex.eshow.R;

import android.content.Context;
import android.view.Gravity;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.ralsadex.eshow.data.WeatherInfo;

import java.util.ArrayList;
import java.util.List;

public class WeatherSpinner {
    public Context context;
    /**
     * Static and overwritten by every constructor call.
     */
    public static Spinner weatherSpinner;
    public static HotelData settings;
    public List<String> items = new ArrayList<String>();
    public ArrayAdapter<String> adapter;

    public WeatherSpinner(Context context) {
        this.context = context;
        settings = HotelData.getInstance();
        WeatherInfo.newInstance();
        weatherSpinner = new Spinner(this.context);
        weatherSpinner.setGravity(Gravity.CENTER);
        weatherSpinner.setBackgroundResource(R.drawable.button_bg_selector);
        weatherSpinner.setFocusable(true);
        weatherSpinner.setFocusableInTouchMode(true);
        // List position is weatherInfo minus one, so inserting or reordering labels changes which
        // value each position stands for.
        items.add("晴");
        items.add("多云");
        items.add("阴");
        items.add("阵雨");
        items.add("雷阵雨");
        items.add("雷阵雨伴冰雹");
        items.add("雨夹雪");
        items.add("小雨");
        items.add("中雨");
        items.add("大雨");
        items.add("暴雨");
        items.add("大暴雨");
        items.add("特大暴雨");
        items.add("晴转小雪");
        items.add("小雪");
        items.add("中雪");
        items.add("大雪");
        items.add("暴雪");
        items.add("雾");
        items.add("冻雨");

        items.add("小到中雨");
        items.add("中雨-大雨");
        items.add("大雨-暴雨");
        items.add("暴雨-大暴雨");
        items.add("大暴雨-特大暴雨");
        items.add("小到中雪");
        items.add("中雪-大雪");
        items.add("大雪-暴雪");

        items.add("浮尘");
        items.add("扬沙");
        items.add("沙尘暴");
        items.add("强沙尘暴");
        adapter = new ArrayAdapter<String>(this.context, R.layout.spinner_item_view, items);
        adapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
        weatherSpinner.setAdapter(adapter);
        // weatherInfo is 1-based; e.g. 3 selects index 2, the third label, so valid values run 1
        // to 32, and true asks the Spinner to animate the change.
        weatherSpinner.setSelection(settings.weatherInfo - 1, true);
        // Attached after the initial selection has been set.
        weatherSpinner.setOnItemSelectedListener(new WeatherSelectionListener(this));
    }

}
