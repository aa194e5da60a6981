/*
 * Downloads forecast XML from a URL made of a string resource plus the caller's query, and fills a
 * fresh WeatherReport2 using a pull parser. fetchForecast walks the document and remembers whether
 * it is inside txt_forecast or simpleforecast. On each forecastday start tag it hands the same
 * parser to a helper, which consumes events up to the matching forecastday end tag. The helpers
 * append to the report field, so fetchForecast must set that field before either runs. A cancel
 * call stops every loop at its next event, and an exception ends parsing but keeps what was
 * already added.
 */
package twc.code.weather.appworks.forecast;

import android.content.Context;
import android.util.Xml;

import java.io.IOException;
import java.util.Objects;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import forecast.code.weather.appworks.ForecastDay2;
import forecast.code.weather.appworks.R;
import forecast.code.weather.appworks.WeatherReport2;
import forecast.code.weather.appworks.WindReading2;

/**
 * Builds a WeatherReport2 from forecast XML. forecastday blocks under txt_forecast become text
 * periods, and those under simpleforecast become days.
 */
public class ForecastLoader extends UrlFetcher {

    /**
     * Report under construction, replaced on each fetchForecast call and read by both helpers;
     * requireNonNull in the helpers throws if they run before it is set.
     */
    private WeatherReport2 report;

    public ForecastLoader(Context context, String query) {

        // The query is appended without encoding, so it must already be valid inside a URL; a
        // malformed result throws RuntimeException from the superclass constructor.
        super(context.getString(R.string.wui_forecast) + query);
    }

    /**
     * Entered with the parser on a forecastday start tag, this reads child elements into one
     * WindReading2 until the forecastday end tag, the document end or cancellation. The reading is
     * kept only if a numeric period was parsed, so a block without one is dropped. It returns the
     * same parser, positioned where this loop stopped, for the caller's next() call.
     */
    private XmlPullParser parseShortForecast(XmlPullParser parser)
        throws IOException, XmlPullParserException {

        int eventType;
        boolean done = false;
        // -1 means no period was seen, so a period whose text is -1 is also treated as missing.
        int period = -1;

        WindReading2 reading = new WindReading2(Objects.requireNonNull(report));

        // Seed value only, so the loop condition passes on entry; the real event comes from next()
        // at the top of each pass.
        eventType = XmlPullParser.START_DOCUMENT;

        while (eventType != XmlPullParser.END_DOCUMENT && !done && !cancelled) {

            eventType = parser.next();

            switch (eventType) {

                case XmlPullParser.START_TAG:

                    String name = parser.getName();

                    if (name.equalsIgnoreCase("period")) {

                        // nextText consumes through the element's end tag, so the period END_TAG
                        // never reaches the switch below.
                        String text = parser.nextText();

                        text = text.trim();

                        try {

                            period = Integer.parseInt(text);

                        } catch (NumberFormatException exception) {

                            exception.printStackTrace();

                            // A non-numeric period ends this block early; period keeps its prior
                            // value, normally -1, so the reading is then dropped.
                            done = true;
                        }

                    } else if (name.equalsIgnoreCase("icon")) {

                        reading.setIcon(parser.nextText());

                    } else if (name.equalsIgnoreCase("title")) {

                        reading.setTitle(parser.nextText());

                    } else if (name.equalsIgnoreCase("fcttext")) {

                        reading.setText(parser.nextText());

                    }

                    break;

                case XmlPullParser.END_TAG:

                    String endName = parser.getName();

                    // Inner elements close here too; only forecastday ends the block, so inner end
                    // tags do not stop the loop early.
                    if (endName.equalsIgnoreCase("forecastday")) {

                        done = true;
                    }

                    break;

                default:
                    break;
            }
        }

        if (period != -1) {

            report.textPeriods.add(reading);
        }

        return parser;
    }

    /**
     * Same loop as parseShortForecast, but it fills a ForecastDay2 and remembers whether a high or
     * low tag opened most recently, so the following fahrenheit and celsius values go to the
     * matching setters.
     */
    private XmlPullParser parseExtendedForecast(XmlPullParser parser)
        throws IOException, XmlPullParserException {

        int eventType;
        boolean done = false;
        int period = -1;
        // Stays NONE until a high or low tag appears; fahrenheit or celsius seen while NONE are
        // passed over without reading their text.
        TemperatureKind temperatureKind = TemperatureKind.NONE;

        ForecastDay2 day = new ForecastDay2(Objects.requireNonNull(report));

        eventType = XmlPullParser.START_DOCUMENT;

        while (eventType != XmlPullParser.END_DOCUMENT && !done && !cancelled) {

            eventType = parser.next();

            switch (eventType) {

                case XmlPullParser.START_TAG:

                    String name = parser.getName();

                    if (name.equalsIgnoreCase("period")) {

                        String text = parser.nextText();

                        text = text.trim();

                        try {

                            period = Integer.parseInt(text);

                        } catch (NumberFormatException exception) {

                            exception.printStackTrace();

                            done = true;

                        }

                    } else if (name.equalsIgnoreCase("icon")) {

                        day.setIcon(parser.nextText());

                    } else if (name.equalsIgnoreCase("day")) {

                        day.setDate(parser.nextText());

                    } else if (name.equalsIgnoreCase("month")) {

                        day.setMonth(parser.nextText());

                    } else if (name.equalsIgnoreCase("weekday")) {

                        day.setDay(parser.nextText());

                    } else if (name.equalsIgnoreCase("high")) {

                        temperatureKind = TemperatureKind.HIGH;

                    } else if (name.equalsIgnoreCase("low")) {

                        temperatureKind = TemperatureKind.LOW;

                    } else if (name.equalsIgnoreCase("fahrenheit")) {

                        // For high holding fahrenheit 68 and celsius 20, the kind is HIGH for both
                        // values; it is not reset at the high end tag, only replaced when a low
                        // tag opens.
                        if (temperatureKind == TemperatureKind.HIGH) {

                            day.setHighFahrenheit(parser.nextText());

                        } else if (temperatureKind == TemperatureKind.LOW) {

                            day.setLowFahrenheit(parser.nextText());
                        }

                    } else if (name.equalsIgnoreCase("celsius")) {

                        if (temperatureKind == TemperatureKind.HIGH) {

                            day.setHighCelsius(parser.nextText());

                        } else if (temperatureKind == TemperatureKind.LOW) {

                            day.setLowCelsius(parser.nextText());
                        }

                    } else if (name.equalsIgnoreCase("conditions")) {

                        day.setConditions(parser.nextText());

                    } else if (name.equalsIgnoreCase("observation_time_rfc822")) {

                        day.setObservationTime(parser.nextText());

                    } else if (name.equalsIgnoreCase("temp_f")) {

                        day.setTemperatureFahrenheit(parser.nextText());

                    } else if (name.equalsIgnoreCase("precip_today_in")) {

                        day.setRainfallInches(parser.nextText());

                    } else if (name.equalsIgnoreCase("wind_dir")) {

                        day.setWindDirection(parser.nextText());

                    } else if (name.equalsIgnoreCase("wind_mph")) {

                        day.setBeaufort(parser.nextText());
                    }

                    break;

                case XmlPullParser.END_TAG:

                    String endName = parser.getName();

                    if (endName.equalsIgnoreCase("forecastday")) {

                        done = true;
                    }

                    break;

                default:
                    break;
            }
        }

        if (period != -1) {

            // Periods up to 27 go to days and higher ones to extendedDays; period 3 lands in days,
            // period 28 in extendedDays.
            if (period <= 27) {

                report.days.add(day);
            } else {

                report.extendedDays.add(day);
            }
        }

        return parser;
    }

    /**
     * Clears cancellation, starts a new report, opens the stream and drives the parser to
     * END_DOCUMENT or until cancel. A network or parse failure is swallowed, so the report is
     * returned holding only what was parsed before it.
     */
    public WeatherReport2 fetchForecast() {

        int eventType;
        ForecastMode mode;

        // Cleared here so a cancel from an earlier fetch does not stop this one; a cancel during
        // this fetch still takes effect because every loop reads the field on each pass.
        cancelled = false;

        report = new WeatherReport2();

        // forecastday tags seen before either section tag are ignored, because mode is still NONE.
        mode = ForecastMode.NONE;

        XmlPullParser parser = Xml.newPullParser();

        try {

            parser.setInput(this.openStream(), null);
            eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT && !cancelled) {

                switch (eventType) {

                    case XmlPullParser.START_TAG:

                        String name = parser.getName();

                        if (name.equalsIgnoreCase("txt_forecast")) {

                            mode = ForecastMode.SHORT;

                        } else if (name.equalsIgnoreCase("simpleforecast")) {

                            mode = ForecastMode.EXTENDED;

                        } else if (name.equalsIgnoreCase("forecastday")) {

                            if (mode == ForecastMode.SHORT) {

                                // The helper has already advanced to the forecastday end tag, so
                                // the next() below moves past it instead of re-reading the block.
                                parser = this.parseShortForecast(parser);

                            } else if (mode == ForecastMode.EXTENDED) {

                                parser = this.parseExtendedForecast(parser);
                            }

                        }

                        break;

                    case XmlPullParser.END_TAG:

                        parser.getName();

                        break;

                    default:
                        break;
                }

                // next() sits at the bottom because the first event was read with getEventType.
                eventType = parser.next();
            }

        } catch (Exception exception) {
        }

        return report;
    }

}
