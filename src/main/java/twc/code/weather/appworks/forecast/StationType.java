/*
 * Station kinds: a null value, airport, and PWS.
 */
package twc.code.weather.appworks.forecast;

enum StationType {

    STATION_NULL,

    STATION_AIRPORT,

    STATION_PWS
}
