/*
 * getText is the form BaseSettingsActivity puts into the weather summary.
 */
package forecast.code.weather.appworks;

/**
 * The place a weather snapshot belongs to.
 */
public interface WeatherLocation2
{
    String getText();

    String getDisplayText();

    boolean isEmpty();
}
