package forecast.code.weather.appworks;

import java.io.Serializable;

/**
 * Wind text for its parent report. Gust and direction are trimmed and throw on null; speed is
 * stored as given.
 */
public class WindReading2 implements Serializable
{
    final WeatherReport2 report;
    private String speed;
    private String gust;
    private String direction;
    
    public WindReading2(WeatherReport2 parent)
    {
        this.report = parent;
    }
    
    public String getSpeed()
    {
        return speed;
    }
    
    public void setSpeed(String speed)
    {
        this.speed = speed;
    }
    
    public int getSpeedValue()
    {
        return WeatherReport2.resolveCode(this.direction, WeatherReport2.isMarked(this.speed), this.gust);
    }
    
    public void setGust(String gust)
    {
        this.gust = gust.trim();
    }
    
    public String getDirection()
    {
        return direction;
    }
    
    public void setDirection(String direction)
    {
        this.direction = direction.trim();
    }
}
