package forecast.code.weather.appworks;

import android.view.MotionEvent;
import android.view.View;

/**
 * Starts speech recognition from the voice_process button; the result comes back to
 * MainActivity.onActivityResult as request 1234.
 */
class VoiceProcessTouchListener implements View.OnTouchListener {

	final MainActivity activity;

	VoiceProcessTouchListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The view handles the touch itself (it is clickable); the recognizer starts once the
		// finger is lifted.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			activity.startActivityForResult(activity.speechIntent2, 1234);
		}
		return false;
	}
}
