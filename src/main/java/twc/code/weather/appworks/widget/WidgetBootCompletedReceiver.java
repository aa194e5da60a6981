/*
 * After boot, and only if the large widget was last marked enabled in the "activity_pref"
 * preferences, redraws the widgets and schedules minute-aligned inexact repeating alarms for both
 * the large and small providers. It stores each alarm through that provider's setAlarm and starts
 * the widget and shared update services. The stored manager and pending intent are what the
 * providers later cancel and reschedule on screen-off and screen-on.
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

public class WidgetBootCompletedReceiver extends BroadcastReceiver {
	
	/**
	 * After boot, redraw the widgets, restart their minute alarms and start
	 * the update services
	 * @param context
	 * @param intent
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		SharedPreferences mSharedPreferences = context.getSharedPreferences("activity_pref", 
                Context.MODE_PRIVATE);
		
		// A missing key reads as "ondisabled", so nothing runs after boot unless the large
		// provider's flag holds "onenabled".
		String widgetStatus = mSharedPreferences.getString("WeatherWidgetProvider_big", "ondisabled");
		
		if(widgetStatus.equals("onenabled"))
		{

			// 开机完成，重新启动widget并开启定时器
			if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {

				// 开机，刷新一次widgets
				WeatherWidgetProvider.refreshWidget(context,
						AppWidgetManager.getInstance(context), 0);

				// 开启定时器
				Intent updateIntent = new Intent(WeatherWidgetProvider.ACTION_WIDGET_UPDATE);

				long currentTimeMs = System.currentTimeMillis();
				// Same rounding to the next whole minute as the providers: 125000 ms gives a first
				// trigger at 180000.
				long nextTriggerTime = currentTimeMs + (60000 - (currentTimeMs % 60000));

				// FLAG_CANCEL_CURRENT discards any existing matching pending intent first, so the
				// one stored through setAlarm is the live one; setInexactRepeating lets the system
				// shift ticks to batch alarms.
				PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, updateIntent, PendingIntent.FLAG_CANCEL_CURRENT);
				AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

				alarmManager.setInexactRepeating(AlarmManager.RTC, nextTriggerTime, 60000, alarmIntent);
				WeatherWidgetProvider.setAlarm(alarmManager, alarmIntent);
				// Passes 0 as the widget id; updateWidgetWithClock redraws every small instance
				// anyway.
				WeatherWidgetProvider_small.updateWidgetWithClock(context,
						AppWidgetManager.getInstance(context), 0);

				currentTimeMs = System.currentTimeMillis();
				nextTriggerTime = currentTimeMs
						+ (60000 - (currentTimeMs % 60000));

				// Same request code 0 but the small provider's action, so this pending intent does
				// not replace the large provider's alarm.
				alarmIntent = PendingIntent.getBroadcast(context, 0,
						new Intent(
								WeatherWidgetProvider_small.widgetUpdateAction),
						PendingIntent.FLAG_CANCEL_CURRENT);
				alarmManager = (AlarmManager) context
						.getSystemService(Context.ALARM_SERVICE);

				alarmManager.setInexactRepeating(AlarmManager.RTC,
						nextTriggerTime, 60000, alarmIntent);
				WeatherWidgetProvider_small.setAlarm(alarmManager, alarmIntent);

				try {
					Intent serviceIntent = new Intent(context,
							WidgetUpdateService.class);
					
					serviceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startService(serviceIntent);
				} catch (Exception e) {

				}

				// for common update
				UpdateService.startUpdateService(context);
				UpdateService.sendUpdateIntent(context, true, true);
			}
		
		}// end of if
		
	}
	
	// ---------------------------------------------------------------------------------------------------------------------------------------

}
