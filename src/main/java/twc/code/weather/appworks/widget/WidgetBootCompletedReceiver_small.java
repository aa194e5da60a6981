/*
 * Runs the same boot-time restart as WidgetBootCompletedReceiver, gated on the small widget's flag
 * instead. When "WeatherWidgetProvider_small" reads "onenabled" after BOOT_COMPLETED, it redraws,
 * schedules and stores minute alarms for both providers, then starts WidgetUpdateService_small and
 * the shared UpdateService.
 */
package twc.code.weather.appworks.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import forecast.code.weather.appworks.UpdateService;

public class WidgetBootCompletedReceiver_small extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		SharedPreferences mSharedPreferences = context.getSharedPreferences(
                "activity_pref", 
                Context.MODE_PRIVATE);

		// A missing key reads as "ondisabled"; onEnabled and the provider's update branch write
		// "onenabled", and onDisabled writes "ondisabled".
		String widgetStatus = mSharedPreferences.getString("WeatherWidgetProvider_small", "ondisabled");
		if (widgetStatus.equals("onenabled")) {
			if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {

				WeatherWidgetProvider.refreshWidget(context,
						AppWidgetManager.getInstance(context), 0);

				Intent updateIntent = new Intent(WeatherWidgetProvider.ACTION_WIDGET_UPDATE);
				
				// 开启定时器
				long currentTimeMs = System.currentTimeMillis();
				long nextTriggerTime = currentTimeMs + (60000 - (currentTimeMs % 60000));

				// Schedules the large provider's alarm as well as the small one below;
				// FLAG_CANCEL_CURRENT replaces any earlier pending intent for that action.
				PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, updateIntent, PendingIntent.FLAG_CANCEL_CURRENT);
				AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
				
				alarmManager.setInexactRepeating(AlarmManager.RTC, nextTriggerTime, 60000, alarmIntent);
				WeatherWidgetProvider.setAlarm(alarmManager, alarmIntent);
				WeatherWidgetProvider_small.updateWidgetWithClock(context,  AppWidgetManager.getInstance(context), 0);
				
				currentTimeMs = System.currentTimeMillis();
				// Recomputed after the redraw, so the small alarm's first trigger is still the
				// next whole minute, for example 180000 when the time is 125000 ms.
				nextTriggerTime = currentTimeMs + (60000 - (currentTimeMs % 60000));

				alarmIntent = PendingIntent.getBroadcast(context, 0, 
						new Intent(WeatherWidgetProvider_small.widgetUpdateAction),
						PendingIntent.FLAG_CANCEL_CURRENT);
				alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

				alarmManager.setInexactRepeating(AlarmManager.RTC, nextTriggerTime, 60000, alarmIntent);
				WeatherWidgetProvider_small.setAlarm(alarmManager, alarmIntent);
				
				try {
					// Started inside its own try, so a failure here still lets the shared
					// UpdateService start below.
					Intent serviceIntent = new Intent(context, WidgetUpdateService_small.class);
					
					serviceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startService(serviceIntent);
				} catch (Exception e) {

				}

				UpdateService.startUpdateService(context);
				UpdateService.sendUpdateIntent(context, true, true);
			}

		}// end of if

	}

	// ---------------------------------------------------------------------------------------------------------------------------------------

}
