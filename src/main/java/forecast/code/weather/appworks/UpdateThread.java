/*
 * Reads the refresh interval from the default prefs, falling back to
 * RefreshDefaults.defaultRefresh, and posts refreshRunnable through the activity's handler, so the
 * refresh itself runs on that handler's thread.
 */
package forecast.code.weather.appworks;

import android.preference.PreferenceManager;
import android.text.format.DateUtils;

/**
 * Started when the app comes back after a while: off the UI thread it checks whether the shown
 * data (daysSinceUpdate days old) is older than the refresh interval, and if so posts the refresh.
 */
class UpdateThread extends Thread
{
    final MainActivity activity;

    UpdateThread(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        RefreshInterval interval = RefreshInterval.valueOf(PreferenceManager
                .getDefaultSharedPreferences(activity).getString("refresh_interval",
                        RefreshDefaults.defaultRefresh));
        // Compares in milliseconds: e.g. 2 days is 172,800,000 ms, which triggers a refresh for
        // any shorter interval; an equal interval does not.
        if (activity.daysSinceUpdate * DateUtils.DAY_IN_MILLIS > interval.getIntervalMillis())
        {
            activity.handler.post(activity.refreshRunnable);
        }
    }
}
