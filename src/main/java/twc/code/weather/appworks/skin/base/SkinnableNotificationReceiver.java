/*
 * Reads the weather extra, then posts or cancels notification 1 according to the
 * enable_notification preference, and forwards a comma-separated summary to the widget action
 * whenever there is weather, even with the notification off. Subclasses supply only the small icon
 * and extra notification flags. Absent or empty weather cancels the notification and sends nothing
 * to the widgets.
 */
package twc.code.weather.appworks.skin.base;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.preference.PreferenceManager;

import forecast.code.weather.appworks.ConditionEntry;
import forecast.code.weather.appworks.R;
import forecast.code.weather.appworks.TemperatureScale;
import forecast.code.weather.appworks.ValueRange;
import forecast.code.weather.appworks.Weather;
import forecast.code.weather.appworks.WeatherReport2;
import twc.code.weather.appworks.skin.SkinRefresher;
import twc.code.weather.appworks.skin.builtin.WeatherInfoActivity;

/**
 * Turns the weather that SkinRefresher sends into the status-bar notification (id 1, which the
 * settings cancel too), and passes it on to the home-screen widgets.
 */
public abstract class SkinnableNotificationReceiver extends BroadcastReceiver
{
    /**
     * Fixed id, so each post replaces the previous notification instead of adding one.
     */
    static final int NOTIFICATION_ID = 1;
    static final String CHANNEL_ID = "weather";
    /** The widgets read "condition,code,high,low,location" from this broadcast. */
    static final String ACTION_WIDGET_WEATHER = "twc.code.weather.appworks.notification";

    /** The weather is saved in Celsius (WeatherPreferences). */
    static final TemperatureScale scale = TemperatureScale.C;

    protected abstract int getIconResId();

    protected abstract int getNotificationFlags(Weather weather, TemperatureScale scale);

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Weather weather = (Weather) intent.getParcelableExtra(SkinRefresher.EXTRA_WEATHER);
        // Defaults to true, so the notification shows until the user turns it off.
        boolean enabled = PreferenceManager.getDefaultSharedPreferences(context)
            .getBoolean("enable_notification", true);
        NotificationManager manager = (NotificationManager) context
            .getSystemService(Context.NOTIFICATION_SERVICE);

        if (weather == null || weather.isEmpty())
        {
            manager.cancel(NOTIFICATION_ID);
            return;
        }

        // Only the first entry is shown; DefaultWeatherProvider builds exactly one.
        ConditionEntry entry = (ConditionEntry) weather.getEntries().get(0);
        ValueRange temperature = entry.getTemperature(scale);
        String place = weather.getLocation().getText();
        // Strips the night mark for display, e.g. "nt_rain" becomes "rain"; the code sent to the
        // widgets is resolved from the unstripped name.
        String condition = entry.getName().replace("nt_", "");

        if (enabled)
        {
            manager.notify(NOTIFICATION_ID, buildNotification(context, manager, weather, condition,
                temperature, place));
        }
        else
        {
            manager.cancel(NOTIFICATION_ID);
        }

        // High and low as WeatherPreferences stores them: max value and current value, each with
        // the two-character label that the 4x2 widget shows and the 4x1 widget replaces.
        Intent widgets = new Intent(ACTION_WIDGET_WEATHER);
        // setPackage keeps this implicit broadcast inside the app.
        widgets.setPackage(context.getPackageName());
        // With a max of 28 and a min of 22 the third and fourth fields read "高溫28°C" and "低溫22°C".
        widgets.putExtra("weather_widget", condition + ","
            + WeatherReport2.resolveCode(entry.getName(), false, null) + ","
            + "高溫" + temperature.getMaxValue() + "°C,低溫" + temperature.getMinValue() + "°C," + place);
        context.sendBroadcast(widgets);
    }

    Notification buildNotification(Context context, NotificationManager manager, Weather weather,
        String condition, ValueRange temperature, String place)
    {
        Notification.Builder builder;
        // Channels exist only from Android O; earlier versions build without a channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            // Called on every build; for an existing id Android keeps the channel and the user's
            // importance choice, so IMPORTANCE_LOW applies only the first time.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, CHANNEL_ID);
        }
        else
        {
            builder = new Notification.Builder(context);
        }

        // Tapping the notification opens WeatherInfoActivity; FLAG_IMMUTABLE is required for
        // PendingIntents from Android 12, and FLAG_UPDATE_CURRENT reuses the one PendingIntent for
        // request code 0.
        Intent info = new Intent(context, WeatherInfoActivity.class);
        // The title is the place, the text is the stripped condition and the current temperature
        // with the scale's string form, and the shown time is the weather's date, not the moment
        // of posting.
        builder.setSmallIcon(getIconResId())
            .setContentTitle(place)
            .setContentText(condition + " " + temperature.getCurrentValue() + "°" + scale)
            .setWhen(weather.getDate().getTime())
            .setContentIntent(PendingIntent.getActivity(context, 0, info,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

        Notification notification = builder.build();
        // ORed in after build, so subclass flags add to the builder's flags instead of replacing
        // them.
        notification.flags |= getNotificationFlags(weather, scale);
        return notification;
    }
}
