package forecast.code.weather.appworks;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Each tap steps the field's digit to the next value, 0-9, wrapping around.
 */
class StepThreeTouchListener implements View.OnTouchListener {

	final TextView digitView;

	StepThreeTouchListener(MainActivity activity, TextView digitView) {
		this.digitView = digitView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			int digit;
			try {
				digit = Integer.parseInt(digitView.getText().toString()) + 1;
			} catch (NumberFormatException ex) {
				digit = 0;
			}
			if (digit > 9) {
				digit = 0;
			}
			digitView.setText(Integer.toString(digit));
		}
		return true;
	}
}
