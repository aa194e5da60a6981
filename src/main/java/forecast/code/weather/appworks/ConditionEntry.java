/*
 * A read-only view of one condition entry; temperature and wind are requested in a scale or unit
 * the caller picks.
 */
package forecast.code.weather.appworks;

/**
 * One entry of a weather snapshot: condition text, temperatures, humidity and wind.
 */
public interface ConditionEntry
{
    String getName();

    ValueRange getTemperature(TemperatureScale scale);

    Humidity getHumidity();

    WindInfo getWind(SpeedUnit unit);
}
