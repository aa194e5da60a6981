/*
 * Adds no behaviour; the two-argument constructor lets the layout inflater create it from XML with
 * its attributes.
 */
package forecast.code.weather.appworks;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A forecast row of tabs 1 and 2 (forecast_extended_row1 to 26) and the padding rows, declared in
 * the layout; WeatherTabGroup shows and hides them.
 */
public class ForecastExtendedView extends LinearLayout {

    public ForecastExtendedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
