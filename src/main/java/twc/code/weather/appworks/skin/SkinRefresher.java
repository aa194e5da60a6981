/*
 * Reloads the saved weather from WeatherPreferences and broadcasts it to the built-in notification
 * receiver. Only a Context is taken, so every redraw uses the last stored weather, not fresh data.
 */
package twc.code.weather.appworks.skin;

import android.content.Context;
import android.content.Intent;

import forecast.code.weather.appworks.ParcelableWeather;
import forecast.code.weather.appworks.WeatherPreferences;
import twc.code.weather.appworks.skin.builtin.SkinWeatherNotificationReceiver;

/**
 * Hands the saved weather to the skin, which redraws the notification (and the widgets) from it.
 */
public class SkinRefresher
{
    /** The weather travels as a ParcelableWeather under this extra, the only one. */
    public static final String EXTRA_WEATHER = "weather";

    public static void refresh(Context context)
    {
        // An explicit component intent, so only SkinWeatherNotificationReceiver gets it.
        Intent intent = new Intent(context, SkinWeatherNotificationReceiver.class);
        intent.putExtra(EXTRA_WEATHER, new ParcelableWeather(new WeatherPreferences(context).loadWeather()));
        context.sendBroadcast(intent);
    }
}
