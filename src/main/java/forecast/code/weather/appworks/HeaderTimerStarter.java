package forecast.code.weather.appworks;

import java.util.Timer;

/**
 * 重新启动定时器，每500毫秒发送一次index消息.
 */
class HeaderTimerStarter implements Runnable {

	final WeatherTabGroup activity;
	/**
	 * Instantiates a new header timer starter.
	 *
	 * @param activity the activity
	 */
	HeaderTimerStarter(WeatherTabGroup activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// 取消旧的timer
		if (WeatherTabGroup.timer != null) {
			// Cancelling first keeps a single timer sending messages.
			WeatherTabGroup.timer.cancel();
		}
		WeatherTabGroup.timer = new Timer();
		WeatherTabGroup.timerTask = new HeaderCycleTask(this);
		// No delay, then every 500 ms. Six indices make a 3 s loop.
		WeatherTabGroup.timer.schedule(WeatherTabGroup.timerTask, 0, 500);
	}

}
