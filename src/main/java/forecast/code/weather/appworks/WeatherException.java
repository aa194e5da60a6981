/*
 * Checked exception that pairs a message with the underlying cause.
 */
package forecast.code.weather.appworks;

public class WeatherException extends Exception
{
    public WeatherException(String message, Throwable ex)
    {
        super(message, ex);
    }
}
