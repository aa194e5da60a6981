/*
 * Copies references from the activity at construction, so later changes to the activity are not
 * reflected. The tasks are shared rather than copied, so a running task keeps pointing at its old
 * activity until attach is called on it.
 */
package forecast.code.weather.appworks;

/**
 * What a MainActivity hands to its successor across a configuration change: the running tasks
 * and the data shown.
 */
public class RetainedState
{
    public WeatherLoadTask searchTask;
    public ForecastTask forecastTask;
    public WeatherTask secondTask;
    public Observation locationStore;
    public WeatherReport2 alerts;
    public StationList stations;
    public String currentLocation;
    public int currentStation;

    public RetainedState(MainActivity activity)
    {
        this.searchTask = activity.searchTask;
        this.forecastTask = activity.forecastTask;
        this.secondTask = activity.secondTask;
        this.locationStore = activity.locationStore;
        this.alerts = activity.alerts;
        this.stations = activity.stations;
        this.currentLocation = activity.currentLocation;
        this.currentStation = activity.currentStation;
    }
}
