/*
 * Lays out weather_info once and refills it on every resume from WeatherPreferences, so returning
 * to the screen shows the latest saved weather without a reload trigger. With no saved weather
 * only the condition field gets a message, and the other fields keep their layout text. Otherwise
 * it fills place, date and time, the condition without its night mark, temperatures in Celsius,
 * the humidity text, and the wind text with its speed in m/s.
 */
package twc.code.weather.appworks.skin.base;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import java.text.DateFormat;

import forecast.code.weather.appworks.ConditionEntry;
import forecast.code.weather.appworks.Humidity;
import forecast.code.weather.appworks.R;
import forecast.code.weather.appworks.SpeedUnit;
import forecast.code.weather.appworks.TemperatureScale;
import forecast.code.weather.appworks.ValueRange;
import forecast.code.weather.appworks.Weather;
import forecast.code.weather.appworks.WeatherPreferences;
import forecast.code.weather.appworks.WindInfo;

/**
 * Shows the weather the update service saved last: place, time, condition, temperatures, humidity
 * and wind.
 */
public class SkinnableWeatherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weather_info);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Weather weather = new WeatherPreferences(this).loadWeather();
        if (weather.isEmpty()) {
            setText(R.id.info_condition, getString(R.string.info_no_weather));
            return;
        }
        setText(R.id.info_location, weather.getLocation().getText());
        // SHORT date and time in the device's default locale.
        setText(R.id.info_time, DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT)
                .format(weather.getDate()));

        ConditionEntry entry = (ConditionEntry) weather.getEntries().get(0);
        // Drops the night mark, as the notification does.
        setText(R.id.info_condition, entry.getName().replace("nt_", ""));
        // As WeatherPreferences stores them: current = min value, low = current value, high = max value.
        ValueRange temperature = entry.getTemperature(TemperatureScale.C);
        // The format string receives three values in this order: current, min, max.
        setText(R.id.info_temperature, getString(R.string.info_temperature, temperature.getCurrentValue(),
                temperature.getMinValue(), temperature.getMaxValue()));
        Humidity humidity = entry.getHumidity();
        setText(R.id.info_humidity, getString(R.string.info_humidity, humidity.getText()));
        WindInfo wind = entry.getWind(SpeedUnit.MPS);
        // Speed is asked for in MPS, the unit DefaultWeatherProvider created the reading in.
        setText(R.id.info_wind, getString(R.string.info_wind, wind.getText(), wind.getSpeed()));
    }

    private void setText(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
    }
}
