package forecast.code.weather.appworks;

/**
 * WeatherPreferences removes the stored value when getValue returns Integer.MIN_VALUE, and the
 * stored text when getText is empty.
 */
public interface Humidity
{
    /**
     * Gets the humidity value.
     * 
     * @return the humidity value.
     */
    public int getValue();
    
    /**
     * Gets the humidity text.
     */
    public String getText();
}
