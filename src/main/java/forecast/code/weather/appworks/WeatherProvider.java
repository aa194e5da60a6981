package forecast.code.weather.appworks;

/**
 * Fetches the weather of a place from a weather service.
 */
public interface WeatherProvider
{
    /**
     * @param location  the resolved place, whose text names the weather
     * @param stationId the place or station name the service is asked for
     * @param lat       latitude of the place
     * @param lon       longitude of the place
     */
    Weather fetchWeather(WeatherLocation2 location, String stationId, float lat, float lon)
        throws WeatherException;
}
