/*
 * Runs on each Timer tick and sends the activity's thunderStateHandler a message. The message's
 * "index" string is the shared static WeatherTabGroup.secondFrameIndex, which is then incremented.
 * The counter wraps after 15, so the sent values cycle from 0 to 15.
 */
package forecast.code.weather.appworks;

import android.os.Bundle;
import android.os.Message;

import java.util.TimerTask;

/**
 * 循环发送index消息.
 */
class SlideCycleTask extends TimerTask {

	  /** The starter. */
	  final SlideTimerStarter starter;

	  /**
	   * Instantiates a new slide cycle task.
	   *
	   * @param starter the starter
	   */
	  SlideCycleTask(SlideTimerStarter starter) {
	    this.starter = starter;
	  }

	  /*
	   * @see java.util.TimerTask#run()
	   */
	  @Override
	  public void run() {
	    // The check runs before sending. After 15 is sent the counter reads 16, and the next tick
	    // resets it and sends 0.
	    if (WeatherTabGroup.secondFrameIndex > 15) {
	      WeatherTabGroup.secondFrameIndex = 0;
	    }
	    Message message;

	    message = new Message();
	    Bundle bundle = new Bundle();
	    bundle.putString("index", String.valueOf(WeatherTabGroup.secondFrameIndex));
	    message.setData(bundle);
	    WeatherTabGroup.secondFrameIndex = WeatherTabGroup.secondFrameIndex + 1;

	    // send message
	    this.starter.activity.thunderStateHandler.sendMessage(message);
	  }
	}
