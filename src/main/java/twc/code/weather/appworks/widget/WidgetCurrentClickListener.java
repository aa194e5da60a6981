package twc.code.weather.appworks.widget;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * Widget Current Click Listener
 * 
 */
class WidgetCurrentClickListener implements View.OnClickListener {
    
    /** The current widget. */
    final WeatherWidgetCurrent currentWidget;

    /**
     * Instantiates a new widget current click listener.
     * 
     * @param currentWidget the current widget
     */
    WidgetCurrentClickListener(WeatherWidgetCurrent currentWidget) {
        this.currentWidget = currentWidget;
    }
    
    /**
     * Called when the view is clicked.
     * 
     * @param view the view
     */
    @Override
    public void onClick(View view) {
        /** Update this widget */
        WeatherWidgetProvider.refreshWidget(currentWidget, AppWidgetManager.getInstance(currentWidget), currentWidget.appWidgetId);
        
        /** Set a repeating alarm every 60 seconds, starting at the next full minute */
        long currentTimeMillis = System.currentTimeMillis();
        // Next full minute, e.g. 125,000 ms: 125,000 % 60,000 = 5,000, so 60,000 - 5,000 + 125,000
        // = 180,000. On an exact minute boundary it gives one full minute later, never now.
        long timeNextMinute = 60 * 1000 - currentTimeMillis % (60 * 1000) + currentTimeMillis;
        Intent widget_intent = new Intent(WeatherWidgetProvider.ACTION_WIDGET_UPDATE);
        // Same action, request code 0 and flags 0 yield an equal PendingIntent, so repeated clicks
        // replace the alarm rather than adding one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(currentWidget, 0, widget_intent, 0);
        AlarmManager alarmManager = (AlarmManager) currentWidget.getSystemService(Context.ALARM_SERVICE);
        // RTC does not wake the device; ticks during sleep are delivered on wake-up.
        alarmManager.setRepeating(AlarmManager.RTC, timeNextMinute, 60 * 1000, pendingIntent);
        WeatherWidgetProvider.setAlarm(alarmManager, pendingIntent);
        
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, currentWidget.appWidgetId);
        // Hands the widget id back with RESULT_OK to whoever started this activity.
        currentWidget.setResult(Activity.RESULT_OK, resultValue);
        currentWidget.finish();
    }

}
