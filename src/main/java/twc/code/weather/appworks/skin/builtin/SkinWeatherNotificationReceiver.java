/*
 * Supplies a built-in skin's status icon resource and a zero flag value to the skinnable
 * notification receiver base class.
 */
package twc.code.weather.appworks.skin.builtin;

import forecast.code.weather.appworks.R;
import forecast.code.weather.appworks.TemperatureScale;
import forecast.code.weather.appworks.Weather;
import twc.code.weather.appworks.skin.base.SkinnableNotificationReceiver;

public class SkinWeatherNotificationReceiver extends SkinnableNotificationReceiver {

    @Override
    protected int getIconResId() {
        return R.drawable.status_icon;
    }
    
    @Override
    protected int getNotificationFlags(Weather weather, TemperatureScale scale) {
        // Zero adds no extra flags, whatever the weather or scale.
        return 0;
    }
}
