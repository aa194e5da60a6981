/*
 * Animates six icons, moveIconA to moveIconF, on the WeatherTabGroup activity. The "index" string
 * in each message picks a step: index n shows icon n and hides the icon shown for n - 1, and index
 * 0 hides moveIconF to close the loop. Indexes sent in order 0 to 5 therefore keep one icon
 * visible at a time. Index 99 hides every icon. Any other value, including a missing index,
 * repeats the index 0 step.
 */
package forecast.code.weather.appworks;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * 按消息中的index依次切换显示的图标.
 */
class HeaderIndicatorHandler extends Handler {


  private Activity hostActivity;

  final WeatherTabGroup activity;
  /**
   * Instantiates a new header indicator handler.
   *
   * @param localActivity the local activity
   * @param hostActivity the host activity
   */
  public HeaderIndicatorHandler(WeatherTabGroup localActivity, Activity hostActivity) {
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
    // The default 20 is not a step value. A message without an index therefore falls to the final
    // else and shows the first icon.
    int index = 20;
    if (bundle.getString("index") != null) {
      // A non-numeric index string makes parseInt throw NumberFormatException inside
      // handleMessage.
      index = Integer.parseInt(bundle.getString("index"));
    }
    if (index == 0) {
    	activity.moveIconF.setVisibility(View.INVISIBLE);
    	activity.moveIconA.setVisibility(View.VISIBLE);
    	
    } else if (index == 1) {
    	activity.moveIconA.setVisibility(View.INVISIBLE);
    	activity.moveIconB.setVisibility(View.VISIBLE);
    } else if (index == 2) {
    	activity.moveIconB.setVisibility(View.INVISIBLE);
    	activity.moveIconC.setVisibility(View.VISIBLE);
    } else if (index == 3) {
    	activity.moveIconC.setVisibility(View.INVISIBLE);
    	activity.moveIconD.setVisibility(View.VISIBLE);
    } else if (index == 4) {
    	activity.moveIconD.setVisibility(View.INVISIBLE);
    	activity.moveIconE.setVisibility(View.VISIBLE);
    } else if (index == 5) {
    	activity.moveIconE.setVisibility(View.INVISIBLE);
    	activity.moveIconF.setVisibility(View.VISIBLE);
      // index 99 hides all icons
    } else if (index == 99) {
    	activity.moveIconA.setVisibility(View.INVISIBLE);
    	activity.moveIconB.setVisibility(View.INVISIBLE);
    	activity.moveIconC.setVisibility(View.INVISIBLE);
    	activity.moveIconD.setVisibility(View.INVISIBLE);
    	activity.moveIconE.setVisibility(View.INVISIBLE);
    	activity.moveIconF.setVisibility(View.INVISIBLE);
    } else {
    	// Same effect as index 0. This branch handles the default 20 and any value from 6 to 98,
    	// or outside that range, other than 99.
    	activity.moveIconF.setVisibility(View.INVISIBLE);
    	activity.moveIconA.setVisibility(View.VISIBLE);
    }
  }
}
