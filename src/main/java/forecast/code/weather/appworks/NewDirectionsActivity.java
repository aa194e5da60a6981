/*
 * Keeps route steps in a static array that DetailedDirectionsActivity reads on creation. Each Item
 * is listed under its title, because toString returns it, and its detail is read separately when a
 * step is picked.
 */
package forecast.code.weather.appworks;

import android.app.Activity;

/**
 * Holds the steps of a route, shared with DetailedDirectionsActivity.
 */
public class NewDirectionsActivity extends Activity
{
    static Item[] items;

    /**
     * One step: its title and its detail text.
     */
    static class Item
    {
        private final String title;
        private final String detail;

        Item(String title, String detail)
        {
            this.title = title;
            this.detail = detail;
        }

        String getTitle()
        {
            return title;
        }

        String getDetail()
        {
            return detail;
        }

        @Override
        public String toString()
        {
            return title;
        }
    }
}
