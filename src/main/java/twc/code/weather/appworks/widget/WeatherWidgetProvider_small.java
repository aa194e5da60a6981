/*
 * Drives a 4x1 home-screen widget that shows a digit-image clock, the date and the latest weather,
 * and keeps it ticking with a once-a-minute alarm. onReceive is the hub: the system's
 * widget-update, screen-on and screen-off broadcasts, the minute alarm's own action, a tap action
 * and a notification action each lead to updateWidgetViews. updateWidgetViews rebuilds one
 * RemoteViews from the current time and the static weatherValues and pushes it to every instance
 * of this provider. Weather arrives only as a comma-separated extra on the notification broadcast
 * and is kept in static state. The alarm manager and pending intent stored through setAlarm are
 * static too, because each broadcast may be handled by a new provider instance. An
 * enabled/disabled flag in the "activity_pref" preferences, written by onEnabled, onDisabled and
 * the update branch, decides whether the minute alarm keeps running and whether the boot receivers
 * restart it.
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
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import java.text.SimpleDateFormat;
import java.util.Date;

import forecast.code.weather.appworks.R;
import forecast.code.weather.appworks.UpdateService;
import forecast.code.weather.appworks.WeatherLocation;
import forecast.code.weather.appworks.LocationType;

public class WeatherWidgetProvider_small extends AppWidgetProvider {
	/**
	 * Clock and date parts from the latest updateWidgetViews run; they are static, so they hold
	 * between broadcasts, and every run overwrites them before reading them.
	 */
	static int hourOfDay = 0;
	/**
	 * Tens and ones digits select the font1_ digit drawables; for 14:37 the four indexes become 1,
	 * 4, 3 and 7.
	 */
	static int hourTensIndex = 0;
	static int hourOnesIndex = 0;
	static int minuteOfHour = 0;
	static int minuteTensIndex = 0;
	static int minuteOnesIndex = 0;
	/**
	 * Zero-based month and Sunday-based weekday, as returned by Date.getMonth and Date.getDay;
	 * both feed the text switches in updateWidgetViews.
	 */
	static int monthIndex = 0;
	static int dayOfWeek = 0;
	static int dayOfMonth = 0;
	static int spareIndexA = 0;
	static int spareIndexB = 0;
	/**
	 * Date text set on the widget; monthText and dayOfMonthText are always two characters, with a
	 * leading space below 10, so the date columns keep their width.
	 */
	static String dayOfWeekText;
	static String monthText;
	static String dayOfMonthText;

	private static SimpleDateFormat dateFormat = new SimpleDateFormat(
			"dd MMM yyyy  hh:mm:ss a");
	static String currentTimeText = "";

	/**
	 * Action of the once-a-minute alarm broadcast; onReceive redraws on it, and the boot receivers
	 * schedule alarms with this same action so their pending intents match the ones cancelled
	 * here.
	 */
	public static String widgetUpdateAction = "MY_OWN_WIDGET_UPDATE_SMALL";

	Context appContext;
	LocationManager locationManager;
	// Static, as each broadcast may run on a fresh instance: screen-off must remove the listener
	// that an earlier instance registered. The first instance to receive a broadcast makes it.
	static LocationListener locationListener;

	public WeatherLocation weatherLocation = new WeatherLocation(
			LocationType.AIRPORT);
	public Location lastAcceptedLocation = new Location("dummyprovider");

	long startTimeMillis = System.currentTimeMillis();
	long createdTimeMillis = System.currentTimeMillis();

	/**
	 * Latest weather from the notification broadcast, split on commas: index 0 is condition text,
	 * 1 a numeric code picking a wN drawable, 2 and 3 high and low fields whose first two
	 * characters are dropped when shown, 4 location text. Entries are null until the first such
	 * broadcast, which keeps the weather block from drawing.
	 */
	static String[] weatherValues = new String[6];

	// ---------------------------------------------------------------------------------------------------------------------------------------
	// SMALL WIDGET (4x1)
	// ---------------------------------------------------------------------------------------------------------------------------------------

	/**
	 * Remember the alarm manager and the pending intent used for this widget's
	 * minute updates
	 * 
	 * @param alarmManager
	 * @param alarmIntent
	 */
	static void setAlarm(AlarmManager alarmManager, PendingIntent alarmIntent) {
		try {
			// Stored in static fields so later broadcasts, each possibly on a new instance, can
			// cancel or reschedule the same alarm; called by the boot receivers and by the cancel
			// fallbacks in onReceive.
			WeatherWidgetProvider_small.alarmManager = alarmManager;
			WeatherWidgetProvider_small.alarmIntent = alarmIntent;
		} catch (Exception exception) {
		}
	}

	/**
	 * Draw the clock, the date and the latest weather on all small widgets
	 * 
	 * @param context
	 * @param appWidgetManager
	 */
	public static void updateWidgetViews(Context context,
			AppWidgetManager appWidgetManager) {

		String packageName = null;
		ComponentName me = null;
		RemoteViews widgetViews = null;

		try {
			// For clock
			packageName = context.getPackageName();
			// A fresh RemoteViews on each call: only what is set below reaches the widget, so the
			// weather views are set only when weatherValues holds data.
			widgetViews = new RemoteViews(packageName,
					R.layout.weatherwidget_layout_small);
			// A component name rather than widget ids, so the final updateAppWidget call replaces
			// the views of every instance of this provider at once.
			me = new ComponentName(context, WeatherWidgetProvider_small.class);

			Date today = new Date();
			// The deprecated Date getters read local time; getHours runs 0 to 23, which the digit
			// split below relies on.
			hourOfDay = today.getHours();
			minuteOfHour = today.getMinutes();
			monthIndex = today.getMonth();
			dayOfWeek = today.getDay();
			dayOfMonth = today.getDate();

			// Date.getDay counts from Sunday as 0, so case 0 is Sunday's character and case 6
			// Saturday's.
			switch (dayOfWeek) {
			case 0:
				dayOfWeekText = "日";
				break;
			case 1:
				dayOfWeekText = "一";
				break;
			case 2:
				dayOfWeekText = "二";
				break;
			case 3:
				dayOfWeekText = "三";
				break;
			case 4:
				dayOfWeekText = "四";
				break;
			case 5:
				dayOfWeekText = "五";
				break;
			case 6:
				dayOfWeekText = "六";
				break;
			}

			// getMonth is zero-based, so index 0 shows as " 1" and index 11 as "12"; each value is
			// padded to two characters.
			switch (monthIndex) {
			case 0:
				monthText = " 1";
				break;
			case 1:
				monthText = " 2";
				break;
			case 2:
				monthText = " 3";
				break;
			case 3:
				monthText = " 4";
				break;
			case 4:
				monthText = " 5";
				break;
			case 5:
				monthText = " 6";
				break;
			case 6:
				monthText = " 7";
				break;
			case 7:
				monthText = " 8";
				break;
			case 8:
				monthText = " 9";
				break;
			case 9:
				monthText = "10";
				break;
			case 10:
				monthText = "11";
				break;
			case 11:
				monthText = "12";
				break;
			}

			// Day 5 becomes " 5", while day 23 stays "23".
			if (dayOfMonth >= 10) {
				dayOfMonthText = "" + dayOfMonth;
			} else {
				dayOfMonthText = " " + dayOfMonth;
			}

			widgetViews.setTextViewText(R.id.TextViewDateTop1, monthText);
			widgetViews.setTextViewText(R.id.TextViewDateTop3, dayOfMonthText);
			widgetViews.setTextViewText(R.id.TextViewDateTop6, dayOfWeekText);

			// Splits the 24-hour value by range instead of division: 14 gives tens 1 and ones 4,
			// and 23 gives 2 and 3; hours never reach 30, so tens stays within 0 to 2.
			if (hourOfDay < 10) {
				hourTensIndex = 0;
				hourOnesIndex = hourOfDay;
			} else if (hourOfDay < 20) {
				hourTensIndex = 1;
				hourOnesIndex = hourOfDay - 10;
			} else {
				hourTensIndex = 2;
				hourOnesIndex = hourOfDay - 20;
			}

			// Same split for minutes in six bands: 37 falls in the 30 to 39 band, giving tens 3
			// and ones 7.
			if (minuteOfHour < 10) {
				minuteTensIndex = 0;
				minuteOnesIndex = minuteOfHour;
			} else if (minuteOfHour < 20) {
				minuteTensIndex = 1;
				minuteOnesIndex = minuteOfHour - 10;
			} else if (minuteOfHour < 30) {
				minuteTensIndex = 2;
				minuteOnesIndex = minuteOfHour - 20;
			} else if (minuteOfHour < 40) {
				minuteTensIndex = 3;
				minuteOnesIndex = minuteOfHour - 30;
			} else if (minuteOfHour < 50) {
				minuteTensIndex = 4;
				minuteOnesIndex = minuteOfHour - 40;
			} else {
				minuteTensIndex = 5;
				minuteOnesIndex = minuteOfHour - 50;
			}

			// Each digit index picks the matching font1_ drawable for its image view; the four
			// switches cover every value the splits above can produce.
			switch (hourTensIndex) {
			case 0:
				widgetViews.setImageViewResource(R.id.widget_hour1,
						R.drawable.font1_0);
				break;
			case 1:
				widgetViews.setImageViewResource(R.id.widget_hour1,
						R.drawable.font1_1);
				break;
			case 2:
				widgetViews.setImageViewResource(R.id.widget_hour1,
						R.drawable.font1_2);
				break;
			}

			switch (hourOnesIndex) {
			case 0:
				widgetViews.setImageViewResource(R.id.widget_hour2,
						R.drawable.font1_0);
				break;
			case 1:
				widgetViews.setImageViewResource(R.id.widget_hour2,
						R.drawable.font1_1);
				break;
			case 2:
				widgetViews.setImageViewResource(R.id.widget_hour2,
						R.drawable.font1_2);
				break;
			case 3:
				widgetViews.setImageViewResource(R.id.widget_hour2,
						R.drawable.font1_3);
				break;
			case 4:
				widgetViews.setImageViewResource(R.id.widget_hour2,
						R.drawable.font1_4);
				break;
			case 5:
				widgetViews.setImageViewResource(R.id.widget_hour2,
						R.drawable.font1_5);
				break;
			case 6:
				widgetViews.setImageViewResource(R.id.widget_hour2,
						R.drawable.font1_6);
				break;
			case 7:
				widgetViews.setImageViewResource(R.id.widget_hour2,
						R.drawable.font1_7);
				break;
			case 8:
				widgetViews.setImageViewResource(R.id.widget_hour2,
						R.drawable.font1_8);
				break;
			case 9:
				widgetViews.setImageViewResource(R.id.widget_hour2,
						R.drawable.font1_9);
				break;
			}

			switch (minuteTensIndex) {
			case 0:
				widgetViews.setImageViewResource(R.id.widget_min1,
						R.drawable.font1_0);
				break;
			case 1:
				widgetViews.setImageViewResource(R.id.widget_min1,
						R.drawable.font1_1);
				break;
			case 2:
				widgetViews.setImageViewResource(R.id.widget_min1,
						R.drawable.font1_2);
				break;
			case 3:
				widgetViews.setImageViewResource(R.id.widget_min1,
						R.drawable.font1_3);
				break;
			case 4:
				widgetViews.setImageViewResource(R.id.widget_min1,
						R.drawable.font1_4);
				break;
			case 5:
				widgetViews.setImageViewResource(R.id.widget_min1,
						R.drawable.font1_5);
				break;
			}

			switch (minuteOnesIndex) {
			case 0:
				widgetViews.setImageViewResource(R.id.widget_min2,
						R.drawable.font1_0);
				break;
			case 1:
				widgetViews.setImageViewResource(R.id.widget_min2,
						R.drawable.font1_1);
				break;
			case 2:
				widgetViews.setImageViewResource(R.id.widget_min2,
						R.drawable.font1_2);
				break;
			case 3:
				widgetViews.setImageViewResource(R.id.widget_min2,
						R.drawable.font1_3);
				break;
			case 4:
				widgetViews.setImageViewResource(R.id.widget_min2,
						R.drawable.font1_4);
				break;
			case 5:
				widgetViews.setImageViewResource(R.id.widget_min2,
						R.drawable.font1_5);
				break;
			case 6:
				widgetViews.setImageViewResource(R.id.widget_min2,
						R.drawable.font1_6);
				break;
			case 7:
				widgetViews.setImageViewResource(R.id.widget_min2,
						R.drawable.font1_7);
				break;
			case 8:
				widgetViews.setImageViewResource(R.id.widget_min2,
						R.drawable.font1_8);
				break;
			case 9:
				widgetViews.setImageViewResource(R.id.widget_min2,
						R.drawable.font1_9);
				break;
			}

			// For background
			widgetViews.setImageViewResource(R.id.wall,
					R.drawable.widget_4x1_bkg);
			widgetViews.setImageViewResource(R.id.tab1, R.drawable.tab);
			widgetViews.setImageViewResource(R.id.tab2, R.drawable.tab);


			// For weather
			if (weatherValues[1] != null) {
				// Integer.valueOf throws on non-numeric text, which lands in the outer catch, so
				// this call pushes nothing. Codes without a case, such as 11 or 22, fall to
				// default and leave wx unset in this RemoteViews.
				switch (Integer.valueOf(weatherValues[1])) {
				case 0:
					widgetViews.setImageViewResource(R.id.wx, R.drawable.w0);
					break;
				case 1:
					widgetViews.setImageViewResource(R.id.wx, R.drawable.w1);
					break;
				case 2:
					widgetViews.setImageViewResource(R.id.wx, R.drawable.w2);
					break;
				case 3:
					widgetViews.setImageViewResource(R.id.wx, R.drawable.w3);
					break;
				case 4:
					widgetViews.setImageViewResource(R.id.wx, R.drawable.w4);
					break;
				case 5:
					widgetViews.setImageViewResource(R.id.wx, R.drawable.w5);
					break;
				case 6:
					widgetViews.setImageViewResource(R.id.wx, R.drawable.w6);
					break;
				case 7:
					widgetViews.setImageViewResource(R.id.wx, R.drawable.w7);
					break;
				case 8:
					widgetViews.setImageViewResource(R.id.wx, R.drawable.w8);
					break;
				case 9:
					widgetViews.setImageViewResource(R.id.wx, R.drawable.w9);
					break;
				case 10:
					widgetViews.setImageViewResource(R.id.wx, R.drawable.w10);
					break;
				case 13:
					widgetViews.setImageViewResource(R.id.wx, R.drawable.w13);
					break;
				case 14:
					widgetViews.setImageViewResource(R.id.wx, R.drawable.w14);
					break;
				case 15:
					widgetViews.setImageViewResource(R.id.wx, R.drawable.w15);
					break;
				case 16:
					widgetViews.setImageViewResource(R.id.wx, R.drawable.w16);
					break;
				case 17:
					widgetViews.setImageViewResource(R.id.wx, R.drawable.w17);
					break;
				case 18:
					widgetViews.setImageViewResource(R.id.wx, R.drawable.w18);
					break;
				case 19:
					widgetViews.setImageViewResource(R.id.wx, R.drawable.w19);
					break;
				case 20:
					widgetViews.setImageViewResource(R.id.wx, R.drawable.w20);
					break;
				case 21:
					widgetViews.setImageViewResource(R.id.wx, R.drawable.w21);
					break;
				case 29:
					widgetViews.setImageViewResource(R.id.wx, R.drawable.w29);
					break;
				case 30:
					widgetViews.setImageViewResource(R.id.wx, R.drawable.w30);
					break;
				case 31:
					widgetViews.setImageViewResource(R.id.wx, R.drawable.w31);
					break;
				case 32:
					widgetViews.setImageViewResource(R.id.wx, R.drawable.w32);
					break;
				case 33:
					widgetViews.setImageViewResource(R.id.wx, R.drawable.w33);
					break;
				case 34:
					widgetViews.setImageViewResource(R.id.wx, R.drawable.w34);
					break;
				case 35:
					widgetViews.setImageViewResource(R.id.wx, R.drawable.w35);
					break;
				case 36:
					widgetViews.setImageViewResource(R.id.wx, R.drawable.w36);
					break;
				case 99:
					widgetViews.setImageViewResource(R.id.wx, R.drawable.w99);
					break;
				default:
					break;
				}

				widgetViews.setTextViewText(R.id.weather_condition,
						weatherValues[0]);
			
				// substring(2) drops the first two characters of the high and low fields before
				// the prefix is added. A field shorter than two characters, or a split with fewer
				// than five items, throws here or at index 4 and skips the whole update.
				widgetViews.setTextViewText(R.id.weather_h_bottom,
						"高溫"+weatherValues[2].substring(2, weatherValues[2].length()));
				widgetViews.setTextViewText(R.id.weather_l_bottom,
						"低溫"+weatherValues[3].substring(2, weatherValues[3].length()));

				widgetViews.setTextViewText(R.id.weather_location,
						weatherValues[4]);
			}

			// 当单击布局时，将会发出一个广播
			widgetViews.setOnClickPendingIntent(
					R.id.background,
					PendingIntent.getBroadcast(context, 0, new Intent(
							"twc.code.weather.appworks.widget"), 0));

			// Pushed last, after the tap target was set to the broadcast that onReceive turns into
			// opening MainActivity; any throw above skips this, leaving the widgets as they were.
			appWidgetManager.updateAppWidget(me, widgetViews);

		} catch (Exception exception) {
		}
	}

	/**
	 * Record the current time, reset the widget's views and re-draw them
	 * 
	 * @param context
	 * @param appWidgetManager
	 * @param appWidgetId
	 */
	public static void updateWidgetWithClock(Context context,
			AppWidgetManager appWidgetManager, int appWidgetId) {

		// Pushes a bare layout to the one given id, then redraws every instance through
		// updateWidgetViews, so the id only decides which widget is reset first; the boot
		// receivers pass 0.
		String packageName = null;
		RemoteViews widgetViews = null;

		try {
			currentTimeText = dateFormat.format(new Date());

			// For clock
			packageName = context.getPackageName();
			widgetViews = new RemoteViews(packageName,
					R.layout.weatherwidget_layout_small);

			// The bare layout replaces that widget's views entirely; updateWidgetViews then
			// supplies the clock, date, weather and tap target.
			appWidgetManager.updateAppWidget(appWidgetId, widgetViews);
			updateWidgetViews(context, appWidgetManager);

		} catch (Exception exception) {
			// This code just stops a crash
		}
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
	}

	@Override
	public void onDisabled(Context context) {
		// Runs when the last small widget is removed.
		super.onDisabled(context);

		// Writes the flag read by the minute-alarm branch of onReceive and by the small boot
		// receiver: any value other than "onenabled" makes the alarm cancel itself on its next
		// tick and keeps boot from restarting it. Both editors target the same file and key.
		SharedPreferences mSharedPreferences = context.getSharedPreferences(
				"activity_pref",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mSharedPreferences.edit();

		SharedPreferences mSharedPreferences2 = context.getSharedPreferences(
				"activity_pref",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor2 = mSharedPreferences2.edit();

		mEditor.putString("WeatherWidgetProvider_small", "ondisabled");
		mEditor.commit();

		mEditor2.putString("WeatherWidgetProvider_small", "ondisabled");
		mEditor2.commit();

	}

	@Override
	public void onEnabled(Context context) {
		// Runs when the first small widget is placed; marks the provider enabled under the same
		// key that onDisabled clears.
		super.onEnabled(context);

		SharedPreferences mSharedPreferences = context.getSharedPreferences(
				"activity_pref",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mSharedPreferences.edit();

		mEditor.putString("WeatherWidgetProvider_small", "onenabled");
		mEditor.commit();

		SharedPreferences mSharedPreferences2 = context.getSharedPreferences(
				"activity_pref",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor2 = mSharedPreferences2.edit();
		mEditor2.putString("WeatherWidgetProvider_small", "onenabled");
		mEditor2.commit();

		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		// A missing key reads as true; a stored false is overwritten with true, so placing this
		// widget turns notifications back on.
		boolean enable_notification = sharedPreferences.getBoolean(
				"enable_notification", true);
		if (enable_notification) {
		} else {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean("enable_notification", true);
			editor.commit();
		}

		try {
			
			// Failures here are swallowed, so enabling still finishes with the flag already
			// written.
			UpdateService.startUpdateService(context);
			UpdateService.sendUpdateIntent(context, true, true);

		} catch (Exception ex) {
		}


	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// super.onReceive first dispatches the standard widget broadcasts to onUpdate, onEnabled,
		// onDisabled and onDeleted; the branches below then add their own handling, so a system
		// update broadcast can reach onUpdate twice.
		super.onReceive(context, intent);

		this.appContext = context;
		if (locationListener == null) {
			locationListener = new SmallWeatherLocationListener(this);
		}
		String intentAction = intent.getAction();

		// A tap on the widget: the click pending intents set in updateWidgetViews and onUpdate
		// carry this action. FLAG_ACTIVITY_NEW_TASK is required to start an activity from a
		// receiver's context.
		if ("twc.code.weather.appworks.widget".equals(intentAction)) {
			try {
				Intent mainIntent = new Intent();
				mainIntent.setClassName("twc.code.weather.appworks",
						"twc.code.weather.appworks.MainActivity");
				mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				context.startActivity(mainIntent);
			} catch (Exception e) {
			}
		} else if ("twc.code.weather.appworks.notification"
				.equals(intentAction)) {

			try {
				// A missing extras bundle or key throws before the split, so weatherValues keeps
				// its previous contents; on success the new array replaces the old one whole.
				Bundle extras = intent.getExtras();
				String dataFromNotification = extras
						.getString("weather_widget");

				weatherValues = dataFromNotification.split(",");

				AppWidgetManager appWidgetManager = AppWidgetManager
						.getInstance(context);
				int[] appWidgetIds = appWidgetManager
						.getAppWidgetIds(new ComponentName(context
								.getPackageName(),
								WeatherWidgetProvider_small.class.getName()));

				// updateWidgetViews alone already reaches every instance; onUpdate then also
				// resets each id's layout and tap target before drawing again.
				updateWidgetViews(context, appWidgetManager);
				onUpdate(context, appWidgetManager, appWidgetIds);

			} catch (Exception exception) {
			}

		} else if (widgetUpdateAction.equals(intent.getAction())) {

			try {
				AppWidgetManager appWidgetManager = AppWidgetManager
						.getInstance(context);
				int[] appWidgetIds = appWidgetManager
						.getAppWidgetIds(new ComponentName(context
								.getPackageName(),
								WeatherWidgetProvider_small.class.getName()));

				updateWidgetViews(context, appWidgetManager);
				onUpdate(context, appWidgetManager, appWidgetIds);
			} catch (Exception e) {
			}

			SharedPreferences sharedPreferences = context.getSharedPreferences(
					"activity_pref",
					Context.MODE_PRIVATE);
			// A missing flag reads as "ondisabled", so the alarm also stops itself when neither
			// onEnabled nor the update branch has written the key.
			try {
				// Stop the minute alarm once the small widget is disabled
				if (sharedPreferences.getString("WeatherWidgetProvider_small",
						"ondisabled").equals("onenabled")) {
				} else {
					// Built with the same action and request code 0 as the scheduled alarm, so it
					// matches that alarm for the cancel.
					PendingIntent alarmIntent = PendingIntent.getBroadcast(
							context, 0, new Intent(widgetUpdateAction), 0);

					AlarmManager alarmManager = (AlarmManager) context
							.getSystemService(Context.ALARM_SERVICE);
					alarmManager.cancel(alarmIntent);
				}
			} catch (Exception e) {
			}

		} else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {

			try {
				int[] appWidgetIds;
				AppWidgetManager appWidgetManager;

				SharedPreferences sharedPreferences = PreferenceManager
						.getDefaultSharedPreferences(context);
				boolean enable_location_update = sharedPreferences.getBoolean(
						"enable_location_update", true);

				// Location updates run only while the screen is on: requested here from the
				// network provider every 300000 ms (five minutes) with no minimum distance, and
				// removed in the screen-off branch.
				if (enable_location_update) {
					locationManager = (LocationManager) context
							.getSystemService(Context.LOCATION_SERVICE);
					locationManager.requestLocationUpdates(
							LocationManager.NETWORK_PROVIDER, 300000, 0,
							locationListener);
				}

				appWidgetManager = AppWidgetManager.getInstance(context);

				appWidgetIds = appWidgetManager
						.getAppWidgetIds(new ComponentName(context
								.getPackageName(),
								WeatherWidgetProvider_small.class.getName()));

				updateWidgetViews(context, appWidgetManager);
				onUpdate(context, appWidgetManager, appWidgetIds);


				long currentTimeMs = System.currentTimeMillis();
				// Rounds up to the next whole minute so ticks land on minute boundaries: at 125000
				// ms the remainder is 5000, so the first tick is at 180000; at exactly 120000 the
				// remainder is 0 and the first tick comes a full minute later, at 180000.
				long nextTriggerTime = currentTimeMs
						+ (60000L - (currentTimeMs % 60000L));

				try {
					// While no alarm manager is stored, cancel throws NullPointerException and the
					// catch builds the pending intent and stores both through setAlarm. The locals
					// in the catch shadow the static fields, so setRepeating below uses what the
					// fields hold after this step.
					alarmManager.cancel(alarmIntent);

				} catch (Exception e) {

					PendingIntent alarmIntent = PendingIntent
							.getBroadcast(context, 0, new Intent(
									widgetUpdateAction), 0);

					AlarmManager alarmManager2 = (AlarmManager) context
							.getSystemService(Context.ALARM_SERVICE);

					setAlarm(alarmManager2, alarmIntent);

				}

				// RTC alarms do not wake a sleeping device and are delivered when it next wakes;
				// the 60000 ms repeat matches the minute digits.
				alarmManager.setRepeating(AlarmManager.RTC,
						nextTriggerTime,
						60000L, alarmIntent);

			} catch (Exception e) {
			}

		} else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {

			try {
				SharedPreferences sharedPreferences = PreferenceManager
						.getDefaultSharedPreferences(context);
				boolean enable_location_update = sharedPreferences.getBoolean(
						"enable_location_update", true);

				// Mirrors the screen-on branch: the listener requested there is removed here when
				// the same preference is on.
				if (enable_location_update) {
					locationManager = (LocationManager) context
							.getSystemService(Context.LOCATION_SERVICE);
					locationManager.removeUpdates(locationListener);
				}

				try {
					// Stops the minute ticks while the screen is off; screen-on schedules them
					// again. If nothing was stored yet, the catch only stores the manager and
					// pending intent, with no alarm to cancel.
					alarmManager.cancel(alarmIntent);

				} catch (Exception e) {
					PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0,
							new Intent(widgetUpdateAction), 0);

					AlarmManager alarmManager2 = (AlarmManager) context
							.getSystemService(Context.ALARM_SERVICE);
					setAlarm(alarmManager2, alarmIntent);
				}

			} catch (Exception e) {
			}

		} else if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent
				.getAction())) {

			try {
				SharedPreferences mSharedPreferences = context
						.getSharedPreferences(
								"activity_pref",
								Context.MODE_PRIVATE);
				SharedPreferences.Editor mEditor = mSharedPreferences.edit();
				// The system update broadcast also marks the provider enabled, so the minute-alarm
				// branch keeps running even if onEnabled never wrote the flag.
				mEditor.putString("WeatherWidgetProvider_small", "onenabled");
				mEditor.commit();

				SharedPreferences mSharedPreferences2 = context
						.getSharedPreferences(
								"activity_pref",
								Context.MODE_PRIVATE);
				SharedPreferences.Editor mEditor2 = mSharedPreferences2.edit();
				mEditor2.putString("WeatherWidgetProvider_small", "onenabled");
				mEditor2.commit();

				try {
					// Starts the small widget's update service inside its own try, so a failure
					// here still lets the shared UpdateService start below.
					Intent serviceIntent = new Intent(context,
							WidgetUpdateService_small.class);

					serviceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startService(serviceIntent);
				} catch (Exception e) {
				}

				UpdateService.startUpdateService(context);
				UpdateService.sendUpdateIntent(context, true, true);

			} catch (Exception e) {
			}

			// A separate try, so location, redraw and alarm setup still run when the service
			// start-up above fails.
			try {
				SharedPreferences sharedPreferences = PreferenceManager
						.getDefaultSharedPreferences(context);

				boolean enable_location_update = sharedPreferences.getBoolean(
						"enable_location_update", true);

				if (enable_location_update) {
					locationManager = (LocationManager) context
							.getSystemService(Context.LOCATION_SERVICE);
					locationManager.requestLocationUpdates(
							LocationManager.NETWORK_PROVIDER, 300000, 0,
							locationListener);
				}

				int[] appWidgetIds;

				AppWidgetManager appWidgetManager = AppWidgetManager
						.getInstance(context);

				appWidgetIds = appWidgetManager
						.getAppWidgetIds(new ComponentName(context
								.getPackageName(),
								WeatherWidgetProvider_small.class.getName()));
				updateWidgetViews(context, appWidgetManager);
				onUpdate(context, appWidgetManager, appWidgetIds);

				long currentTimeMs = System.currentTimeMillis();
				long nextTriggerTime = currentTimeMs
						+ (60000L - (currentTimeMs % 60000L));

				try {
					alarmManager.cancel(alarmIntent);

				} catch (Exception e) {

					PendingIntent alarmIntent = PendingIntent
							.getBroadcast(context, 0, new Intent(
									widgetUpdateAction), 0);

					AlarmManager alarmManager2 = (AlarmManager) context
							.getSystemService(Context.ALARM_SERVICE);

					setAlarm(alarmManager2, alarmIntent);

				}

				// Same store-or-cancel step as the screen-on branch, followed by the same
				// minute-aligned schedule.
				alarmManager.setRepeating(AlarmManager.RTC,
						nextTriggerTime,
						60000L, alarmIntent);

			} catch (Exception e) {
			}
		}

	}

	/**
	 * Shared minute-alarm manager and pending intent; they stay null until setAlarm runs, from a
	 * boot receiver or from a cancel fallback in onReceive.
	 */
	static AlarmManager alarmManager;
	static PendingIntent alarmIntent;

	/**
	 * Update the widget, rebuild the UI
	 * 
	 * @param context
	 * @param appWidgetManager
	 * @param appWidgetIds
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		
		try {
			super.onUpdate(context, appWidgetManager, appWidgetIds);

			// Each pass pushes the fresh layout to the whole appWidgetIds array, not just the
			// current id, then redraws all instances through updateWidgetViews and
			// updateWidgetWithClock. An empty array does nothing, and a null one throws into the
			// catch.
			int N = appWidgetIds.length;
			for (int i = 0; i < N; i++) {

				int appWidgetId = appWidgetIds[i];
				// 当我们的Widget响应点击动作时我们将发送一个广播。
				Intent intent = new Intent("twc.code.weather.appworks.widget");
				// All click intents share request code 0 and one action, so they resolve to the
				// same PendingIntent.
				PendingIntent pendingIntent = PendingIntent.getBroadcast(
						context, 0, intent, 0);

				RemoteViews widgetViews = new RemoteViews(
						context.getPackageName(),
						R.layout.weatherwidget_layout_small);

				// 当单击布局时，将会发出一个广播
				widgetViews.setOnClickPendingIntent(R.id.background,
						pendingIntent);

				appWidgetManager.updateAppWidget(appWidgetIds, widgetViews);
				updateWidgetViews(context, appWidgetManager);
				updateWidgetWithClock(context, appWidgetManager, appWidgetId);

			}
		} catch (Exception exception) {
		}

	}

	// ---------------------------------------------------------------------------------------------------------------------------------------

}
