/*
 * Holds the default refresh setting as the name string "REFRESH_1H".
 */
package forecast.code.weather.appworks;

public interface RefreshDefaults {

  String defaultRefresh = RefreshInterval.REFRESH_1H.toString();
}
