/*
 * Switches WeatherTabGroup to the tab whose index a received broadcast stores in its extras under
 * WeatherTabGroup.sharedTabKey.
 */
package forecast.code.weather.appworks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 接收广播并切换到指定的Tab.
 *
 */
public class IndexBroadcastReceiver extends BroadcastReceiver {

  final WeatherTabGroup activity;

  /**
   * Instantiates a new index broadcast receiver.
   *
   * @param activity the activity
   */
  public IndexBroadcastReceiver(WeatherTabGroup activity) {
    this.activity = activity;
  }

  /*
   * (non-Javadoc)
   * @see android.content.BroadcastReceiver#onReceive(android.content.Context,
   * android.content.Intent)
   */
  @Override
  public void onReceive(Context context, Intent intent) {
    Bundle myBundle = intent.getExtras();
    // If the key is missing, getInt returns 0 and the first tab is selected. An intent with no
    // extras leaves myBundle null.
    int index = myBundle.getInt(WeatherTabGroup.sharedTabKey);
    this.activity.selectTab(index);
  }
}
