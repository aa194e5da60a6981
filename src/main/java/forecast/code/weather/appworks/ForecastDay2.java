/*
 * Holds one forecast day as text fields tied to its parent report, filled through setters and read
 * back through getters. getWeatherCode turns the stored conditions and icon into a numeric code by
 * delegating to WeatherReport2.resolveCode, and setBeaufort converts a wind speed string into a
 * scale label. No field is checked against another, and a getter returns null for any field whose
 * setter has not run.
 */
package forecast.code.weather.appworks;

import java.io.Serializable;

/**
 * Text fields for one forecast day of its parent report. Most setters trim and throw on null;
 * conditions, observation time, temperature, rainfall and wind direction are stored as given.
 */
public class ForecastDay2 implements Serializable
{
    /**
     * Parent report fixed at construction; no method of this class reads it.
     */
    final WeatherReport2 report;
    private String date;
    private String day;
    private String lowFahrenheit;
    private String beaufort;
    private String icon;
    private String lowCelsius;
    private String month;
    private String temperatureFahrenheit;
    private String rainfallInches;
    private String windDirection;
    private String conditions;
    private String observationTime;
    private String highFahrenheit;
    private String highCelsius;
    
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
    
    public String getHighFahrenheit()
    {
        return highFahrenheit;
    }
    
    public void setMonth(String month)
    {
        this.month = month.trim();
    }
    
    public String getLowFahrenheit()
    {
        return lowFahrenheit;
    }
    
    public String getHighCelsius()
    {
        return highCelsius;
    }
    
    public String getLowCelsius()
    {
        return lowCelsius;
    }
    
    public void setDay(String day)
    {
        this.day = day.trim();
    }
    
    /**
     * Passes false as the middle argument, where WindReading2 passes isMarked on its title;
     * conditions or icon go in as null if their setters have not run.
     */
    public int getWeatherCode()
    {
        return WeatherReport2.resolveCode(this.conditions, false, this.icon);
    }
    
    public void setHighFahrenheit(String highFahrenheit)
    {
        this.highFahrenheit = highFahrenheit.trim();
    }
    
    public String getConditions()
    {
        return conditions;
    }
    
    public void setHighCelsius(String highCelsius)
    {
        this.highCelsius = highCelsius.trim();
    }
    
    public String getObservationTime()
    {
        return observationTime;
    }
    
    public void setLowFahrenheit(String lowFahrenheit)
    {
        this.lowFahrenheit = lowFahrenheit.trim();
    }
    
    public String getTemperatureFahrenheit()
    {
        return temperatureFahrenheit;
    }
    
    public void setLowCelsius(String lowCelsius)
    {
        this.lowCelsius = lowCelsius.trim();
    }
    
    public String getRainfallInches()
    {
        return rainfallInches;
    }
    
    public void setIcon(String icon)
    {
        this.icon = icon.trim();
    }
    
    public String getWindDirection()
    {
        return windDirection;
    }
    
    public void setConditions(String conditions)
    {
        this.conditions = conditions;
    }
    
    public String getBeaufort()
    {
        return beaufort;
    }
    
    public void setObservationTime(String observationTime)
    {
        this.observationTime = observationTime;
    }
    
    public void setTemperatureFahrenheit(String temperatureFahrenheit)
    {
        this.temperatureFahrenheit = temperatureFahrenheit;
    }
    
    public void setRainfallInches(String rainfallInches)
    {
        this.rainfallInches = rainfallInches;
    }
    
    public void setWindDirection(String windDirection)
    {
        this.windDirection = windDirection;
    }
    
    // Decimal wind speeds are converted to a Beaufort scale label
    public void setBeaufort(String windSpeedText)
    {
        // Parsing happens before any field changes, so text that is not a number throws
        // NumberFormatException (null throws NullPointerException) and leaves the previous
        // beaufort value in place.
        double ws = Double.parseDouble(windSpeedText);
        
        // Only text containing a dot is mapped to a label; whole-number text such as "4" is stored
        // unchanged, while "4.0" falls in the 3.35 to 5.45 band and gets the label ending in 3.
        if (windSpeedText.matches(".*\\..*"))
        {
            // Each band includes its lower bound and excludes its upper one, and each upper bound
            // is the next band's lower bound, so every value from 0 up to 36.95 hits exactly one
            // band; 7.95 gives the label ending in 5.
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
                // Values of 36.95 or more and negative values such as -1.0 match no band and fall
                // through to the empty string.
                this.beaufort = "颶風 12";
            }
            else this.beaufort = "";
        }
        else this.beaufort = windSpeedText;
    }
}
