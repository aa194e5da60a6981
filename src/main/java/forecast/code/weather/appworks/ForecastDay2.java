package forecast.code.weather.appworks;

import java.io.Serializable;

/**
 * Text fields for one forecast day of its parent report. Most setters trim and throw on null; wind
 * speed, gust, humidity, pressure and visibility are stored as given.
 */
public class ForecastDay2 implements Serializable
{
    final WeatherReport2 report;
    private String date;
    private String day;
    private String summary;
    private String beaufort;
    private String windUnit;
    private String precipitation;
    private String time;
    private String humidity;
    private String pressure;
    private String visibility;
    private String windSpeed;
    private String windGust;
    private String high;
    private String low;
    
    public ForecastDay2(WeatherReport2 parent)
    {
        this.report = parent;
    }
    
    public String getDay()
    {
        return day;
    }
    
    public void setDate(String date)
    {
        this.date = date.trim();
    }
    
    public String getHigh()
    {
        return high;
    }
    
    public void setTime(String time)
    {
        this.time = time.trim();
    }
    
    public String getSummary()
    {
        return summary;
    }
    
    public String getLow()
    {
        return low;
    }
    
    public String getPrecipitation()
    {
        return precipitation;
    }
    
    public void setDay(String day)
    {
        this.day = day.trim();
    }
    
    public int getWindSpeedValue()
    {
        return WeatherReport2.resolveCode(this.windSpeed, false, this.windUnit);
    }
    
    public void setHigh(String high)
    {
        this.high = high.trim();
    }
    
    public String getWindSpeed()
    {
        return windSpeed;
    }
    
    public void setLow(String low)
    {
        this.low = low.trim();
    }
    
    public String getWindGust()
    {
        return windGust;
    }
    
    public void setSummary(String summary)
    {
        this.summary = summary.trim();
    }
    
    public String getHumidity()
    {
        return humidity;
    }
    
    public void setPrecipitation(String precip)
    {
        this.precipitation = precip.trim();
    }
    
    public String getPressure()
    {
        return pressure;
    }
    
    public void setWindUnit(String unit)
    {
        this.windUnit = unit.trim();
    }
    
    public String getVisibility()
    {
        return visibility;
    }
    
    public void setWindSpeed(String windSpeed)
    {
        this.windSpeed = windSpeed;
    }
    
    public String getBeaufort()
    {
        return beaufort;
    }
    
    public void setWindGust(String windGust)
    {
        this.windGust = windGust;
    }
    
    public void setHumidity(String humidity)
    {
        this.humidity = humidity;
    }
    
    public void setPressure(String pressure)
    {
        this.pressure = pressure;
    }
    
    public void setVisibility(String visibility)
    {
        this.visibility = visibility;
    }
    
    // Decimal wind speeds are converted to a Beaufort scale label
    public void setBeaufort(String windSpeedText)
    {
        // Non-numeric text throws here, before any check runs.
        double ws = Double.parseDouble(windSpeedText);
        
        // Only text with a decimal point is mapped. "5" is stored as is, while "5.0" falls in the
        // 3.35 to 5.45 band and gets the level 3 label.
        if (windSpeedText.matches(".*\\..*"))
        {
            // Bands are half-open: 0.25 is level 1, and 1.55 is level 2.
            if (ws >= 0 && ws < 0.25)
            {
                this.beaufort = "無風 0";
            }
            else if (ws >= 0.25 && ws < 1.55)
            {
                this.beaufort = "軟風 1";
            }
            else if (ws >= 1.55 && ws < 3.35)
            {
                this.beaufort = "輕風 2";
            }
            else if (ws >= 3.35 && ws < 5.45)
            {
                this.beaufort = "微風 3";
            }
            else if (ws >= 5.45 && ws < 7.95)
            {
                this.beaufort = "和風 4";
            }
            else if (ws >= 7.95 && ws < 10.75)
            {
                this.beaufort = "清風 5";
            }
            else if (ws >= 10.75 && ws < 13.85)
            {
                this.beaufort = "強風 6";
            }
            else if (ws >= 13.85 && ws < 17.15)
            {
                this.beaufort = "疾風 7";
            }
            else if (ws >= 17.15 && ws < 20.75)
            {
                this.beaufort = "大風 8";
            }
            else if (ws >= 20.75 && ws < 24.45)
            {
                this.beaufort = "烈風 9";
            }
            else if (ws >= 24.45 && ws < 28.45)
            {
                this.beaufort = "狂風 10";
            }
            else if (ws >= 28.45 && ws < 32.65)
            {
                this.beaufort = "暴風 11";
            }
            else if (ws >= 32.65 && ws < 36.95)
            {
                // Negative speeds, or 36.95 and above, leave an empty label.
                this.beaufort = "颶風 12";
            }
            else this.beaufort = "";
        }
        else this.beaufort = windSpeedText;
    }
}
