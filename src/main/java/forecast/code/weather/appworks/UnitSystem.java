/*
 * Names only, with no fields or behaviour of their own.
 */
package forecast.code.weather.appworks;

/**
 * SI gives Celsius, US gives Fahrenheit (TemperatureScale.fromUnitSystem).
 */
public enum UnitSystem
{
    SI, US
}
