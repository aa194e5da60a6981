/*
 * A link-target field only; the screen adds no behaviour of its own.
 */
package forecast.code.weather.appworks;

import android.app.Activity;

/**
 * Screen whose link (UrlClickListener) opens linkUrl.
 */
public class NewWeatherDisplayActivity extends Activity {

  String linkUrl;

}
