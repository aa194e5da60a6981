/*
 * On dialog cancel, passes null to SearchResultActivity.showResults, the same method SearchTask
 * uses for a successful lookup.
 */
package forecast.code.weather.appworks;

import android.content.DialogInterface;

class SearchCancelListener implements DialogInterface.OnCancelListener
{
    final SearchResultActivity activity;

    SearchCancelListener(SearchResultActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        activity.showResults(null);
    }
}
