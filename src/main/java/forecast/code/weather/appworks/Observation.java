/*
 * Serializable holder in two independent parts. A fixed array of ten slots is mirrored by load and
 * save to the keys location1 to location10, and plain string fields hold one observation.
 * ForecastTask fills the observation from a fetch, calls load so the same object also carries the
 * recent slots, and MainActivity keeps it as locationStore.
 */
package forecast.code.weather.appworks;

import android.content.SharedPreferences;

import java.io.Serializable;

/**
 * Two uses: the ten recent station slots kept in the prefs "activity_pref" ("id,lat,lon" each; a
 * trailing space after the id marks a pinned copy), and one current observation as
 * ObservationFetcher reads it.
 */
public class Observation implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Always ten slots; final pins only the array, its slots stay writable, and an unset slot is
     * null.
     */
    private final String[] locations = new String[10];

    private String observationTime;
    private String heatIndex;
    private String sunrise;
    private String sunset;
    private String tempF;
    private String tempC;
    private String windDirection;
    private String windMph;
    private String weather;
    private String windGustMph;
    private String relativeHumidity;
    private String precipTodayIn;
    private String pressureIn;
    private String visibilityMi;
    private String dewpointF;
    private String uv;
    private String dewpointC;

    /**
     * Overwrites every slot, so a key absent from the prefs turns its slot null instead of keeping
     * an earlier value.
     */
    public void load(SharedPreferences prefs)
    {
        for (int i = 0; i < locations.length; i++)
        {
            // Slot i maps to key location(i+1), e.g. index 0 reads location1.
            locations[i] = prefs.getString("location" + (i + 1), null);
        }
    }

    public void save(SharedPreferences prefs)
    {
        SharedPreferences.Editor editor = prefs.edit();
        for (int i = 0; i < locations.length; i++)
        {
            // Every slot is written, nulls included, so a null slot clears its key instead of
            // leaving an old value behind.
            editor.putString("location" + (i + 1), locations[i]);
        }
        // commit writes synchronously and blocks the caller until the prefs are stored.
        editor.commit();
    }

    /** The most recent slot, or null when nothing is saved. */
    public String getSavedLocation()
    {
        return locations[0];
    }

    /**
     * Slots 1-10 map to array indexes 0-9, the same mapping load and save use.
     */
    public String getLocation1() { return locations[0]; }
    public String getLocation2() { return locations[1]; }
    public String getLocation3() { return locations[2]; }
    public String getLocation4() { return locations[3]; }
    public String getLocation5() { return locations[4]; }
    public String getLocation6() { return locations[5]; }
    public String getLocation7() { return locations[6]; }
    public String getLocation8() { return locations[7]; }
    public String getLocation9() { return locations[8]; }
    public String getLocation10() { return locations[9]; }

    /**
     * Setters change the slot in memory only; nothing is stored until save runs.
     */
    public void setLocation1(String value) { locations[0] = value; }
    public void setLocation2(String value) { locations[1] = value; }
    public void setLocation3(String value) { locations[2] = value; }
    public void setLocation4(String value) { locations[3] = value; }
    public void setLocation5(String value) { locations[4] = value; }
    public void setLocation6(String value) { locations[5] = value; }
    public void setLocation7(String value) { locations[6] = value; }
    public void setLocation8(String value) { locations[7] = value; }
    public void setLocation9(String value) { locations[8] = value; }
    public void setLocation10(String value) { locations[9] = value; }

    /**
     * Raw strings as read, in the units their names state (F, C, mph, in, mi); ExtraMessageHandler
     * converts them for display and tolerates null or non-numeric values.
     */
    public String getObservationTime() { return observationTime; }
    public void setObservationTime(String value) { observationTime = value; }
    public String getHeatIndex() { return heatIndex; }
    public void setHeatIndex(String value) { heatIndex = value; }
    public String getSunrise() { return sunrise; }
    public void setSunrise(String value) { sunrise = value; }
    public String getSunset() { return sunset; }
    public void setSunset(String value) { sunset = value; }
    public String getTempF() { return tempF; }
    public void setTempF(String value) { tempF = value; }
    public String getTempC() { return tempC; }
    public void setTempC(String value) { tempC = value; }
    public String getWindDirection() { return windDirection; }
    public void setWindDirection(String value) { windDirection = value; }
    public String getWindMph() { return windMph; }
    public void setWindMph(String value) { windMph = value; }
    public String getWeather() { return weather; }
    public void setWeather(String value) { weather = value; }
    public String getWindGustMph() { return windGustMph; }
    public void setWindGustMph(String value) { windGustMph = value; }
    public String getRelativeHumidity() { return relativeHumidity; }
    public void setRelativeHumidity(String value) { relativeHumidity = value; }
    public String getPrecipTodayIn() { return precipTodayIn; }
    public void setPrecipTodayIn(String value) { precipTodayIn = value; }
    public String getPressureIn() { return pressureIn; }
    public void setPressureIn(String value) { pressureIn = value; }
    public String getVisibilityMi() { return visibilityMi; }
    public void setVisibilityMi(String value) { visibilityMi = value; }
    public String getDewpointF() { return dewpointF; }
    public void setDewpointF(String value) { dewpointF = value; }
    public String getUv() { return uv; }
    public void setUv(String value) { uv = value; }
    public String getDewpointC() { return dewpointC; }
    public void setDewpointC(String value) { dewpointC = value; }
}
