/*
 * Restarts the shared static secondTimer. It cancels any existing Timer, then creates a new Timer
 * and SlideCycleTask and schedules the task to run immediately and then every 200 ms.
 */
package forecast.code.weather.appworks;

import java.util.Timer;

/**
 * 重新启动定时器，每200毫秒发送一次index消息.
 */
class SlideTimerStarter implements Runnable {

	final WeatherTabGroup activity;
	/**
	 * Instantiates a new slide timer starter.
	 *
	 * @param activity the activity
	 */
	SlideTimerStarter(WeatherTabGroup activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// 取消旧的timer
		if (WeatherTabGroup.secondTimer != null) {
			// Cancelling first stops the earlier timer, so it does not keep sending messages
			// alongside the new one.
			WeatherTabGroup.secondTimer.cancel();
		}
		WeatherTabGroup.secondTimer = new Timer();
		WeatherTabGroup.secondTimerTask = new SlideCycleTask(this);
		// A cancelled Timer cannot be scheduled again, which is why a new instance is created
		// above. The delay of 0 sends the first message at once.
		WeatherTabGroup.secondTimer.schedule(WeatherTabGroup.secondTimerTask, 0, 200);
	}

}
