package forecast.code.weather.appworks;

import java.util.regex.Pattern;

public class ConditionReading implements Humidity
{
    /**
     * MIN_VALUE marks an unset value.
     */
    int value = Integer.MIN_VALUE;
    String text = "";

    private static final Pattern digitsPattern = Pattern.compile("(\\d++)");

    /**
     * Sets the value represented by this object.
     *
     * @param value The value
     */
    public void setValue(int value)
    {
        this.value = value;
    }

    /**
     * Sets the text description for this object, ignoring empty text.
     */
    public void setText(String text)
    {
        // Empty text keeps the previous text. Null throws NullPointerException.
        if(text.length()>0)
        {
            this.text = text;
        }
    }

    /**
     * Returns the value represented by this object, or 0 if it has not been set.
     */
    @Override
    public int getValue()
    {
        // An unset value reads as 0, so it cannot be told apart from a real 0.
        return value==Integer.MIN_VALUE?0:value;
    }

    /**
     * Returns the text value of this condition.
     */
    @Override
    public String getText()
    {
        return text;
    }
}
