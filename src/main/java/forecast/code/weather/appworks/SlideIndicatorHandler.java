/*
 * Animates seven layouts, moveLayout5 to moveLayout11, on the WeatherTabGroup activity, driven by
 * the "index" string in each message. Indexes 0 to 6 each hide the layout shown for the previous
 * index and show the next one; index 0 hides moveLayout11 to restart the loop. Indexes 7 and 8
 * keep moveLayout11 shown, holding the last frame. Index 99 and every other value, including a
 * missing index, hide all seven layouts.
 */
package forecast.code.weather.appworks;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * 按消息中的index依次切换显示的布局.
 */
class SlideIndicatorHandler extends Handler {


  private Activity hostActivity;

  final WeatherTabGroup activity;
  /**
   * Instantiates a new slide indicator handler.
   *
   * @param localActivity the local activity
   * @param hostActivity the host activity
   */
  public SlideIndicatorHandler(WeatherTabGroup localActivity, Activity hostActivity) {
    this.activity = localActivity;
    this.hostActivity = hostActivity;
  }

  /*
   * (non-Javadoc)
   * @see android.os.Handler#handleMessage(android.os.Message)
   */
  @Override
  public void handleMessage(Message msg) {
    super.handleMessage(msg);
    Bundle bundle = msg.getData();
    // The default 20 reaches the final else branch, so a message without an index hides every
    // layout.
    int index = 20;
    if (bundle.getString("index") != null) {
      index = Integer.parseInt(bundle.getString("index"));
    }
    if (index == 0) {	
    	// moveLayout11 is the frame left showing by indexes 6 to 8.
    	activity.moveLayout11.setVisibility(View.INVISIBLE);
	    this.activity.moveLayout5.setVisibility(View.VISIBLE);
    } else if (index == 1) {
      this.activity.moveLayout5.setVisibility(View.INVISIBLE);
      this.activity.moveLayout6.setVisibility(View.VISIBLE);
    } else if (index == 2) {
      this.activity.moveLayout6.setVisibility(View.INVISIBLE);
      this.activity.moveLayout7.setVisibility(View.VISIBLE);
    } else if (index == 3) {
    	this.activity.moveLayout7.setVisibility(View.INVISIBLE);
        activity.moveLayout8.setVisibility(View.VISIBLE);
    } else if (index == 4) {
    	activity.moveLayout8.setVisibility(View.INVISIBLE);
        activity.moveLayout9.setVisibility(View.VISIBLE);
    } else if (index == 5) {
    	activity.moveLayout9.setVisibility(View.INVISIBLE);
        activity.moveLayout10.setVisibility(View.VISIBLE);
    } else if (index == 6) {
    	activity.moveLayout10.setVisibility(View.INVISIBLE);
        activity.moveLayout11.setVisibility(View.VISIBLE);
    } else if (index == 7) {
        // Indexes 7 and 8 only re-show moveLayout11. moveLayout10 was already hidden by index 6.
        activity.moveLayout11.setVisibility(View.VISIBLE);
    } else if (index == 8) {
        activity.moveLayout11.setVisibility(View.VISIBLE);
      // index 99 hides all layouts
    } else if (index == 99) {
      this.activity.moveLayout5.setVisibility(View.INVISIBLE);
      this.activity.moveLayout6.setVisibility(View.INVISIBLE);
      this.activity.moveLayout7.setVisibility(View.INVISIBLE);
      activity.moveLayout8.setVisibility(View.INVISIBLE);
      activity.moveLayout9.setVisibility(View.INVISIBLE);
      activity.moveLayout10.setVisibility(View.INVISIBLE);
      activity.moveLayout11.setVisibility(View.INVISIBLE);
    } else {
    	// Same result as index 99. This covers the default 20 and values from 9 upward, so for
    	// example indexes 9 to 15 give a blank pause.
    	this.activity.moveLayout5.setVisibility(View.INVISIBLE);
        this.activity.moveLayout6.setVisibility(View.INVISIBLE);
        this.activity.moveLayout7.setVisibility(View.INVISIBLE);
        activity.moveLayout8.setVisibility(View.INVISIBLE);
        activity.moveLayout9.setVisibility(View.INVISIBLE);
        activity.moveLayout10.setVisibility(View.INVISIBLE);
        activity.moveLayout11.setVisibility(View.INVISIBLE);
    }
  }
}
