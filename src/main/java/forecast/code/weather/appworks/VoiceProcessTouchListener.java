/*
 * Adds nothing to VoiceTouchListener; the separate type is its only difference.
 */
package forecast.code.weather.appworks;

/**
 * The voice_process button starts speech recognition as the voice image does.
 */
class VoiceProcessTouchListener extends VoiceTouchListener {

	VoiceProcessTouchListener(MainActivity activity) {
		super(activity);
	}
}
