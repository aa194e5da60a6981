/*
 * Hosts the main settings screen built from the main_preferences XML and reacts to the weather,
 * enable_notification and refresh_interval preferences. Opening the screen, or changing either of
 * the last two, sends an unforced update request to UpdateService while the title-bar spinner
 * shows. A click on the weather preference also turns the spinner on, and a change to that
 * preference turns it off. launch opens the screen from any context and reuses an instance already
 * on top.
 */
package forecast.code.weather.appworks;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.Window;

/**
 * Primary settings activity.
 */
public class Notification_MainActivity extends BaseSettingsActivity implements
		Preference.OnPreferenceChangeListener,
		Preference.OnPreferenceClickListener {
	static final Uri marketUri = Uri
			.parse("market://search?q=Weather Notification Skin");

	public static void launch(Context context) {
		Intent intent = new Intent();
		intent.setClassName(PackageInfo.class.getPackage().getName(),
				Notification_MainActivity.class.getName());
		// SINGLE_TOP stops a repeat launch from stacking a second copy when this screen is already
		// at the top of the task.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
	}

	/**
	 * The spinner is shown before the request goes out. The verbose flag is always true from here,
	 * and force follows the caller.
	 */
	void refreshWeather(boolean force) {
		setProgressBarIndeterminateVisibility(true);
		UpdateService.sendUpdateIntent(this, true, force);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is added, so this comes ahead of
		// loading the preferences.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.main_preferences);
		Preference weatherPref = findPreference("weather");
		weatherPref.setOnPreferenceClickListener(this);
		weatherPref.setOnPreferenceChangeListener(this);

		Preference enablePref = findPreference("enable_notification");
		enablePref.setOnPreferenceChangeListener(this);
		Preference intervalPref = findPreference("refresh_interval");
		intervalPref.setOnPreferenceChangeListener(this);

		// Each creation of the screen sends an unforced refresh.
		refreshWeather(false);
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		String key = preference.getKey();

		if ("weather".equals(key)) {
			setProgressBarIndeterminateVisibility(false);
		} else if ("enable_notification".equals(key)
				|| "refresh_interval".equals(key)) {
			// The flag is read from stored preferences, not from newValue. This listener runs
			// before the new value is saved, so it sees the value from before the change; it
			// defaults to true when unset.
			SharedPreferences sharedPrefs = PreferenceManager
					.getDefaultSharedPreferences(this);
			boolean notificationEnabled = sharedPrefs.getBoolean(
					"enable_notification", true);
			// Both branches send the same unforced refresh. Only when the stored flag is on is the
			// notification with id 1 also cancelled.
			if (notificationEnabled) {
				refreshWeather(false);
				NotificationManager notifyUtil = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				notifyUtil.cancel(1);
			} else {
				refreshWeather(false);
			}
		}

		// Returning true lets every change be saved.
		return true;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		String key = preference.getKey();
		if ("weather".equals(key)) {
			setProgressBarIndeterminateVisibility(true);
		} else {
			// Other keys return false, which leaves the click to default handling.
			return false;
		}

		return true;
	}
}
