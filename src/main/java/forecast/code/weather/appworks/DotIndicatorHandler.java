/*
 * Steps a three-frame animation on the WeatherTabGroup activity. Each message carries an "index"
 * string: index n hides the layout shown for the previous index and shows the next one, so indexes
 * sent in order 0, 1, 2 keep one of moveLayout1 to moveLayout3 visible at a time. Index 99 hides
 * all three.
 */
package forecast.code.weather.appworks;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * 按消息中的index依次切换显示的圆点布局.
 */
class DotIndicatorHandler extends Handler {


  private Activity hostActivity;

  final WeatherTabGroup activity;

  public DotIndicatorHandler(WeatherTabGroup localActivity, Activity hostActivity) {
    this.activity = localActivity;
    this.hostActivity = hostActivity;
  }

  @Override
  public void handleMessage(Message msg) {
    super.handleMessage(msg);
    Bundle bundle = msg.getData();
    // The default 20 matches no branch, so a message without an index leaves every layout as it
    // is.
    int index = 20;
    if (bundle.getString("index") != null) {
      index = Integer.parseInt(bundle.getString("index"));
    }
    // Index 0 hides moveLayout3, the frame shown for index 2, so the three-frame cycle wraps
    // around.
    if (index == 0) {
    	this.activity.moveLayout3.setVisibility(View.INVISIBLE);
        this.activity.moveLayout1.setVisibility(View.VISIBLE);

    } else if (index == 1) {
      this.activity.moveLayout1.setVisibility(View.INVISIBLE);
      this.activity.moveLayout2.setVisibility(View.VISIBLE);
    } else if (index == 2) {
      this.activity.moveLayout2.setVisibility(View.INVISIBLE);
      this.activity.moveLayout3.setVisibility(View.VISIBLE);
    } else if (index == 99) {
        this.activity.moveLayout1.setVisibility(View.INVISIBLE);
        this.activity.moveLayout2.setVisibility(View.INVISIBLE);
        this.activity.moveLayout3.setVisibility(View.INVISIBLE);
    }
  }
}
