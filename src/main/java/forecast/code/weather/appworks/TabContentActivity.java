package forecast.code.weather.appworks;

import android.app.Activity;

/**
 * The activity each tab starts through WeatherTabGroup.showTab. The tabs' content lives in the
 * main layout, so this one shows nothing: an empty window, made transparent by its theme in the
 * manifest.
 */
public class TabContentActivity extends Activity {
}
