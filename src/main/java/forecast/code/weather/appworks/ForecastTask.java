/*
 * Runs in three steps tied to MainActivity. onPreExecute shows dialog 0. doInBackground tries each
 * given location until one fetch returns and merges the stored recent slots into the result.
 * onPostExecute hands the observation to the activity and then chains a WeatherTask for the stored
 * CURRENT_LATLON under dialog 1, even after a failed fetch. attach and detach let one task outlive
 * an activity instance.
 */
package forecast.code.weather.appworks;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

/**
 * Fetches the observation of a station off the UI thread (the nearest airport when the station
 * gives none), shows it on the attached MainActivity and then starts the forecast load.
 */
public class ForecastTask extends AsyncTask<WeatherLocation, Integer, Observation>
{
    MainActivity activity = null;
    /**
     * Background reads use the application context, which outlives any one activity.
     */
    Context appContext = null;
    private WeatherLocation station;

    public ForecastTask(MainActivity act)
    {
        this.appContext = act.getApplicationContext();
        attach(act);
    }

    public void attach(MainActivity act)
    {
        activity = act;
    }

    public void detach()
    {
        activity = null;
    }

    /**
     * Cancels the fetch in progress, then the task.
     */
    public boolean cancelTask()
    {
        if (station != null)
        {
            station.refresh();
        }
        return cancel(true);
    }

    @Override
    protected void onPreExecute()
    {
        // While detached, activity is null; the catch lets the task go on without a dialog.
        try
        {
            activity.showDialog(0);
        }
        catch (Exception ex)
        {
        }
    }

    @Override
    protected Observation doInBackground(WeatherLocation... locations)
    {
        Observation obs = null;
        for (WeatherLocation location : locations)
        {
            try
            {
                // Recorded before the fetch, so cancelTask can reach the station while its fetch
                // blocks; the first location that returns without throwing wins.
                station = location;
                obs = location.fetch(appContext);
                break;
            }
            catch (Exception ex)
            {
            }
        }
        if (obs != null)
        {
            // the observation also carries the ten recent slots, as locationStore does
            obs.load(appContext.getSharedPreferences("activity_pref", Context.MODE_PRIVATE));
        }
        return obs;
    }

    @Override
    protected void onPostExecute(Observation obs)
    {
        try
        {
            activity.removeDialog(0);
            if (obs != null)
            {
                activity.locationStore = obs;
                activity.extraMessageHandler.showObservation(obs);
                // Name and id are both the station id, so no parenthesised id is printed, e.g.
                // "KSFO 13 ft".
                activity.extraMessageHandler.showStationInfo(station.getStationId(),
                        station.getStationId(), Integer.toString(station.getElevation()));
            }
            else
            {
                // A null result shows only a toast; the forecast step below still runs.
                Toast.makeText(activity, "網路傳輸錯誤", Toast.LENGTH_LONG).show();
            }
            // the forecast follows the observation; its end brings back tab 0
            activity.secondTask = new WeatherTask(activity);
            activity.showDialog(1);
            activity.secondTask.execute(appContext.getSharedPreferences("activity_pref",
                    Context.MODE_PRIVATE).getString("CURRENT_LATLON", null));
        }
        catch (Exception ex)
        {
        }
    }
}
