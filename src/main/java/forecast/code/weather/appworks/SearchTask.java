/*
 * AsyncTask that looks up locations for a query in the background and reports to an attached
 * SearchResultActivity. onPreExecute shows dialog 2 and doInBackground calls loadResults.
 * onPostExecute then hands the list to deliverResults, which shows results or a network error and
 * removes dialog 2. attach and detach replace or clear the activity reference.
 */
package forecast.code.weather.appworks;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;

import twc.code.weather.appworks.forecast.LocationLookup;

class SearchTask extends AsyncTask
{
    SearchResultActivity activity = null;
    private LocationLookup parser;
    private boolean succeeded;
    Context context = null;


    public SearchTask(SearchResultActivity activity)
    {
        // The application context is taken once here, so loadResults uses it rather than the
        // activity field, which detach can set to null.
        context = activity.getApplicationContext();

        attach( activity );
    }

    /**
     * Only queries[0] is used. Any exception is printed and leaves results null with succeeded
     * false, and deliverResults picks its branch from that flag, not from the list.
     */
    protected ArrayList loadResults(String... queries)
    {
        ArrayList results = null;
        try
        {
            parser = new LocationLookup(context,queries[0]);
            results = parser.fetchLocations();
            succeeded = true;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            succeeded = false;
        }

        return results;
    }

    @Override
    protected Object doInBackground(Object... params)
    {
        return loadResults((String) params[0]);
    }

    @Override
    protected void onPreExecute()
    {
        activity.showDialog(2);
    }

    @Override
    protected void onPostExecute( Object result)
    {
        deliverResults((ArrayList)result);
    }

    public void detach()
    {
        activity = null;
    }

    protected void deliverResults(ArrayList results)
    {
        if(succeeded)
        {
            activity.showResults(results);
        }
        else
        {
            activity.showNetworkError();
        }
        // The dialog is removed after either outcome, matching the showDialog(2) call in
        // onPreExecute.
        activity.removeDialog(2);
    }

    public void attach( SearchResultActivity activity )
    {
        this.activity = activity;
    }
}
