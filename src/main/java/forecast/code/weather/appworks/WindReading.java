package forecast.code.weather.appworks;

import java.util.regex.Pattern;

public class WindReading implements WindInfo
{
    /**
     * MIN_VALUE marks an unset speed. getSpeed returns it as is, unlike ConditionReading, which
     * reports 0.
     */
    int speed = Integer.MIN_VALUE;
    String text = "";

    /**
     * Direction stays N until setDirection is called.
     */
    WindDirection direction = WindDirection.N;
    SpeedUnit unit;

    private static final Pattern detailPattern = Pattern.compile(".*[^:]:\\s(.*[^\\s])\\sat\\s+(.*[^\\s])\\s.*");

    /**
     * Creates a new WindReading and sets the units.
     *
     * @param unit A SpeedUnit enum indicating the units.
     */
    public WindReading(SpeedUnit unit)
    {
        this.unit = unit;
    }

    /**
     * Returns the speed represented by this object.
     */
    @Override
    public int getSpeed()
    {
        return speed;
    }

    /**
     * Returns the wind direction, if available.
     */
    @Override
    public WindDirection getDirection()
    {
        return direction;
    }

    @Override
    public SpeedUnit getUnit()
    {
        return unit;
    }

    public WindReading convertTo(SpeedUnit unit)
    {
        WindReading result = new WindReading(unit);

        // Passing this.unit makes the copy convert from this reading's unit. An unset speed is
        // not scaled, so the copy keeps it unset.
        if(speed!=Integer.MIN_VALUE) result.setSpeed(speed,this.unit);
        result.setDirection(direction);
        return result;
    }

    /**
     * Sets the speed represented by this object.
     */
    public void setSpeed(int speed, SpeedUnit unit)
    {
        if(this.unit.equals(unit))
        {
            this.speed = speed;
        }
        else
        {
            this.speed = convertSpeed(speed,unit);
        }
    }

    /**
     * Sets the text description for this object.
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
     * Returns the text value of this condition.
     */
    @Override
    public String getText()
    {
        return text;
    }

    /**
     * Sets the direction of this object.
     */
    public void setDirection(WindDirection direction)
    {
        this.direction = direction;
    }

    /**
     * Converts from the given unit into this.unit: the outer switch picks the target and the inner
     * one the source. For example, 10 mph gives 4 m/s (4.47), 36 km/h gives 10 m/s, 10 m/s gives
     * 22 mph, 100 km/h gives 62 mph, 10 m/s gives 36 km/h, and 60 mph gives 97 km/h (96.56).
     */
    int convertSpeed(int speed, SpeedUnit unit)
    {
        // We may need to do conversion between MPH, KPH, and MPS
        switch(this.unit)
        {
            case MPS:
                switch(unit)
                {
                    case MPS:
                        // setSpeed calls this only when the units differ. The same-unit branches
                        // return the stored field, not the argument.
                        return this.speed;
                    case MPH:
                        return (int)Math.round(speed*0.447);
                    case KMPH:
                        return (int)Math.round(speed*0.2778);
                }
                break;
            case MPH:
                switch(unit)
                {
                    case MPS:
                        return (int)Math.round(speed*2.237);
                    case MPH:
                        return this.speed;
                    case KMPH:
                        return (int)Math.round(speed*0.6214);
                }
                break;
            case KMPH:
                switch(unit)
                {
                    case MPS:
                        return (int)Math.round(speed*3.6);
                    case MPH:
                        return (int)Math.round(speed*1.6093);
                    case KMPH:
                        return this.speed;
                }
                break;
        }
        // Reached when no inner case matches, giving 0.
        return 0;
    }
}
