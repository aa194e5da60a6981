/*
 * Goes through the activity constructor, which sets lowest to 0, so 9 steps to 0.
 */
package forecast.code.weather.appworks;

import android.widget.TextView;

/**
 * The third digit of a postal code, stepped as the second.
 */
class StepThreeTouchListener extends StepTwoTouchListener {

	StepThreeTouchListener(MainActivity activity, TextView digitView) {
		super(activity, digitView);
	}
}
