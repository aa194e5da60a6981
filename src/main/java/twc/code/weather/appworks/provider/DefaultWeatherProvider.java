/*
 * Builds a one-entry DailyForecast from two network calls: WeatherLocation.fetch for the station's
 * observation, then ForecastLoader with the query that call saved in preferences. Observation
 * numbers arrive as text and go through toInt, whose Integer.MIN_VALUE result marks a missing
 * number for the high, low and wind speed, which are then left unset. Observation failures become
 * WeatherException; the forecast call sits outside any try here.
 */
package twc.code.weather.appworks.provider;

import android.content.Context;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import forecast.code.weather.appworks.ConditionReading;
import forecast.code.weather.appworks.DailyForecast;
import forecast.code.weather.appworks.ForecastDay2;
import forecast.code.weather.appworks.LocationType;
import forecast.code.weather.appworks.Observation;
import forecast.code.weather.appworks.SpeedUnit;
import forecast.code.weather.appworks.TemperatureReading;
import forecast.code.weather.appworks.TemperatureScale;
import forecast.code.weather.appworks.TextValue;
import forecast.code.weather.appworks.Weather;
import forecast.code.weather.appworks.WeatherException;
import forecast.code.weather.appworks.WeatherLocation;
import forecast.code.weather.appworks.WeatherLocation2;
import forecast.code.weather.appworks.WeatherProvider;
import forecast.code.weather.appworks.WeatherReport;
import forecast.code.weather.appworks.WeatherReport2;
import forecast.code.weather.appworks.WindDirection;
import forecast.code.weather.appworks.WindReading;
import twc.code.weather.appworks.forecast.ForecastLoader;

/**
 * Asks the app's weather service the way the main screen does: the current observation of the
 * place (WeatherLocation.fetch), then its forecast (ForecastLoader) for today's high and low. The
 * result is one entry in Celsius and metres per second, dated at the time of the fetch. The
 * condition keeps the service's "nt_" night mark, which the displays drop.
 */
public class DefaultWeatherProvider implements WeatherProvider
{
    /**
     * Matches an optional minus, digits and an optional fraction, e.g. "-3.5" in "-3.5 C"; a
     * leading plus sign or an exponent is not part of a match.
     */
    private static final Pattern numberPattern = Pattern.compile("-?\\d+(\\.\\d+)?");

    final Context context;

    public DefaultWeatherProvider(Context context)
    {
        this.context = context;
    }

    @Override
    public Weather fetchWeather(WeatherLocation2 location, String stationId, float lat, float lon)
        throws WeatherException
    {
        // Typed as an airport for every station id passed in.
        WeatherLocation station = new WeatherLocation(LocationType.AIRPORT);
        station.setStationId(stationId);
        station.setLatitude(lat);
        station.setLongitude(lon);

        Observation observation;
        try
        {
            // Also stores the forecast query CURRENT_LATLON, as on the main screen.
            observation = station.fetch(context);
        }
        catch (RuntimeException e)
        {
            throw new WeatherException("observation of " + stationId + " failed", e);
        }
        // A fetch that returns without a condition counts as no observation, so no entry is built
        // from empty data.
        if (observation.getWeather() == null)
        {
            throw new WeatherException("no observation for " + stationId, null);
        }

        WeatherReport entry = new WeatherReport();
        entry.setName(observation.getWeather());

        TemperatureReading temperature = new TemperatureReading(TemperatureScale.C);
        // e.g. a tempC of "23.6" rounds to 24.
        temperature.setTemperature(toInt(observation.getTempC()), TemperatureScale.C);
        // Read back after the observation fetch, which is why the forecast call must come after
        // it; null if nothing was stored.
        String query = context.getSharedPreferences("activity_pref", Context.MODE_PRIVATE)
            .getString("CURRENT_LATLON", null);
        WeatherReport2 forecast = new ForecastLoader(context, query).fetchForecast();
        if (!forecast.days.isEmpty())
        {
            // The first simpleforecast day is today; its high and low are read in Fahrenheit.
            ForecastDay2 today = forecast.days.get(0);
            int high = toInt(today.getHighFahrenheit());
            int low = toInt(today.getLowFahrenheit());
            // Missing numbers leave the range unset instead of storing the marker; a high of "75"
            // is set as 75 in Fahrenheit.
            if (high != Integer.MIN_VALUE) temperature.setMaximum(high, TemperatureScale.F);
            if (low != Integer.MIN_VALUE) temperature.setMinimum(low, TemperatureScale.F);
        }
        entry.setTemperature(temperature);

        ConditionReading humidity = new ConditionReading();
        // The text keeps its unit, so "65%" gives the value 65 and the text "65%".
        humidity.setValue(toInt(observation.getRelativeHumidity()));
        humidity.setText(textOf(observation.getRelativeHumidity()));
        entry.setReading(humidity);

        WindReading wind = new WindReading(SpeedUnit.MPS);
        // The observation's wind_mph is in miles per hour (the forecast's alone carries m/s).
        int windMph = toInt(observation.getWindMph());
        // The speed is stored with its MPH unit in a reading created for MPS.
        if (windMph != Integer.MIN_VALUE) wind.setSpeed(windMph, SpeedUnit.MPH);
        String direction = textOf(observation.getWindDirection());
        try
        {
            // Names match the enum case-insensitively, so " nne " becomes NNE; a null direction is
            // already "" and fails valueOf like any unknown word.
            wind.setDirection(WindDirection.valueOf(direction.trim().toUpperCase(Locale.US)));
        }
        catch (IllegalArgumentException e)
        {
            // A direction given in words keeps N; the words stay in the wind text.
        }
        wind.setText(direction);
        entry.setWind(wind);

        List<WeatherReport> entries = new ArrayList<WeatherReport>();
        entries.add(entry);

        DailyForecast weather = new DailyForecast();
        weather.setLocation(new TextValue(location.getText()));
        weather.setDate(new Date());
        weather.setEntries(entries);
        return weather;
    }

    /**
     * The rounded first number of the text, or Integer.MIN_VALUE (the missing marker) without one.
     */
    static int toInt(String text)
    {
        if (text != null)
        {
            Matcher matcher = numberPattern.matcher(text);
            if (matcher.find())
            {
                // Math.round on a float rounds halves up: "2.5" gives 3, "-2.5" gives -2; only the
                // first number counts, so "10 to 15 mph" gives 10.
                return Math.round(Float.parseFloat(matcher.group()));
            }
        }
        // Also returned for null, so callers test against MIN_VALUE instead of null.
        return Integer.MIN_VALUE;
    }

    /**
     * Turns null into an empty string, so the text setters and trim/toUpperCase never receive
     * null.
     */
    private static String textOf(String text)
    {
        return text == null ? "" : text;
    }
}
