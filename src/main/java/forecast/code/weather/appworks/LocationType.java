/*
 * Location kinds that choose the request resource and the display-name format.
 */
package forecast.code.weather.appworks;

public enum LocationType
{
    AIRPORT,
    PWS,
    GENERIC
}
