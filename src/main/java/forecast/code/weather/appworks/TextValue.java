package forecast.code.weather.appworks;

/**
 * One string serves as both plain and display text.
 */
public class TextValue implements WeatherLocation2
{
    String text;

    public TextValue(String text)
    {
        this.text = text;
    }

    /**
     * Returns the text held by this object.
     */
    @Override
    public String getText()
    {
        return text;
    }

    /**
     * Retrieves a display string for this object
     */
    @Override
    public String getDisplayText()
    {
        return text;
    }

    /**
     * Returns an indication of whether or not this object has a value.
     */
    @Override
    public boolean isEmpty()
    {
        // Null and "" both count as empty. getText may still return null.
        return text==null || text.length()==0;
    }
}
