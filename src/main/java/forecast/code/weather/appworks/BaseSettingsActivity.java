/*
 * Keeps the summary of the "weather" entry in step with the stored weather while the screen is
 * visible. The listener is registered in onResume and removed in onPause, so it runs only in the
 * foreground. Each change of the "weather" key rewrites the summary and then forwards the change
 * to whatever listener the entry carries.
 */
package forecast.code.weather.appworks;

import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

/**
 * Settings screen base. The update service writes "weather" (WeatherPreferences) each time an
 * update ends; the "weather" entry hears that as its change, so its listener can hide the spinner,
 * and its summary shows the saved weather.
 */
public class BaseSettingsActivity extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefs.registerOnSharedPreferenceChangeListener(this);
		// Refreshes once on resume, because changes made while paused were not heard.
		showWeather();
	}

	@Override
	protected void onPause() {
		super.onPause();
		PreferenceManager.getDefaultSharedPreferences(this)
				.unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		Preference weatherPref = findPreference("weather");
		if (!"weather".equals(key) || weatherPref == null) {
			return;
		}
		showWeather();
		Preference.OnPreferenceChangeListener listener = weatherPref
				.getOnPreferenceChangeListener();
		if (listener != null) {
			// The forwarded value is read as a long under the same key, 0 when absent, so the
			// entry's listener receives a Long.
			listener.onPreferenceChange(weatherPref, prefs.getLong(key, 0));
		}
	}

	/**
	 * Place, condition and temperature of the saved weather as the summary of the "weather" entry.
	 */
	void showWeather() {
		Preference weatherPref = findPreference("weather");
		Weather weather = new WeatherPreferences(this).loadWeather();
		if (weatherPref == null || weather.isEmpty()) {
			return;
		}
		// Only the first entry feeds the summary; e.g. place text Taipei, name nt_clear and a
		// Celsius value of 24 give "Taipei clear 24°C".
		ConditionEntry entry = (ConditionEntry) weather.getEntries().get(0);
		weatherPref.setSummary(weather.getLocation().getText() + " " + entry.getName().replace("nt_", "") + " "
				+ entry.getTemperature(TemperatureScale.C).getCurrentValue() + "°C");
	}
}
