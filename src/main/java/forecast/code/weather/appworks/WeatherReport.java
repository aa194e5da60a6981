/*
 * Weather entry holding a condition reading, temperature, wind and name. The temperature and wind
 * getters return the stored object when its unit matches the one asked for, a converted copy when
 * it differs, and null when nothing is set.
 */
package forecast.code.weather.appworks;

public class WeatherReport implements ConditionEntry
{
    ConditionReading reading;
    TemperatureReading temperature;
    WindReading wind;
    String name;

    @Override
    public String getName()
    {
        return name;
    }

    @Override
    public ValueRange getTemperature(TemperatureScale scale)
    {
        // For example, a stored C reading requested in F returns the new object from convertTo(F)
        // and leaves the stored reading unchanged.
        return temperature==null?null:temperature.getUnit().equals(scale)?temperature:temperature.convertTo(scale);
    }

    @Override
    public WindInfo getWind(SpeedUnit unit)
    {
        // Same pattern as temperature: the stored wind is returned when units match, and a
        // convertTo copy otherwise.
        return wind==null?null: wind.getUnit().equals(unit) ? wind : wind.convertTo(unit);
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setReading(ConditionReading reading)
    {
        this.reading = reading;
    }

    public void setTemperature(TemperatureReading temperature)
    {
        this.temperature = temperature;
    }

    public void setWind(WindReading wind)
    {
        this.wind = wind;
    }

    @Override
    public Humidity getHumidity()
    {
        // Humidity is the ConditionReading as stored, with no unit handling.
        return reading;
    }
}
