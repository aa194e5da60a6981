/*
 * Opens the activity's linkUrl when clicked, by starting an ACTION_VIEW intent from that activity.
 */
package forecast.code.weather.appworks;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * 点击后打开指定URL.
 */
class UrlClickListener implements View.OnClickListener {

  final NewWeatherDisplayActivity activity;

  UrlClickListener(NewWeatherDisplayActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    // linkUrl is read at click time, so a later change to it takes effect.
    Uri uri = Uri.parse(activity.linkUrl);
    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    activity.startActivity(intent);
  }

}
