package forecast.code.weather.appworks;

import java.io.Serializable;

/**
 * One text period of its parent report: title, icon name and forecast text. Icon and text are
 * trimmed and throw on null; the title is stored as given.
 */
public class WindReading2 implements Serializable
{
    final WeatherReport2 report;
    private String title;
    private String icon;
    private String text;
    
    public WindReading2(WeatherReport2 parent)
    {
        this.report = parent;
    }
    
    public String getTitle()
    {
        return title;
    }
    
    public void setTitle(String title)
    {
        this.title = title;
    }
    
    public int getWeatherCode()
    {
        return WeatherReport2.resolveCode(this.text, WeatherReport2.isMarked(this.title), this.icon);
    }
    
    public void setIcon(String icon)
    {
        this.icon = icon.trim();
    }
    
    public String getText()
    {
        return text;
    }
    
    public void setText(String text)
    {
        this.text = text.trim();
    }
}
