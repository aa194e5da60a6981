/*
 * getEntries returns a raw List, so callers cast its items, as BaseSettingsActivity casts the
 * first to ConditionEntry.
 */
package forecast.code.weather.appworks;

import java.util.Date;
import java.util.List;

/**
 * One weather snapshot: where, when, and its condition entries.
 */
public interface Weather
{
    WeatherLocation2 getLocation();

    Date getDate();

    List getEntries();

    boolean isEmpty();
}
