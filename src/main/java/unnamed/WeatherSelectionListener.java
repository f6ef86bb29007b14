package unnamed;

import android.view.View;
import android.widget.AdapterView;

/**
 * Stores the spinner position, plus one, as WeatherSpinner.settings.weatherInfo and keeps the
 * spinner visible. When nothing is selected, it puts the spinner back to the stored choice.
 */
public class WeatherSelectionListener implements AdapterView.OnItemSelectedListener {
	public WeatherSelectionListener(WeatherSpinner spinner) {
		
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// the stored selection is 1-based
		WeatherSpinner.settings.weatherInfo = position+1;
	    parent.setVisibility(View.VISIBLE);  
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// Turns the stored 1-based value back into a spinner position, so a stored 3 selects
		// position 2.
		WeatherSpinner.weatherSpinner.setSelection(WeatherSpinner.settings.weatherInfo-1,true);
	}
}
