/*
 * Drives MainActivity under Robolectric with every AsyncTask's background work pushed into a list,
 * so each test decides when a load's background step runs and can act while a load is still
 * pending. start() seeds the saved place and builds the activity, drain() alternates queued jobs
 * with main-looper idling until nothing is left, and rotate() recreates the activity through the
 * same controller. The controller field is shared state: a test that starts a second activity must
 * pause, stop and destroy the first. The parser tests skip the activity by subclassing
 * ForecastLoader and ObservationFetcher so that openStream returns fixed XML bytes.
 */
package forecast.code.weather.appworks;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import twc.code.weather.appworks.forecast.ForecastLoader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Current weather on tab 0, forecast on tabs 1-3, alerts on tab 6, refresh, rotation and
 * the loading dialogs, against the weather service stand-in. Background work of the AsyncTasks is
 * queued and run by drain(), so a test can act while a load is still pending.
 */
public class WeatherShowTest extends HostTest {
	/**
	 * start() writes this as both CURRENT_LOCATION and CURRENT_ZIPCODE, and the tests compare the
	 * location view against it.
	 */
	private static final String PLACE = "花蓮縣花蓮市";

	/**
	 * Pending background jobs in the order they were submitted; drain() and the tests that call
	 * background.remove(0) run them first in, first out.
	 */
	private final List<Runnable> background = new ArrayList<Runnable>();
	private Context app;
	private SharedPreferences activityPrefs;
	/**
	 * Holds the activity most recently built by start(); rotate() recreates through it, and a test
	 * destroys it before calling start() again.
	 */
	private ActivityController<MainActivity> controller;

	@Before
	public void setUp() {
		// Installed before any activity is built, so tasks executed during the activity's setup
		// are queued here as well.
		ShadowPausedAsyncTask.overrideExecutor(background::add);
		app = RuntimeEnvironment.getApplication();
		// The preferences file that start() writes the place into and that the alert test writes a
		// pinned location into.
		activityPrefs = app.getSharedPreferences("activity_pref", 0);
		// Reports the network location provider as enabled to anything in the activity that
		// queries it.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
	}

	/** Job 1: the saved place loads its station; tab 0 shows its observation and leaves tab 7. */
	@Test
	public void stationObservationOnTab0() {
		// loaded() drains every queued job, so both the observation and the forecast have finished
		// before any view is read.
		MainActivity main = loaded(PLACE);
		assertEquals(0, main.currentTab);
		assertEquals(View.VISIBLE, main.findViewById(R.id.tabWeatherLayout).getVisibility());
		assertEquals(PLACE, text(main, R.id.weather_location));
		// Index 0 of the station list is the station resolved for the saved place.
		assertEquals("RCYU", main.stations.getStation(0).getStationId());
		assertEquals("下雨機會", text(main, R.id.weather_condition));
		assertEquals("28.6°C", text(main, R.id.weather_temperature));
		assertEquals("74%", text(main, R.id.weather_humidity));
		assertEquals("北風 2.8 m/s", text(main, R.id.weather_wind));
		assertEquals("北風", text(main, R.id.weather_wind01));
		assertEquals("輕風 2", text(main, R.id.weather_wind02));
		assertEquals("1.5 mm", text(main, R.id.weather_rainfall));
		assertEquals("05:02", text(main, R.id.weather_sunrise));
		assertEquals("18:33", text(main, R.id.weather_sunset));
		assertEquals("RCYU 52 ft", text(main, R.id.weather_station));
	}

	/** Job 2: the forecast fills the rows of tabs 1-3 with rain, wind and temperatures; rows 27-40 carry day and night labels. */
	@Test
	public void forecastRowsOfTabs1To3() {
		MainActivity main = loaded(PLACE);
		View row1 = row(main, 1), row27 = row(main, 27), row28 = row(main, 28);
		// A three-hour row is labelled with a day-of-week prefix followed by an hour, for example
		// 星期三 15時.
		assertTrue(text(row1, R.id.forecast_row_label).matches("星期.* \\d+時"));
		// period 1 of RCYU: 0.04 in of rain, wind 北風 at 2.5 m/s
		assertEquals("下雨機會 1.0 mm\n北風 輕風 2", text(row1, R.id.forecast_row_text));
		// a three-hour row's own temperature, served in °F, lies between the day's high and low
		Matcher temperatures = Pattern.compile("(\\d+)°C\n(\\d+)° / (\\d+)°C").matcher(text(row1, R.id.forecast_row_temperature));
		// matches() checks the whole format and must succeed before group() is called; group 1 is
		// the row's own temperature, group 2 the high and group 3 the low.
		assertTrue(temperatures.matches());
		int own = Integer.parseInt(temperatures.group(1));
		assertTrue(own <= Integer.parseInt(temperatures.group(2)) && own >= Integer.parseInt(temperatures.group(3)));
		// A day row such as 27 shows only the high and low, without the own-temperature line of a
		// three-hour row.
		assertTrue(text(row27, R.id.forecast_row_temperature).matches("\\d+° / \\d+°C"));
		assertNotNull(((ImageView) row1.findViewById(R.id.forecast_row_icon)).getDrawable());
		// The day and night rows are ForecastExtendedView1 instances, so their period label is
		// read through the field directly.
		assertTrue(((ForecastExtendedView1) row27).periodLabel.getText().toString().endsWith("白天"));
		assertTrue(((ForecastExtendedView1) row28).periodLabel.getText().toString().endsWith("晚上"));
		assertFalse(text(row(main, 40), R.id.forecast_row_text).isEmpty());

		// idle() runs whatever selectTab left on the main looper, so the visibilities below have
		// settled.
		main.selectTab(3);
		idle();
		assertEquals(View.VISIBLE, main.findViewById(R.id.forecast_table_extended).getVisibility());
		assertEquals(View.VISIBLE, row27.getVisibility());
		// On tab 3 the three-hour rows are hidden and the day and night rows show; divider 27
		// stays invisible while divider 28 is visible.
		assertEquals(View.GONE, row1.getVisibility());
		assertEquals(View.INVISIBLE, divider(main, 27).getVisibility());
		assertEquals(View.VISIBLE, divider(main, 28).getVisibility());
	}

	/** Job 3: a long forecast text is the alert of tab 6 and the warning button; else 目前無警報發佈. */
	@Test
	public void alertOnTab6AndWarningButton() {
		// A pinned location is stored as "station id ,latitude,longitude"; together with the saved
		// place it gives the list below two entries.
		activityPrefs.edit().putString("location1", "IHUALIEN2 ,23.9910,121.6190").commit();
		MainActivity main = loaded(PLACE);
		// The saved place's forecast has no alert text, so the warning button stays invisible and
		// tab 6 shows the empty title.
		assertEquals(View.INVISIBLE, main.findViewById(R.id.button_warning).getVisibility());
		main.selectTab(6);
		idle();
		assertEquals(View.VISIBLE, main.findViewById(R.id.alert_empty_title).getVisibility());
		assertEquals("目前無警報發佈", text(main, R.id.alert_empty_title));

		// the pinned station of the list on tab 4
		ListView list = (ListView) main.findViewById(R.id.station_list);
		assertEquals(2, list.getCount());
		// Clicking position 1 picks the pinned station; drain() then runs its loads, and the
		// screen returns to tab 0.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		drain();
		assertEquals(0, main.currentTab);
		assertEquals("豪雨特報", ((TextView) main.findViewById(R.id.button_warning)).getText().toString());
		assertEquals(View.VISIBLE, main.findViewById(R.id.button_warning).getVisibility());
		main.selectTab(6);
		idle();
		assertEquals(View.VISIBLE, main.findViewById(R.id.forecast_table_short).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.alert_empty_title).getVisibility());
		// The alert body starts with the warning title followed by a full-width colon.
		assertTrue(text(main, R.id.forecast_short_condition).startsWith("豪雨特報："));
	}

	/** Job 4: refresh asks for a search first, searches the stored place, then refreshes the station. */
	@Test
	public void refreshItem() {
		// With no place written to the preferences, refresh has nothing to search and only shows
		// the toast.
		MainActivity empty = start(null);
		shadowOf(empty).clickMenuItem(R.id.menu_refresh);
		assertEquals("請先使用地點搜尋", ShadowToast.getTextOfLatestToast());
		// The first activity is torn down before start() replaces the controller.
		controller.pause().stop().destroy();

		MainActivity main = start(PLACE);
		// The search that setup queued for the stored place; nothing has been drained yet, so it
		// is still pending.
		WeatherLoadTask first = main.searchTask;
		shadowOf(main).clickMenuItem(R.id.menu_refresh);
		// A refresh while the first search is still pending starts a fresh search task.
		assertNotSame(first, main.searchTask);
		drain();

		// After the search completes, a further refresh keeps the finished search and starts only
		// a new forecast task, showing tab 7 until that task is drained.
		WeatherLoadTask search = main.searchTask;
		ForecastTask shown = main.forecastTask;
		shadowOf(main).clickMenuItem(R.id.menu_refresh);
		assertSame(search, main.searchTask);
		assertNotSame(shown, main.forecastTask);
		assertEquals(7, main.currentTab);
		drain();
		assertEquals(0, main.currentTab);
		assertEquals("28.6°C", text(main, R.id.weather_temperature));
	}

	/** Job 5: a rotated screen keeps place, stations, observation and forecast; a load in flight ends on the new one. */
	@Test
	public void rotationKeepsDataAndFinishesLoad() {
		MainActivity before = loaded(PLACE);
		// The report is held so the test can show that it survives one rotation as the same
		// object.
		WeatherReport2 alerts = before.alerts;
		MainActivity after = rotate();
		assertNotSame(before, after);
		assertEquals(PLACE, text(after, R.id.weather_location));
		assertEquals("28.6°C", text(after, R.id.weather_temperature));
		// Only the saved place is listed, because no location was pinned in this test.
		assertEquals(1, ((ListView) after.findViewById(R.id.station_list)).getCount());
		assertSame(alerts, after.alerts);
		assertTrue(text(row(after, 1), R.id.forecast_row_text).startsWith("下雨機會"));

		// A refresh followed by a rotation before draining: the running task is not cancelled, the
		// new activity holds it, and its result replaces the alerts report.
		shadowOf(after).clickMenuItem(R.id.menu_refresh);
		ForecastTask running = after.forecastTask;
		MainActivity last = rotate();
		drain();
		assertFalse(running.isCancelled());
		assertSame(running, last.forecastTask);
		assertNotSame(alerts, last.alerts);
		assertEquals(0, last.currentTab);
		assertEquals("28.6°C", text(last, R.id.weather_temperature));

		// the forecast loads while the old screen has let go of its task and the new one has not
		shadowOf(last).clickMenuItem(R.id.menu_refresh);
		// Runs only the first queued job, and idle() then runs what it posted, which leaves the
		// second task in place.
		background.remove(0).run();
		idle();
		WeatherTask loading = last.secondTask;
		WeatherReport2 shown = last.alerts;
		// detach() drops the task's link to its activity before its background step runs, so its
		// result has to reach the activity built by rotate().
		loading.detach();
		background.remove(0).run();
		MainActivity turned = rotate();
		assertSame(loading, turned.secondTask);
		assertNotSame(shown, turned.alerts);
		// The result handed over without the network error toast that a failed load would show.
		assertFalse(ShadowToast.showedToast("網路傳輸錯誤"));
	}

	/** Job 6: cancelling loading dialog 0 cancels the observation task, dialog 1 the forecast task. */
	@Test
	public void loadingDialogsCancelTheirTasks() {
		MainActivity main = loaded(PLACE);
		shadowOf(main).clickMenuItem(R.id.menu_refresh);
		idle();
		// The newest dialog is the loading dialog shown for the refresh.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		// Kept so the test can show that cancelling the first dialog starts no new second task.
		WeatherTask forecast = main.secondTask;
		loading.cancel();
		idle();
		assertTrue(main.forecastTask.isCancelled());
		drain();
		// Once the cancelled load is drained, no new second task exists and the screen stays on
		// the loading tab 7.
		assertSame(forecast, main.secondTask);
		assertEquals(7, main.currentTab);

		shadowOf(main).clickMenuItem(R.id.menu_refresh);
		// Runs only the forecast task's background step; after idle() it has finished and a new
		// second task has opened its own dialog.
		background.remove(0).run();
		idle();
		assertEquals(AsyncTask.Status.FINISHED, main.forecastTask.getStatus());
		assertNotSame(forecast, main.secondTask);
		// The newest dialog is now the second task's dialog, so cancelling it must cancel that
		// task.
		ShadowDialog.getLatestDialog().cancel();
		idle();
		assertTrue(main.secondTask.isCancelled());
	}

	/** Coming back after longer than the refresh interval refreshes the place; sooner it does not. */
	@Test
	public void comingBackRefreshesOnlyOlderData() throws Exception {
		// The last update is two hours old: a one-hour interval treats it as stale and queues a
		// second search besides the startup one, giving 2, while a three-hour interval leaves only
		// the startup search, giving 1.
		assertEquals(2, searchesAfterComingBack(RefreshInterval.REFRESH_1H));
		controller.pause().stop().destroy();
		// Clears the jobs left by the first activity so that the second count starts from zero.
		background.clear();
		assertEquals(1, searchesAfterComingBack(RefreshInterval.REFRESH_3H));
	}

	@Test
	public void resolveCodeAndIsMarked() {
		assertTrue(WeatherReport2.isMarked("星期一晚上"));
		assertTrue(WeatherReport2.isMarked("今晚明晨"));
		assertTrue(WeatherReport2.isMarked("夜間"));
		assertFalse(WeatherReport2.isMarked("星期一白天"));
		assertFalse(WeatherReport2.isMarked(null));
		// the icon name first, night by mark or by nt_
		assertEquals(4, WeatherReport2.resolveCode("晴天", false, "chancetstorms"));
		// The same icon gives 30 without the night flag and 29 with it.
		assertEquals(30, WeatherReport2.resolveCode("", false, "mostlycloudy"));
		assertEquals(29, WeatherReport2.resolveCode("", true, "mostlycloudy"));
		// An nt_ prefix on the icon gives night without the flag.
		assertEquals(31, WeatherReport2.resolveCode("", false, "nt_clear"));
		// Surrounding spaces and a capital letter in the icon name are still matched.
		assertEquals(32, WeatherReport2.resolveCode("", false, " Sunny "));
		// else the condition text
		assertEquals(9, WeatherReport2.resolveCode("下大雨機會", false, "unknown"));
		assertEquals(4, WeatherReport2.resolveCode("雷雨機會", false, null));
		assertEquals(20, WeatherReport2.resolveCode("霧", false, ""));
		// An nt_ prefix on the condition text also counts as night.
		assertEquals(29, WeatherReport2.resolveCode("nt_陰", false, ""));
		assertEquals(99, WeatherReport2.resolveCode(null, false, null));
	}

	/** Forecast parser: blocks outside a section and bad periods are skipped; a failed stream gives an empty report. */
	@Test
	public void forecastParserErrorPaths() {
		// A forecastday outside any section, a text period that isn't a number and a stream that
		// ends inside period 29 are all tolerated, and the blocks parsed before the end are kept.
		WeatherReport2 report = forecast("<forecast><forecastday><period>2</period></forecastday><txt_forecast>"
				+ "<forecastday><period>x</period><title>今天</title><fcttext>晴</fcttext></forecastday>"
				+ "<forecastday><period>1</period><icon>nt_clear</icon><title>今晚</title><fcttext>晴朗</fcttext></forecastday>"
				+ "</txt_forecast><simpleforecast>"
				+ "<forecastday><period>27</period><icon>rain</icon><conditions>下雨</conditions>"
				+ "<high><fahrenheit>86</fahrenheit><celsius>30</celsius></high><low><celsius>24</celsius></low></forecastday>"
				+ "<forecastday><period>28</period><icon>cloudy</icon></forecastday><forecastday><period>29");
		// Only the period-1 text block survives; its nt_clear icon resolves to 31, as resolveCode
		// does.
		assertEquals(1, report.textPeriods.size());
		assertEquals("晴朗", report.textPeriods.get(0).getText());
		assertEquals(31, report.textPeriods.get(0).getWeatherCode());
		assertEquals(1, report.days.size());
		assertEquals("86", report.days.get(0).getHighFahrenheit());
		assertEquals("30", report.days.get(0).getHighCelsius());
		assertEquals("24", report.days.get(0).getLowCelsius());
		assertEquals(9, report.days.get(0).getWeatherCode());
		assertEquals(1, report.extendedDays.size());

		// openStream throws, yet fetchForecast returns a report with three empty lists instead of
		// passing the exception on.
		WeatherReport2 failed = new ForecastLoader(app, "1&lat=0&lon=0&stationID=X") {
			@Override
			protected InputStream openStream() {
				throw new RuntimeException("unreachable");
			}
		}.fetchForecast();
		assertTrue(failed.textPeriods.isEmpty() && failed.days.isEmpty() && failed.extendedDays.isEmpty());
	}

	/** A forecast description loses its tags; a bracket that never closes keeps the long text after it. */
	@Test
	public void forecastDescriptionStripsTags() {
		ForecastDay day = new ForecastDay();
		// The tail opens with a "<" that is never closed and runs 100 × 42 = 4200 characters after
		// "Showers <".
		String rest = "Showers <" + "rain later in the day, clearing at night. ".repeat(100);
		day.setDescription("Rain<br/>later. " + rest);
		// "<br/>" is removed with nothing put in its place, so "Rain" and "later." are joined.
		assertEquals("Rainlater. " + rest, day.getDescription());
	}

	/** Observation parser: a broken document or an elevation without its unit fails unchecked. */
	@Test
	public void observationParserErrorPaths() {
		// The station starts as RCSS; the document names RCKH, and parsing overwrites the station
		// id with it.
		WeatherLocation station = new WeatherLocation(LocationType.AIRPORT);
		station.setStationId("RCSS");
		Observation obs = observation(station, "<current_observation><station_id>RCKH</station_id>"
				+ "<observation_location><city>高雄國際機場</city><elevation>30 ft</elevation></observation_location>"
				+ "<weather>nt_陰</weather><temp_c>27.4</temp_c></current_observation>");
		assertEquals("nt_陰", obs.getWeather());
		assertEquals("RCKH", station.getStationId());
		// "30 ft" is read as the elevation 30.
		assertEquals(30, station.getElevation());
		// The stored query carries RCSS, the id the station started with, and the 0.0 coordinates
		// of a station that had none set.
		assertEquals("1&lat=0.0&lon=0.0&stationID=RCSS", activityPrefs.getString("CURRENT_LATLON", null));

		// One elevation lacks its unit and one document is cut off; each must throw a
		// RuntimeException.
		for (String broken : new String[] {"<current_observation><elevation>5</elevation></current_observation>",
				"<current_observation><temp_c>27"}) {
			try {
				observation(new WeatherLocation(LocationType.PWS), broken);
				fail(broken);
			} catch (RuntimeException expected) {
			}
		}
	}

	/**
	 * Sets the interval by enum name and backdates lastUpdateTime by two hours, then counts the
	 * queued jobs without running them.
	 */
	private int searchesAfterComingBack(RefreshInterval interval) throws Exception {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("refresh_interval", interval.name()).commit();
		app.getSharedPreferences(MainActivity.class.getName(), 0).edit()
				.putLong("lastUpdateTime", System.currentTimeMillis() - 2 * 60 * 60 * 1000).commit();
		MainActivity main = start(PLACE);
		((Thread) ReflectionHelpers.getField(main, "updateThread")).join(10000);
		idle();
		return background.size();
	}

	private WeatherReport2 forecast(final String xml) {
		// The query has the same "1&lat=…&lon=…&stationID=…" shape as CURRENT_LATLON; overriding
		// openStream keeps the loader off the network.
		return new ForecastLoader(app, "1&lat=0&lon=0&stationID=X") {
			@Override
			protected InputStream openStream() {
				return new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8));
			}
		}.fetchForecast();
	}

	private Observation observation(WeatherLocation station, final String xml) {
		// Parses a fixed document for the given station, with openStream overridden as in
		// forecast().
		return new ObservationFetcher(station, app) {
			@Override
			protected InputStream openStream() {
				return new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8));
			}
		}.parseObservation();
	}

	private MainActivity start(String place) {
		if (place != null) {
			activityPrefs.edit().putString("CURRENT_LOCATION", place).putString("CURRENT_ZIPCODE", place).commit();
		}
		// setup() takes the activity through its lifecycle up to resumed; the loads it starts are
		// only queued.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		return controller.get();
	}

	private MainActivity loaded(String place) {
		MainActivity main = start(place);
		drain();
		return main;
	}

	private MainActivity rotate() {
		// The same controller builds the replacement activity, and idle() lets it finish settling
		// before it is returned.
		controller.recreate();
		idle();
		return controller.get();
	}

	/** Runs the queued background work and the main looper until both are done. */
	private void drain() {
		idle();
		// A job can queue more work, for example a forecast after a search, so the loop ends only
		// when a pass leaves the list empty.
		while (!background.isEmpty()) {
			background.remove(0).run();
			idle();
		}
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View row(MainActivity main, int n) {
		// Rows and dividers are looked up by resource name, e.g. "forecast_extended_row27".
		return main.findViewById(main.getResources().getIdentifier("forecast_extended_row" + n, "id", main.getPackageName()));
	}

	private static View divider(MainActivity main, int n) {
		return main.findViewById(main.getResources().getIdentifier("divider" + n, "id", main.getPackageName()));
	}

	private static String text(MainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
