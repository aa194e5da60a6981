/*
 * Robolectric tests for the settings screen, UpdateService, notification 1, the skin screens, and
 * weather storage through WeatherPreferences and ParcelableWeather. setUp gathers the application,
 * the default preferences and the notification and alarm managers, and clears the static
 * UpdateService.updateRunning flag. Each test builds weather with sample and entry, or runs the
 * service through runUpdate, and then inspects the shadows: notification 1, started services, the
 * widget broadcast and scheduled alarms. Service work and receivers finish through messages on the
 * main looper, so every step that triggers them is followed by idle before anything is asserted.
 */
package forecast.code.weather.appworks;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Parcel;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import twc.code.weather.appworks.skin.SkinRefresher;
import twc.code.weather.appworks.skin.builtin.SkinConfigActivity;
import twc.code.weather.appworks.skin.builtin.WeatherInfoActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings, the update service, the notification and the skin screens.
 */
public class SettingsServiceTest extends HostTest {
	/**
	 * One hour in milliseconds. It is the default refresh interval the alarm checks expect, and a
	 * quarter of it is the 15-minute interval.
	 */
	private static final long HOUR = 60 * 60 * 1000;

	private Application app;
	private SharedPreferences prefs;
	private NotificationManager notifications;
	private AlarmManager alarms;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// The flag is static and survives between tests. If it were left true, runUpdate would
		// keep polling for its full minute.
		UpdateService.updateRunning = false;
	}

	/** Job 1: the menu key opens the settings; their entries; turning the notification off asks for an update and cancels it. */
	@Test
	public void menuKeyOpensSettings() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		View decor = main.getWindow().getDecorView();
		// A down event and then an up event are sent, as a real menu key press would produce.
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		// The settings screen is started for a result. The same intent is handed back as the
		// result further down to trigger the background reload.
		ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Notification_MainActivity.class.getName(), opened.intent.getComponent().getClassName());
		assertEquals(168, opened.requestCode);

		Notification_MainActivity settings = Robolectric.buildActivity(Notification_MainActivity.class, opened.intent).setup().get();
		// The default interval shows as one hour, which matches the HOUR the alarm tests expect.
		assertEquals("1 小時", settings.findPreference("refresh_interval").getSummary().toString());
		for (String key : new String[] {"enable_location_update", "enable_animation"}) {
			assertNotNull(key, settings.findPreference(key));
		}
		// the weather entry shows the weather each update saves
		new WeatherPreferences(app).saveWeather(sample("台北市中正區", "晴天", 30));
		// The summary joins place, condition and temperature with spaces and adds °C, so the
		// sample gives the string below.
		assertEquals("台北市中正區 晴天 30°C", settings.findPreference("weather").getSummary().toString());
		// background_choice lists its choices with their images, the current one checked
		settings.findPreference("background_choice").performClick(settings.getPreferenceScreen());
		// The click opens an AlertDialog. Its list view is taken from the latest dialog, and row 0
		// is rendered through the adapter to check its image and check mark.
		ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		View row = list.getAdapter().getView(0, null, list);
		assertNotNull(((ImageView) row.findViewById(R.id.image)).getDrawable());
		assertTrue(((CheckedTextView) row.findViewById(R.id.check)).isChecked());

		// Notification 1 is posted first so that unchecking the preference can be seen to remove
		// it. Started services are cleared so that the next one is the service the click caused.
		notifications.notify(1, new Notification());
		shadowOf(app).clearStartedServices();
		settings.findPreference("enable_notification").performClick(settings.getPreferenceScreen());
		assertFalse(prefs.getBoolean("enable_notification", true));
		assertNull(shadowOf(notifications).getNotification(1));
		Intent update = shadowOf(app).getNextStartedService();
		assertEquals(UpdateService.actionStartUpdate, update.getAction());
		// The update requested by the click carries the verbose extra set to true.
		assertTrue(update.getBooleanExtra(UpdateService.verboseExtra, false));

		// back on the main screen the background is loaded again from background_choice
		ImageView background = (ImageView) main.findViewById(R.id.SurfaceView01);
		Drawable before = background.getDrawable();
		// Returning RESULT_OK for the settings intent makes MainActivity reload the background.
		// The new drawable must be a different object from the one shown before.
		shadowOf(main).receiveResult(opened.intent, Activity.RESULT_OK, null);
		idle();
		assertNotSame(before, background.getDrawable());
		assertNotNull(((BitmapDrawable) background.getDrawable()).getBitmap());
	}

	/** Job 2 (and 3): with no position and an empty saved slot, the service fetches the default place, saves it, posts the notification, tells the widgets and sets the next alarm. */
	@Test
	public void updateServiceFetchesDefaultPlace() throws Exception {
		// The time is taken before the update, so the alarm must fall at least one interval after
		// it.
		long start = System.currentTimeMillis();
		// An empty location1 slot, together with no known position, is what makes the service fall
		// back to its default place.
		app.getSharedPreferences("activity_pref", 0).edit().putString("location1", "").commit();
		runUpdate(new Intent(app, UpdateService.class));

		Weather weather = new WeatherPreferences(app).loadWeather();
		assertEquals("台北市信義區", weather.getLocation().getText());
		// The nt_ mark is stripped so the condition can be compared with the notification and
		// widget texts, which drop it.
		String condition = ((ConditionEntry) weather.getEntries().get(0)).getName().replace("nt_", "");
		assertFalse(condition.isEmpty());
		// the nearest station, ITAIPEI12, reports 1.2 m/s (sent as 2.7 mph)
		assertEquals(1, ((ConditionEntry) weather.getEntries().get(0)).getWind(SpeedUnit.MPS).getSpeed());
		// location_update holds the place name, latitude and longitude, joined by commas.
		assertEquals("台北市信義區,25.03337,121.56686",
				app.getSharedPreferences("activity_pref", 0).getString("location_update", null));

		Notification notification = shadowOf(notifications).getNotification(1);
		assertEquals(R.drawable.status_icon, notification.icon);
		assertEquals("台北市信義區", shadowOf(notification).getContentTitle().toString());
		// The content text starts with the condition followed by a space, as in "晴天 25°C" in the
		// receiver test.
		assertTrue(shadowOf(notification).getContentText().toString().startsWith(condition + " "));

		// The widget string has five comma-separated fields. The condition comes first and the
		// place last.
		String[] widget = widgetBroadcast().split(",");
		assertEquals(5, widget.length);
		assertEquals(condition, widget[0]);
		assertEquals("台北市信義區", widget[4]);

		ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		assertTrue(alarm.triggerAtTime >= start + HOUR);
		// The flag is false again, and this is what ended runUpdate's wait.
		assertFalse(UpdateService.updateRunning);
	}

	/** Job 2: a fresh network position is named by the reverse geocoder and kept as location_update. */
	@Test
	public void updateServiceNamesFreshPosition() throws Exception {
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(22.6310);
		fix.setLongitude(120.3090);
		// The fix time is set one hour ahead so that the service treats the position as fresh.
		fix.setTime(System.currentTimeMillis() + HOUR);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);

		runUpdate(new Intent(app, UpdateService.class));

		String place = new WeatherPreferences(app).loadWeather().getLocation().getText();
		assertTrue(place, place.startsWith("高雄市"));
		// The fix's own coordinates are saved, printed as Java doubles: 22.6310 becomes 22.631 and
		// 120.3090 becomes 120.309.
		assertEquals(place + ",22.631,120.309",
				app.getSharedPreferences("activity_pref", 0).getString("location_update", null));
	}

	/** Job 3: the skin receiver posts notification 1 from the saved weather (night mark dropped, night icon code), and cancels it when notifications are off. */
	@Test
	public void notificationFollowsSavedWeather() {
		// The saved condition carries the night mark. The notification text below shows it
		// stripped.
		new WeatherPreferences(app).saveWeather(sample("台中市西屯區", "nt_晴天", 25));
		SkinRefresher.refresh(app);
		idle();
		Notification notification = shadowOf(notifications).getNotification(1);
		assertEquals("台中市西屯區", shadowOf(notification).getContentTitle().toString());
		assertEquals("晴天 25°C", shadowOf(notification).getContentText().toString());
		// 31, 高溫31°C and 低溫24°C come from the maximum 31 and minimum 24 that entry sets.
		assertEquals("晴天,31,高溫31°C,低溫24°C,台中市西屯區", widgetBroadcast());

		// Turning the preference off and refreshing again removes notification 1 instead of
		// posting it.
		prefs.edit().putBoolean("enable_notification", false).commit();
		SkinRefresher.refresh(app);
		idle();
		assertNull(shadowOf(notifications).getNotification(1));
	}

	/** Job 4: the notification opens WeatherInfoActivity on the saved weather; the settings open SkinConfigActivity, whose switch redraws the notification. */
	@Test
	public void skinScreensShowWeatherAndSettings() {
		new WeatherPreferences(app).saveWeather(sample("花蓮縣花蓮市", "下大雨機會", 26));
		SkinRefresher.refresh(app);
		idle();
		// The notification's contentIntent is a PendingIntent. Its saved intent launches
		// WeatherInfoActivity the same way a tap would.
		Intent tap = shadowOf(shadowOf(notifications).getNotification(1).contentIntent).getSavedIntent();
		WeatherInfoActivity info = Robolectric.buildActivity(WeatherInfoActivity.class, tap).setup().get();
		assertEquals("花蓮縣花蓮市", text(info, R.id.info_location));
		assertEquals("下大雨機會", text(info, R.id.info_condition));
		// The current temperature 26 is followed by the range from entry: minimum 24 and maximum
		// 31.
		assertEquals("溫度 26°C（24 ~ 31°C）", text(info, R.id.info_temperature));

		Notification_MainActivity settings = Robolectric.buildActivity(Notification_MainActivity.class).setup().get();
		// The skin preference carries its own intent, and that intent starts SkinConfigActivity.
		Intent skin = settings.findPreference("skin").getIntent();
		PreferenceActivity config = Robolectric.buildActivity(SkinConfigActivity.class, skin).setup().get();
		// The click flips the shared enable_notification preference from its default true to
		// false. The idle lets the redraw remove notification 1.
		config.findPreference("enable_notification").performClick(config.getPreferenceScreen());
		idle();
		assertFalse(prefs.getBoolean("enable_notification", true));
		assertNull(shadowOf(notifications).getNotification(1));
	}

	/** The next alarm: last update plus the interval, or now plus the interval once that has passed; one alarm only. */
	@Test
	public void alarmFollowsIntervalAndLastUpdate() {
		// The service is only created, not started, so scheduleAlarm can be called directly with a
		// chosen last-update time.
		UpdateService service = Robolectric.buildService(UpdateService.class).create().get();
		long now = System.currentTimeMillis();
		// The last update was 20 minutes ago with a one-hour interval, so the alarm is set 40
		// minutes from now, at the last update plus the interval.
		service.scheduleAlarm(now - HOUR / 3);
		assertEquals(now - HOUR / 3 + HOUR, shadowOf(alarms).getNextScheduledAlarm().triggerAtTime);

		prefs.edit().putString("refresh_interval", RefreshInterval.REFRESH_15M.name()).commit();
		// With a 15-minute interval and the last update three hours ago, last-plus-interval is
		// already past, so the alarm goes to now plus 15 minutes. The one-minute window covers the
		// time elapsed since now was read.
		service.scheduleAlarm(now - 3 * HOUR);
		List<ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
		// Two calls leave a single alarm, so the second call replaced the first.
		assertEquals(1, scheduled.size());
		assertEquals(AlarmManager.RTC, scheduled.get(0).type);
		assertTrue(scheduled.get(0).triggerAtTime >= now + HOUR / 4);
		assertTrue(scheduled.get(0).triggerAtTime < now + HOUR / 4 + 60000);
	}

	/** With notifications off an ordinary start skips the fetch but still reschedules and redraws; a forced one fetches. */
	@Test
	public void disabledNotificationSkipsUnforcedUpdate() throws Exception {
		prefs.edit().putBoolean("enable_notification", false).commit();
		runUpdate(new Intent(app, UpdateService.class));
		// No weather was saved, yet a positive value is still stored under the weather key in the
		// default preferences, and an alarm is set.
		assertTrue(new WeatherPreferences(app).loadWeather().isEmpty());
		assertTrue(prefs.getLong("weather", 0) > 0);
		assertNotNull(shadowOf(alarms).getNextScheduledAlarm());

		// The force extra makes the service fetch even though notifications stay off.
		runUpdate(new Intent(app, UpdateService.class).putExtra(UpdateService.forceExtra, true));
		assertFalse(new WeatherPreferences(app).loadWeather().isEmpty());
		// The weather is fetched, but notification 1 stays absent because the preference is still
		// off.
		assertNull(shadowOf(notifications).getNotification(1));
	}

	/** Saved weather loads back; missing numbers stay missing; an entry without condition text ends the list; a shorter save leaves none of the longer one's entries. */
	@Test
	public void weatherPreferencesSaveAndLoad() {
		DailyForecast weather = sample("台北市中正區", "晴天", 30);
		WeatherReport noWind = entry("多雲", 28);
		// A wind reading with no speed set stands for a missing number. It loads back as
		// Integer.MIN_VALUE with direction N.
		noWind.setWind(new WindReading(SpeedUnit.MPS));
		List<WeatherReport> entries = new ArrayList<WeatherReport>(weather.getEntries());
		entries.add(noWind);
		// Four entries are saved, but this one has empty condition text, so only the two before it
		// load back and 陰 is lost.
		entries.add(entry("", 20));
		entries.add(entry("陰", 22));
		weather.setEntries(entries);
		new WeatherPreferences(app).saveWeather(weather);

		Weather loaded = new WeatherPreferences(app).loadWeather();
		assertEquals("台北市中正區", loaded.getLocation().getText());
		assertEquals(weather.getDate(), loaded.getDate());
		assertEquals(2, loaded.getEntries().size());
		assertEntry(weather, loaded, 0);
		WindInfo wind = ((ConditionEntry) loaded.getEntries().get(1)).getWind(SpeedUnit.MPS);
		assertEquals(Integer.MIN_VALUE, wind.getSpeed());
		assertEquals(WindDirection.N, wind.getDirection());

		// A one-entry save over the longer one loads back as exactly one entry, with nothing left
		// over from the earlier save.
		new WeatherPreferences(app).saveWeather(sample("台北市中正區", "陰", 22));
		assertEquals(1, new WeatherPreferences(app).loadWeather().getEntries().size());
	}

	/** A ParcelableWeather read back from its parcel holds the same place, date and entries. */
	@Test
	public void parcelRoundTrip() {
		DailyForecast weather = sample("高雄市新興區", "雷雨機會", 29);
		List<WeatherReport> entries = new ArrayList<WeatherReport>(weather.getEntries());
		entries.add(entry("多雲", 27));
		weather.setEntries(entries);
		Parcel parcel = Parcel.obtain();
		new ParcelableWeather(weather).writeToParcel(parcel, 0);
		// The parcel is rewound so that createFromParcel reads from the start of what was written.
		parcel.setDataPosition(0);

		Weather read = (Weather) ParcelableWeather.CREATOR.createFromParcel(parcel);
		assertEquals("高雄市新興區", read.getLocation().getText());
		assertEquals(weather.getDate(), read.getDate());
		assertEquals(2, read.getEntries().size());
		assertEntry(weather, read, 0);
		assertEntry(weather, read, 1);
	}

	/**
	 * Builds a one-entry forecast with a fixed date, so the save and parcel tests can compare
	 * dates exactly.
	 */
	private static DailyForecast sample(String place, String condition, int temp) {
		List<WeatherReport> entries = new ArrayList<WeatherReport>();
		entries.add(entry(condition, temp));
		DailyForecast weather = new DailyForecast();
		weather.setLocation(new TextValue(place));
		weather.setDate(new Date(1700000000000L));
		weather.setEntries(entries);
		return weather;
	}

	/**
	 * Every entry gets the same minimum 24, maximum 31, 70% humidity and 4 m/s south-west wind.
	 * These numbers are the source of 24 ~ 31 and 31 in the expected texts.
	 */
	private static WeatherReport entry(String condition, int temp) {
		WeatherReport entry = new WeatherReport();
		entry.setName(condition);
		TemperatureReading reading = new TemperatureReading(TemperatureScale.C);
		reading.setTemperature(temp, TemperatureScale.C);
		reading.setMinimum(24, TemperatureScale.C);
		reading.setMaximum(31, TemperatureScale.C);
		entry.setTemperature(reading);
		ConditionReading humidity = new ConditionReading();
		humidity.setValue(70);
		humidity.setText("70%");
		entry.setReading(humidity);
		WindReading wind = new WindReading(SpeedUnit.MPS);
		wind.setSpeed(4, SpeedUnit.MPS);
		wind.setDirection(WindDirection.SW);
		wind.setText("西南風");
		entry.setWind(wind);
		return entry;
	}

	/**
	 * Compares field by field in °C and m/s, covering condition name, temperatures, humidity and
	 * wind.
	 */
	private static void assertEntry(Weather expected, Weather actual, int index) {
		ConditionEntry e = (ConditionEntry) expected.getEntries().get(index);
		ConditionEntry a = (ConditionEntry) actual.getEntries().get(index);
		assertEquals(e.getName(), a.getName());
		ValueRange et = e.getTemperature(TemperatureScale.C), at = a.getTemperature(TemperatureScale.C);
		assertEquals(et.getCurrentValue(), at.getCurrentValue());
		assertEquals(et.getMinValue(), at.getMinValue());
		assertEquals(et.getMaxValue(), at.getMaxValue());
		assertEquals(e.getHumidity().getValue(), a.getHumidity().getValue());
		assertEquals(e.getHumidity().getText(), a.getHumidity().getText());
		WindInfo ew = e.getWind(SpeedUnit.MPS), aw = a.getWind(SpeedUnit.MPS);
		assertEquals(ew.getSpeed(), aw.getSpeed());
		assertEquals(ew.getDirection(), aw.getDirection());
		assertEquals(ew.getText(), aw.getText());
	}

	/** Starts the service as the app does and waits for its worker and handler to finish. */
	private void runUpdate(Intent intent) throws InterruptedException {
		// The service is created and given one start with flags 0 and start id 1, as the system
		// would deliver it.
		Robolectric.buildService(UpdateService.class, intent).create().startCommand(0, 1);
		// at most a minute: the host's clock stands still
		for (int i = 0; UpdateService.updateRunning && i < 1200; i++) {
			Thread.sleep(50);
			idle();
		}
		// One last drain runs any messages posted just before the flag cleared.
		idle();
	}

	private String widgetBroadcast() {
		String data = null;
		// Scans every broadcast sent and keeps the extra of the last one with the widget action.
		// It returns null if there was none.
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			if ("twc.code.weather.appworks.notification".equals(sent.getAction())) {
				data = sent.getStringExtra("weather_widget");
			}
		}
		return data;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void idle() {
		// Runs every message currently due on the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
