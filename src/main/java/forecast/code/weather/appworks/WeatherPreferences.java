/*
 * Persists a Weather snapshot in the default SharedPreferences as flat keys and rebuilds it later.
 * saveWeather writes location, date and unit, removes the indexed keys of the previous save, then
 * writes each entry's fields under "weather_<index>_<field>" with index counting from 0.
 * loadWeather reads indices upward until a condition_text key is missing. Integer.MIN_VALUE and
 * empty or null strings are stored as absent keys, and load turns absent keys back into those same
 * defaults.
 */
package forecast.code.weather.appworks;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WeatherPreferences
{
    /**
     * Save always converts temperatures to this unit and records it; load reads the unit back from
     * the stored key.
     */
    static final TemperatureScale defaultTempUnit = TemperatureScale.C;
    /**
     * Save converts wind speeds to this unit but writes no speed-unit key, so load uses this
     * default whenever that key is absent.
     */
    static final SpeedUnit defaultSpeedUnit = SpeedUnit.MPS;
    
    /**
     * The default preference file, separate from the "activity_pref" file that holds
     * CURRENT_LATLON.
     */
    SharedPreferences prefs;
    
    public WeatherPreferences(Context ct)
    {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(ct);
    }
    
    public Weather loadWeather()
    {
        ParcelableWeather weather = new ParcelableWeather();
        
        weather.setLocation(new TextValue(prefs.getString("weather_location", "")));
        weather.setDate(new Date(prefs.getLong("weather_time", 0)));
        
        // valueOf throws IllegalArgumentException if the stored text is not a constant name.
        TemperatureScale tempUnit = TemperatureScale.valueOf(prefs.getString("weather_temperature_unit", defaultTempUnit.toString()));
        SpeedUnit speedUnit = SpeedUnit.valueOf(prefs.getString("weather_wind_speed_unit", defaultSpeedUnit.toString()));
        
        List<ConditionEntry> entries = new ArrayList<ConditionEntry>();
        
        // Load stops at the first index with no condition_text; because an empty name is saved by
        // removing that key, entries 0, 1 and 2 with entry 1 unnamed load back as entry 0 only.
        for (int index = 0; prefs.contains(String.format("weather_%d_condition_text", index)); ++index)
        {
            WeatherReport report = new WeatherReport();
            report.setName(prefs.getString(String.format("weather_%d_condition_text", index), ""));
            
            TemperatureReading reading = new TemperatureReading(tempUnit);
            reading.setTemperature(prefs.getInt(String.format("weather_%d_current_temp", index), Integer.MIN_VALUE), tempUnit);
            reading.setMinimum(prefs.getInt(String.format("weather_%d_low_temp", index), Integer.MIN_VALUE), tempUnit);
            reading.setMaximum(prefs.getInt(String.format("weather_%d_high_temp", index), Integer.MIN_VALUE), tempUnit);
            report.setTemperature(reading);
            
            ConditionReading humidity = new ConditionReading();
            humidity.setValue(prefs.getInt(String.format("weather_%d_humidity_value", index), Integer.MIN_VALUE));
            humidity.setText(prefs.getString(String.format("weather_%d_humidity_text", index), ""));
            report.setReading(humidity);
            
            WindReading wind = new WindReading(speedUnit);
            wind.setSpeed(prefs.getInt(String.format("weather_%d_wind_speed", index), Integer.MIN_VALUE), speedUnit);
            // Direction defaults to N when absent and is read back with valueOf from the text
            // saved via toString.
            wind.setDirection(WindDirection.valueOf(prefs.getString(String.format("weather_%d_wind_direction", index), "N")));
            wind.setText(prefs.getString(String.format("weather_%d_wind_text", index), ""));
            report.setWind(wind);
            
            entries.add(report);
        }
        
        weather.setEntries(entries);
        return weather;
    }
    
    // Integer.MIN_VALUE marks a missing value
    void putIntOrRemove(SharedPreferences.Editor editor, String key, int value)
    {
        if (value == Integer.MIN_VALUE) editor.remove(key);
        else editor.putInt(key, value);
    }
    
    void putStringOrRemove(SharedPreferences.Editor editor, String key, String value)
    {
        // Null and empty text are both saved as absent, so load returns "" for either.
        if (value == null || "".equals(value)) editor.remove(key);
        else editor.putString(key, value);
    }
    
    public void saveWeather(Weather w)
    {
        SharedPreferences.Editor editor = prefs.edit();
        // The "weather" key gets the time of saving, while weather_time below keeps the snapshot's
        // own date.
        editor.putLong("weather", System.currentTimeMillis());
        editor.putString("weather_location", w.getLocation().getText());
        editor.putLong("weather_time", w.getDate().getTime());
        editor.putString("weather_temperature_unit", defaultTempUnit.toString());
        
        // Drop the entries of the save before, so a shorter save leaves none of them behind
        for (String key : prefs.getAll().keySet())
        {
            // Removals are queued in this editor before the puts below; a later put on the same
            // key replaces its removal, so only keys the new save does not rewrite are dropped.
            if (key.matches("weather_\\d+_.*")) editor.remove(key);
        }
        
        int index = 0;
        
        for (ConditionEntry entry : (List<ConditionEntry>) w.getEntries())
        {
            putStringOrRemove(editor, String.format("weather_%d_condition_text", index), entry.getName());
            
            // Temperatures are asked for in defaultTempUnit, matching the unit written above.
            ValueRange range = entry.getTemperature(defaultTempUnit);
            putIntOrRemove(editor, String.format("weather_%d_current_temp", index), range.getCurrentValue());
            putIntOrRemove(editor, String.format("weather_%d_low_temp", index), range.getMinValue());
            putIntOrRemove(editor, String.format("weather_%d_high_temp", index), range.getMaxValue());
            
            Humidity humidity = entry.getHumidity();
            putIntOrRemove(editor, String.format("weather_%d_humidity_value", index), humidity.getValue());
            putStringOrRemove(editor, String.format("weather_%d_humidity_text", index), humidity.getText());
            
            WindInfo wind = entry.getWind(defaultSpeedUnit);
            putIntOrRemove(editor, String.format("weather_%d_wind_speed", index), wind.getSpeed());
            putStringOrRemove(editor, String.format("weather_%d_wind_direction", index), wind.getDirection().toString());
            putStringOrRemove(editor, String.format("weather_%d_wind_text", index), wind.getText());
            
            ++index;
        }
        
        // All removals and puts of this save are applied together by one synchronous commit.
        editor.commit();
    }
    
    /**
     * Writes the current time to the "weather" key, as saveWeather does, leaving stored entries
     * untouched.
     */
    public void clearTimestamp()
    {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("weather", System.currentTimeMillis());
        editor.commit();
    }
}
