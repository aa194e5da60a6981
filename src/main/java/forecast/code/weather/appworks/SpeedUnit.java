package forecast.code.weather.appworks;

public enum SpeedUnit
{
    MPH, // miles per hour
    KMPH, // kilometer per hour
    /**
     * MPS is the wind unit WeatherPreferences saves in and falls back to.
     */
    MPS, // meters per second
}
