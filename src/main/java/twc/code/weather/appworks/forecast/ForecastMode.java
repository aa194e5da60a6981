/*
 * Which forecast section the parser is in; NONE before any section tag.
 */
package twc.code.weather.appworks.forecast;

enum ForecastMode {

    NONE,
    
    SHORT,
    
    EXTENDED
}
