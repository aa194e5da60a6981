package forecast.code.weather.appworks;

public class TemperatureReading implements ValueRange
{
    /**
     * MIN_VALUE marks each of the three fields as unset. Set values are always stored in this
     * object's unit.
     */
    int measured = Integer.MIN_VALUE;
    int minimum = Integer.MIN_VALUE;
    int maximum = Integer.MIN_VALUE;

    TemperatureScale unit;

    /**
     * Creates a new TemperatureReading and sets the units.
     *
     * @param unit A UnitSystem enum indicating the units.
     */
    @Deprecated
    public TemperatureReading(UnitSystem unit)
    {
        this.unit = TemperatureScale.fromUnitSystem(unit);
    }
    
    /**
     * Creates a new TemperatureReading and sets the units.
     *
     * @param unit A TemperatureScale enum indicating the units.
     */
    public TemperatureReading(TemperatureScale unit)
    {
        this.unit = unit;
    }

    /**
     * Returns the minimum if set, otherwise the measured value, otherwise the maximum.
     */
    @Override
    public int getMinValue()
    {
        // If the minimum value hasn't been set, return the measured value instead.
        return (minimum==Integer.MIN_VALUE ? measured==Integer.MIN_VALUE?maximum:measured : minimum);
    }

    /**
     * Returns the measured value, or the rounded average of the other two values if it is unset.
     */
    @Override
    public int getCurrentValue()
    {
        // With minimum 10, maximum 21 and no measured value, (10+21)/2 = 15.5 rounds to 16. With
        // nothing set, MIN_VALUE + MIN_VALUE wraps to 0 in int arithmetic, so 0 is returned.
        return (measured==Integer.MIN_VALUE ? Math.round((getMinValue()+getMaxValue())/2.0f) : measured);
    }

    /**
     * Falls back from maximum to measured to minimum. Returns MIN_VALUE only when all three are
     * unset.
     */
    @Override
    public int getMaxValue()
    {
        // If the maximum is undefined, return the measured value or the minimum value
        return maximum==Integer.MIN_VALUE ? measured==Integer.MIN_VALUE ? minimum : measured : maximum;
    }

    /**
     * Returns the temperature units.
     *
     * @return A TemperatureScale enum indicating the units.
     */
    public TemperatureScale getUnit()
    {
        return unit;
    }

    /**
     * Returns a new TemperatureReading object whose temperature has been converted
     * into the requested units.
     *
     * @param unit The TemperatureScale to convert to.
     *
     * @return A new TemperatureReading object with the appropriate properties set.
     */
    public TemperatureReading convertTo(TemperatureScale unit)
    {
        // Each setter gets this object's unit as the source, so values are converted into the new
        // unit.
        TemperatureReading result = new TemperatureReading(unit);

        // getCurrentValue yields the measured value and getMinValue the minimum, so each lands
        // back in its own slot. Fallbacks fill unset slots, so the copy has all three set whenever
        // any one is.
        result.setTemperature(getCurrentValue(),getUnit());
        result.setMinimum(getMinValue(), getUnit());
        result.setMaximum(getMaxValue(),getUnit());

        return result;
    }

    /**
     * Sets the measured temperature, converting it from the given units if needed.
     *
     * @param value   The temperature as an integer
     * @param unit    A TemperatureScale enum representing the units of the temperature.
     */
    public void setTemperature(int value, TemperatureScale unit)
    {
        // Conversion happens on write, so reads never convert. The unit field must be non-null or
        // equals throws.
        if(this.unit.equals(unit))
        {
            this.measured = value;
        }
        else
        {
            this.measured = convertValue(value,unit);
        }
    }

    /**
     * Sets the minimum temperature from a value in the given unit system.
     *
     * @param value   The temperature as an integer
     * @param unit    A UnitSystem enum representing the units of the temperature.
     */
    @Deprecated
    public void setTemperature(int value, UnitSystem unit)
    {
        // This writes minimum, not measured. Moving a caller to setTemperature(int,
        // TemperatureScale) changes which slot is filled.
        setMinimum(value,TemperatureScale.fromUnitSystem(unit));
    }

    /**
     * Sets the minimum temperature, converting it from the given units if needed.
     *
     * @param value   The temperature as an integer.
     * @param unit    A TemperatureScale enum representing the units of the temperature.
     */
    public void setMinimum(int value, TemperatureScale unit)
    {
        if (this.unit.equals(unit))
        {
            this.minimum = value;
        }
        else
        {
            this.minimum = convertValue(value,unit);
        }
    }

    /**
     * Sets the maximum temperature from a value in the given unit system.
     *
     * @param value   The temperature as an integer.
     * @param unit    A UnitSystem enum representing the units of the temperature.
     */
    @Deprecated
    public void setMinimum(int value, UnitSystem unit)
    {
        // This writes maximum, not minimum.
        setMaximum(value,TemperatureScale.fromUnitSystem(unit));
    }

    public void setMaximum(int value, TemperatureScale unit)
    {
        if(this.unit.equals(unit))
        {
            this.maximum = value;
        }
        else
        {
            this.maximum = convertValue(value,unit);
        }
    }

    /**
     * Convert the incoming value from the specified unit to the internal units,
     * then return it again. The incoming value and the target unit can be the same.
     *
     * @param value The value to convert
     * @param unit  The TemperatureScale enum for the units.
     *
     * @return The converted value, or the incoming value if no conversion took place.
     */
    int convertValue(int value, TemperatureScale unit)
    {
        int result = value;

        if(!this.unit.equals(unit))
        {
            // Only C is treated as Celsius input. Any other incoming scale is taken as Fahrenheit.
            // For example, 20 C becomes 20*9/5+32 = 68, 50 F becomes (50-32)*5/9 = 10, and 21 C
            // gives 69.8, rounded to 70.
            if(TemperatureScale.C.equals(unit))
            {
                // Convert to Fahrenheit
                result = Math.round(value*9.0f/5.0f+32f);
            }
            else
            {
                // Convert to celsius
                result = Math.round((value-32)*5.0f/9.0f);
            }
        }

        return result;
    }
}
