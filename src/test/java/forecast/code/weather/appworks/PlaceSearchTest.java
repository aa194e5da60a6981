/*
 * Runs MainActivity under Robolectric with AsyncTask work on a paused executor, so each test
 * decides when background loads run; settle alternates the main looper and that executor until
 * both are empty. The geocoder shadow answers from a static list that each test fills, and the
 * network location comes from the LocationManager shadow. Searches are checked through the intents
 * MainActivity starts for a result and through activity_pref: CURRENT_LOCATION, CURRENT_ZIPCODE,
 * CURRENT_ZIPCODE1 and the slots location1 to location10.
 */
package forecast.code.weather.appworks;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Finding a place on the main screen (keyword, search intent, voice, postal code, current
 * position) and loading its stations into the ten recent slots, against the weather service
 * stand-in (stations RCSS, RCTP, RCKH, ITAIPEI12, ... of stubs/server/stubs/taiwan.txt).
 */
@Config(shadows = PlaceSearchTest.PlatformGeocoder.class)
public class PlaceSearchTest extends HostTest {

	/** The platform geocoder: Robolectric's answers only the listener form the app doesn't call. */
	@Implements(Geocoder.class)
	public static class PlatformGeocoder {
		/**
		 * Static so a test can fill it before the activity asks; setUp replaces it, so no test
		 * sees another's addresses.
		 */
		static List<Address> found = new ArrayList<>();

		@Implementation
		protected List<Address> getFromLocationName(String name, int max) {
			return found;
		}
	}

	private final PausedExecutorService background = new PausedExecutorService();
	private ActivityController<MainActivity> controller;

	@Before
	public void setUp() {
		// Routes AsyncTask execution to the paused executor; nothing runs in the background until
		// runAll.
		ShadowPausedAsyncTask.overrideExecutor(background);
		PlatformGeocoder.found = new ArrayList<>();
		// Enables the network provider, so current-position searches depend only on whether a last
		// known location is set.
		shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
	}

	@After
	public void tearDown() {
		// shutdownNow drops the tasks still queued, so they cannot run into the next test.
		background.shutdownNow();
	}

	@Test
	public void keywordSearchStoresTheFoundPlaceAndLoadsItsStations() {
		PlatformGeocoder.found.add(address(25.0330, 121.5654));
		MainActivity main = start();
		((EditText) main.findViewById(R.id.search_keywords)).setText("台北101");
		// The search button geocodes the keywords and starts the search screen with
		// "0:lat:lon:keywords"; the Address doubles print as 25.033 and 121.5654.
		main.findViewById(R.id.search_keywords5).performClick();

		ShadowActivity.IntentForResult search = shadowOf(main).getNextStartedActivityForResult();
		assertEquals("0:25.033:121.5654:台北101", search.intent.getStringExtra("QUERY"));
		// The weather service stub names the place for these coordinates; the name becomes
		// CURRENT_LOCATION and the nearest station fills slot 1 as "id,lat,lon".
		assertEquals("台北市信義區", searchAndReturn(main, search));
		assertEquals("台北市信義區", prefs().getString("CURRENT_LOCATION", null));
		assertEquals("RCSS,25.0697,121.5525", prefs().getString("location1", null));
		assertEquals("RCSS", prefs().getString("CURRENT_ZIPCODE", null));
		assertEquals("RCSS", main.stations.getStation(0).getStationId());

		// refresh now shows the loaded station again instead of searching the place anew
		WeatherLoadTask load = main.searchTask;
		// assertSame: refresh created no new task.
		shadowOf(main).clickMenuItem(R.id.menu_refresh);
		assertSame(load, main.searchTask);
	}

	@Test
	public void searchIntentSendsNamesGeocodedCitiesAndCodesAsTheyAreAndZeroAsThePosition() {
		PlatformGeocoder.found.add(address(22.6310, 120.3090));
		start();
		// A name the geocoder resolves is sent with the first address's coordinates.
		assertEquals("0:22.631:120.309:新興區", searchIntentQuery("新興區"));
		// The geocoder answer is the same, yet this name goes through unchanged.
		assertEquals("台北市", searchIntentQuery("台北市"));
		// A query starting with a digit is sent unchanged, the path the postal-code listener
		// relies on.
		assertEquals("110", searchIntentQuery("110"));
		shadowOf(locationManager()).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location(25.0340, 121.5680));
		// "0" means the current position: the last known network location fills the coordinates,
		// followed by the place name found for it.
		assertEquals("0:25.034:121.568:台北市信義區", searchIntentQuery("0"));
	}

	@Test
	public void voiceControlsStartTheRecognizerAndItsFirstResultIsSearched() {
		MainActivity main = start();
		// tap sends DOWN then UP, so controls that act through touch listeners react as to a
		// finger; request code 1234 marks a speech request.
		tap(main.findViewById(R.id.voice_process));
		assertEquals(1234, shadowOf(main).getNextStartedActivityForResult().requestCode);
		tap(main.findViewById(R.id.voice));
		ShadowActivity.IntentForResult recognizer = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, recognizer.intent.getAction());
		assertEquals(1234, recognizer.requestCode);

		ArrayList<String> heard = new ArrayList<>(Arrays.asList("高雄市", "高雄"));
		// Of the two heard phrases, only the first reaches the search screen's QUERY.
		shadowOf(main).receiveResult(recognizer.intent, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard));
		assertEquals("高雄市", shadowOf(main).getNextStartedActivityForResult().intent.getStringExtra("QUERY"));
		// The search leaves the app on tab 5, the one BuildStartTest finds checked at first start.
		assertEquals(5, main.currentTab);
	}

	@Test
	public void postalCodeDigitsAreSearchedAndComeBackOnTheNextStart() {
		MainActivity main = start();
		tap(main.findViewById(R.id.etStep1));
		tap(main.findViewById(R.id.etStep2));
		tap(main.findViewById(R.id.etStep2));
		// After these taps the digit fields read 2, 2 and 0, which the zipcode button searches as
		// "220".
		tap(main.findViewById(R.id.zipcode));
		assertEquals("220", shadowOf(main).getNextStartedActivityForResult().intent.getStringExtra("QUERY"));
		// zip_process is the click path of the same search; here its result is run through the
		// search screen.
		main.findViewById(R.id.zip_process).performClick();
		assertEquals("新北市板橋區", searchAndReturn(main, shadowOf(main).getNextStartedActivityForResult()));
		assertEquals("220", prefs().getString("CURRENT_ZIPCODE1", null));

		// A fresh activity in the same application reads CURRENT_ZIPCODE1 back, one digit per
		// field.
		MainActivity next = start();
		assertEquals("2", ((TextView) next.findViewById(R.id.etStep1)).getText().toString());
		assertEquals("2", ((TextView) next.findViewById(R.id.etStep2)).getText().toString());
		assertEquals("0", ((TextView) next.findViewById(R.id.etStep3)).getText().toString());
	}

	@Test
	public void everyCurrentPositionControlLoadsTheStationsAroundTheDevice() {
		shadowOf(locationManager()).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location(22.5650, 120.3540));
		MainActivity main = start();
		// Six controls all search the current position; stations is cleared first so each pass
		// proves its own load.
		for (int id : new int[] {R.id.gps, R.id.icon1, R.id.icon2, R.id.icon3, R.id.gps_process, R.id.voice_process5}) {
			main.stations = null;
			main.findViewById(id).performClick();
			settle();
			assertEquals("RCKH", main.stations.getStation(0).getStationId());
		}
	}

	@Test
	public void loadKeepsPinnedSlotsListsTheStationsAndAClickedOneMovesToTheTop() {
		// Slot 1 is written with a space after the id, the pinned form addStation writes; slot 2
		// is an ordinary entry.
		prefs().edit().putString("location1", "RCTP ,25.0777,121.2328").putString("location2", "ITAICHUN3,24.179,120.646").commit();
		shadowOf(locationManager()).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location(25.0340, 121.5680));
		MainActivity main = start();
		main.findViewById(R.id.gps).performClick();
		settle();
		// The loaded station takes slot 1, the pinned RCTP moves down to slot 2, and the unpinned
		// ITAICHUN3 is dropped, leaving slot 3 empty.
		assertEquals("RCSS,25.0697,121.5525", prefs().getString("location1", null));
		assertEquals("RCTP ,25.0777,121.2328", prefs().getString("location2", null));
		assertEquals("", prefs().getString("location3", null));
		ListAdapter list = main.extraMessageHandler.stationListView.getAdapter();
		// The list shows the loaded station, then the pinned one by its id without the space.
		assertEquals(2, list.getCount());
		assertEquals("RCTP", list.getItem(1));
		assertTrue(((TextView) main.findViewById(R.id.weather_station)).getText().toString().contains("RCSS"));

		// Clicking position 1 loads RCTP and writes it to slot 1 in the ordinary form, without the
		// space.
		main.extraMessageHandler.stationListView.performItemClick(null, 1, 1);
		settle();
		assertEquals("RCTP,25.0777,121.2328", prefs().getString("location1", null));
		assertEquals("RCTP", prefs().getString("CURRENT_ZIPCODE", null));
		assertTrue(((TextView) main.findViewById(R.id.weather_station)).getText().toString().contains("RCTP"));
	}

	@Test
	public void addPinsACopyOfTheTopSlotAndRemoveClosesTheGap() {
		prefs().edit().putString("location1", "RCSS,25.0697,121.5525").putString("location2", "RCTP,25.0777,121.2328")
				.putString("location3", "RCKH,22.5771,120.35").commit();
		MainActivity main = start();
		main.stations = new StationList();
		// addStation(0) inserts a pinned copy of slot 1 (id plus space) at slot 2 and shifts the
		// rest down by one.
		main.addStation(0);
		assertEquals("RCSS,25.0697,121.5525", prefs().getString("location1", null));
		assertEquals("RCSS ,25.0697,121.5525", prefs().getString("location2", null));
		assertEquals("RCTP,25.0777,121.2328", prefs().getString("location3", null));
		assertEquals("RCKH,22.5771,120.35", prefs().getString("location4", null));

		// removeStation(2) deletes slot 3 and moves the later slots up, leaving slot 10 empty.
		main.removeStation(2);
		assertEquals("RCSS ,25.0697,121.5525", prefs().getString("location2", null));
		assertEquals("RCKH,22.5771,120.35", prefs().getString("location3", null));
		assertEquals("", prefs().getString("location10", null));
		assertEquals(3, main.stations.getCount());
		// Three more removals at index 0 empty every slot; location1 then reads null, not the
		// empty string.
		main.removeStation(0);
		main.removeStation(0);
		main.removeStation(0);
		assertEquals(null, prefs().getString("location1", null));
	}

	@Test
	public void searchErrorsAreToldAndNothingIsSearched() {
		MainActivity main = start();
		// Empty keywords: a toast, and no search screen.
		main.findViewById(R.id.search_keywords5).performClick();
		assertEquals("請先輸入詳細住址或地點名稱!", ShadowToast.getTextOfLatestToast());
		((EditText) main.findViewById(R.id.search_keywords)).setText("東京");
		// No geocoder result gives the parse error toast.
		main.findViewById(R.id.search_keywords5).performClick();
		assertEquals("地點解析錯誤，請再試一次!", ShadowToast.getTextOfLatestToast());
		PlatformGeocoder.found.add(address(35.6812, 139.7671));
		// Even with an address found, this place gives the same error toast.
		main.findViewById(R.id.search_keywords5).performClick();
		assertEquals("地點解析錯誤，請再試一次!", ShadowToast.getTextOfLatestToast());
		// "0" without a last known location gives the position toast.
		searchIntentQuery("0");
		assertEquals("請將手機設定之位置與安全性的無線網路與GPS選項打開!", ShadowToast.getTextOfLatestToast());
		// None of these searches started the search screen.
		assertEquals(null, shadowOf(main).getNextStartedActivityForResult());
	}

	@Test
	public void unknownPlacesMissingPositionsAndNetworkFailuresAreToldWithoutCrashing() {
		MainActivity main = start();
		// "999" starts with a digit, so it goes out unchanged.
		assertEquals("999", searchIntentQuery("999"));
		SearchResultActivity search = Robolectric.buildActivity(SearchResultActivity.class,
				new Intent().putExtra("QUERY", "999")).setup().get();
		settle();
		// The weather service stub has no such place: a toast, and the search screen closes as
		// cancelled.
		assertEquals("無此預報地點", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(search).getResultCode());
		assertTrue(search.isFinishing());

		// No last known position is set here, so the current-position load fails and is reported
		// with the network error toast.
		main.findViewById(R.id.gps).performClick();
		settle();
		assertTrue(ShadowToast.showedToast("網路傳輸錯誤"));

		shadowOf(locationManager()).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location(25.0340, 121.5680));
		ShadowToast.reset();
		// the network is down: every connection of the app goes to a closed port
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "9");
		System.setProperty("http.nonProxyHosts", "");
		try {
			main.findViewById(R.id.gps).performClick();
			// the screen turns while the load fails: the task is detached, then attached again
			shadowOf(Looper.getMainLooper()).idle();
			// The background failure completes while no activity is attached; attach must then
			// deliver the stored outcome.
			main.searchTask.detach();
			background.runAll();
			main.searchTask.attach(main);
			settle();
		} finally {
			// Cleared in finally, so later tests reach the stub again even if the load throws.
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			System.clearProperty("http.nonProxyHosts");
		}
		assertTrue(ShadowToast.showedToast("網路傳輸錯誤"));
		// A failed load leaves stations null and the activity open.
		assertEquals(null, main.stations);
		assertFalse(main.isFinishing());
	}

	private MainActivity start() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		settle();
		return controller.get();
	}

	/** Runs the background tasks and the main looper until both are done. */
	private void settle() {
		// Loops because a finished background task can post to the main looper, which can queue
		// new background work; it ends when a run finds nothing queued.
		do {
			shadowOf(Looper.getMainLooper()).idle();
		} while (background.runAll() > 0);
	}

	/** Runs the SearchResultActivity that was started and hands its answer back to MainActivity. */
	private String searchAndReturn(MainActivity main, ShadowActivity.IntentForResult started) {
		// Request code 1 marks the search screen.
		assertEquals(1, started.requestCode);
		SearchResultActivity search = Robolectric.buildActivity(SearchResultActivity.class, started.intent).setup().get();
		settle();
		assertTrue(search.isFinishing());
		String place = shadowOf(search).getResultIntent().getStringExtra("QUERY");
		// The search screen has stored the resolved place as CURRENT_ZIPCODE before it finishes.
		assertEquals(place, prefs().getString("CURRENT_ZIPCODE", null));
		// receiveResult delivers the result to MainActivity's onActivityResult as the platform
		// would.
		shadowOf(main).receiveResult(started.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		settle();
		return place;
	}

	private String searchIntentQuery(String query) {
		// newIntent calls onNewIntent on the running activity, the path a system search takes.
		controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query));
		ShadowActivity.IntentForResult started = shadowOf(controller.get()).getNextStartedActivityForResult();
		// null when nothing was started, e.g. after an error toast.
		return started == null ? null : started.intent.getStringExtra("QUERY");
	}

	private static void tap(View view) {
		long now = SystemClock.uptimeMillis();
		// DOWN then UP at the same instant at (1,1); performClick would bypass an OnTouchListener,
		// which these events reach.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("activity_pref", Context.MODE_PRIVATE);
	}

	private static LocationManager locationManager() {
		return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
	}

	private static Address address(double lat, double lon) {
		// Locale.TAIWAN sets only the address's locale; the coordinates are what the keyword
		// search sends.
		Address address = new Address(Locale.TAIWAN);
		address.setLatitude(lat);
		address.setLongitude(lon);
		return address;
	}

	private static Location location(double lat, double lon) {
		// The app reads the network provider's last known location, so tests register these under
		// NETWORK_PROVIDER.
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lon);
		return location;
	}
}
