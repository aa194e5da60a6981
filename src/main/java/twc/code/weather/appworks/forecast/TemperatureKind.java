/*
 * Which temperature, high or low, the next unit tag belongs to.
 */
package twc.code.weather.appworks.forecast;

enum TemperatureKind {

    NONE,
    
    LOW,
    
    HIGH
}
