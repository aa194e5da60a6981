/*
 * Tests the home-screen widget's providers, configure activities, boot receivers and update
 * services under Robolectric. The big flag, cleared by a subclass constructor, selects either the
 * 4x2 or the 4x1 provider, tick action, status key, service and layout through small selector
 * methods. The WidgetHost shadow sends provider-wide updates to each widget id and drops ids that
 * aren't positive. setUp resets the providers' statics and addWidget undoes the side effects of
 * the host's first update, so each test starts with a known status, no tick alarm and no started
 * services. localTime swaps the default time zone so that the current moment reads as a chosen
 * clock time, and restoreZone puts the zone back.
 */
package twc.code.weather.appworks.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowSystemClock;

import forecast.code.weather.appworks.HostTest;
import forecast.code.weather.appworks.R;
import forecast.code.weather.appworks.UpdateService;

/** The 4x2 home-screen widget; WidgetSmallTest runs the same jobs for the 4x1 one. */
@Config(shadows = WidgetTest.WidgetHost.class)
public class WidgetTest extends HostTest {

	/**
	 * The launcher's side: Robolectric's widget host leaves out updates addressed to a provider
	 * (all its widgets) and fails on an id that no widget has, which a launcher ignores.
	 */
	@Implements(AppWidgetManager.class)
	public static class WidgetHost extends ShadowAppWidgetManager {
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			// Expands the provider into all of its widget ids and reuses the per-id update below.
			updateAppWidget(getAppWidgetIds(provider), views);
		}

		@Implementation
		@Override
		protected void updateAppWidget(int appWidgetId, RemoteViews views) {
			// Only positive ids reach Robolectric's host; 0 and negative ids are dropped silently.
			if (appWidgetId > 0) {
				super.updateAppWidget(appWidgetId, views);
			}
		}
	}

	boolean big = true;
	private Application app;
	private ShadowAppWidgetManager widgets;
	private ShadowAlarmManager alarms;
	/**
	 * The default zone as it was before the test, saved because localTime replaces it for the
	 * whole JVM.
	 */
	private TimeZone zone;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		widgets = shadowOf(AppWidgetManager.getInstance(app));
		alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// The providers keep these in statics, which outlive one test.
		WeatherWidgetProvider.setAlarm(null, null);
		WeatherWidgetProvider_small.setAlarm(null, null);
		// Six empty weather slots, so no text from an earlier test can be shown.
		WeatherWidgetProvider.weatherData = new String[6];
		WeatherWidgetProvider_small.weatherValues = new String[6];
		// Without this, a listener created by an earlier test's service would be picked up again.
		WeatherWidgetProvider.locationListener = null;
		WeatherWidgetProvider_small.locationListener = null;
		zone = TimeZone.getDefault();
	}

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	private Class<? extends AppWidgetProvider> provider() {
		return big ? WeatherWidgetProvider.class : WeatherWidgetProvider_small.class;
	}

	private String tickAction() {
		return big ? WeatherWidgetProvider.ACTION_WIDGET_UPDATE : WeatherWidgetProvider_small.widgetUpdateAction;
	}

	private String marker() {
		return big ? "WeatherWidgetProvider_big" : "WeatherWidgetProvider_small";
	}

	private Class<? extends Service> service() {
		return big ? WidgetUpdateService.class : WidgetUpdateService_small.class;
	}

	/**
	 * Places a widget. Robolectric's host also sends it the widget api's update, which marks it
	 * enabled, sets its alarm and starts services: status, alarm and services are then reset.
	 */
	private int addWidget(String status) {
		int id = widgets.createWidget(provider(), big ? R.layout.weatherwidget_layout : R.layout.weatherwidget_layout_small);
		// The status string under the provider's own key in activity_pref; the boot test depends
		// on "onenabled" against "ondisabled".
		app.getSharedPreferences("activity_pref", Context.MODE_PRIVATE).edit().putString(marker(), status).commit();
		((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).cancel(PendingIntent.getBroadcast(app, 0, new Intent(tickAction()), 0));
		shadowOf(app).clearStartedServices();
		return id;
	}

	private void broadcast(Intent intent) {
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int image(View widget, int id) {
		// getCreatedFromResId gives the drawable resource an image was set from, so it can be
		// compared with R.drawable ids.
		return shadowOf(((ImageView) widget.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static String text(View widget, int id) {
		return ((TextView) widget.findViewById(id)).getText().toString();
	}

	/** The clock as drawn, e.g. "0945", read back from the font1_N digit images. */
	private static String clock(View widget) {
		List<Integer> font = Arrays.asList(R.drawable.font1_0, R.drawable.font1_1, R.drawable.font1_2,
				R.drawable.font1_3, R.drawable.font1_4, R.drawable.font1_5, R.drawable.font1_6,
				R.drawable.font1_7, R.drawable.font1_8, R.drawable.font1_9);
		StringBuilder digits = new StringBuilder();
		for (int id : new int[] {R.id.widget_hour1, R.id.widget_hour2, R.id.widget_min1, R.id.widget_min2}) {
			// indexOf gives -1 for any image that isn't a digit, so a clock that is still scrubbed
			// reads "-1-1-1-1" and fails the comparison.
			digits.append(font.indexOf(image(widget, id)));
		}
		return digits.toString();
	}

	/** Blanks what a redraw must put back: the clock and the date. */
	private void scrub(View widget) {
		// Setting w0 means a later clock() read matches only if the code redrew all four digits.
		for (int id : new int[] {R.id.widget_hour1, R.id.widget_hour2, R.id.widget_min1, R.id.widget_min2}) {
			((ImageView) widget.findViewById(id)).setImageResource(R.drawable.w0);
		}
		((TextView) widget.findViewById(big ? R.id.TextViewDateTop : R.id.TextViewDateTop3)).setText("");
	}

	/** The launcher runs the configure activity of a widget it adds. */
	private Activity configure(int id) {
		Class<? extends Activity> configure = big ? WeatherWidgetCurrent.class : WeatherWidgetCurrent_small.class;
		// Only create() is run; the widget id travels in the same extra that a launcher would
		// send.
		return Robolectric.buildActivity(configure, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).create().get();
	}

	private ScheduledAlarm tick() {
		for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			// Alarms are matched by the action of their saved intent; null means no tick is
			// scheduled, which the tests use to show that ticking stopped.
			if (tickAction().equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
				return alarm;
			}
		}
		return null;
	}

	/** The time zone in which the local time is now hour:minute. */
	private static void localTime(int hour, int minute) {
		long now = System.currentTimeMillis();
		// now % 86400000 is the milliseconds since midnight UTC; at 01:00 UTC (3,600,000) with a
		// target of 09:05 (32,700,000) the offset is 29,100,000, which is +8h05.
		long offset = (hour * 60 + minute) * 60000L - now % 86400000L;
		// Folds the offset into ±12 hours: at 00:30 UTC a target of 23:41 gives 83,460,000, and
		// subtracting a day leaves −2,940,000, which is −49 minutes.
		offset = offset > 43200000L ? offset - 86400000L : offset < -43200000L ? offset + 86400000L : offset;
		TimeZone.setDefault(new SimpleTimeZone((int) offset, "test"));
	}

	@Test
	public void addingRunsConfigureThatDrawsSetsMinuteAlarmAndStartsService() {
		int id = addWidget("onenabled");
		scrub(widgets.getViewFor(id));
		localTime(9, 5);
		Activity activity = configure(id);

		// Configuring redraws the clock digits that scrub() had blanked.
		assertEquals("0905", clock(widgets.getViewFor(id)));
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(id, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
		assertTrue(activity.isFinishing());
		// A repeat interval of 60000 ms, so the widget ticks every minute.
		assertEquals(60000, tick().interval);
		assertEquals(service().getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void configureButtonSetsResultAndCloses() {
		// Opened without extras, the configure screen stays open for its button.
		Class<? extends Activity> configure = big ? WeatherWidgetCurrent.class : WeatherWidgetCurrent_small.class;
		// Without extras, create() leaves the activity open.
		Activity activity = Robolectric.buildActivity(configure).create().get();
		View.OnClickListener button = big ? new WidgetCurrentClickListener((WeatherWidgetCurrent) activity)
				: new WidgetCurrentSmallClickListener((WeatherWidgetCurrent_small) activity);
		assertFalse(activity.isFinishing());

		// The listener doesn't use the clicked view, so null is passed.
		button.onClick(null);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void minuteTickRedrawsClockAndDateAndStopsWhenDisabled() {
		int id = addWidget("onenabled");
		configure(id);
		scrub(widgets.getViewFor(id));
		localTime(21, 47);

		// A bare tick broadcast redraws both the clock and the date and keeps the minute alarm.
		broadcast(new Intent(tickAction()));
		assertEquals("2147", clock(widgets.getViewFor(id)));
		assertFalse(text(widgets.getViewFor(id), big ? R.id.TextViewDateTop : R.id.TextViewDateTop3).isEmpty());
		assertEquals(60000, tick().interval);

		// Sent to the provider class explicitly; after it, a tick no longer rearms, so tick()
		// finds nothing.
		broadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED).setClass(app, provider()));
		broadcast(new Intent(tickAction()));
		assertNull(tick());
	}

	@Test
	public void clockDigitsAndDateFollowLocalTime() {
		int id = addWidget("onenabled");
		String weekdays = "日一二三四五六";
		// Covers midnight, a single-digit hour and minute, and both sides of the 20:00 boundary.
		for (int[] time : new int[][] {{0, 0}, {7, 9}, {10, 30}, {19, 59}, {20, 10}, {23, 41}}) {
			localTime(time[0], time[1]);
			broadcast(new Intent(tickAction()));
			View widget = widgets.getViewFor(id);
			assertEquals(String.format("%02d%02d", time[0], time[1]), clock(widget));

			Calendar today = Calendar.getInstance();
			// Calendar months are zero-based, hence +1; DAY_OF_WEEK runs from 1 for Sunday, so
			// subtracting 1 indexes weekdays, which begins with 日.
			int month = today.get(Calendar.MONTH) + 1;
			int day = today.get(Calendar.DAY_OF_MONTH);
			char weekday = weekdays.charAt(today.get(Calendar.DAY_OF_WEEK) - 1);
			if (big) {
				// %2d pads a one-digit month with a space, and full-width spaces come before the
				// weekday.
				assertEquals(String.format("%2d 月 %d 日　　周%c", month, day, weekday), text(widget, R.id.TextViewDateTop));
			} else {
				assertEquals(String.format("%2d", month), text(widget, R.id.TextViewDateTop1));
				assertEquals(String.format("%2d", day), text(widget, R.id.TextViewDateTop3));
				assertEquals(String.valueOf(weekday), text(widget, R.id.TextViewDateTop6));
			}
		}
	}

	@Test
	public void weatherBroadcastShowsIconConditionHighLowAndPlace() {
		int id = addWidget("onenabled");
		// Five comma-separated fields: condition, icon number, high text, low text and place; icon
		// 30 selects drawable w30.
		broadcast(new Intent("twc.code.weather.appworks.notification")
				.putExtra("weather_widget", "晴時多雲,30,高溫31°C,低溫24°C,臺北市中正區"));

		View widget = widgets.getViewFor(id);
		assertEquals(R.drawable.w30, image(widget, R.id.wx));
		assertEquals("晴時多雲", text(widget, R.id.weather_condition));
		assertEquals("高溫31°C", text(widget, R.id.weather_h_bottom));
		assertEquals("低溫24°C", text(widget, R.id.weather_l_bottom));
		assertEquals("臺北市中正區", text(widget, R.id.weather_location));
	}

	@Test
	public void malformedWeatherStringLeavesLastWeatherShown() {
		int id = addWidget("onenabled");
		broadcast(new Intent("twc.code.weather.appworks.notification")
				.putExtra("weather_widget", "陰,20,高溫18°C,低溫15°C,基隆市"));
		// Too few fields, a code that is no number, no extra, and (4x1 only) a high too short for its label.
		String[] bad = {"雨,12,高溫20°C", "雨,x,高溫20°C,低溫16°C,宜蘭縣", null, "雨,12,2,低溫16°C,宜蘭縣"};
		// The 4x2 widget gets only the first three bad strings; the fourth case, a high too short
		// for its label, applies to the 4x1 widget alone.
		for (String weather : Arrays.copyOf(bad, big ? 3 : 4)) {
			broadcast(new Intent("twc.code.weather.appworks.notification").putExtra("weather_widget", weather));
			View widget = widgets.getViewFor(id);
			// Each bad broadcast must leave the w20 icon and the place from the good broadcast in
			// place.
			assertEquals(R.drawable.w20, image(widget, R.id.wx));
			assertEquals("基隆市", text(widget, R.id.weather_location));
		}
	}

	@Test
	public void tapOpensMainScreen() {
		int id = addWidget("onenabled");
		// Clicking the background fires its pending intent, and idle() lets it start the activity.
		widgets.getViewFor(id).findViewById(R.id.background).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals("twc.code.weather.appworks.MainActivity", started.getComponent().getClassName());
		// The activity is started from outside any activity task, so the new-task flag has to be
		// set.
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void bootRestartsAlarmsOfEnabledWidgetAndAsksForUpdate() {
		BroadcastReceiver boot = big ? new WidgetBootCompletedReceiver() : new WidgetBootCompletedReceiver_small();
		// With status "ondisabled", boot schedules no alarm and starts no service.
		addWidget("ondisabled");
		boot.onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		assertNull(shadowOf(app).getNextStartedService());

		int id = addWidget("onenabled");
		scrub(widgets.getViewFor(id));
		localTime(8, 30);
		boot.onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertEquals("0830", clock(widgets.getViewFor(id)));
		// Boot schedules two alarms, one of them the minute tick, redraws the clock and starts the
		// service with the start-update action.
		assertEquals(2, alarms.getScheduledAlarms().size());
		assertEquals(60000, tick().interval);
		assertEquals(service().getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(UpdateService.actionStartUpdate, shadowOf(app).getNextStartedService().getAction());
	}

	@Test
	public void locationFixStoresReverseGeocodedPlaceAndStartsUpdate() {
		addWidget("onenabled");
		// Creating the service is what puts the location listener into the provider's static
		// field.
		Robolectric.buildService(service()).create();
		// An hour since the last fix that the listener's provider accepted, so this one is taken.
		if (big) {
			((WeatherLocationListener) WeatherWidgetProvider.locationListener).provider.startTime -= 3600000L;
		} else {
			((SmallWeatherLocationListener) WeatherWidgetProvider_small.locationListener).providerSmall.startTimeMillis -= 3600000L;
		}
		// Screen-on makes the service request location updates.
		broadcast(new Intent(Intent.ACTION_SCREEN_ON));

		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(25.0330);
		fix.setLongitude(121.5654);
		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// The same location is also served as the last known one, for code that asks for it
		// directly.
		shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
		// the request's 5 minutes between fixes
		ShadowSystemClock.advanceBy(Duration.ofMinutes(5));
		shadowOf(locations).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();

		String stored = app.getSharedPreferences("activity_pref", Context.MODE_PRIVATE).getString("location_update", null);
		// The stand-in answers "110台灣台北市信義區"; the first five characters are dropped.
		assertEquals("台北市信義區,25.033,121.5654", stored);
		Intent update = null;
		// Empties the queue of started services and keeps the last one, which is the update
		// request.
		for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
			update = started;
		}
		assertEquals(UpdateService.class.getName(), update.getComponent().getClassName());
		// The update is started with force set to true.
		assertTrue(update.getBooleanExtra("force", false));
	}

	@Test
	public void updateServiceKeepsScreenOnAndOffBranchesWorking() {
		addWidget("onenabled");
		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		ServiceController<? extends Service> service = Robolectric.buildService(service()).create();

		// The widget api's update in addWidget asked for location updates on a provider of its
		// own; the service's provider must take over that one listener.
		broadcast(new Intent(Intent.ACTION_SCREEN_ON));
		assertEquals(60000, tick().interval);
		assertEquals(1, shadowOf(locations).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).size());

		// Screen-off cancels the minute alarm and removes the location listener.
		broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		assertNull(tick());
		assertTrue(shadowOf(locations).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).isEmpty());

		// Once the service is destroyed, a screen-on broadcast no longer restarts the tick.
		service.destroy();
		broadcast(new Intent(Intent.ACTION_SCREEN_ON));
		assertNull(tick());

		// A new service's provider starts both again.
		Robolectric.buildService(service()).create();
		broadcast(new Intent(Intent.ACTION_SCREEN_ON));
		assertEquals(60000, tick().interval);
		assertEquals(1, shadowOf(locations).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).size());
	}
}
