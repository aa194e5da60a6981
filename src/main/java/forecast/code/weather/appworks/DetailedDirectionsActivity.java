/*
 * Builds its whole view in code: a title, a detail line and a list of steps taken from the static
 * array NewDirectionsActivity.items at creation. The click listener fills the title and detail
 * through the setters, and only refresh puts them on screen, so the setters alone change nothing
 * visible.
 */
package forecast.code.weather.appworks;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Lists the steps of a route and shows the title and detail of the step picked.
 */
public class DetailedDirectionsActivity extends Activity
{
    NewDirectionsActivity.Item[] items;
    private String itemTitle;
    private String detail;
    private TextView titleView;
    private TextView detailView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The array reference is shared, not copied, and must be assigned before this screen
        // starts, because the adapter is built over it.
        items = NewDirectionsActivity.items;
        titleView = new TextView(this);
        detailView = new TextView(this);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<NewDirectionsActivity.Item>(this, android.R.layout.simple_list_item_1, items));
        list.setOnItemClickListener(new DirectionsItemClickListener(this));
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(titleView);
        layout.addView(detailView);
        layout.addView(list);
        setContentView(layout);
    }

    void setItemTitle(String title)
    {
        this.itemTitle = title;
    }

    void setDetail(String detail)
    {
        this.detail = detail;
    }

    /** Shows the title and detail set last. */
    void refresh()
    {
        titleView.setText(itemTitle);
        detailView.setText(detail);
    }
}
