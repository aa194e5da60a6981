/*
 * Sets up a newly placed widget. It reads the widget id from the launch extras, refreshes that
 * widget, schedules a repeating one-minute update broadcast and registers the alarm with the
 * provider. It then returns OK with the id, tries to start the update service and finishes.
 * Without extras it keeps the canceled result and does not finish.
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

public class WeatherWidgetCurrent extends Activity {
    private View.OnClickListener clickListener = new WidgetCurrentClickListener(this);
    int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    public int orientation;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.RGBA_8888);
        
        // Preset to canceled, so leaving before the extras are handled reports that setup did not
        // complete.
        setResult(RESULT_CANCELED);
        
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A missing id falls back to INVALID_APPWIDGET_ID, which is still refreshed and
            // returned.
            appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            orientation = getResources().getConfiguration().orientation;
            WeatherWidgetProvider.refreshWidget(WeatherWidgetCurrent.this, AppWidgetManager.getInstance(WeatherWidgetCurrent.this), appWidgetId);
    
            // The first broadcast is a plain minute from now, not aligned to a minute boundary: at
            // 1,000,030,000 ms it fires at 1,000,090,000.
            long broadcastTime = System.currentTimeMillis() + 60000; // 60sec
            // Request code 0 and flags 0 mean an equal intent already pending yields that same
            // PendingIntent.
            PendingIntent alarmIntent = PendingIntent.getBroadcast(this, 0, new Intent(WeatherWidgetProvider.ACTION_WIDGET_UPDATE), 0);
    
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            alarmManager.setRepeating(AlarmManager.RTC, broadcastTime, 60000, alarmIntent); // every 60 sec
            // The provider receives the manager and pending intent after the alarm is already set.
            WeatherWidgetProvider.setAlarm(alarmManager, alarmIntent);
            
            Intent result = new Intent();
            result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // The widget id must be in the result for the host to link this setup to the widget.
            setResult(RESULT_OK, result);
            try {
                Intent widgetUpdate = new Intent(WeatherWidgetCurrent.this, WidgetUpdateService.class);
                widgetUpdate.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startService(widgetUpdate);
            } catch (Exception e) {
            	// failures to start the update service are ignored
            }
            // No UI is shown; the activity closes once setup is done.
            finish();
        }
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
