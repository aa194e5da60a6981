/*
 * A started service whose only job is to own a runtime-registered screen receiver for its
 * lifetime: registered in onCreate, unregistered in onDestroy. createProvider is the hook that
 * subclasses override to register a different widget provider.
 */
package twc.code.weather.appworks.widget;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * Keeps a WeatherWidgetProvider registered for the screen on/off broadcasts, which reach only
 * receivers registered at run time, so its SCREEN_ON/OFF branches restart and stop the clock
 * alarm and the location updates.
 */
public class WidgetUpdateService extends Service {
	BroadcastReceiver screenReceiver;

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		screenReceiver = createProvider();
		registerReceiver(screenReceiver, filter);
	}

	@Override
	public void onDestroy() {
		// Unregisters the same instance, so the receiver does not leak when the service stops.
		unregisterReceiver(screenReceiver);
		super.onDestroy();
	}

	BroadcastReceiver createProvider() {
		return new WeatherWidgetProvider();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service is only started.
		return null;
	}
}
