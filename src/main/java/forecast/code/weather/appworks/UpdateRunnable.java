/*
 * Does nothing without a stored place. A loaded station list is reused only after the first run.
 * Otherwise a fresh WeatherLoadTask searches the stored place and is kept in searchTask, so it can
 * be retained across a configuration change.
 */
package forecast.code.weather.appworks;

/**
 * Refreshes the current place the way the refresh item does: the shown station once a list is
 * loaded, else a new search of the stored place.
 */
class UpdateRunnable implements Runnable
{
    final MainActivity activity;

    UpdateRunnable(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        if (activity.currentLocation != null)
        {
            if (activity.stations != null && activity.firstRun == false)
            {
                activity.showStation(activity.currentStation);
            }
            else
            {
                activity.searchTask = new WeatherLoadTask(activity);
                activity.searchTask.execute(activity.currentLocation);
            }
        }
    }
}
