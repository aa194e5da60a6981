/*
 * Caches its label child once inflation ends, so ExtraMessageHandler can reach it without another
 * lookup.
 */
package forecast.code.weather.appworks;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A forecast row of tab 3 (forecast_extended_row27 to 40), declared in the layout. periodLabel is
 * its child forecast_period_label, which names the row's period (白天 for a daytime one).
 */
public class ForecastExtendedView1 extends LinearLayout {

    TextView periodLabel;

    public ForecastExtendedView1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The children exist only after inflation, so periodLabel stays null until this runs.
        periodLabel = (TextView) findViewById(R.id.forecast_period_label);
    }
}
