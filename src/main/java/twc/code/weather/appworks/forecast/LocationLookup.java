/*
 * Looks up place names for a URL-encoded search pattern and returns them as a list of strings.
 * fetchLocations inspects only the root element. A locations root yields every name under a
 * location whose type is CITY. A single location root yields one "city, state" entry, and any
 * other root, including wui_error, yields null. Both parsers return null instead of an empty list,
 * and fetchLocations catches their RuntimeException, so network and parse errors come back as null
 * too.
 */
package twc.code.weather.appworks.forecast;

import android.content.Context;
import android.util.Xml;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

import forecast.code.weather.appworks.R;

public class LocationLookup extends UrlFetcher  {

    public LocationLookup(Context context, String pattern) throws UnsupportedEncodingException {
        // The pattern is percent-encoded so spaces and reserved characters survive in the query
        // string; UTF-8 is a charset every Java runtime supports, so the declared exception does
        // not occur in practice.
        super(context.getString(R.string.wui_geo_lookup) + URLEncoder.encode(pattern, "UTF-8"));
    }

    public ArrayList fetchLocations() {

        ArrayList locations;

        locations = null;

        XmlPullParser parser = Xml.newPullParser();

        try {

            parser.setInput(openStream(), null);

            // Only the first start tag is checked; if the event after START_DOCUMENT is not a
            // start tag, the result stays null.
            if (parser.getEventType() == XmlPullParser.START_DOCUMENT
                    && parser.next() == XmlPullParser.START_TAG) {

                String name = parser.getName();

                if (name.equalsIgnoreCase("locations")) {

                    locations = this.parseLocations(parser);

                } else if (name.equalsIgnoreCase("location")) {

                    locations = this.parseLocation(parser);

                } else if (name.equalsIgnoreCase("wui_error")) {
                }
            }

        } catch (Exception exception) {
        }

        return locations;
    }

    /**
     * Entered on the locations start tag, it runs to the end of the document. city starts true,
     * and each location tag resets it from its type attribute, so a name is collected only when
     * its nearest preceding location was CITY. A location with no type attribute gives null from
     * getAttributeValue, and the resulting exception is rethrown as RuntimeException.
     */
    ArrayList parseLocations(XmlPullParser parser) {

        ArrayList locations;
        int eventType;
        boolean city = true;

        locations = new ArrayList<String>();

        try {

            eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT && !cancelled) {

                switch (eventType) {

                    case XmlPullParser.START_TAG:

                        String name = parser.getName();

                        if (name.equalsIgnoreCase("location")) {

                            city = parser.getAttributeValue(null, "type").equalsIgnoreCase("CITY");

                        } else if (name.equalsIgnoreCase("name") && city) {

                            locations.add(parser.nextText());
                        }

                        break;

                    default:
                        break;
                }

                eventType = parser.next();
            }

            // An empty result becomes null, matching fetchLocations' null for nothing found.
            if (locations.isEmpty()) {

                locations = null;
            }

            return locations;

        } catch (Exception exception) {

            throw new RuntimeException(exception);
        }
    }

    /**
     * Reads one location and stops once both city and state are read, or at once when the
     * location's type is not CITY. City Springfield and state IL give a one-entry list
     * "Springfield, IL"; if either is missing, the result is null.
     */
    ArrayList parseLocation(XmlPullParser parser) {

        ArrayList locations;
        int eventType;
        boolean done;
        String city;
        String state;

        done = false;

        city = null;

        state = null;

        locations = new ArrayList<String>();

        try {

            eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT && !done && !cancelled) {

                switch (eventType) {

                    case XmlPullParser.START_TAG:

                        String name = parser.getName();

                        if (name.equalsIgnoreCase("location")) {

                            done = !parser.getAttributeValue(null, "type").equalsIgnoreCase("CITY");

                        } else if (name.equalsIgnoreCase("city")) {

                            city = parser.nextText();

                            // City and state may come in either order; whichever arrives second
                            // ends the loop.
                            if (state != null) {

                                done = true;
                            }

                        } else if (name.equalsIgnoreCase("state")) {

                            state = parser.nextText();

                            if (city != null) {

                                done = true;
                            }

                        }

                        break;

                    default:
                        break;
                }

                eventType = parser.next();
            }

            if (city != null && state != null) {

                locations.add(city + ", " + state);

            } else {

                locations = null;
            }

            return locations;

        } catch (Exception exception) {

            throw new RuntimeException(exception);
        }
    }

}
