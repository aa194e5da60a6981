/*
 * Draws a home-screen widget from broadcasts: an HH:MM clock built from digit images, a date line,
 * and the weather condition, icon, high, low and location. Weather arrives as one comma-separated
 * string in a notification broadcast and is kept in a static array, so each later redraw reuses it
 * until the next string replaces it. A repeating RTC alarm, aligned to the next whole minute,
 * sends ACTION_WIDGET_UPDATE each minute to redraw the clock. Screen-on and the widget update
 * broadcast arm that alarm, screen-off cancels it, and each tick cancels it when the stored status
 * is not "onenabled". Network location updates follow the same screen-on and screen-off path when
 * the "enable_location_update" preference is true, and shared state sits in static fields because
 * separate broadcasts may reach separate instances.
 */
package twc.code.weather.appworks.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import java.text.SimpleDateFormat;
import java.util.Date;

import forecast.code.weather.appworks.R;
import forecast.code.weather.appworks.UpdateService;
import forecast.code.weather.appworks.WeatherLocation;
import forecast.code.weather.appworks.LocationType;

/**
 * Routes each broadcast it receives through onReceive; the static helpers updateWidget and
 * refreshWidget do the drawing and need no instance.
 */
public class WeatherWidgetProvider extends AppWidgetProvider {
	/**
	 * Null until the first screen-on, screen-off or widget update broadcast; until then
	 * alarmManager.cancel throws NullPointerException, and the catch blocks in onReceive build
	 * both fields and store them through setAlarm.
	 */
	static AlarmManager alarmManager;
	static PendingIntent alarmIntent;
	/**
	 * Fetched from the system again before each use, so a fresh instance per broadcast still
	 * works.
	 */
	LocationManager locationManager;
    // Static, as each broadcast may run on a fresh instance: screen-off must remove the listener
    // that an earlier instance registered. The first instance to receive a broadcast makes it.
    static LocationListener locationListener;
    public WeatherLocation weatherLocation = new WeatherLocation(LocationType.AIRPORT);
    /**
     * Each broadcast stores its own context here at the start of onReceive.
     */
    Context context;
  	public Location lastAcceptedLocation = new Location("dummyprovider");

  	//clock
  	static int hour = 0;
  	/**
  	 * The digit fields are recomputed from the clock on every updateWidget call and are always
  	 * assigned before they are read.
  	 */
  	static int hourTens = 0;
  	static int hourOnes = 0;
  	static int minute = 0;
  	static int minuteTens = 0;
  	static int minuteOnes = 0;
  	static int month = 0;
  	static int dayOfWeek = 0;
  	static int dayOfMonth = 0;
  	/**
  	 * weekdayText and dateText hold the date line; dateText is rebuilt from scratch on each
  	 * redraw, starting from the month switch.
  	 */
  	static String weekdayText;
  	static String dateText;
  	


  	static int unusedCounter = 0;
  	static int unusedIndex = 0;
  	/**
  	 * Used by refreshWidget to format the current time into lastUpdateText: two-digit day,
  	 * abbreviated month name, four-digit year, then 12-hour time with seconds and an AM/PM marker.
  	 * One static instance serves all calls.
  	 */
  	private static SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy  hh:mm:ss a");;
	static String lastUpdateText = "";
  	
	
	/**
	 * Action of the minute alarm broadcast; every place that creates or cancels the alarm builds
	 * its PendingIntent from this action with request code 0, so they all get an equal token and
	 * cancel matches the scheduled one.
	 */
	public static String ACTION_WIDGET_UPDATE = "MY_OWN_WIDGET_UPDATE_BIG";	
  	/**
  	 * Filled by splitting the service's comma-separated string. The fields are: 0 condition
  	 * text, 1 numeric icon code, 2 high, 3 low, 4 location. A comma inside any value shifts every
  	 * later field.
  	 */
  	static String weatherData[] = new String[6];
  	
 	long startTime = System.currentTimeMillis();
  	long createdTime = System.currentTimeMillis();;
  	
  	static int unusedFlag = 0;
  	int unusedState = 0;
  	

    // stores the AlarmManager and PendingIntent in static fields
    static void setAlarm(AlarmManager aManager, PendingIntent pIntent) {
    	// Only copies the two references into the static fields; callers pass a manager from
    	// getSystemService and the PendingIntent they have just built.
    	try {
        	alarmManager = aManager;
        	alarmIntent = pIntent;
        	} catch (Exception e) { }
    	}
    
    
    /**
     * Builds a fresh RemoteViews and pushes it to every instance of this provider through its
     * ComponentName. Because updateAppWidget replaces the whole view, each call must set the clock
     * digits, date, background, weather and click handler again, and any view left unset shows its
     * layout default. An exception anywhere in the try skips the push, leaving the widget as last
     * drawn.
     */
    public static void updateWidget (Context context, AppWidgetManager appWidgetManager) {
    	try {	
	
    	RemoteViews remoteViews = new RemoteViews(context.getPackageName(),R.layout.weatherwidget_layout);  
            
      	// component used to update all widget instances
    	ComponentName widget = new ComponentName(context, WeatherWidgetProvider.class);
    
     	//clock
  		Date date = new java.util.Date();
		// The deprecated Date getters return local-time fields: hours 0 to 23, month 0 to 11, and
		// day of week 0 for Sunday through 6 for Saturday, which are the values the switches below
		// index on.
		hour = date.getHours();		
		minute = date.getMinutes();
		month = date.getMonth();
		dayOfWeek = date.getDay();
		dayOfMonth = date.getDate();
		switch (dayOfWeek){
			case 0: weekdayText = "周日"; break;
			case 1: weekdayText = "周一"; break;
			case 2: weekdayText = "周二"; break;
			case 3: weekdayText = "周三"; break;
			case 4: weekdayText = "周四"; break;
			case 5: weekdayText = "周五"; break;
			case 6: weekdayText = "周六"; break;
			}
		switch (month){
			case 0: dateText = " 1 月 "; break;
			case 1: dateText = " 2 月 "; break;
			case 2: dateText = " 3 月 "; break;
			case 3: dateText = " 4 月 "; break;
			case 4: dateText = " 5 月 "; break;
			case 5: dateText = " 6 月 "; break;
			case 6: dateText = " 7 月 "; break;
			case 7: dateText = " 8 月 "; break;
			case 8: dateText = " 9 月 "; break;
			case 9: dateText = "10 月 "; break;
			case 10: dateText = "11 月 "; break;
			case 11: dateText = "12 月 "; break;
			}
		// Example: month index 2 and day 7 give " 3 月 7 日", after which the separator and the
		// weekday text are appended.
		dateText = dateText + dayOfMonth +  " 日";		// default display is M/D
		dateText = dateText + "　　" + weekdayText;
		remoteViews.setTextViewText(R.id.TextViewDateTop,dateText);		// date
 			
		// determine digits needed for hour graphic set
		if (hour < 10) {
			// Hours 0 to 9 get a leading zero digit; 9 gives digits 0 and 9.
			hourTens = 0;
			hourOnes = hour;
		} else if (hour < 20) { 
			// 17 gives digits 1 and 7.
			hourTens = 1;
			hourOnes = hour - 10;
		} else {
			// 23 gives 2 and 3; the getHours range of 0 to 23 keeps hourTens at 2 or less,
			// matching the three cases of the switch below.
			hourTens = 2;
			hourOnes = hour - 20;
		}
					
		// determine digits needed for minute graphic set
		if (minute < 10) { 
			// Each branch yields the same result as minute / 10 and minute % 10 for minutes 0 to
			// 59.
			minuteTens = 0;
			minuteOnes = minute;
		} else if (minute < 20) { 
			minuteTens = 1;
			minuteOnes = minute - 10;
		} else if (minute < 30) { 
			minuteTens = 2;
			minuteOnes = minute - 20;
		} else if (minute < 40) { 
			minuteTens = 3;
			minuteOnes = minute - 30;
		} else if (minute < 50) { 
			// 42 reaches this branch and gives minuteTens 4 and minuteOnes 2.
			minuteTens = 4;
			minuteOnes = minute - 40;
		} else { 
			minuteTens = 5;
			minuteOnes = minute - 50;
		}

		// display hour digits
		switch (hourTens) {
		// Each digit value selects the font1_ drawable with that digit; widget_hour1,
		// widget_hour2, widget_min1 and widget_min2 hold the tens and ones of hour and minute.
		case 0: remoteViews.setImageViewResource(R.id.widget_hour1,R.drawable.font1_0); break;
		case 1: remoteViews.setImageViewResource(R.id.widget_hour1,R.drawable.font1_1); break;
		case 2: remoteViews.setImageViewResource(R.id.widget_hour1,R.drawable.font1_2); break;				
		}
		switch (hourOnes) {
		case 0: remoteViews.setImageViewResource(R.id.widget_hour2,R.drawable.font1_0); break;
		case 1: remoteViews.setImageViewResource(R.id.widget_hour2,R.drawable.font1_1); break;
		case 2: remoteViews.setImageViewResource(R.id.widget_hour2,R.drawable.font1_2); break;
		case 3: remoteViews.setImageViewResource(R.id.widget_hour2,R.drawable.font1_3); break;
		case 4: remoteViews.setImageViewResource(R.id.widget_hour2,R.drawable.font1_4); break;
		case 5: remoteViews.setImageViewResource(R.id.widget_hour2,R.drawable.font1_5); break;
		case 6: remoteViews.setImageViewResource(R.id.widget_hour2,R.drawable.font1_6); break;
		case 7: remoteViews.setImageViewResource(R.id.widget_hour2,R.drawable.font1_7); break;
		case 8: remoteViews.setImageViewResource(R.id.widget_hour2,R.drawable.font1_8); break;
		case 9: remoteViews.setImageViewResource(R.id.widget_hour2,R.drawable.font1_9); break;
		}

		// display minute digits
		switch (minuteTens) {
		case 0: remoteViews.setImageViewResource(R.id.widget_min1,R.drawable.font1_0); break;
		case 1: remoteViews.setImageViewResource(R.id.widget_min1,R.drawable.font1_1); break;
		case 2: remoteViews.setImageViewResource(R.id.widget_min1,R.drawable.font1_2); break;
		case 3: remoteViews.setImageViewResource(R.id.widget_min1,R.drawable.font1_3); break;
		case 4: remoteViews.setImageViewResource(R.id.widget_min1,R.drawable.font1_4); break;
		case 5: remoteViews.setImageViewResource(R.id.widget_min1,R.drawable.font1_5); break;
		}
		switch (minuteOnes) {
		case 0: remoteViews.setImageViewResource(R.id.widget_min2,R.drawable.font1_0); break;
		case 1: remoteViews.setImageViewResource(R.id.widget_min2,R.drawable.font1_1); break;
		case 2: remoteViews.setImageViewResource(R.id.widget_min2,R.drawable.font1_2); break;
		case 3: remoteViews.setImageViewResource(R.id.widget_min2,R.drawable.font1_3); break;
		case 4: remoteViews.setImageViewResource(R.id.widget_min2,R.drawable.font1_4); break;
		case 5: remoteViews.setImageViewResource(R.id.widget_min2,R.drawable.font1_5); break;
		case 6: remoteViews.setImageViewResource(R.id.widget_min2,R.drawable.font1_6); break;
		case 7: remoteViews.setImageViewResource(R.id.widget_min2,R.drawable.font1_7); break;
		case 8: remoteViews.setImageViewResource(R.id.widget_min2,R.drawable.font1_8); break;
		case 9: remoteViews.setImageViewResource(R.id.widget_min2,R.drawable.font1_9); break;
		}

		
		// display background
		remoteViews.setImageViewResource(R.id.wall,R.drawable.widget_4x2_bkg); 

		
	      // weatherData[1] holds null until the first notification replaces the array, so the
	      // weather views keep their layout defaults until then. A non-numeric code makes
	      // Integer.valueOf throw, and the outer catch then skips the whole push. Codes with no
	      // case here, such as 11 or 22, leave the icon at its layout default.
	      if (weatherData[1] != null) { 
               switch(Integer.valueOf(weatherData[1])){
               case 0: 			// tornado 
            	   remoteViews.setImageViewResource(R.id.wx, R.drawable.w0); break;
               case 1: 			// tropical storm 
            	   remoteViews.setImageViewResource(R.id.wx, R.drawable.w1); break;
               case 2: 			// hurricane 
            	   remoteViews.setImageViewResource(R.id.wx, R.drawable.w2); break;
               case 3: 			// severe thunderstorms 
            	   remoteViews.setImageViewResource(R.id.wx, R.drawable.w3); break;
               case 4: 			// thundershowers 
            	   remoteViews.setImageViewResource(R.id.wx, R.drawable.w4); break;
               case 5: 			// mixed rain and sleet 
            	   remoteViews.setImageViewResource(R.id.wx, R.drawable.w5); break;
               case 6: 			// mixed rain and snow 
            	   remoteViews.setImageViewResource(R.id.wx, R.drawable.w6); break;
               case 7: 			// mixed snow and sleet 
            	   remoteViews.setImageViewResource(R.id.wx, R.drawable.w7); break;
               case 8: 			// freezing drizzle 
            	   remoteViews.setImageViewResource(R.id.wx, R.drawable.w8); break;
               case 9: 			// drizzle 
            	   remoteViews.setImageViewResource(R.id.wx, R.drawable.w9); break;
               case 10: 			// freezing rain 
            	   remoteViews.setImageViewResource(R.id.wx, R.drawable.w10); break;
               case 13: 			// snow flurries 
            	   remoteViews.setImageViewResource(R.id.wx, R.drawable.w13); break;
               case 14: 			// light snow showers 
            	   remoteViews.setImageViewResource(R.id.wx, R.drawable.w14); break;
               case 15: 			// blowing/drifting snow 
            	   remoteViews.setImageViewResource(R.id.wx, R.drawable.w15); break;
               case 16: 			// snow 
            	   remoteViews.setImageViewResource(R.id.wx, R.drawable.w16); break;
               case 17: 			// hail 
            	   remoteViews.setImageViewResource(R.id.wx, R.drawable.w17); break;
               case 18: 			// sleet 
            	   remoteViews.setImageViewResource(R.id.wx, R.drawable.w18); break;
               case 19: 			// dust 
            	   remoteViews.setImageViewResource(R.id.wx, R.drawable.w19); break;
               case 20: 			// foggy 
            	   remoteViews.setImageViewResource(R.id.wx, R.drawable.w20); break;
               case 21: 			// haze 
            	   remoteViews.setImageViewResource(R.id.wx, R.drawable.w21); break;
               case 29: 			// partly cloudy 
            	   remoteViews.setImageViewResource(R.id.wx, R.drawable.w29); break;
               case 30: 			// partly cloudy 
            	   remoteViews.setImageViewResource(R.id.wx, R.drawable.w30); break;
               case 31: 			// clear (night) 
            	   remoteViews.setImageViewResource(R.id.wx, R.drawable.w31); break;
               case 32: 			// sunny 
            	   remoteViews.setImageViewResource(R.id.wx, R.drawable.w32); break;
               case 33: 			// fair (night) 
            	   remoteViews.setImageViewResource(R.id.wx, R.drawable.w33); break;
               case 34: 			// fair (day) 
            	   remoteViews.setImageViewResource(R.id.wx, R.drawable.w34); break;
               case 35: 			// mixed rain and hail 
            	   remoteViews.setImageViewResource(R.id.wx, R.drawable.w35); break;
               case 36: 			// hot 
            	   remoteViews.setImageViewResource(R.id.wx, R.drawable.w36); break;
               case 99: 			// unavailable
            	   remoteViews.setImageViewResource(R.id.wx, R.drawable.w99); break;
               }
               
	           // Fields 0, 2, 3 and 4 are shown as given; a string with fewer than five fields
	           // makes one of these reads go past the array end, and the catch then drops the
	           // whole redraw.
	           remoteViews.setTextViewText(R.id.weather_condition,weatherData[0]);
	           remoteViews.setTextViewText(R.id.weather_h_bottom,weatherData[2]);
	           remoteViews.setTextViewText(R.id.weather_l_bottom,weatherData[3]);
	           remoteViews.setTextViewText(R.id.weather_location,weatherData[4]);
	           }
        		 
		// display appwidget in home screen
        PendingIntent clickIntent = PendingIntent.getBroadcast(context,0,new Intent("twc.code.weather.appworks.widget"),0);
        remoteViews.setOnClickPendingIntent(R.id.background, clickIntent);
        // Updating by ComponentName reaches all instances of this provider at once, so no
        // per-instance ids are needed here.
        appWidgetManager.updateAppWidget(widget, remoteViews);
        
    	} catch (Exception e) { }
    	}  
    
    /**
     * Stores the formatted current time in lastUpdateText, pushes a bare layout to the one given
     * id, then calls updateWidget, which draws the full content over it on every instance. Errors
     * are swallowed.
     */
    public static void refreshWidget (Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
    	try {
    	RemoteViews remoteViews = new RemoteViews(context.getPackageName(),R.layout.weatherwidget_layout);  
    	lastUpdateText = dateFormat.format(new java.util.Date());
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);     
        updateWidget(context,appWidgetManager);
		} catch (Exception e) { }
     	}   
    
    
	/**
	 * For each id it pushes a layout holding only the click handler to all ids, then runs
	 * updateWidget directly and again through refreshWidget, so with two instances the full redraw
	 * runs four times. Any exception ends the loop for the remaining ids.
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
    	try {
	 		for (int appWidgetId : appWidgetIds) {
	 	        Intent i = new Intent("twc.code.weather.appworks.widget");
	 	        PendingIntent clickIntent = PendingIntent.getBroadcast(context,0,i,0);
	    		RemoteViews remoteViews = new RemoteViews(context.getPackageName(),R.layout.weatherwidget_layout);  
	 	        remoteViews.setOnClickPendingIntent(R.id.background, clickIntent);
	            appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);     
		        updateWidget(context,appWidgetManager);
		        refreshWidget(context,appWidgetManager, appWidgetId);
		        }
		} catch (Exception e) { }
     	}
	
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
	        super.onDeleted(context, appWidgetIds);
	        }
	

	/**
	 * Records "ondisabled" so the next minute tick cancels the repeating alarm.
	 */
	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
        SharedPreferences sharedPref = context.getSharedPreferences("activity_pref", Context.MODE_PRIVATE);
         
        SharedPreferences.Editor editor = sharedPref.edit();
 		// commit writes synchronously, so the flag is saved before the method returns and before
 		// the next alarm tick reads it.
 		editor.putString("WeatherWidgetProvider_big", "ondisabled"); editor.commit();
 		sharedPref = context.getSharedPreferences("activity_pref", Context.MODE_PRIVATE);
 		editor = sharedPref.edit();
 		editor.putString("WeatherWidgetProvider_big", "ondisabled"); editor.commit();
		}
	
	/**
	 * Runs when the first instance is placed: marks the widget "onenabled" for the minute branch,
	 * forces the "enable_notification" preference to true, and starts UpdateService.
	 */
	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
        SharedPreferences sharedPref = context.getSharedPreferences("activity_pref", Context.MODE_PRIVATE);
         
        SharedPreferences.Editor editor = sharedPref.edit();
 		editor.putString("WeatherWidgetProvider_big", "onenabled"); editor.commit();
 		sharedPref = context.getSharedPreferences("activity_pref", Context.MODE_PRIVATE);
 		editor = sharedPref.edit();
 		editor.putString("WeatherWidgetProvider_big", "onenabled"); editor.commit();

	    // initialise stored preferences
	    Boolean pref_value = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("enable_notification", true);
 	    // With the getBoolean default of true, a missing key is left alone; only a stored false is
 	    // rewritten to true.
 	    if (!pref_value) {
 	  		editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
 	    	editor.putBoolean("enable_notification", true); editor.commit();
 	  		}
	    
	    // A failure in either call is swallowed, and sendUpdateIntent is skipped when
	    // startUpdateService throws.
	    try {	// start update service
  	      	UpdateService.startUpdateService(context);
  	      	UpdateService.sendUpdateIntent(context, true, true);
	    	} catch (Exception e2) { }
		}
	
	@Override
	public void onReceive(Context context, Intent intent)
	    {
	      // super dispatches the standard widget actions to onUpdate, onEnabled, onDisabled and
	      // onDeleted before the custom branches below run. For ACTION_APPWIDGET_UPDATE, onUpdate
	      // therefore runs here and again below.
	      super.onReceive(context, intent);
	      this.context = context;
	      if (locationListener == null) { locationListener = new WeatherLocationListener(this); }

	      if ("twc.code.weather.appworks.widget".equals(intent.getAction())) {			// if clicked on widget
	    	  try {
	    	  Intent myIntent = new Intent();
	    	  myIntent.setClassName("twc.code.weather.appworks","twc.code.weather.appworks.MainActivity");
	    	  // Starting an activity from a broadcast receiver's context needs
	    	  // FLAG_ACTIVITY_NEW_TASK, since there is no calling activity task to join. The
	    	  // target is named by package and class strings, so no class reference to
	    	  // MainActivity is needed here.
	    	  myIntent.setFlags(myIntent.FLAG_ACTIVITY_NEW_TASK);
	    	  context.startActivity(myIntent);
	    	  } catch (Exception e) { }
	        }
	      else if ("twc.code.weather.appworks.notification".equals(intent.getAction())) {			// if intent data receieved from service
	    	  try {

	    	  	// Missing extras or a missing "weather_widget" string throw before the assignment,
	    	  	// so the previous weatherData stays in use. split drops trailing empty fields, so
	    	  	// "Rain,11,18,12," parses to four fields and leaves no location.
	    	  	weatherData = intent.getExtras().getString("weather_widget").split(",");

	    		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
	        	int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context.getPackageName(), WeatherWidgetProvider.class.getName()));
	        	// weatherData is replaced before redrawing, so this redraw already shows the new
	        	// values; onUpdate then redraws every instance again with the click handler.
	        	updateWidget(context, appWidgetManager);																		
	        	onUpdate(context, appWidgetManager, appWidgetIds);	
	    		} catch (Exception e) { }
          
	        } 
	   	  else if (ACTION_WIDGET_UPDATE.equals(intent.getAction())) {			// periodic clock update
	        	 try {
	        	// Redraws first, so the digits move to the new minute even when the alarm is
	        	// cancelled just after.
	        	AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
	        	int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context.getPackageName(), WeatherWidgetProvider.class.getName()));
	        	updateWidget(context, appWidgetManager);																		
	        	onUpdate(context, appWidgetManager, appWidgetIds);	
	        	 } catch (Exception e) { }
	        	 
	        	SharedPreferences sharedPref = context.getSharedPreferences("activity_pref", Context.MODE_PRIVATE);
	     	    try { 
	        		// The default "ondisabled" applies when the key was never written, so a tick
	        		// with no stored status also cancels the alarm.
	        		String widget_status_big = sharedPref.getString("WeatherWidgetProvider_big", "ondisabled");				// stop alarm if widget stopped
	     	    	if (!widget_status_big.equals("onenabled")) { AlarmManager alarmManager; PendingIntent alarmIntent;
	 					// Builds a PendingIntent equal to the scheduled one, with the same action
	 					// and request code 0, so cancel matches it; these are local variables, so
	 					// the static alarmManager and alarmIntent keep their values.
	 					Intent intent2 = new Intent(ACTION_WIDGET_UPDATE); alarmIntent = PendingIntent.getBroadcast(context, 0, intent2, 0); 
	            		alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE); alarmManager.cancel(alarmIntent); }
	        		} catch (Exception e1) { }

	        	}
		   	  else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
		        	 try {		// Get network location from the Location Manager
			    	  	// A missing preference defaults to true, so location updates start unless
			    	  	// the stored value is false.
			    	  	Boolean pref_value = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("enable_location_update", true);
			    	  	if (pref_value) {
				        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
				        // Asks the network provider for fixes with a minimum interval of 5 minutes
				        // (300000 ms) and no minimum distance, delivered to the shared static
				        // listener.
				        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5 * 60 * 1000, 0, locationListener);
			    	  } 
			    	  	AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			        	int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context.getPackageName(), WeatherWidgetProvider.class.getName()));
			        	updateWidget(context, appWidgetManager);																		
			        	onUpdate(context, appWidgetManager, appWidgetIds);	
			        	
			    		long now = System.currentTimeMillis();
			    	    // Rounds up to the next whole minute: now 125500 ms gives delta 5500 and
			    	    // firstTime 180000; a time already on a minute boundary gives delta 0 and
			    	    // firstTime one full minute later.
			    	    long delta = (now % 60000); long firstTime = now + 60000 - delta;	
			    	      	        
			        //	'firstTime' MUST be specified in MS since 1970	(see javadoc)	
			    	try { alarmManager.cancel(alarmIntent);} catch (Exception e2) { 			// alarm not set up yet: create it
				    	Intent intent1 = new Intent(ACTION_WIDGET_UPDATE);
				    	alarmIntent = PendingIntent.getBroadcast(context, 0, intent1, 0);
				    	AlarmManager alarmManager1 = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
				    	setAlarm(alarmManager1,alarmIntent);
			    	}
			        	
			        // RTC fires at wall-clock time but does not wake the device. Every 60 s it
			        // broadcasts ACTION_WIDGET_UPDATE, which the branch above handles to redraw
			        // the digits.
			        alarmManager.setRepeating(AlarmManager.RTC, firstTime, (60 * 1000), alarmIntent); 
		        	} catch (Exception e) { }
		        	} 
	        	
		   	  else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
		        	 try {		// stop network location updates
			    	  // Checks the same preference that gates the location request on screen-on.
			    	  Boolean pref_value = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("enable_location_update", true);
			    	  if (pref_value) {
			        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			        // removeUpdates needs the same listener object that was passed to
			        // requestLocationUpdates, which the static field supplies across instances.
			        locationManager.removeUpdates(locationListener);
			    	  }
		        	// Cancelling here stops the minute ticks while the screen is off; the next
		        	// screen-on broadcast schedules them again. If the fields were still null, the
		        	// catch only builds and stores them and schedules nothing.
		        	try { alarmManager.cancel(alarmIntent);} catch (Exception e2) { 			// alarm not set up yet: create it
				    	Intent intent1 = new Intent(ACTION_WIDGET_UPDATE);
				    	alarmIntent = PendingIntent.getBroadcast(context, 0, intent1, 0);
				    	AlarmManager alarmManager1 = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
				    	setAlarm(alarmManager1,alarmIntent);
			    		}
		        	} catch (Exception e) { }
		        	}
 	        	else if(AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction())) {    	// if intent data receieved from widget api

	    	 		try {
			        SharedPreferences sharedPref = context.getSharedPreferences("activity_pref", Context.MODE_PRIVATE);
			         
			        SharedPreferences.Editor editor = sharedPref.edit();

			 		// Marks the widget active before the alarm is set below, so the first tick
			 		// does not cancel it.
			 		editor.putString("WeatherWidgetProvider_big", "onenabled"); editor.commit();
			 		sharedPref = context.getSharedPreferences("activity_pref", Context.MODE_PRIVATE);
			 		editor = sharedPref.edit();
			 		editor.putString("WeatherWidgetProvider_big", "onenabled"); editor.commit();
			 		
			    	
			    	// Has its own try, so a failure to start WidgetUpdateService does not stop
			    	// UpdateService from starting next.
			    	try { // start the WidgetUpdateService
			    		  Intent serviceIntent = new Intent(context, WidgetUpdateService.class);					
		 	    	      serviceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);				
		 	    	      context.startService(serviceIntent);						
			    		  } catch (Exception e0) { }
			    	// If either UpdateService call throws, the enclosing catch skips the rest of
			    	// that block, but the location and alarm setup below sits in a separate try
			    	// and still runs.
			    	UpdateService.startUpdateService(context);
			    	UpdateService.sendUpdateIntent(context, true, true);
			    	} catch (Exception e2) { }

		    	  // Repeats the screen-on setup: location requests gated by
		    	  // "enable_location_update", a redraw of every instance, and the minute alarm
		    	  // aligned to the next whole minute.
		    	  try {		// Get network location from the Location Manager
			    	  Boolean pref_value = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("enable_location_update", true);
			    	  if (pref_value) {
			        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5 * 60 * 1000, 0, locationListener);
			    	  }
			    	  	AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			        	int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context.getPackageName(), WeatherWidgetProvider.class.getName()));
			        	updateWidget(context, appWidgetManager);																		
			        	onUpdate(context, appWidgetManager, appWidgetIds);
			    		long now = System.currentTimeMillis();
			    	    long delta = (now % 60000); long firstTime = now + 60000 - delta;	
			    	      	        
			        //	'firstTime' MUST be specified in MS since 1970	(see javadoc)	
			    	try { alarmManager.cancel(alarmIntent);} catch (Exception e2) { 			// alarm not set up yet: create it
				    	Intent intent1 = new Intent(ACTION_WIDGET_UPDATE);
				    	alarmIntent = PendingIntent.getBroadcast(context, 0, intent1, 0);
				    	AlarmManager alarmManager1 = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
				    	setAlarm(alarmManager1,alarmIntent);
			    	}
			        	
			        // Same RTC schedule as on screen-on; the alarm keeps ticking until screen-off,
			        // or a tick that finds the status not "onenabled", cancels it.
			        alarmManager.setRepeating(AlarmManager.RTC, firstTime, (60 * 1000), alarmIntent); 
			        	
		        	} catch (Exception e) { }
			    	  
 	        }
	    }
	}
