/*
 * A skinnable weather activity whose only override hands configuration changes unchanged to the
 * base class, adding no behavior.
 */
package twc.code.weather.appworks.skin.builtin;

import android.content.res.Configuration;

import twc.code.weather.appworks.skin.base.SkinnableWeatherActivity;

public class WeatherInfoActivity extends SkinnableWeatherActivity {

    @Override
	public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
	}
}
