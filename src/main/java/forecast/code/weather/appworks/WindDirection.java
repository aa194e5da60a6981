/*
 * Sixteen compass points in clockwise order from N, each a sixteenth of a turn apart.
 */
package forecast.code.weather.appworks;

/**
 * Compass points of the wind; WindReading starts at N, and the names are stored and read back
 * with toString/valueOf.
 */
public enum WindDirection
{
    N, NNE, NE, ENE, E, ESE, SE, SSE, S, SSW, SW, WSW, W, WNW, NW, NNW
}
