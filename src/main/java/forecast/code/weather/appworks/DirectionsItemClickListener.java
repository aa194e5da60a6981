/*
 * Handles taps on a directions list by copying the tapped item's title and detail into the owning
 * activity and redrawing it.
 */
package forecast.code.weather.appworks;

import android.view.View;
import android.widget.AdapterView;

class DirectionsItemClickListener implements AdapterView.OnItemClickListener
{
    final DetailedDirectionsActivity activity;

    DirectionsItemClickListener(DetailedDirectionsActivity parent)
    {
        this.activity = parent;
    }

    @Override
    public void onItemClick(AdapterView av, View v, int position, long id)
    {
        // The last entry is left without action
        if (position != NewDirectionsActivity.items.length - 1)
        {
            // Title is set before detail, and refresh runs only after both, so the redraw shows
            // the new pair together.
            this.activity.setItemTitle(this.activity.items[position].getTitle());
            this.activity.setDetail(this.activity.items[position].getDetail());
            this.activity.refresh();
        }
    }
}
