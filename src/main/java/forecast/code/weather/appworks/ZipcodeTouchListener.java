/*
 * Runs the postal-code search when a touch on the zipcode button ends.
 */
package forecast.code.weather.appworks;

import android.view.MotionEvent;
import android.view.View;

/**
 * The zipcode button searches the postal code of the digit fields, as zip_process does.
 */
class ZipcodeTouchListener implements View.OnTouchListener {

	final MainActivity activity;

	ZipcodeTouchListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_UP searches, so one tap searches once; returning false leaves the event to
		// the view's own handling.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			new ZipProcessClickListener(activity).onClick(v);
		}
		return false;
	}
}
