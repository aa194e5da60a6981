/*
 * Counts up on each finger-down, reading the field's current text as the value.
 */
package forecast.code.weather.appworks;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Each tap steps the field's digit to the next value, 0-9, wrapping around.
 */
class StepTwoTouchListener implements View.OnTouchListener {

	final TextView digitView;
	/**
	 * The value that a wrap past 9 or unparseable text resets to.
	 */
	final int lowest;

	StepTwoTouchListener(MainActivity activity, TextView digitView) {
		this(digitView, 0);
	}

	StepTwoTouchListener(TextView digitView, int lowest) {
		this.digitView = digitView;
		this.lowest = lowest;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			int digit;
			try {
				digit = Integer.parseInt(digitView.getText().toString()) + 1;
			} catch (NumberFormatException ex) {
				// Empty or non-numeric text resets, e.g. "" gives 0 here.
				digit = lowest;
			}
			if (digit > 9) {
				digit = lowest;
			}
			digitView.setText(Integer.toString(digit));
		}
		// Returning true consumes every touch, including moves and lifts, so the view's own touch
		// handling never sees them.
		return true;
	}
}
