package forecast.code.weather.appworks;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DailyForecast implements Weather
{
    WeatherLocation2 location;
    Date date;
    List entries;

    /**
     * Retrieves the location for this particular set of weather values.
     */
    @Override
    public WeatherLocation2 getLocation()
    {
        return location;
    }

    public void setDate(Date date)
    {
        this.date = date;
    }

    public void setEntries(List entries)
    {
        this.entries = entries;
    }

    public void setLocation(WeatherLocation2 location)
    {
        this.location = location;
    }

    /**
     * Returns the date associated with this forecast.
     */
    @Override
    public Date getDate()
    {
        return date;
    }

    /**
     * Returns the entries in this forecast, or an empty list if none are set.
     */
    @Override
    public List getEntries()
    {
        // The empty list is new on each call and is not stored, so adding to it does not change
        // this forecast.
        return entries==null?new ArrayList():entries;
    }

    /**
     * Returns an indication of whether or not this object has a value.
     */
    @Override
    public boolean isEmpty()
    {
        // A date at epoch 0 counts as unset, as does a null or empty entry list.
        return date==null || date.getTime()==0 || entries==null || entries.size()==0;
    }
}
