/*
 * Shows the skin preference screen and listens to the default shared preferences while in the
 * foreground; toggling enable_notification calls SkinRefresher, so the notification appears or is
 * cancelled at once.
 */
package twc.code.weather.appworks.skin.base;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import forecast.code.weather.appworks.R;
import twc.code.weather.appworks.skin.SkinRefresher;

/**
 * The skin's settings: whether the notification shows. A change redraws it from the saved weather.
 */
public class SkinnableActivity extends PreferenceActivity implements
        SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.skin_preferences);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered in onResume and removed in onPause, so changes are acted on only while the
        // screen is visible, and the preferences no longer hold the activity once it pauses.
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if ("enable_notification".equals(key)) {
            SkinRefresher.refresh(this);
        }
    }
}
