/*
 * Describes one weather location (type, place names, coordinates, elevation, station) and fetches
 * its current observation. Every field starts empty or zero with unset true, and each setter
 * clears unset, even one whose text fails to parse. fetch creates a fresh ObservationFetcher each
 * time, which rewrites the saved CURRENT_LATLON query and overwrites this object's station, city,
 * state, coordinates and elevation from the response. refresh cancels the last such fetcher.
 */
package forecast.code.weather.appworks;

import android.content.Context;

import java.io.Serializable;

public class WeatherLocation implements Serializable
{
    private LocationType type;
    private String city;
    private String state;
    private String country;
    private float latitude;
    private float longitude;
    private int elevation;
    private String label;
    private String stationId;
    private String pwsName;
    /**
     * Written only by setDistance; no method here reads either distance.
     */
    @SuppressWarnings("unused")
    private short distanceMi;
    @SuppressWarnings("unused")
    private short distanceKm;
    /**
     * Most recent fetcher, kept so refresh can cancel it; replaced on every fetch.
     */
    private ObservationFetcher fetcher;
    private boolean unset;
    /**
     * True until the first fetch, which passes false to setCancelled; later fetches pass true.
     */
    private boolean firstRun;
    
    public WeatherLocation()
    {
        this(LocationType.GENERIC);
    }
    
    public WeatherLocation(LocationType type)
    {
        this.type = type;
        
        this.unset = true;
        this.city = "";
        this.state = "";
        this.country = "";
        this.latitude = 0.0f;
        this.longitude = 0.0f;
        this.elevation = 0;
        this.label = "";
        this.stationId = "";
        this.pwsName = "";
        this.distanceMi = 0;
        this.distanceKm = 0;
        this.firstRun = true;
    }
    
    /**
     * AIRPORT maps to the airport resource; PWS and GENERIC both map to the pws resource, the same
     * choice the ObservationFetcher constructor makes.
     */
    private static int nameResourceFor(LocationType type)
    {
        if (type == LocationType.AIRPORT) return R.string.wui_airport;
        else return R.string.wui_pws;
    }
    
    public Observation fetch(Context context)
    {
        try
        {
            this.fetcher = new ObservationFetcher(this, context);
            fetcher.setCancelled(!firstRun);
            firstRun = false;
            return fetcher.parseObservation();
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }
    
    public void setLatitude(float lat)
    {
        this.unset = false;
        this.latitude = lat;
    }
    
    public void setCity(String city)
    {
        this.unset = false;
        this.city = city;
    }
    
    /**
     * Text that fails to parse as a short, including null and values above 32767 such as "40000",
     * stores 0 in the chosen distance.
     */
    public void setDistance(String value, boolean inMiles)
    {
        this.unset = false;
        short parsed;
        
        try
        {
            parsed = Short.parseShort(value);
        }
        catch (NumberFormatException nfe)
        {
            parsed = 0;
        }
        
        if (inMiles)
        {
            this.distanceMi = parsed;
        }
        else
        {
            this.distanceKm = parsed;
        }
    }
    
    public boolean isUnset()
    {
        return unset;
    }
    
    /**
     * AIRPORT with city "X", state "Y" and station "Z" gives "X, Y, (Z)"; PWS gives pwsName;
     * GENERIC keeps "Error".
     */
    public String getDisplayName()
    {
        String ret = "Error";
        
        if (type == LocationType.AIRPORT)
        {
            ret = city + ", ";
            ret += state + ", (";
            ret += stationId + ")";
        }
        else if (type == LocationType.PWS)
        {
            ret = pwsName;
        }
        
        return ret;
    }
    
    public void setLongitude(float lon)
    {
        this.unset = false;
        this.longitude = lon;
    }
    
    public void setState(String state)
    {
        this.unset = false;
        this.state = state;
    }
    
    public LocationType getType()
    {
        return type;
    }
    
    public void setCountry(String country)
    {
        this.unset = false;
        this.country = country;
    }
    
    public float getLatitude()
    {
        return latitude;
    }
    
    /**
     * Unparsable text stores 0.0; null throws NullPointerException from parseFloat after unset has
     * already been cleared.
     */
    public void setLatitude(String latitude)
    {
        this.unset = false;
        try
        {
            this.latitude = Float.parseFloat(latitude);
        }
        catch (NumberFormatException nfe)
        {
            this.latitude = 0.0f;
        }
    }
    
    public float getLongitude()
    {
        return longitude;
    }
    
    public void setLongitude(String longitude)
    {
        this.unset = false;
        try
        {
            this.longitude = Float.parseFloat(longitude);
        }
        catch (NumberFormatException nfe)
        {
            this.longitude = 0.0f;
        }
    }
    
    public int getElevation()
    {
        return elevation;
    }
    
    /**
     * Integer.parseInt rejects decimals and null alike, so "12.5" and null both store 0.
     */
    public void setElevation(String elevation)
    {
        this.unset = false;
        try
        {
            this.elevation = Integer.parseInt(elevation);
        }
        catch (NumberFormatException nfe)
        {
            this.elevation = 0;
        }
    }
    
    public String getStationId()
    {
        return stationId;
    }
    
    /**
     * Trimmed on store; null throws after unset has been cleared.
     */
    public void setStationId(String stationId)
    {
        this.unset = false;
        this.stationId = stationId.trim();
    }
    
    /**
     * Only cancels the running fetcher; it does not start a new fetch.
     */
    public void refresh()
    {
        if (fetcher != null)
        {
            fetcher.cancel();
        }
    }
    
    public void setPwsName(String name)
    {
        this.unset = false;
        this.pwsName = name.trim();
    }
}
