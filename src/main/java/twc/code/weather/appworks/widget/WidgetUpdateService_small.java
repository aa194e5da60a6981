/*
 * Overrides only createProvider, so the filter, registration and teardown stay those of
 * WidgetUpdateService.
 */
package twc.code.weather.appworks.widget;

import android.content.BroadcastReceiver;

/**
 * WidgetUpdateService for the 4x1 widget: keeps a WeatherWidgetProvider_small registered for the
 * screen on/off broadcasts.
 */
public class WidgetUpdateService_small extends WidgetUpdateService {
	@Override
	BroadcastReceiver createProvider() {
		return new WeatherWidgetProvider_small();
	}
}
