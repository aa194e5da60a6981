/*
 * Read-only wind reading: speed with its unit, direction and text.
 */
package forecast.code.weather.appworks;

public interface WindInfo
{
    public int getSpeed();
    
    public SpeedUnit getUnit();
    
    public WindDirection getDirection();
    
    public String getText();
}
