package twc.code.weather.appworks.widget;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * The Widget Current Small Click Listener
 * 
 */
class WidgetCurrentSmallClickListener implements View.OnClickListener {
    
    /** The current small widget. */
    final WeatherWidgetCurrent_small currentSmallWidget;

    /**
     * Instantiates a new widget current small click listener.
     *
     * @param currentSmallWidget the current small widget
     */
    WidgetCurrentSmallClickListener(WeatherWidgetCurrent_small currentSmallWidget) {
        this.currentSmallWidget = currentSmallWidget;
    }
    
    /**
     * Called when the view is clicked.
     * 
     * @param view the view
     */
    @Override
    public void onClick(View view) {
        /** Update this widget */
        WeatherWidgetProvider_small.updateWidgetWithClock(currentSmallWidget, AppWidgetManager.getInstance(currentSmallWidget), 
                currentSmallWidget.appWidgetId);
        
        /** Set a repeating alarm every 60 seconds, starting at the next full minute */
        long currentTimeMillis = System.currentTimeMillis();
        // Aligns to the next full minute, e.g. 61,500 ms gives 60,000 - 1,500 + 61,500 = 120,000.
        // A time already on a minute boundary still waits a full 60 seconds.
        long timeNextMinute = 60 * 1000 - currentTimeMillis % (60 * 1000) + currentTimeMillis;
        Intent widget_intent = new Intent(WeatherWidgetProvider_small.widgetUpdateAction);
        // Request code 0 with no flags matches any earlier PendingIntent for this action, so
        // clicking again replaces the alarm instead of stacking.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(currentSmallWidget, 0, widget_intent, 0);
        AlarmManager alarmManager = (AlarmManager) currentSmallWidget.getSystemService(Context.ALARM_SERVICE);
        // RTC alarms do not wake a sleeping device; they fire once it is awake.
        alarmManager.setRepeating(AlarmManager.RTC, timeNextMinute, 60 * 1000, pendingIntent);
        WeatherWidgetProvider_small.setAlarm(alarmManager, pendingIntent);
        
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, currentSmallWidget.appWidgetId);
        // Reports RESULT_OK together with the widget id to the caller.
        currentSmallWidget.setResult(Activity.RESULT_OK, resultValue);        
        currentSmallWidget.finish();
    }
    
}
