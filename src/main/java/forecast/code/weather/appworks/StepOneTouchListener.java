/*
 * Uses the shared stepping with lowest 1, so after 9, or after non-numeric text, the digit becomes
 * 1 and never 0.
 */
package forecast.code.weather.appworks;

import android.widget.TextView;

/**
 * The first digit of a postal code: each tap steps it to the next value, 1-9, wrapping around.
 */
class StepOneTouchListener extends StepTwoTouchListener {

	StepOneTouchListener(MainActivity activity, TextView digitView) {
		super(digitView, 1);
	}
}
