/*
 * Runs on each Timer tick and sends the activity's qingStateHandler a message. The message's
 * "index" string is the shared static WeatherTabGroup.frameIndex, which is then incremented. The
 * counter wraps after 5, so the sent values cycle from 0 to 5.
 */
package forecast.code.weather.appworks;

import android.os.Bundle;
import android.os.Message;

import java.util.TimerTask;

/**
 * 循环发送index消息.
 */
class HeaderCycleTask extends TimerTask {

	  /** The starter. */
	  final HeaderTimerStarter starter;

	  /**
	   * Instantiates a new header cycle task.
	   *
	   * @param starter the starter
	   */
	  HeaderCycleTask(HeaderTimerStarter starter) {
	    this.starter = starter;
	  }

	  /*
	   * @see java.util.TimerTask#run()
	   */
	  @Override
	  public void run() {
	    // The wrap check runs before sending, so no value above 5 is ever sent. After 5 is sent
	    // the counter reads 6, and the next tick resets it and sends 0.
	    if (WeatherTabGroup.frameIndex > 5) {
	      WeatherTabGroup.frameIndex = 0;
	    }
	    Message message;
	    message = new Message();
	    Bundle bundle = new Bundle();
	    bundle.putString("index", String.valueOf(WeatherTabGroup.frameIndex));
	    message.setData(bundle);
	    WeatherTabGroup.frameIndex = WeatherTabGroup.frameIndex + 1;

	    // send message
	    this.starter.activity.qingStateHandler.sendMessage(message);
	  }
	}
