package forecast.code.weather.appworks;

import java.util.ArrayList;

/**
 * The StationList class wraps an ArrayList of WeatherLocation objects
 * and provides helper methods so that client code can use the
 * list without requiring type casting.
 *
 */
public class StationList
{
    /**
     * An ArrayList for holding all of the elements.
     */
    private ArrayList stations = new ArrayList();

    /**
     * Returns the number of items in the collection.
     *
     * @return A count of stations
     */
    public int getCount()
    {
        return this.stations.size();
    }

    /**
     * Returns the station in the collection at a given index.
     *
     * @param index The offset of the station to retrieve.
     *
     * @return A WeatherLocation object
     */
    public WeatherLocation getStation(int index)
    {
        // Throws IndexOutOfBoundsException outside 0 to getCount()-1. The cast holds because
        // addStation is the only way in.
        return (WeatherLocation)stations.get(index);
    }

    /**
     * Adds a station to the current list.
     *
     * @param station A WeatherLocation object to add
     */
    public void addStation(WeatherLocation station)
    {
        // Null is accepted here, but getNames, getCodes and the find methods then throw
        // NullPointerException on it.
        stations.add(station);
    }

    /**
     * Empties the contents of the current collection and allows it to be reused.
     */
    public void clear()
    {
        stations.clear();
    }

    /**
     * Returns the station ids of all stations in the list.
     *
     * @return An ArrayList of station ids.
     */
    public ArrayList getNames()
    {
        // Ids come back in list order, one per station, so positions match getStation.
        ArrayList result = new ArrayList(stations.size());
        for(int offset = 0;offset<stations.size();offset++)
        {
            result.add(((WeatherLocation)stations.get(offset)).getStationId());
        }

        return result;
    }

    /**
     * Returns the location types of all stations in the list.
     */
    public ArrayList getCodes()
    {
        // Types come back in list order, aligned with getNames.
        ArrayList result = new ArrayList(stations.size());
        for(int offset = 0;offset<stations.size();offset++)
        {
            result.add(((WeatherLocation)stations.get(offset)).getType());
        }

        return result;
    }

    /**
     * Returns the offset of the first airport station in the list.
     *
     * @return The offset of the first airport in the list, or -1 if there is none
     */
    public int findAirportIndex()
    {
        int offset = 0;
        // Linear scan from the start that stops at the first airport.
        while(offset<this.getCount() && getStation(offset).getType()!=LocationType.AIRPORT)
        {
            offset++;
        }

        // Running off the end, including on an empty list, gives -1.
        return offset>=this.getCount()?-1:offset;
    }

    /**
     * Returns the offset of the first PWS station in the list.
     *
     * @return The offset of the first PWS station in the list, or -1 if there is none
     */
    public int findPwsIndex()
    {
        int offset = 0;
        // Same scan as findAirportIndex, stopping at the first PWS entry, with -1 when none is
        // found.
        while(offset<this.getCount() && getStation(offset).getType()!=LocationType.PWS)
        {
            offset++;
        }

        return offset>=this.getCount()?-1:offset;
    }
}
