/*
 * Adapts a raw Location plus an optional geocoded Address to the WeatherLocation2 interface the
 * weather provider takes. Display text and text are always the same string, and emptiness depends
 * only on whether a Location was given, not on the address.
 */
package twc.code.weather.appworks.provider;

import android.location.Address;
import android.location.Location;

import forecast.code.weather.appworks.WeatherLocation2;

/**
 * A position the update service resolved, with the address it was named by, if any. Its text is
 * the address's first line, or else its admin area; without an address it has no text.
 */
public class LocationFix implements WeatherLocation2
{
    final Location location;
    final Address address;

    public LocationFix(Location location)
    {
        this(location, null);
    }

    public LocationFix(Location location, Address address)
    {
        this.location = location;
        this.address = address;
    }

    @Override
    public String getText()
    {
        if (address == null)
        {
            return null;
        }
        // getMaxAddressLineIndex is -1 when the address has no lines, so the admin area is the
        // fallback, and that may itself be null.
        if (address.getMaxAddressLineIndex() >= 0)
        {
            return address.getAddressLine(0);
        }
        return address.getAdminArea();
    }

    @Override
    public String getDisplayText()
    {
        return getText();
    }

    /**
     * A fix without a position has nothing to fetch the weather for.
     */
    @Override
    public boolean isEmpty()
    {
        return location == null;
    }
}
