/*
 * Requests a current-conditions XML document for one WeatherLocation and parses it into a new
 * Observation. The constructor builds the request URL from a type-specific string resource plus
 * the location's coordinates and station id. It also saves that same query suffix in the
 * "activity_pref" preferences, where WeatherTask reads it. parseObservation reads the stream from
 * the inherited openStream, writing station, place and position tags back into the location and
 * measurement tags into the Observation, so the location's fields after a parse reflect the
 * response.
 */
package forecast.code.weather.appworks;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Xml;

import java.io.Serializable;
import java.net.URLEncoder;

import org.xmlpull.v1.XmlPullParser;

import twc.code.weather.appworks.forecast.UrlFetcher;

class ObservationFetcher extends UrlFetcher implements Serializable
{
    final WeatherLocation location;
    private boolean cancelled2;
    
    public ObservationFetcher(WeatherLocation parent, Context ct)
    {
        // The URL is built inline because super must be the first statement; lat 25.5, lon 121.25
        // and station "AB C" give the resource text followed by
        // "1&lat=25.5&lon=121.25&stationID=AB+C".
        super(new StringBuilder(
        ct.getString(parent.getType() == LocationType.AIRPORT?
                        R.string.wui_airport : R.string.wui_pws))
        .append("1&lat=").append(parent.getLatitude()).append("&lon=")
        .append(parent.getLongitude()).append("&stationID=")
        .append(URLEncoder.encode(parent.getStationId())).toString());
        this.location = parent;
        // Remember the query of the last requested location
        SharedPreferences prefs = ct.getSharedPreferences("activity_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor  editor =prefs.edit() ;     
        // The stored text equals the URL suffix built above; WeatherTask.fetchWeather reads this
        // key and hands it to ForecastLoader, so forecasts follow the most recently fetched
        // location.
        editor.putString("CURRENT_LATLON", "1&lat=" + Float.toString(this.location.getLatitude()) + "&lon="
                + Float.toString(this.location.getLongitude()) + "&stationID=" + URLEncoder.encode(this.location.getStationId()));
        // commit writes synchronously, so the key is in place before the constructor returns; its
        // boolean result is ignored.
        editor.commit();
        
        this.cancelled2 = false;
    }

    private String stripUnitSuffix(String str)
    {
        // Drops the last three characters, e.g. "350abc" becomes "350"; text shorter than three
        // characters throws, and parseObservation rethrows that as a RuntimeException.
        return str.substring(0, str.length() - 3);
    }
    
    public Observation parseObservation()
    {
        Observation obs = new Observation();
        XmlPullParser parser;
        
        parser = Xml.newPullParser();
        
        try
        {
            // A null encoding lets the pull parser detect the encoding from the stream itself.
            parser.setInput(openStream(), null);
            
            // Stops at the end of the document or once the inherited cancelled flag is set; a
            // cancelled parse still returns the partly filled Observation.
            for (int et = parser.getEventType(); (et != XmlPullParser.END_DOCUMENT)
                && !super.cancelled; et = parser.next())
            {
                switch (et)
                {
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        
                        // Tag names are compared ignoring case, and nextText consumes the text and
                        // its end tag, so the following next() moves on to the next event.
                        if (name.equalsIgnoreCase("station_id"))
                        {
                            location.setStationId(parser.nextText());
                        }
                        else if (name.equalsIgnoreCase("city"))
                        {
                            location.setCity(parser.nextText());
                        }
                        else if (name.equalsIgnoreCase("state"))
                        {
                            location.setState(parser.nextText());
                        }
                        else if (name.equalsIgnoreCase("latitude"))
                        {
                            // The String overloads are used, so unparsable coordinates become 0.0
                            // rather than throwing.
                            location.setLatitude(parser.nextText());
                        }
                        else if (name.equalsIgnoreCase("longitude"))
                        {
                            location.setLongitude(parser.nextText());
                        }
                        else if (name.equalsIgnoreCase("elevation"))
                        {
                            location.setElevation(stripUnitSuffix(parser.nextText()));
                        }
                        
                        // A new if chain rather than else-if, so every start tag is also tested
                        // against the observation names after the location names.
                        if (name.equalsIgnoreCase("observation_time_rfc822"))
                        {
                            obs.setObservationTime(parser.nextText());
                        }                        
                        else if (name.equalsIgnoreCase("heat_index")){
                            obs.setHeatIndex(parser.nextText());
                        }
                        else if (name.equalsIgnoreCase("sunrise")){
                            obs.setSunrise(parser.nextText());
                        }
                        else if (name.equalsIgnoreCase("sunset")){
                            obs.setSunset(parser.nextText());
                        }                        
                        else if (name.equalsIgnoreCase("temp_f"))
                        {
                            obs.setTempF(parser.nextText());
                        }
                        else if (name.equalsIgnoreCase("temp_c"))
                        {
                            obs.setTempC(parser.nextText());
                        }
                        else if (name.equalsIgnoreCase("wind_dir"))
                        {
                            obs.setWindDirection(parser.nextText());
                        }
                        else if (name.equalsIgnoreCase("wind_mph"))
                        {
                            obs.setWindMph(parser.nextText());
                        }
                        else if (name.equalsIgnoreCase("weather"))
                        {
                            obs.setWeather(parser.nextText());
                        }
                        else if (name.equalsIgnoreCase("wind_gust_mph"))
                        {
                            obs.setWindGustMph(parser.nextText());
                        }
                        else if (name.equalsIgnoreCase("relative_humidity"))
                        {
                            obs.setRelativeHumidity(parser.nextText());
                        }
                        else if (name.equalsIgnoreCase("precip_today_in")){
                            obs.setPrecipTodayIn(parser.nextText());
                        }
                        else if (name.equalsIgnoreCase("pressure_in")){
                            obs.setPressureIn(parser.nextText());
                        }
                        else if (name.equalsIgnoreCase("visibility_mi")){
                            obs.setVisibilityMi(parser.nextText());
                        }
                        else if (name.equalsIgnoreCase("dewpoint_f")){
                            obs.setDewpointF(parser.nextText());
                        }
                        else if (name.equalsIgnoreCase("UV")){
                            obs.setUv(parser.nextText());
                        }
                        else if (name.equalsIgnoreCase("dewpoint_c")){
                            obs.setDewpointC(parser.nextText());
                        }
                        // Events other than START_TAG match no case and are skipped.
                        break;
                }
            }
        }
        catch (Exception e)
        {
            // Any parser, I/O or setter failure is rethrown unchecked, so no partial Observation
            // is returned on error.
            throw new RuntimeException(e);
        }
        // Tags absent from the response leave their Observation setters uncalled.
        return obs;
    }

    public void setCancelled(boolean cancelled)
    {
        this.cancelled2 = cancelled;
    }
}
