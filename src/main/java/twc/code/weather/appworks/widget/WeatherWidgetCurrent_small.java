/*
 * Sets up a newly placed small widget, drawing it with its clock first. It then schedules a
 * one-minute update broadcast aligned to the next minute boundary and registers that alarm with
 * the small provider. After returning OK with the widget id, it tries to start the small update
 * service and finishes. Without extras it keeps the canceled result and stays open.
 */
package twc.code.weather.appworks.widget;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;

public class WeatherWidgetCurrent_small extends Activity {
    private View.OnClickListener clickListener = new WidgetCurrentSmallClickListener(this);
    int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    public int orientation;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.RGBA_8888);
        
        // Stays canceled unless the extras below are present and handled.
        setResult(RESULT_CANCELED);
        
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A missing id falls back to INVALID_APPWIDGET_ID, which is still updated and
            // returned.
            appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            orientation = getResources().getConfiguration().orientation;
            WeatherWidgetProvider_small.updateWidgetWithClock(WeatherWidgetCurrent_small.this, AppWidgetManager.getInstance(WeatherWidgetCurrent_small.this), appWidgetId);
    
            long currentTime = System.currentTimeMillis();
            // Rounds up to the next whole minute: at 125,000 ms, 125,000 % 60,000 = 5,000, so the
            // first alarm is 125,000 + 55,000 = 180,000. Exactly on a boundary it waits a full
            // 60,000.
            long nextUpdateTimeMillis = currentTime + ((60 * 1000) - (currentTime % (60 * 1000)));
            // With request code 0 and flags 0, an equal pending intent is reused rather than
            // duplicated.
            PendingIntent alarmIntent = PendingIntent.getBroadcast(this, 0, new Intent(WeatherWidgetProvider_small.widgetUpdateAction), 0);
    
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            alarmManager.setRepeating(AlarmManager.RTC, nextUpdateTimeMillis, 60000, alarmIntent); // every 60 sec
            WeatherWidgetProvider_small.setAlarm(alarmManager, alarmIntent);
            
            Intent result = new Intent();
            result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // The result carries the widget id so the host can match it to the new widget.
            setResult(RESULT_OK, result);
            try {
                Intent widgetUpdate = new Intent(WeatherWidgetCurrent_small.this, WidgetUpdateService_small.class);
                widgetUpdate.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startService(widgetUpdate);
            } catch (Exception e) {
            	// failures to start the update service are ignored
            }
            // Closes at once; the activity only performs setup.
            finish();
        }
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
