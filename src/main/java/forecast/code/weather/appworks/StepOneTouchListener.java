package forecast.code.weather.appworks;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Each tap steps the field's digit to the next value, wrapping around. The first digit of a postal
 * code runs 1-9.
 */
class StepOneTouchListener implements View.OnTouchListener {

	final TextView digitView;

	StepOneTouchListener(MainActivity activity, TextView digitView) {
		this.digitView = digitView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			int digit;
			try {
				digit = Integer.parseInt(digitView.getText().toString()) + 1;
			} catch (NumberFormatException ex) {
				digit = 1;
			}
			if (digit > 9) {
				digit = 1;
			}
			digitView.setText(Integer.toString(digit));
		}
		return true;
	}
}
