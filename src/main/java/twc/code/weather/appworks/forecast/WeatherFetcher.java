/*
 * Builds a geo-lookup request from the app's lookup address and a query, then reads the XML answer
 * through a pull parser into a StationList. The constructor turns the current-position label into
 * coordinates before encoding, so a missing position fails when the fetcher is built, not in
 * fetch. fetch walks the document as a small state machine: an airport or pws element sets the
 * station type, a station element inside one opens a WeatherLocation, its child elements fill it,
 * and the closing station tag adds it to the list. The inherited cancelled flag is checked once
 * per parser event.
 */
package twc.code.weather.appworks.forecast;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.util.Xml;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.xmlpull.v1.XmlPullParser;

import forecast.code.weather.appworks.LocationType;
import forecast.code.weather.appworks.R;
import forecast.code.weather.appworks.StationList;
import forecast.code.weather.appworks.WeatherLocation;

/**
 * Looks up a place and reads the weather stations near it: airports and personal weather
 * stations, in document order.
 */
public class WeatherFetcher extends UrlFetcher {

    public WeatherFetcher(Context context, String query) throws UnsupportedEncodingException {

        // The query is URL-encoded as UTF-8, so "25.03,121.56" goes out as "25.03%2C121.56" and
        // non-ASCII place names travel as percent escapes.
        super(context.getString(R.string.wui_geo_lookup) + URLEncoder.encode(placeQuery(context, query), "UTF-8"));
    }

    /**
     * The label 現在位置 stands for the device's last known network position, sent as "lat,lon".
     * Without a position there is nothing to look up, and the fetch fails.
     */
    private static String placeQuery(Context context, String query) {

        // Any other query, a postal code or a typed coordinate pair included, is passed through
        // unchanged.
        if (query.equals("現在位置")) {

            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

            Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

            if (location == null) {

                throw new IllegalStateException("no last known position");
            }

            // The doubles are joined in their default string form, e.g. 25.034 and 121.568 give
            // "25.034,121.568".
            query = location.getLatitude() + "," + location.getLongitude();
        }

        return query;
    }

    /**
     * Collects every airport and pws station element under nearby_weather_stations. A
     * connection or parse failure is thrown unchecked.
     */
    public StationList fetch() {

        StationList stations = new StationList();
        // STATION_NULL means outside any airport or pws group; a station element seen then is
        // ignored, and so are its fields.
        StationType type = StationType.STATION_NULL;
        // Non-null only between a station's start and end tags, so field elements outside that
        // window are skipped.
        WeatherLocation station = null;

        XmlPullParser parser = Xml.newPullParser();

        try {

            parser.setInput(openStream(), null);

            int eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT && !cancelled) {

                switch (eventType) {

                    case XmlPullParser.START_TAG:

                        String name = parser.getName();

                        if (name.equalsIgnoreCase("airport")) {

                            type = StationType.STATION_AIRPORT;

                        } else if (name.equalsIgnoreCase("pws")) {

                            type = StationType.STATION_PWS;

                        } else if (name.equalsIgnoreCase("station") && type != StationType.STATION_NULL) {

                            // The enclosing group picks the location type, so the same station
                            // markup is read as an airport or as a PWS.
                            station = new WeatherLocation(type == StationType.STATION_AIRPORT ? LocationType.AIRPORT : LocationType.PWS);

                        } else if (station != null) {

                            // A recognised field's text is consumed with nextText, which leaves
                            // the parser on that field's end tag, so the END_TAG branch below
                            // never sees field names.
                            readStationField(parser, name, station);
                        }

                        break;

                    case XmlPullParser.END_TAG:

                        String endName = parser.getName();

                        if (endName.equalsIgnoreCase("station") && station != null) {

                            // A station is added only when its closing tag arrives, so one cut
                            // short by cancellation or by the end of the document is dropped.
                            stations.addStation(station);

                            station = null;

                        } else if (endName.equalsIgnoreCase("airport") || endName.equalsIgnoreCase("pws")) {

                            // Closing a group resets the type, so station elements after it,
                            // outside any group, are not read.
                            type = StationType.STATION_NULL;
                        }

                        break;

                    default:
                        break;
                }

                // The loop condition is tested before each next event, so a cancel takes effect at
                // the following tag or text event.
                eventType = parser.next();
            }

        } catch (Exception exception) {

            // Wrapping keeps fetch free of checked exceptions; callers find the connection or
            // parse error as the cause.
            throw new RuntimeException(exception);
        }

        return stations;
    }

    /**
     * Maps a field element to its setter: icao and id both fill the station id, and distance_mi
     * passes true to setDistance while distance_km passes false. Unknown names are left unread, so
     * their text events simply pass through the main loop.
     */
    private void readStationField(XmlPullParser parser, String name, WeatherLocation station) throws Exception {

        if (name.equalsIgnoreCase("icao") || name.equalsIgnoreCase("id")) {

            station.setStationId(parser.nextText());

        } else if (name.equalsIgnoreCase("neighborhood")) {

            station.setPwsName(parser.nextText());

        } else if (name.equalsIgnoreCase("city")) {

            station.setCity(parser.nextText());

        } else if (name.equalsIgnoreCase("state")) {

            station.setState(parser.nextText());

        } else if (name.equalsIgnoreCase("country")) {

            station.setCountry(parser.nextText());

        } else if (name.equalsIgnoreCase("lat")) {

            station.setLatitude(parser.nextText());

        } else if (name.equalsIgnoreCase("lon")) {

            station.setLongitude(parser.nextText());

        } else if (name.equalsIgnoreCase("distance_mi")) {

            station.setDistance(parser.nextText(), true);

        } else if (name.equalsIgnoreCase("distance_km")) {

            station.setDistance(parser.nextText(), false);
        }
    }

    /**
     * Stops a fetch in progress at its next element.
     */
    public void abort() {

        cancel();
    }
}
