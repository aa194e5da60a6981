/*
 * Main screen of a weather app for Taiwan. It builds nine tabs and turns typed, spoken, searched
 * or current-position input into a query string. It passes that query to SearchResultActivity,
 * then loads the returned location with WeatherLoadTask. Saved locations live in an Observation of
 * ten comma-separated "station id, latitude, longitude" slots kept in the activity_pref
 * preferences; selectStation, addStation and removeStation rewrite those slots and rebuild the
 * StationList from them, and showStation starts a ForecastTask. Free-text places are geocoded and
 * accepted only inside a coordinate box around Taiwan, and the current position is
 * reverse-geocoded through the Google geocoding service with retries. The three background tasks
 * are detached, handed to the next instance in a RetainedState across configuration changes and
 * reattached in onCreate.
 */
package forecast.code.weather.appworks;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/*
 * 主程式
 */
public class MainActivity extends WeatherTabGroup {
	/**
	 * Task 相關變數
	 */
	public ForecastTask forecastTask = null;

	/**
	 * Not created in this class; here it is only reattached, detached, handed over on rotation and
	 * cancelled through cancelLoad from onDestroy and from progress dialog 1.
	 */
	public WeatherTask secondTask = null;

	/**
	 * Each search button, menu refresh and search result assigns a new WeatherLoadTask here; only
	 * the task held at that moment is detached on rotation or cancelled in onDestroy.
	 */
	public WeatherLoadTask searchTask = null;

	/**
	 * 資訊更新
	 */
	public StationList stations;
	/**
	 * Alert report carried across rotations; when it is null, onCreate shows an empty title and
	 * the no-alert message instead.
	 */
	public WeatherReport2 alerts;
	/**
	 * In-memory copy of the ten saved location slots; the station methods load it from
	 * activity_pref before reading and save it back after changing slots.
	 */
	public Observation locationStore;
	// the panel; WeatherTabGroup's static weatherTextHandler is the sky animation's handler
	public ExtraMessageHandler extraMessageHandler;
	/**
	 * Last query string, often of the form "0:lat:lon:name"; it is stored as CURRENT_LOCATION and
	 * reused by the refresh menu item.
	 */
	public String currentLocation;
	/**
	 * Index into stations of the shown station; showStation sets it back to 0 because
	 * selectStation makes slot 0 the current one.
	 */
	public int currentStation;
	/**
	 * True when onCreate found no retained state; while true, refresh reloads by location string
	 * instead of reshowing a station.
	 */
	public boolean firstRun;

	/**
	 * 螢幕元件變數
	 */
	HorizontalScrollView bottomBar2;
	RadioGroup bottomMenu2;
	HorizontalSnapTouchListener bottomBarTouchListener2;

	ScrollView forecastScroll2;
	RelativeLayout forecastLayout2;
	VerticalSnapTouchListener forecastScrollHelper;

	ScrollView weatherScroll2;
	RelativeLayout weatherLayout;
	FixedStepSnapTouchListener weatherScrollHelper;

	/**
	 * After onCreate this holds the shorter screen side in pixels and serves as the snap step of
	 * the bottom bar.
	 */
	int screenWidth2;
	int screenHeight2;
	/**
	 * Scratch value for swapping width and height in onCreate.
	 */
	int swapTemp;

	EditText searchKeywords2;

	/**
	 * Enabled provider chosen in onCreate for fine accuracy and low power; it is null when
	 * getBestProvider finds none.
	 */
	String bestProvider;
	LocationManager locationManager; // gps update
	LocationListener locationListener; // update location

	Button gpsButton2;
	Button zipcodeButton2; // 郵遞區號按鈕
	private ImageView voiceImage;
	private Button voiceProcessButton;
	private Button voiceProcessButton5;
	private Button gpsProcessButton;
	private Button searchKeywords5Button;
	private Button zipProcessButton;
	private ImageView icon1View;
	private ImageView icon2View;
	private ImageView icon3View;

	/**
	 * Background image file name without extension, read from the background_choice preference
	 * with Background2 as the default.
	 */
	private static String backgroundName = "";

	Handler handler;
	// days since the last start, read by updateThread
	double daysSinceUpdate;
	/**
	 * Created with the instance, so it can be started at most once; onCreate starts it only when
	 * more than a second has passed since lastUpdateTime.
	 */
	private Thread updateThread = new UpdateThread(this);
	Runnable refreshRunnable = new UpdateRunnable(this);

	/**
	 * 定位資訊
	 */
	double latitude2;
	/**
	 * Coordinates read by reverseGeocode; callers set both before each call.
	 */
	double longitude2;

	// 是否開啟GPS定位功能
	public boolean useGps = false;

	/**
	 * 背景資訊
	 */
	private BitmapFactory.Options bitmapOptions; // background
	private InputStream backgroundStream2; // background
	private Bitmap backgroundBitmap2; // background
	private ImageView backgroundView2; // background

	/**
	 * 搜尋用關鍵字
	 */
	private static final HashMap cityNames = new HashMap();
	/**
	 * First Geocoder match of the latest lookup; the Taiwan box check and the query building read
	 * it right after that lookup.
	 */
	Address geocodedAddress; // gps or address

	/**
	 * 取得即時的語音搜尋
	 */
	Intent speechIntent2;
	ArrayList voiceResults;

	int lastTab = 1;

	int currentTab2 = 1;

	// city and county names that are searched without geocoding
	static {
		// The value 1 is never read; lookups use containsKey only and match exactly, so the 台 and
		// 臺 spellings of the same names are listed separately.
		cityNames.put("台北市", 1);
		cityNames.put("臺北市", 1);
		cityNames.put("基隆市", 1);
		cityNames.put("新北市", 1);
		cityNames.put("桃園縣", 1);
		cityNames.put("新竹市", 1);
		cityNames.put("新竹縣", 1);
		cityNames.put("苗栗縣", 1);
		cityNames.put("台中市", 1);
		cityNames.put("彰化縣", 1);
		cityNames.put("南投縣", 1);
		cityNames.put("雲林縣", 1);
		cityNames.put("嘉義市", 1);
		cityNames.put("嘉義縣", 1);
		cityNames.put("台南市", 1);
		cityNames.put("臺南市", 1);
		cityNames.put("高雄市", 1);
		cityNames.put("屏東縣", 1);
		cityNames.put("臺東縣", 1);
		cityNames.put("台東縣", 1);
		cityNames.put("花蓮縣", 1);
		cityNames.put("澎湖縣", 1);
	}

	/**
	 * Turns an ACTION_SEARCH query into the QUERY extra for SearchResultActivity. Place names of
	 * two or more characters that start with a non-digit and are not in cityNames are geocoded
	 * into "0:lat:lon:name". The single string "0" is replaced with the last known position and a
	 * reverse-geocoded name. Other queries, such as digit strings or a listed city name, pass on
	 * unchanged. Every failure shows a toast and returns without starting a search.
	 */
	private void handleSearchIntent(Intent intent) {

		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {

			String query = intent.getStringExtra(SearchManager.QUERY);

			// A one-character query, anything starting with a digit, or an exact city name skips
			// geocoding; "0" has one character and so reaches the else branch.
			if (query.length() > 1 && !Character.isDigit(query.charAt(0))
					&& !cityNames.containsKey(query)) {
				List<Address> addresses = null;
				try {
					Geocoder geocoder = new Geocoder(this, Locale.TAIWAN);
					// The loop runs one time, so a lookup with no result waits 1 s and ends; an
					// exception from the Geocoder leaves addresses null.
					for (int i = 0; i < 1; i++) {
						addresses = geocoder.getFromLocationName(query, 1);
						if (addresses.size() != 0) {
							geocodedAddress = addresses.get(0);
							break;
						} else {
							SystemClock.sleep(1000);
						}
					}
				} catch (IOException ex) {
				} catch (Exception ex) {
				}

				// Null covers both a thrown lookup and a list never assigned; the search field
				// text turns white and the method returns.
				if (addresses == null || addresses.size() <= 0) {
					// tell the user no address found
					searchKeywords2 = (EditText) findViewById(R.id.search_keywords);
					searchKeywords2.setTextColor(Color.WHITE);
					Toast.makeText(this, "地點解析錯誤，請再試一次!", Toast.LENGTH_LONG)
							.show();
					return;
				} else {
					// Accepts only coordinates strictly inside latitude 21.49743 to 25.68709 and
					// longitude 118.6862 to 123.2603; for example 24.15, 120.68 passes, while
					// 35.68, 139.69 is rejected with the same message as a failed lookup.
					if (!(geocodedAddress.getLatitude() > 21.49743
							&& geocodedAddress.getLatitude() < 25.68709
							&& geocodedAddress.getLongitude() > 118.6862 && geocodedAddress
							.getLongitude() < 123.2603)) {
						// tell the user not in taiwan
						searchKeywords2 = (EditText) findViewById(R.id.search_keywords);
						searchKeywords2.setTextColor(Color.WHITE);
						Toast.makeText(this, "地點解析錯誤，請再試一次!",
								Toast.LENGTH_LONG).show();
						return;
					} else {
						// 取得地點
						query = "0"
								+ ":" + geocodedAddress.getLatitude() + ":"
								+ geocodedAddress.getLongitude() + ":" + query;
					}
				}
			} else {
				// Only the exact string "0" asks for the current position; the GPS provider is
				// used when useGps is set, otherwise the network provider, and an exception from
				// either leaves location null.
				if (query.equals("0")) {

					Location location = null;

					LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

					if (true == useGps) {
						try {
							location = locationManager
									.getLastKnownLocation(LocationManager.GPS_PROVIDER);
						} catch (Exception ex) {
						}
					} else {
						try {
							location = locationManager
									.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
						} catch (Exception ex) {
						}
					}

					// Without a cached position nothing is searched; the user is only asked to
					// turn on location and wireless settings.
					if (location == null) {
						Toast.makeText(this,
								"請將手機設定之位置與安全性的無線網路與GPS選項打開!",
								Toast.LENGTH_LONG).show();

						return;
					} else {
						String tempLocation = new String();
						// Up to fifteen reverse-geocoding requests are made with the same
						// position; each attempt that does not yield a name longer than five
						// characters is followed by a 2 s sleep, so fifteen misses add 30 s of
						// sleeping on the caller's thread.
						for (int i = 0; i < 15; i++) {
							latitude2 = location.getLatitude();
							longitude2 = location.getLongitude();
							JSONObject jsonObj = reverseGeocode();

							try {
								String str = jsonObj.getJSONArray("results")
										.getJSONObject(0)
										.getString("formatted_address");
								// The first five characters of formatted_address are dropped; a
								// missing results array, an empty array or a shorter string
								// throws, is ignored and keeps the previous value.
								tempLocation = str.substring(5, str.length());
							} catch (Exception ex) {
							}

							if (tempLocation.length() > 5) {
								break;
							}
							SystemClock.sleep(2000);
						}

						// Fallback name from the coordinate texts: longitude 120.68437 gives
						// "120.684" (first 7 characters) and latitude 24.14765 gives "24.147"
						// (first 6). A name of exactly five characters neither ends the loop early
						// nor triggers this fallback, so it is kept after all fifteen tries.
						if (tempLocation.length() < 5) {
							Toast.makeText(this, "以經緯度表示查詢位置!",
									Toast.LENGTH_LONG).show();

							tempLocation = "經緯度：" + Double.toString(location.getLongitude()).substring(0, 7) + "，" + Double.toString(location.getLatitude()).substring(0,  6);
						}

						// Same "0:lat:lon:name" layout as the geocoded branch, built from the
						// full-precision coordinates rather than the shortened display text.
						query = "0:" + location.getLatitude() + ":"
								+ location.getLongitude() + ":"
								+ tempLocation;

					}
				}
			}

			// Request code 1 routes the chosen result back to onActivityResult, which stores it
			// and starts WeatherLoadTask.
			Intent expandIntent = new Intent(this, SearchResultActivity.class);

			expandIntent.putExtra("QUERY", query);

			startActivityForResult(expandIntent, 1);
		}
	}

	/*
	 * clean up memory
	 */
	private void recycleViews(View v) {
		// Walks the view tree depth-first: each view's background drawable loses its callback
		// before its children are visited, and each ViewGroup is emptied after its children are
		// done.
		if (v.getBackground() != null) {
			v.getBackground().setCallback(null);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				recycleViews(((ViewGroup) v).getChildAt(i));
			}
			// AdapterView subclasses throw UnsupportedOperationException from removeAllViews, so
			// that case is skipped and the walk goes on.
			try {
				((ViewGroup) v).removeAllViews();
			} catch (UnsupportedOperationException ex) {
				// could not remove all views
			}
		}
	}

	/*
	 * reverse geocode the current latitude and longitude
	 */
	@Override
	public JSONObject reverseGeocode() {

		// Reverse-geocodes latitude2 and longitude2 with Traditional Chinese results; the HTTP
		// request runs on the calling thread, and the Accept-Language header repeats the language
		// choice.
		String url = "http://maps.google.com/maps/api/geocode/json?latlng="
				+ latitude2 + "," + longitude2 + "&sensor=false&language=zh-TW";

		HttpGet httpGet = new HttpGet(url);
		httpGet.addHeader("Accept-Language", "zh-TW");

		HttpResponse response;
		StringBuilder stringBuilder = new StringBuilder();

		HttpClient client = new DefaultHttpClient();
		try {
			response = client.execute(httpGet);
			InputStream stream = response.getEntity().getContent();
			int b;
			InputStreamReader inputStreamReader = new InputStreamReader(stream,
					"UTF-8");
			BufferedReader bufferedReader = new BufferedReader(
					inputStreamReader, 8192);
			// Reads one character at a time until end of stream; a protocol or I/O error keeps
			// whatever text was read so far.
			while ((b = bufferedReader.read()) > -1) {
				stringBuilder.append((char) b);
			}
			bufferedReader.close();

		} catch (ClientProtocolException ex) {

		} catch (IOException ex) {
		}
		// Closes the connection and its stream, read to the end or not.
		client.getConnectionManager().shutdown();

		// An empty or partial body fails to parse and the empty object is returned, so callers
		// meet a missing results array instead of an exception from this method.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject = new JSONObject(stringBuilder.toString());
		} catch (Exception ex) {
		}

		return jsonObject;
	}

	/*
	 * display station number i
	 */
	public void showStation(int i) {

		// Out-of-range indexes are ignored without a message, which includes every index while the
		// list is empty.
		if (i < 0 || i >= stations.getCount()) {
			return;
		}

		WeatherLocation station = stations.getStation(i);

		// A station that is unset or has an empty id only shows a toast and leaves currentStation
		// unchanged.
		if (station.isUnset() || "".equals(station.getStationId()))
		{
			Toast.makeText(this, "預報地點錯誤", Toast.LENGTH_LONG).show();

			return;
		}

		currentStation = i;


		// The task receives the station objects before selectStation replaces the stations list,
		// so it keeps working on this pair after the rebuild; the second argument is the station
		// at findAirportIndex.
		forecastTask = new ForecastTask(this);
		forecastTask.execute(station, stations.getStation(stations.findAirportIndex()));

		// selectStation copies the chosen record into slot 0 and saves CURRENT_STATION as 0, which
		// is why currentStation is reset right after it.
		selectStation(i);

		currentStation = 0;

		// Switches to tab 7 (載入中) while the forecast loads and snaps the bottom bar back to its
		// first step, using the shorter screen side as the step.
		selectTab(7);

		bottomBar2.scrollTo(0, 0);
		bottomBarTouchListener2.snapToStep(screenWidth2);
	}

	/*
	 * search location from location string loc 搜尋地點
	 */
	public void searchLocation(String loc) {

		// Same query rules as handleSearchIntent, called here with the first speech result; the
		// current position is requested by the keyword "現在位置" instead of "0", and the GPS branch
		// can fall back to the network provider.
		List<Address> addresses = null; // google地點

		String tempLocation = new String();

		if (loc.equals("現在位置")) {
			Location location = null;

			LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

			if (true == useGps) {
				try {
					location = locationManager
							.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				} catch (Exception ex) {
				}
				try {

					// When GPS has no cached position and bestProvider is the network provider,
					// the network position is used and the user is told that GPS would be more
					// accurate. A null bestProvider throws inside this try and leaves location as
					// it was.
					if (bestProvider.equals(LocationManager.NETWORK_PROVIDER)
							&& location == null) {
						location = locationManager
								.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
						Toast.makeText(this,
								"在戶外時可將手機設定之位置與安全性的GPS選項打開，以增加定位準確性!",
								Toast.LENGTH_LONG).show();
					}
				} catch (Exception ex) {
				}
			} else {
				try {
					location = locationManager
							.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				} catch (Exception ex) {
				}
			}

			if (location == null) {
				Toast.makeText(this, "請將手機設定之位置與安全性的無線網路選項打開!",
						Toast.LENGTH_LONG).show();

				return;
			} else {
				tempLocation = "";
				// Retries and naming work as in handleSearchIntent: up to fifteen requests with a
				// 2 s sleep after each miss, then the coordinate text when the name has fewer than
				// five characters.
				for (int i = 0; i < 15; i++) {
					latitude2 = location.getLatitude();
					longitude2 = location.getLongitude();
					JSONObject jsonObj = reverseGeocode();

					try {
						String str = jsonObj.getJSONArray("results")
								.getJSONObject(0).getString("formatted_address");
						tempLocation = str.substring(5, str.length());
					} catch (Exception ex) {
					}

					if (tempLocation.length() > 5) {
						break;
					}
					SystemClock.sleep(2000);
				}

				if (tempLocation.length() < 5) {
					Toast.makeText(this, "以經緯度表示查詢位置!", Toast.LENGTH_LONG)
							.show();
					tempLocation = "經緯度：" + Double.toString(location.getLongitude()).substring(0, 7) + "，" + Double.toString(location.getLatitude()).substring(0,  6);
				}

				loc = "0" + ":" + location.getLatitude()
						+ ":" + location.getLongitude() + ":"
						+ tempLocation;

			}
		} else if (loc.length() > 1
				&& !Character.isDigit(loc.charAt(0))
				&& !cityNames.containsKey(loc)) {
			// Reached only for text of two or more characters that starts with a non-digit and is
			// not an exact cityNames key; digit strings and listed city names go to the search
			// unchanged.
			try {
				Geocoder geocoder = new Geocoder(this, Locale.TAIWAN);
				for (int i = 0; i < 1; i++) {
					addresses = geocoder.getFromLocationName(loc, 1);
					if (addresses.size() != 0) {
						geocodedAddress = addresses.get(0);
						break;
					} else {
						SystemClock.sleep(1000);
					}
				}
			} catch (IOException ex) {
			} catch (Exception ex) {
			}

			// A failed or empty lookup and a match outside the box both turn the field text white,
			// toast and return before any search starts.
			if (addresses == null || addresses.size() <= 0) {
				// tell the user no address found
				searchKeywords2 = (EditText) findViewById(R.id.search_keywords);
				searchKeywords2.setTextColor(Color.WHITE);
				Toast.makeText(this, "地點解析錯誤，請再試一次!", Toast.LENGTH_LONG)
						.show();
				return;
			} else {

				if (!(geocodedAddress.getLatitude() > 21.49743
						&& geocodedAddress.getLatitude() < 25.68709
						&& geocodedAddress.getLongitude() > 118.6862 && geocodedAddress
						.getLongitude() < 123.2603)) {
					// tell the user not in taiwan
					searchKeywords2 = (EditText) findViewById(R.id.search_keywords);
					searchKeywords2.setTextColor(Color.WHITE);
					Toast.makeText(this, "地點解析錯誤，請再試一次!", Toast.LENGTH_LONG)
							.show();
					return;
				} else {

					loc = "0" + ":" + geocodedAddress.getLatitude()
							+ ":" + geocodedAddress.getLongitude() + ":"
							+ loc;
				}
			}
		}

		// 最後搜尋
		Intent intent2 = new Intent(this, SearchResultActivity.class);

		// Every path that does not return earlier ends here with request code 1, so
		// onActivityResult treats the result like one from handleSearchIntent.
		intent2.putExtra("QUERY", loc);

		startActivityForResult(intent2, 1);
	}

	/*
	 * show a station once the station list is loaded: the one found by
	 * findPwsIndex, else the stored current station
	 */
	public void restoreStations(ArrayList pwsstore) {
		// Publishes the loaded list to the panel before choosing which station to show.
		extraMessageHandler.setStations(stations.getNames(), stations.getCodes());

		// a list is loaded: from now on refresh shows the current station again
		firstRun = false;

		int stationNo = 0; // 1st station

		// An empty pwsstore shows nothing; otherwise the index from findPwsIndex wins, and only a
		// -1 from it falls back to the saved CURRENT_STATION.
		if (pwsstore.size() != 0) {
			int i = this.stations.findPwsIndex();

			if (i != -1) {
				showStation(i);
			} else {
				try {
					SharedPreferences activityPrefs = getSharedPreferences(
							"activity_pref", MODE_PRIVATE);
					// A missing key makes Integer.valueOf(null) throw NumberFormatException, which
					// is swallowed, so station 0 is shown; a non-numeric value behaves the same.
					stationNo = Integer.valueOf(activityPrefs.getString(
							"CURRENT_STATION", null));
				} catch (Exception ex) {
				}

				showStation(stationNo);
			}
		}
	}

	/*
	 * show/hide ad
	 */
	@Override
	public void updateBottomBar(boolean show) {

		// INVISIBLE hides the ad view but keeps its layout space, so the views around it do not
		// move.
		if (show) {
			webView.setVisibility(View.VISIBLE);
		} else {
			webView.setVisibility(View.INVISIBLE);
		}

	}

	/*
	 * change layout weights on resume
	 */
	@Override
	public void updateTabState(boolean orientationIsLandscape, int visibleTab) {

		// Only forwards orientation and visible tab to the forecast scroll helper.
		forecastScrollHelper.setLayoutConfig(orientationIsLandscape,
				visibleTab);
	}

	/*
	 * select a station from slist
	 */
	public void selectStation(int sno) {
		// Makes the record at index sno the first of the ten saved slots, saves them, rebuilds
		// stations from the slots and stores slot 0 as the current station in activity_pref. sno
		// indexes both the stations list and the slot array, so both must be in the same order;
		// slot sno must hold a non-empty id.
		String rsl[] = new String[10];

		SharedPreferences activityPrefs = getSharedPreferences(
				"activity_pref", MODE_PRIVATE);
		locationStore.load(activityPrefs);

		rsl[0] = locationStore.getLocation1();
		rsl[1] = locationStore.getLocation2();
		rsl[2] = locationStore.getLocation3();
		rsl[3] = locationStore.getLocation4();
		rsl[4] = locationStore.getLocation5();
		rsl[5] = locationStore.getLocation6();
		rsl[6] = locationStore.getLocation7();
		rsl[7] = locationStore.getLocation8();
		rsl[8] = locationStore.getLocation9();
		rsl[9] = locationStore.getLocation10();

		final String selectedStationRecord = rsl[sno];
		final String sid = stations.getStation(sno).getStationId();
		final Float slat = Float.valueOf(stations.getStation(sno).getLatitude());
		final Float slon = Float.valueOf(stations.getStation(sno).getLongitude());

		// Only slot 0 is overwritten; every other slot keeps its record, so unless sno is 0 the
		// chosen record is both in slot 0 and at its own index.
		rsl[0] = selectedStationRecord;

		String[] temprsl = rsl[0].split(",");
		// An id ending in a space marks the copy that addStation creates; the space is cut before
		// saving, so "A ,24.1,120.6" is stored as "A,24.1,120.6". In that case the record needs
		// all three fields.
		if (temprsl[0].charAt(temprsl[0].length() - 1) == ' ') { // update location
			locationStore.setLocation1(temprsl[0].substring(0, temprsl[0].length() - 1)
					+ "," + temprsl[1] + "," + temprsl[2]);
		} else {
			locationStore.setLocation1(rsl[0]);
		}

		locationStore.setLocation2(rsl[1]);
		locationStore.setLocation3(rsl[2]);
		locationStore.setLocation4(rsl[3]);
		locationStore.setLocation5(rsl[4]);
		locationStore.setLocation6(rsl[5]);
		locationStore.setLocation7(rsl[6]);
		locationStore.setLocation8(rsl[7]);
		locationStore.setLocation9(rsl[8]);
		locationStore.setLocation10(rsl[9]);

		locationStore.save(activityPrefs);

		// Replaced by a fresh StationList built from the ten slots in slot order.
		stations.clear();
		stations = new StationList();

		// Each non-empty slot is split on commas into id, latitude and longitude, and a slot with
		// fewer than three fields throws ArrayIndexOutOfBoundsException; a slot whose id is empty
		// is skipped. The nine blocks below treat the other slots the same way.
		if (locationStore.getLocation1() != null && locationStore.getLocation1().length() > 0) {
			String[] rvals = locationStore.getLocation1().split(",");

			WeatherLocation station1 = new WeatherLocation(
					LocationType.AIRPORT);

			station1.setStationId(rvals[0]);
			station1.setLatitude(rvals[1]);
			station1.setLongitude(rvals[2]);

			if (rvals[0] != null && rvals[0].length() > 0) {
				stations.addStation(station1);
			}
		}

		if (locationStore.getLocation2() != null && locationStore.getLocation2().length() > 0) {
			String[] rvals = locationStore.getLocation2().split(",");

			WeatherLocation station2 = new WeatherLocation(
					LocationType.AIRPORT);

			station2.setStationId(rvals[0]);
			station2.setLatitude(rvals[1]);
			station2.setLongitude(rvals[2]);

			if (rvals[0] != null && rvals[0].length() > 0) {
				stations.addStation(station2);
			}
		}

		if (locationStore.getLocation3() != null && locationStore.getLocation3().length() > 0) {
			String[] rvals = locationStore.getLocation3().split(",");

			WeatherLocation station3 = new WeatherLocation(
					LocationType.AIRPORT);

			station3.setStationId(rvals[0]);
			station3.setLatitude(rvals[1]);
			station3.setLongitude(rvals[2]);

			if (rvals[0] != null && rvals[0].length() > 0) {
				stations.addStation(station3);
			}
		}

		if (locationStore.getLocation4() != null && locationStore.getLocation4().length() > 0) {
			String[] rvals = locationStore.getLocation4().split(",");

			WeatherLocation station4 = new WeatherLocation(
					LocationType.AIRPORT);

			station4.setStationId(rvals[0]);
			station4.setLatitude(rvals[1]);
			station4.setLongitude(rvals[2]);

			if (rvals[0] != null && rvals[0].length() > 0) {
				stations.addStation(station4);
			}
		}

		if (locationStore.getLocation5() != null && locationStore.getLocation5().length() > 0) {
			String[] rvals = locationStore.getLocation5().split(",");

			WeatherLocation station5 = new WeatherLocation(
					LocationType.AIRPORT);

			station5.setStationId(rvals[0]);
			station5.setLatitude(rvals[1]);
			station5.setLongitude(rvals[2]);

			if (rvals[0] != null && rvals[0].length() > 0) {
				stations.addStation(station5);
			}
		}

		if (locationStore.getLocation6() != null && locationStore.getLocation6().length() > 0) {
			String[] rvals = locationStore.getLocation6().split(",");

			WeatherLocation station6 = new WeatherLocation(
					LocationType.AIRPORT);

			station6.setStationId(rvals[0]);
			station6.setLatitude(rvals[1]);
			station6.setLongitude(rvals[2]);

			if (rvals[0] != null && rvals[0].length() > 0) {
				stations.addStation(station6);
			}
		}

		if (locationStore.getLocation7() != null && locationStore.getLocation7().length() > 0) {
			String[] rvals = locationStore.getLocation7().split(",");

			WeatherLocation station7 = new WeatherLocation(
					LocationType.AIRPORT);

			station7.setStationId(rvals[0]);
			station7.setLatitude(rvals[1]);
			station7.setLongitude(rvals[2]);

			if (rvals[0] != null && rvals[0].length() > 0) {
				stations.addStation(station7);
			}
		}

		if (locationStore.getLocation8() != null && locationStore.getLocation8().length() > 0) {
			String[] rvals = locationStore.getLocation8().split(",");

			WeatherLocation station8 = new WeatherLocation(
					LocationType.AIRPORT);

			station8.setStationId(rvals[0]);
			station8.setLatitude(rvals[1]);
			station8.setLongitude(rvals[2]);

			if (rvals[0] != null && rvals[0].length() > 0) {
				stations.addStation(station8);
			}
		}

		if (locationStore.getLocation9() != null && locationStore.getLocation9().length() > 0) {
			String[] rvals = locationStore.getLocation9().split(",");

			WeatherLocation station9 = new WeatherLocation(
					LocationType.AIRPORT);

			station9.setStationId(rvals[0]);
			station9.setLatitude(rvals[1]);
			station9.setLongitude(rvals[2]);

			if (rvals[0] != null && rvals[0].length() > 0) {
				stations.addStation(station9);
			}
		}

		if (locationStore.getLocation10() != null && locationStore.getLocation10().length() > 0) {
			String[] rvals = locationStore.getLocation10().split(",");

			WeatherLocation station10 = new WeatherLocation(
					LocationType.AIRPORT);

			station10.setStationId(rvals[0]);
			station10.setLatitude(rvals[1]);
			station10.setLongitude(rvals[2]);

			if (rvals[0] != null && rvals[0].length() > 0) {
				stations.addStation(station10);
			}
		}

		// The panel gets the rebuilt list so its names and codes follow the new slot order.
		extraMessageHandler.setStations(stations.getNames(), stations.getCodes());

		// CURRENT_ZIPCODE takes the id of slot 0 and CURRENT_STATION is saved as 0, matching the
		// reset of currentStation in showStation.
		String[] rvalsTop = locationStore.getLocation1().split(",");

		// update current zipcode
		SharedPreferences.Editor editor = getSharedPreferences(
				"activity_pref", MODE_PRIVATE).edit();
		editor.putString("CURRENT_ZIPCODE", rvalsTop[0]);
		editor.commit();

		SharedPreferences.Editor editorl = getSharedPreferences(
				"activity_pref", MODE_PRIVATE).edit();
		editorl.putString("CURRENT_STATION", Integer.toString(0));
		editorl.commit();

	}

	/*
	 * geocode the given location (the text of the search_keywords field) and
	 * start the search with its lat, lon and name
	 */
	public void geocodeAndSearch(String location) {

		// Unlike the two other search paths, any non-empty text is geocoded here, including digits
		// and city names; a match inside the Taiwan box becomes "0:lat:lon:text" and starts
		// SearchResultActivity with request code 1.
		String loc = new String();
		List<Address> addresses = null; // google地點

		// Empty text only shows a toast; nothing is geocoded.
		if (location.length() < 1) // check for address or placename
		{
			Toast.makeText(this, "請先輸入詳細住址或地點名稱!", Toast.LENGTH_LONG).show();
		} else {
			try {
				Geocoder geocoder = new Geocoder(this, Locale.TAIWAN);
				for (int i = 0; i < 1; i++) {
					addresses = geocoder.getFromLocationName(location, 1);
					if (addresses.size() != 0) {
						geocodedAddress = addresses.get(0);
						break;
					} else {
						SystemClock.sleep(1000);
					}
				}
			} catch (IOException ex) {
			} catch (Exception ex) {
			}

			// A lookup that threw or found nothing lands here; the Toast call is wrapped so an
			// exception from it is dropped.
			if (location.length() < 1 || addresses == null
					|| addresses.size() <= 0) {
				// tell the user no address found
				searchKeywords2 = (EditText) findViewById(R.id.search_keywords);
				searchKeywords2.setTextColor(Color.WHITE);
				try {
					Toast.makeText(this, "地點解析錯誤，請再試一次!", Toast.LENGTH_LONG)
							.show();
				} catch (Exception ex) {
				}
			} else {

				if (!(geocodedAddress.getLatitude() > 21.49743
						&& geocodedAddress.getLatitude() < 25.68709
						&& geocodedAddress.getLongitude() > 118.6862 && geocodedAddress
						.getLongitude() < 123.2603)) {
					// tell the user not in taiwan
					searchKeywords2 = (EditText) findViewById(R.id.search_keywords);
					searchKeywords2.setTextColor(Color.WHITE);
					try {
						Toast.makeText(this, "地點解析錯誤，請再試一次!",
								Toast.LENGTH_LONG).show();
					} catch (Exception ex) {
					}
				} else {
					// The search starts inside this branch, so no failure path reaches
					// startActivityForResult.
					loc = "0" + ":"
							+ geocodedAddress.getLatitude() + ":"
							+ geocodedAddress.getLongitude() + ":" + location;

					Intent expandIntent = new Intent(this,
							SearchResultActivity.class);

					expandIntent.putExtra("QUERY", loc);

					startActivityForResult(expandIntent, 1);
				}

			}
		}
	}

	/*
	 * check for network connection
	 */
	public boolean isNetworkConnected() {
		// Returns true only when an active network exists and reports itself connected; no active
		// network gives false.
		ConnectivityManager cm = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo nwinfo = cm.getActiveNetworkInfo();

		if (nwinfo != null && nwinfo.isConnected()) {
			if (nwinfo.isConnected()) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/*
	 * remove a station from slist
	 */
	public void removeStation(int sno) {
		// Deletes slot sno by shifting the later slots up one place and blanking the last, then
		// saves and rebuilds stations as selectStation does. For example, slots A, B, C with sno 1
		// become A, C and empty slots. Any exception is swallowed and leaves the work where it
		// stopped.
		String rsl[] = new String[10];

		try {
			SharedPreferences activityPrefs = getSharedPreferences(
					"activity_pref", MODE_PRIVATE);
			locationStore.load(activityPrefs);

			rsl[0] = locationStore.getLocation1();
			rsl[1] = locationStore.getLocation2();
			rsl[2] = locationStore.getLocation3();
			rsl[3] = locationStore.getLocation4();
			rsl[4] = locationStore.getLocation5();
			rsl[5] = locationStore.getLocation6();
			rsl[6] = locationStore.getLocation7();
			rsl[7] = locationStore.getLocation8();
			rsl[8] = locationStore.getLocation9();
			rsl[9] = locationStore.getLocation10();

			// With sno 9 the loop does nothing and only the last slot is blanked; values above 9
			// also skip the loop and blank slot 10 only.
			for (int i = sno; i < 9; i++) {
				rsl[i] = rsl[i + 1];
			}
			rsl[9] = "";

			locationStore.setLocation1(rsl[0]);
			locationStore.setLocation2(rsl[1]);
			locationStore.setLocation3(rsl[2]);
			locationStore.setLocation4(rsl[3]);
			locationStore.setLocation5(rsl[4]);
			locationStore.setLocation6(rsl[5]);
			locationStore.setLocation7(rsl[6]);
			locationStore.setLocation8(rsl[7]);
			locationStore.setLocation9(rsl[8]);
			locationStore.setLocation10(rsl[9]);

			locationStore.save(activityPrefs);

			stations.clear();
			stations = new StationList();

			if (locationStore.getLocation1() != null && locationStore.getLocation1().length() > 0) {
				String[] rvals = locationStore.getLocation1().split(",");

				WeatherLocation station1 = new WeatherLocation(
						LocationType.AIRPORT);

				station1.setStationId(rvals[0]);
				station1.setLatitude(rvals[1]);
				station1.setLongitude(rvals[2]);

				if (rvals[0] != null && rvals[0].length() > 0) {
					stations.addStation(station1);
				}
			}

			if (locationStore.getLocation2() != null && locationStore.getLocation2().length() > 0) {
				String[] rvals = locationStore.getLocation2().split(",");

				WeatherLocation station2 = new WeatherLocation(
						LocationType.AIRPORT);

				station2.setStationId(rvals[0]);
				station2.setLatitude(rvals[1]);
				station2.setLongitude(rvals[2]);

				if (rvals[0] != null && rvals[0].length() > 0) {
					stations.addStation(station2);
				}
			}

			if (locationStore.getLocation3() != null && locationStore.getLocation3().length() > 0) {
				String[] rvals = locationStore.getLocation3().split(",");

				WeatherLocation station3 = new WeatherLocation(
						LocationType.AIRPORT);

				station3.setStationId(rvals[0]);
				station3.setLatitude(rvals[1]);
				station3.setLongitude(rvals[2]);

				if (rvals[0] != null && rvals[0].length() > 0) {
					stations.addStation(station3);
				}
			}

			if (locationStore.getLocation4() != null && locationStore.getLocation4().length() > 0) {
				String[] rvals = locationStore.getLocation4().split(",");

				WeatherLocation station4 = new WeatherLocation(
						LocationType.AIRPORT);

				station4.setStationId(rvals[0]);
				station4.setLatitude(rvals[1]);
				station4.setLongitude(rvals[2]);

				if (rvals[0] != null && rvals[0].length() > 0) {
					stations.addStation(station4);
				}
			}

			if (locationStore.getLocation5() != null && locationStore.getLocation5().length() > 0) {
				String[] rvals = locationStore.getLocation5().split(",");

				WeatherLocation station5 = new WeatherLocation(
						LocationType.AIRPORT);

				station5.setStationId(rvals[0]);
				station5.setLatitude(rvals[1]);
				station5.setLongitude(rvals[2]);

				if (rvals[0] != null && rvals[0].length() > 0) {
					stations.addStation(station5);
				}
			}

			if (locationStore.getLocation6() != null && locationStore.getLocation6().length() > 0) {
				String[] rvals = locationStore.getLocation6().split(",");

				WeatherLocation station6 = new WeatherLocation(
						LocationType.AIRPORT);

				station6.setStationId(rvals[0]);
				station6.setLatitude(rvals[1]);
				station6.setLongitude(rvals[2]);

				if (rvals[0] != null && rvals[0].length() > 0) {
					stations.addStation(station6);
				}
			}

			if (locationStore.getLocation7() != null && locationStore.getLocation7().length() > 0) {
				String[] rvals = locationStore.getLocation7().split(",");

				WeatherLocation station7 = new WeatherLocation(
						LocationType.AIRPORT);

				station7.setStationId(rvals[0]);
				station7.setLatitude(rvals[1]);
				station7.setLongitude(rvals[2]);

				if (rvals[0] != null && rvals[0].length() > 0) {
					stations.addStation(station7);
				}
			}

			if (locationStore.getLocation8() != null && locationStore.getLocation8().length() > 0) {
				String[] rvals = locationStore.getLocation8().split(",");

				WeatherLocation station8 = new WeatherLocation(
						LocationType.AIRPORT);

				station8.setStationId(rvals[0]);
				station8.setLatitude(rvals[1]);
				station8.setLongitude(rvals[2]);

				if (rvals[0] != null && rvals[0].length() > 0) {
					stations.addStation(station8);
				}
			}

			if (locationStore.getLocation9() != null && locationStore.getLocation9().length() > 0) {
				String[] rvals = locationStore.getLocation9().split(",");

				WeatherLocation station9 = new WeatherLocation(
						LocationType.AIRPORT);

				station9.setStationId(rvals[0]);
				station9.setLatitude(rvals[1]);
				station9.setLongitude(rvals[2]);

				if (rvals[0] != null && rvals[0].length() > 0) {
					stations.addStation(station9);
				}
			}

			if (locationStore.getLocation10() != null && locationStore.getLocation10().length() > 0) {
				String[] rvals = locationStore.getLocation10().split(",");

				WeatherLocation station10 = new WeatherLocation(
						LocationType.AIRPORT);

				station10.setStationId(rvals[0]);
				station10.setLatitude(rvals[1]);
				station10.setLongitude(rvals[2]);

				if (rvals[0] != null && rvals[0].length() > 0) {
					stations.addStation(station10);
				}
			}

			extraMessageHandler.setStations(stations.getNames(), stations.getCodes());
			String[] rvalsTop = locationStore.getLocation1().split(",");

			// update current zipcode
			SharedPreferences.Editor editor = getSharedPreferences(
					"activity_pref", MODE_PRIVATE).edit();
			editor.putString("CURRENT_ZIPCODE", rvalsTop[0]);
			editor.commit();

			SharedPreferences.Editor editorl = getSharedPreferences(
					"activity_pref", MODE_PRIVATE).edit();
			editorl.putString("CURRENT_STATION", Integer.toString(0));
			editorl.commit();

			// When no station is left, every key in activity_pref is cleared, including the slots
			// just saved and the two values written above.
			if (stations.getCount() == 0) {
				SharedPreferences.Editor activityPrefsEditor = getSharedPreferences(
						"activity_pref", MODE_PRIVATE).edit();
				activityPrefsEditor.clear();
				activityPrefsEditor.commit();
			}
		} catch (Exception ex) {
		}

	}

	/*
	 * add a station to slist
	 */
	public void addStation(int sno) {
		// Shifts every slot down one place, dropping the tenth, so the first record appears twice;
		// the copy in the second slot is then marked by a space after its id, and stations is
		// rebuilt with later duplicates of that mark left out.
		String rsl[] = new String[10];

		try {

			SharedPreferences prefs = getSharedPreferences(
					"activity_pref", MODE_PRIVATE);

			locationStore.load(prefs);

			rsl[0] = locationStore.getLocation1();
			rsl[1] = locationStore.getLocation2();
			rsl[2] = locationStore.getLocation3();
			rsl[3] = locationStore.getLocation4();
			rsl[4] = locationStore.getLocation5();
			rsl[5] = locationStore.getLocation6();
			rsl[6] = locationStore.getLocation7();
			rsl[7] = locationStore.getLocation8();
			rsl[8] = locationStore.getLocation9();
			rsl[9] = locationStore.getLocation10();

			// After this loop the first two slots both hold the old first record and the old tenth
			// record is gone; A, B, C becomes A, A, B, C.
			for (int i = 9; i > 0; i--) {
				rsl[i] = rsl[i - 1];
			}

			// A first record "A,lat,lon" turns the second slot into "A ,lat,lon"; a first record
			// with fewer than three fields throws here, before anything is saved.
			String[] temprsl = rsl[0].split(",");
			rsl[1] = temprsl[0] + " " + "," + temprsl[1] + "," + temprsl[2];
			// The marked id "A " is kept so that rebuilt entries from the third slot on with
			// exactly that id are left out of stations; the first two slots are added unfiltered.
			String duplicateCheck = temprsl[0] + " ";

			locationStore.setLocation1(rsl[0]);
			locationStore.setLocation2(rsl[1]);
			locationStore.setLocation3(rsl[2]);
			locationStore.setLocation4(rsl[3]);
			locationStore.setLocation5(rsl[4]);
			locationStore.setLocation6(rsl[5]);
			locationStore.setLocation7(rsl[6]);
			locationStore.setLocation8(rsl[7]);
			locationStore.setLocation9(rsl[8]);
			locationStore.setLocation10(rsl[9]);

			locationStore.save(prefs);

			stations.clear();
			stations = new StationList();

			if (locationStore.getLocation1() != null && locationStore.getLocation1().length() > 0) {
				String[] rvals = locationStore.getLocation1().split(",");

				WeatherLocation station1 = new WeatherLocation(
						LocationType.AIRPORT);

				station1.setStationId(rvals[0]);
				station1.setLatitude(rvals[1]);
				station1.setLongitude(rvals[2]);

				if (rvals[0] != null && rvals[0].length() > 0) {
					stations.addStation(station1);
				}
			}

			if (locationStore.getLocation2() != null && locationStore.getLocation2().length() > 0) {
				String[] rvals = locationStore.getLocation2().split(",");

				WeatherLocation station2 = new WeatherLocation(
						LocationType.AIRPORT);

				station2.setStationId(rvals[0]);
				station2.setLatitude(rvals[1]);
				station2.setLongitude(rvals[2]);

				if (rvals[0] != null && rvals[0].length() > 0) {
					stations.addStation(station2);
				}
			}

			if (locationStore.getLocation3() != null && locationStore.getLocation3().length() > 0) {
				String[] rvals = locationStore.getLocation3().split(",");

				WeatherLocation station3 = new WeatherLocation(
						LocationType.AIRPORT);

				station3.setStationId(rvals[0]);
				station3.setLatitude(rvals[1]);
				station3.setLongitude(rvals[2]);

				// Example: slots A, A , B (the marked copy from an earlier add in the second
				// place) become A, A, A , B after the shift and A, A , A , B after marking; the
				// third slot equals "A " and is skipped, so stations holds A, A , B.
				if (rvals[0] != null && !rvals[0].equals(duplicateCheck)
						&& rvals[0].length() > 0) {
					stations.addStation(station3);
				}
			}

			if (locationStore.getLocation4() != null && locationStore.getLocation4().length() > 0) {
				String[] rvals = locationStore.getLocation4().split(",");

				WeatherLocation station4 = new WeatherLocation(
						LocationType.AIRPORT);

				station4.setStationId(rvals[0]);
				station4.setLatitude(rvals[1]);
				station4.setLongitude(rvals[2]);

				if (rvals[0] != null && !rvals[0].equals(duplicateCheck)
						&& rvals[0].length() > 0) {
					stations.addStation(station4);
				}
			}

			if (locationStore.getLocation5() != null && locationStore.getLocation5().length() > 0) {
				String[] rvals = locationStore.getLocation5().split(",");

				WeatherLocation station5 = new WeatherLocation(
						LocationType.AIRPORT);

				station5.setStationId(rvals[0]);
				station5.setLatitude(rvals[1]);
				station5.setLongitude(rvals[2]);

				if (rvals[0] != null && !rvals[0].equals(duplicateCheck)
						&& rvals[0].length() > 0) {
					stations.addStation(station5);
				}
			}

			if (locationStore.getLocation6() != null && locationStore.getLocation6().length() > 0) {
				String[] rvals = locationStore.getLocation6().split(",");

				WeatherLocation station6 = new WeatherLocation(
						LocationType.AIRPORT);

				station6.setStationId(rvals[0]);
				station6.setLatitude(rvals[1]);
				station6.setLongitude(rvals[2]);

				if (rvals[0] != null && !rvals[0].equals(duplicateCheck)
						&& rvals[0].length() > 0) {
					stations.addStation(station6);
				}
			}

			if (locationStore.getLocation7() != null && locationStore.getLocation7().length() > 0) {
				String[] rvals = locationStore.getLocation7().split(",");

				WeatherLocation station7 = new WeatherLocation(
						LocationType.AIRPORT);

				station7.setStationId(rvals[0]);
				station7.setLatitude(rvals[1]);
				station7.setLongitude(rvals[2]);

				if (rvals[0] != null && !rvals[0].equals(duplicateCheck)
						&& rvals[0].length() > 0) {
					stations.addStation(station7);
				}
			}

			if (locationStore.getLocation8() != null && locationStore.getLocation8().length() > 0) {
				String[] rvals = locationStore.getLocation8().split(",");

				WeatherLocation station8 = new WeatherLocation(
						LocationType.AIRPORT);

				station8.setStationId(rvals[0]);
				station8.setLatitude(rvals[1]);
				station8.setLongitude(rvals[2]);

				if (rvals[0] != null && !rvals[0].equals(duplicateCheck)
						&& rvals[0].length() > 0) {
					stations.addStation(station8);
				}
			}

			if (locationStore.getLocation9() != null && locationStore.getLocation9().length() > 0) {
				String[] rvals = locationStore.getLocation9().split(",");

				WeatherLocation station9 = new WeatherLocation(
						LocationType.AIRPORT);

				station9.setStationId(rvals[0]);
				station9.setLatitude(rvals[1]);
				station9.setLongitude(rvals[2]);

				if (rvals[0] != null && !rvals[0].equals(duplicateCheck)
						&& rvals[0].length() > 0) {
					stations.addStation(station9);
				}
			}

			if (locationStore.getLocation10() != null && locationStore.getLocation10().length() > 0) {
				String[] rvals = locationStore.getLocation10().split(",");

				WeatherLocation station10 = new WeatherLocation(
						LocationType.AIRPORT);

				station10.setStationId(rvals[0]);
				station10.setLatitude(rvals[1]);
				station10.setLongitude(rvals[2]);

				if (rvals[0] != null && !rvals[0].equals(duplicateCheck)
						&& rvals[0].length() > 0) {
					stations.addStation(station10);
				}
			}

			extraMessageHandler.setStations(stations.getNames(), stations.getCodes());

			String[] rvalsTop = locationStore.getLocation1().split(",");

			// update current zipcode
			SharedPreferences.Editor editor = getSharedPreferences(
					"activity_pref", MODE_PRIVATE).edit();
			editor.putString("CURRENT_ZIPCODE", rvalsTop[0]);
			editor.commit();

			SharedPreferences.Editor editorl = getSharedPreferences(
					"activity_pref", MODE_PRIVATE).edit();
			editorl.putString("CURRENT_STATION", Integer.toString(0));
			editorl.commit();

			// Same clearing rule as in removeStation: an empty list wipes every key in
			// activity_pref.
			if (stations.getCount() == 0) {
				SharedPreferences.Editor activityPrefsEditor = getSharedPreferences(
						"activity_pref", MODE_PRIVATE).edit();
				activityPrefsEditor.clear();
				activityPrefsEditor.commit();
			}
		} catch (Exception ex) {
		}

	}

	/*
	 * handle search result
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles request code 1 from SearchResultActivity, 1234 for speech results and 168 from
		// Notification_MainActivity; other codes are ignored.
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				// The returned QUERY string becomes currentLocation, is shown in the panel and is
				// saved under both CURRENT_LOCATION and CURRENT_LATLON before the load task runs.
				currentLocation = data.getExtras().getString("QUERY");

				extraMessageHandler.locationText.setText(currentLocation);

				try {
					// update activity preferences
					SharedPreferences.Editor editor = getSharedPreferences(
							"activity_pref", MODE_PRIVATE).edit();
					editor.putString("CURRENT_LOCATION", currentLocation);
					editor.commit();
					// lat lon
					SharedPreferences.Editor editor2 = getSharedPreferences(
							"activity_pref", MODE_PRIVATE).edit();
					editor2.putString("CURRENT_LATLON", currentLocation);
					editor2.commit();
				} catch (Exception ex) {
				}

				// execute search
				searchTask = new WeatherLoadTask(this);
				// The preferences are written before the task starts, so an activity restarted
				// during loading still reads this location in its first-run branch.
				searchTask.execute(currentLocation);
			}
			break;
			
		case 1234: // speech results
			if (resultCode == RESULT_OK) {
				try {
					voiceResults = data
							.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
					// Only the first recognition result is searched; missing data or an empty list
					// throws and is ignored.
					searchLocation((String) voiceResults.get(0));
				} catch (Exception ex) {
				}
			}
			break;

		// Runs for any result code, so returning from the settings screen reloads the background
		// from the current background_choice; tab 7 is shown while decoding and tab 0 afterwards.
		case 168: // reload the background image
			selectTab(7);

			backgroundView2 = (ImageView) findViewById(R.id.SurfaceView01);
			bitmapOptions = new BitmapFactory.Options();
			bitmapOptions.inDither = false;
			bitmapOptions.inPurgeable = true;
			bitmapOptions.inInputShareable = true;
			// No dithering, purgeable pixels that share the input, and a 32 * 1024 = 32768-byte
			// scratch buffer for decoding.
			bitmapOptions.inTempStorage = new byte[32 * 1024];
			
			// set background image
			final SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(this);

			backgroundName = prefs.getString("background_choice","Background2");

			DisplayMetrics metrics = getResources().getDisplayMetrics();

			// Unlike onCreate, these sizes are not swapped. In landscape widthPixels is the longer
			// side, so the size checks below mostly fall to the last branch. The snap step kept in
			// screenWidth2 is set back to the shorter side after the background is loaded.
			screenWidth2 = metrics.widthPixels;
			screenHeight2 = metrics.heightPixels;
			
			AssetManager assets = getResources().getAssets();
			
			try {
				
				// Asset folder chosen from raw width and height: 720 x 1280 and 800 x 1280 use
				// drawable-1280x800, 1080 x 1920 uses drawable-1920x1080, a 480-wide screen that
				// is neither 800 nor 854 high uses drawable-854x480, and any size not listed falls
				// through to drawable-1280x800.
				if (screenWidth2 <= 240) 
				{
					backgroundStream2 = new BufferedInputStream(
							assets.open("drawable-320x240/" + backgroundName
									+ ".jpg"));
				}
				 else if (screenWidth2 <= 320) {
						backgroundStream2 = new BufferedInputStream(
								assets.open("drawable-480x320/" + backgroundName
											+ ".jpg"));
					} 
					else if (screenWidth2 == 480 && screenHeight2 == 800) {
						backgroundStream2 = new BufferedInputStream(
								assets.open("drawable-800x480/" + backgroundName
										+ ".jpg"));
					} 
					else if (screenWidth2 == 480 && screenHeight2 == 854) 				
					{
						backgroundStream2 = new BufferedInputStream(
								assets.open("drawable-854x480/" + backgroundName
										+ ".jpg"));
					} 
							else		if (screenWidth2 <= 480 ) 				
			{
				backgroundStream2 = new BufferedInputStream(
							assets.open("drawable-854x480/" + backgroundName
									+ ".jpg"));
			} 
							else		if (screenWidth2 == 540  && screenHeight2 == 960  ) 				
			{
			backgroundStream2 = new BufferedInputStream(
					assets.open("drawable-960x540/" + backgroundName
							+ ".jpg"));
			} 
				 else if (screenWidth2 == 720 && screenHeight2 == 1280) {
						backgroundStream2 = new BufferedInputStream(
								assets.open("drawable-1280x800/" + backgroundName
											+ ".jpg"));
					} 
				 else if (screenWidth2 == 800 && screenHeight2 == 1280) {
						backgroundStream2 = new BufferedInputStream(
								assets.open("drawable-1280x800/" + backgroundName
											+ ".jpg"));
					} 
				 else if (screenWidth2 == 1080 && screenHeight2 == 1920) {
						backgroundStream2 = new BufferedInputStream(
								assets.open("drawable-1920x1080/" + backgroundName
											+ ".jpg"));
					} 
					else {
						backgroundStream2 = new BufferedInputStream(
								assets.open("drawable-1280x800/" + backgroundName
										+ ".jpg"));
					}
				backgroundBitmap2 = BitmapFactory.decodeStream(backgroundStream2,
						null, bitmapOptions);
			} 		
			catch (Exception ex) {
				
				// On an exception the collector is run and decoding is tried once more from the
				// same stream; an OutOfMemoryError from the first attempt is swallowed and
				// backgroundBitmap2 keeps its previous value.
				System.gc();
				
				// something went wrong
				backgroundBitmap2 = BitmapFactory.decodeStream(
						backgroundStream2, null, bitmapOptions);
			}
			catch (OutOfMemoryError e)
			{
				
			}
			// The stream is closed whether or not decoding worked; an exception from closing is
			// ignored.
			try {
				backgroundStream2.close();
			} catch (Exception ex) {
			}
			screenWidth2 = Math.min(metrics.widthPixels, metrics.heightPixels);

			// The image view shows whatever backgroundBitmap2 holds after the attempts above.
			BitmapDrawable background = new BitmapDrawable(backgroundBitmap2);

			backgroundView2.setImageDrawable(background);
			
			selectTab(0);

		}
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
	}

	/*
	 * prepare widgets
	 */
	@Override
	public void onCreate(Bundle icicle) {
		// Builds tabs and views, cleans or merges the saved location slots, restores retained
		// state or starts a first-run load, registers location updates, wires the search controls
		// and starts UpdateService. It ends by resetting the slots when the network provider is
		// off. The steps that touch activity_pref run in this order, and later steps read what
		// earlier ones wrote.
		super.onCreate(icicle);

		 getWindow().setFormat(PixelFormat.RGBA_8888);

		// tabs, in the order of their indexes; the ninth gets no button
		addTab("目前天氣", R.drawable.tab_region, 0, 3, new Intent(this, TabContentActivity.class));
		addTab("預報(一)", R.drawable.tab_region, 0, 3, new Intent(this, TabContentActivity.class));
		addTab("預報(二)", R.drawable.tab_region, 0, 3, new Intent(this, TabContentActivity.class));
		addTab("一週預報", R.drawable.tab_region, 0, 3, new Intent(this, TabContentActivity.class));
		addTab("觀測站", R.drawable.tab_region, 0, 3, new Intent(this, TabContentActivity.class));
		addTab("地點搜尋", R.drawable.tab_region, 0, 3, new Intent(this, TabContentActivity.class));
		addTab("警報", R.drawable.tab_region, 0, 3, new Intent(this, TabContentActivity.class));
		addTab("載入中", R.drawable.tab_region, 0, 3, new Intent(this, TabContentActivity.class));
		addTab("其他", R.drawable.tab_region, 0, 3, new Intent(this, TabContentActivity.class));
		buildTabs();

		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);

		// check if location provider was enabled
		final boolean locationUpdateStatus = prefs.getBoolean(
				"enable_location_update", true);
		// Only with location updates enabled (default true): a stored CURRENT_LOCATION containing
		// the default address that is written at the end of this method, or a disabled network
		// provider, clears every key in activity_pref. This runs before the restore step reads
		// CURRENT_LOCATION, so a cleared store makes a first run open the search tab.
		if (locationUpdateStatus) {
			currentLocation = getSharedPreferences("activity_pref", MODE_PRIVATE)
					.getString("CURRENT_LOCATION", null);

			LocationManager locationManager;
			locationManager = (LocationManager) this
					.getSystemService(Context.LOCATION_SERVICE);
			boolean networkEnabled = locationManager
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			if (currentLocation != null) {
				if (currentLocation.matches(".*台北市信義區信義路五段.*")) {
					// don't use the default location
					SharedPreferences.Editor prefsEditor2 = getSharedPreferences(
							"activity_pref", MODE_PRIVATE).edit();
					prefsEditor2.clear();
					prefsEditor2.commit();
				}
			}
			if (!networkEnabled) {
				Toast.makeText(this, "請將手機設定之定位服務或無線網路選項打開!", Toast.LENGTH_LONG)
						.show();

				SharedPreferences.Editor prefsEditor2 = getSharedPreferences(
						"activity_pref", MODE_PRIVATE).edit();
				prefsEditor2.clear();
				prefsEditor2.commit();
			}
		}

		// check if location preference was updated
		try {

			final boolean location_change = prefs.getBoolean(
					"enable_location_update", true);
			final boolean notification_status = prefs.getBoolean(
					"enable_notification", true);

			// Merges a pending location_update record, laid out as "id,lat,lon", into the front of
			// the slots when both location updates and notifications are enabled, each defaulting
			// to true; any exception abandons the merge without a message.
			if (location_change && notification_status) {
				String locationUpdate = getSharedPreferences(
						"activity_pref", MODE_PRIVATE).getString(
						"location_update", null);

				if (locationUpdate != null) {
					int prefCount = 1;

					String[] prefElement = locationUpdate.split(",");

					SharedPreferences activityPrefs = getSharedPreferences(
							"activity_pref", MODE_PRIVATE);

					// This local Observation shadows the field; on a first run the field is loaded
					// from the same preferences later in onCreate and so sees the merged slots.
					Observation locationStore = new Observation();
					locationStore.load(activityPrefs);

					String[] locatedvals = new String[10];

					// The new record takes the first slot; the first nine old slots follow in
					// order unless their id equals the new id, and the old tenth slot is dropped.
					// Update "X,.." with slots A, X, B gives X, A, B and then the old empty slots.
					locatedvals[0] = locationUpdate;

					if (locationStore.getLocation1() != null) {
						String[] rvals = locationStore.getLocation1().split(",");
						if (rvals[0] != null && !prefElement[0].equals(rvals[0])) {
							locatedvals[prefCount] = locationStore.getLocation1();
							prefCount = prefCount + 1;
						}

						rvals = locationStore.getLocation2().split(",");
						if (rvals[0] != null && !prefElement[0].equals(rvals[0])) {
							locatedvals[prefCount] = locationStore.getLocation2();
							prefCount = prefCount + 1;
						}

						rvals = locationStore.getLocation3().split(",");
						if (rvals[0] != null && !prefElement[0].equals(rvals[0])) {
							locatedvals[prefCount] = locationStore.getLocation3();
							prefCount = prefCount + 1;
						}

						rvals = locationStore.getLocation4().split(",");
						if (rvals[0] != null && !prefElement[0].equals(rvals[0])) {
							locatedvals[prefCount] = locationStore.getLocation4();
							prefCount = prefCount + 1;
						}

						rvals = locationStore.getLocation5().split(",");
						if (rvals[0] != null && !prefElement[0].equals(rvals[0])) {
							locatedvals[prefCount] = locationStore.getLocation5();
							prefCount = prefCount + 1;
						}

						rvals = locationStore.getLocation6().split(",");
						if (rvals[0] != null && !prefElement[0].equals(rvals[0])) {
							locatedvals[prefCount] = locationStore.getLocation6();
							prefCount = prefCount + 1;
						}

						rvals = locationStore.getLocation7().split(",");
						if (rvals[0] != null && !prefElement[0].equals(rvals[0])) {
							locatedvals[prefCount] = locationStore.getLocation7();
							prefCount = prefCount + 1;
						}

						rvals = locationStore.getLocation8().split(",");
						if (rvals[0] != null && !prefElement[0].equals(rvals[0])) {
							locatedvals[prefCount] = locationStore.getLocation8();
							prefCount = prefCount + 1;
						}

						rvals = locationStore.getLocation9().split(",");
						if (rvals[0] != null && !prefElement[0].equals(rvals[0])) {
							locatedvals[prefCount] = locationStore.getLocation9();
							prefCount = prefCount + 1;
						}
					}

					// Places the merge did not fill become empty strings, which the rebuild code
					// skips.
					for (int i = prefCount; i < 10; i++) {
						locatedvals[i] = "";
					}

					// store new values
					locationStore.setLocation1(locatedvals[0]);
					locationStore.setLocation2(locatedvals[1]);
					locationStore.setLocation3(locatedvals[2]);
					locationStore.setLocation4(locatedvals[3]);
					locationStore.setLocation5(locatedvals[4]);
					locationStore.setLocation6(locatedvals[5]);
					locationStore.setLocation7(locatedvals[6]);
					locationStore.setLocation8(locatedvals[7]);
					locationStore.setLocation9(locatedvals[8]);
					locationStore.setLocation10(locatedvals[9]);

					locationStore.save(activityPrefs);

					// make the updated location the current one
					SharedPreferences.Editor prefsEditor2 = getSharedPreferences(
							"activity_pref", MODE_PRIVATE).edit();
					// The merged record becomes the current one: CURRENT_STATION is 0, and
					// CURRENT_ZIPCODE and CURRENT_LOCATION take its id.
					prefsEditor2.putString("CURRENT_STATION", Integer.toString(0));
					prefsEditor2.commit();

					SharedPreferences.Editor activityEditor = getSharedPreferences(
							"activity_pref", MODE_PRIVATE).edit();
					activityEditor.putString("CURRENT_STATION", Integer.toString(0));
					activityEditor.commit();

					SharedPreferences.Editor locationEditor = getSharedPreferences(
							"activity_pref", MODE_PRIVATE).edit();
					locationEditor.putString("CURRENT_ZIPCODE", prefElement[0]);
					locationEditor.commit();

					SharedPreferences.Editor locationEditor2 = getSharedPreferences(
							"activity_pref", MODE_PRIVATE).edit();
					locationEditor2.putString("CURRENT_ZIPCODE", prefElement[0]);
					locationEditor2.commit();

					SharedPreferences.Editor activityEditor2 = getSharedPreferences(
							"activity_pref", MODE_PRIVATE).edit();
					activityEditor2.putString("CURRENT_LOCATION", prefElement[0]);
					activityEditor2.commit();

					SharedPreferences.Editor locationEditor3 = getSharedPreferences(
							"activity_pref", MODE_PRIVATE).edit();
					locationEditor3.putString("CURRENT_LOCATION", prefElement[0]);
					locationEditor3.commit();
				}
			}
		} catch (Exception ex) {
		}

		try {
			// show ad
			webView = (WebView) findViewById(R.id.AdSenseWeb01);
			// Ad view with JavaScript on and a transparent background; an OutOfMemoryError during
			// setup leaves the ad out, and updateBottomBar later shows or hides this view.
			WebSettings webSettings = webView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webView.loadUrl("https://weather.example/adsense_tw_41.html");
			webView.setBackgroundColor(Color.TRANSPARENT);
		} catch (OutOfMemoryError ex) {
		}

		speechIntent2 = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

		// The panel must exist before the station list listener, the restore step and the text
		// setters below use it.
		extraMessageHandler = new ExtraMessageHandler(this);

		Display display = getWindowManager().getDefaultDisplay();
		screenWidth2 = display.getWidth();
		screenHeight2 = display.getHeight();
		// Keeps screenWidth2 as the shorter side in either orientation; 800 x 480 becomes width
		// 480, height 800.
		if (screenWidth2 > screenHeight2) {
			// swap values
			swapTemp = screenWidth2;
			screenWidth2 = screenHeight2;
			screenHeight2 = swapTemp;
		}

		bottomBar2 = (HorizontalScrollView) findViewById(R.id.bottomBar);
		bottomMenu2 = (RadioGroup) findViewById(R.id.bottomMenu);

		// Snap listener for the bottom menu; wherever the bar is reset it is called with
		// screenWidth2 as the step.
		bottomBarTouchListener2 = new HorizontalSnapTouchListener(
				bottomBar2, bottomMenu2);

		bottomBar2.setOnTouchListener(bottomBarTouchListener2);
		// Runs once view has been laid out
		bottomBar2.post(new Runnable() {
			public void run() {
				// Some scroll views may appear up even when they should only
				// support horizontal scrolling. Pushing the view down by 1
				// works around this problem.
				bottomBar2.scrollTo(0, 1);
				bottomBar2.scrollTo(0, 0);
			}
		});

		forecastScroll2 = (ScrollView) findViewById(R.id.tabForecastLayout);
		forecastLayout2 = (RelativeLayout) findViewById(R.id.tabForecastLayout_RelativeLayout);
		forecastScrollHelper = new VerticalSnapTouchListener(
				forecastScroll2, forecastLayout2);

		forecastScroll2.post(new Runnable() {
			public void run() {
				// push the view down by 1 and back to reset its position
				forecastScroll2.scrollTo(0, 1);
				forecastScroll2.scrollTo(0, 0);
			}
		});

		weatherScroll2 = (ScrollView) findViewById(R.id.tabWeatherLayout);
		weatherLayout = (RelativeLayout) findViewById(R.id.tabWeatherLayout_RelativeLayout);
		weatherScrollHelper = new FixedStepSnapTouchListener(
				weatherScroll2, weatherLayout);
		weatherScroll2.post(new Runnable() {
			public void run() {
				// push the view down by 1 and back to reset its position
				weatherScroll2.scrollTo(0, 1);
				weatherScroll2.scrollTo(0, 0);
			}
		});

		// station list
		extraMessageHandler.stationListView
				.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(
							AdapterView<?> parent, View view,
							int position, long id) {
						// The tapped row position is used as the station index, so panel rows must
						// follow the order of stations.
						showStation(position);
					}
				});

		// restore from memory
		RetainedState details = (RetainedState) getLastNonConfigurationInstance();

		// Non-null only after a configuration change, when onRetainNonConfigurationInstance handed
		// over tasks and data; each running task is reattached so its results reach this instance.
		if (details != null) {
			// update the thread with the current activity
			searchTask = details.searchTask;
			if (searchTask != null) {
				searchTask.attach(this);
			}
			// update the thread with the current activity
			forecastTask = details.forecastTask;
			if (forecastTask != null) {
				forecastTask.attach(this);
			}
			// update the thread with the current activity
			secondTask = details.secondTask;
			if (secondTask != null) {
				secondTask.attach(this);
			}
			locationStore = details.locationStore;
			alerts = details.alerts;
			stations = details.stations;
			currentLocation = details.currentLocation;
			currentStation = details.currentStation;
			
			// Bounds check before showing the retained station; its id is passed twice, followed
			// by its elevation as text.
			if (stations != null && currentStation >= 0
					&& currentStation < stations.getCount()) {
				extraMessageHandler.showStationInfo(
						stations.getStation(currentStation)
								.getStationId(),
						stations.getStation(currentStation)
								.getStationId(),
						Integer.toString(stations.getStation(
								currentStation).getElevation()));
			}
		} else { // first run
			// restore last used location from activity prefs
			firstRun = true;

			SharedPreferences activityPrefs = getSharedPreferences(
					"activity_pref", MODE_PRIVATE);

			currentLocation = activityPrefs.getString("CURRENT_LOCATION",
					null);

			// On a first run the slots come straight from activity_pref, and stations stays null
			// until a load task fills it.
			locationStore = new Observation();
			locationStore.load(activityPrefs);
		}

		// put current location back
		if (currentLocation != null) {
			extraMessageHandler.locationText.setText(currentLocation);
		}

		// Fills the panel from whatever state exists, with fallback text when the observation,
		// alerts or stations are missing.
		if (locationStore != null) {
			extraMessageHandler.showObservation(locationStore);
		} else {
			extraMessageHandler.setObservationText("");
		}

		if (alerts != null) {
			extraMessageHandler.showAlerts(alerts);
		} else {
			extraMessageHandler.setAlertTitle("");
			extraMessageHandler.setAlertMessage("目前無警報發佈");
		}

		extraMessageHandler.setStatusText("");

		if (stations != null) {
			extraMessageHandler.setStations(stations.getNames(), stations.getCodes());
		} else {
			extraMessageHandler.setStationsMessage("請先使用地點搜尋");

			if (currentLocation != null) {
				if (stations != null && firstRun == false) {
					showStation(currentStation);
				}
				else
				{
					
					String zipCode;
					
					try{	//lat lon
						getSharedPreferences("activity_pref", MODE_PRIVATE)
											.getString("CURRENT_LATLON", null);
					}catch(Exception ex){
						
					}
					
					// CURRENT_ZIPCODE1 fills the three zip digit fields one character each, so
					// "110" gives 1, 1, 0; a missing or shorter value throws and leaves the fields
					// as they were.
					try{	//zipcode1
						String zipCode1 = getSharedPreferences("activity_pref", MODE_PRIVATE)
											.getString("CURRENT_ZIPCODE1", null);

						TextView zipDigitText1 = (TextView) findViewById(R.id.etStep1);
						TextView zipDigitText2 = (TextView) findViewById(R.id.etStep2);
						TextView zipDigitText3 = (TextView) findViewById(R.id.etStep3);
						zipDigitText1.setText(zipCode1.substring(0, 1));
						zipDigitText2.setText(zipCode1.substring(1, 2));
						zipDigitText3.setText(zipCode1.substring(2, 3));
					}catch(Exception ex){
						
					}	
					
					// lookup station list
					searchTask = new WeatherLoadTask(this);
					// The load uses CURRENT_ZIPCODE, the slot-0 id saved by the station methods,
					// and tab 7 is shown while it runs.
					zipCode = getSharedPreferences("activity_pref", MODE_PRIVATE)
										.getString("CURRENT_ZIPCODE", null);
					
					searchTask.execute(zipCode);			

					selectTab(7);

					bottomBar2.scrollTo(0, 0);
					bottomBarTouchListener2.snapToStep(screenWidth2);
				}
			} else {
				// With no saved location the bar scrolls to five fifths of the width and the
				// search tab opens; with integer division a 720 px side gives 144 * 7 - 144 * 2 =
				// 720, and 722 also gives 720.
				bottomBar2.scrollTo(screenWidth2 / 5 * 7
						- screenWidth2 / 5 * 2, 0);
				bottomBarTouchListener2.snapToStep(screenWidth2);

				selectTab(5);
			}
		}

		// Fine accuracy, low power, cost allowed, no altitude or bearing; passing true to
		// getBestProvider limits the choice to enabled providers.
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(true);
		criteria.setPowerRequirement(Criteria.POWER_LOW);

		// Get the best provider
		locationManager = (LocationManager) this
				.getSystemService(Context.LOCATION_SERVICE);

		bestProvider = locationManager.getBestProvider(criteria, true);

		// Locate the user
		locationListener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
			}

			@Override
			public void onProviderDisabled(String provider) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onStatusChanged(
					String provider, int status,
					Bundle extras) {
			}
		};

		try {
			if (bestProvider != null) {
				// Updates are requested every 5 * 60 * 1000 = 300,000 ms with no minimum distance;
				// the listener ignores each callback and onDestroy removes it. With no provider
				// nothing is registered.
				locationManager.requestLocationUpdates(bestProvider,
						5 * 60 * 1000, 0, locationListener);
			}
		} catch (Exception ex) {
		}

		try {
			// Only a warning; onCreate continues without a connection.
			if (!isNetworkConnected()) {
				Toast.makeText(this, "無網路連線!", Toast.LENGTH_LONG).show();
			}
		} catch (Exception ex) {
		}

		handler = new Handler();
		// getPreferences is private to this activity and separate from activity_pref, so clearing
		// activity_pref does not reset lastUpdateTime.
		SharedPreferences settings = getPreferences(MODE_PRIVATE);
		long nowMillis = System.currentTimeMillis();
		long lastUpdated = settings.getLong("lastUpdateTime",
				nowMillis);
		// A missing key returns nowMillis itself, so equality means no time was stored yet; the
		// time is saved, and unless more than a second passes before the check below, the thread
		// is skipped on that launch.
		if (lastUpdated == nowMillis) {
			lastUpdated = System.currentTimeMillis();
			SharedPreferences.Editor settingsEditor = getPreferences(
					MODE_PRIVATE).edit();
			settingsEditor.putLong("lastUpdateTime", lastUpdated);
			settingsEditor.commit();
		}
		nowMillis = System.currentTimeMillis();
		// The update runs only if more than 1 second has passed since the stored time.
		// daysSinceUpdate is the elapsed time in days, for example 43,200,000 ms gives 0.5.
		if (lastUpdated + (1 * 1000) < nowMillis) {
			daysSinceUpdate = (nowMillis - lastUpdated) / ((double) DateUtils.DAY_IN_MILLIS);

			SharedPreferences.Editor settingsEditor = getPreferences(
					MODE_PRIVATE).edit();
			settingsEditor.putLong("lastUpdateTime", nowMillis);
			settingsEditor.commit();

			// The new time is saved before the thread starts, so the next launch measures from
			// this one.
			updateThread.start();
		}

		// GPS小組件
		gpsButton2 = (Button) findViewById(R.id.gps);
		// 語音辨識
		voiceImage = (ImageView) findViewById(R.id.voice);
		// 語音辨識辨別文字
		voiceProcessButton = (Button) findViewById(R.id.voice_process);
		// 郵遞區號小組件
		zipcodeButton2 = (Button) findViewById(R.id.zipcode);

		// 目前位置搜尋按鈕
		gpsButton2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The current-location keyword goes straight to WeatherLoadTask, not through
				// searchLocation, and tab 7 is shown while it loads.
				searchTask = new WeatherLoadTask(MainActivity.this);
				searchTask.execute("現在位置");

				selectTab(7);

				bottomBar2.scrollTo(0, 0);
				bottomBarTouchListener2.snapToStep(screenWidth2);
			}
		});

		voiceImage.setClickable(true);
		// Voice and zip controls use touch listener classes that are given this activity.
		voiceImage.setOnTouchListener(new VoiceTouchListener(this));

		voiceProcessButton.setClickable(true);
		voiceProcessButton.setOnTouchListener(new VoiceProcessTouchListener(this));

		// 郵遞區號按鈕
		zipcodeButton2.setOnTouchListener(new ZipcodeTouchListener(this));

		icon1View = (ImageView) findViewById(R.id.icon1);
		icon1View.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				searchTask = new WeatherLoadTask(MainActivity.this);
				searchTask.execute("現在位置");

				selectTab(7);
				
				bottomBar2.scrollTo(0, 0);
				bottomBarTouchListener2.snapToStep(screenWidth2);
			}
		});

		gpsProcessButton = (Button) findViewById(R.id.gps_process);
		gpsProcessButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Same current-location load as the GPS button, but without switching to tab 7.
				searchTask = new WeatherLoadTask(MainActivity.this);
				searchTask.execute("現在位置");

				bottomBar2.scrollTo(0, 0);
				bottomBarTouchListener2.snapToStep(screenWidth2);
			}
		});
		
		// keyword search button
		searchKeywords5Button = (Button) findViewById(R.id.search_keywords5);
		searchKeywords5Button.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						// The field is looked up on each click, and its text goes to
						// geocodeAndSearch, which geocodes even digits and city names.
						searchKeywords2 = (EditText) findViewById(R.id.search_keywords);

						String query = searchKeywords2.getText().toString();

						geocodeAndSearch(query);
					}
				});

		// current location button
		voiceProcessButton5 = (Button) findViewById(R.id.voice_process5);
		voiceProcessButton5.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				searchKeywords2 = (EditText) findViewById(R.id.search_keywords);

				// Puts the keyword into the search field before the same load as gpsProcessButton,
				// also without a tab switch.
				searchKeywords2.setText("現在位置");
				searchTask = new WeatherLoadTask(MainActivity.this);
				searchTask.execute("現在位置");

				bottomBar2.scrollTo(0, 0);
				bottomBarTouchListener2.snapToStep(screenWidth2);
			}
		});

		icon2View = (ImageView) findViewById(R.id.icon2);
		icon2View.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				searchTask = new WeatherLoadTask(MainActivity.this);
				searchTask.execute("現在位置");

				selectTab(7);

				bottomBar2.scrollTo(0, 0);
				bottomBarTouchListener2.snapToStep(screenWidth2);
			}
		});

		icon3View = (ImageView) findViewById(R.id.icon3);
		icon3View.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				searchTask = new WeatherLoadTask(MainActivity.this);
				searchTask.execute("現在位置");

				selectTab(7);

				bottomBar2.scrollTo(0, 0);
				bottomBarTouchListener2.snapToStep(screenWidth2);
			}
		});

		zipProcessButton = (Button) findViewById(R.id.zip_process);
		zipProcessButton.setOnClickListener(new ZipProcessClickListener(this));

		// zipcode digit fields
		TextView zipDigit1View = (TextView) findViewById(R.id.etStep1);
		// Each zip digit field gets its own touch listener holding this activity and that field.
		zipDigit1View.setOnTouchListener(new StepOneTouchListener(this, zipDigit1View));
		TextView zipDigit2View = (TextView) findViewById(R.id.etStep2);
		zipDigit2View.setOnTouchListener(new StepTwoTouchListener(this, zipDigit2View));
		TextView zipDigit3View = (TextView) findViewById(R.id.etStep3);
		zipDigit3View.setOnTouchListener(new StepThreeTouchListener(this, zipDigit3View));

		// 啟動更新服務
		startService(new Intent(this, UpdateService.class));

		locationManager = (LocationManager) this
				.getSystemService(Context.LOCATION_SERVICE);
		boolean networkEnabled = locationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		// With location updates on and the network provider off, the ten slots are overwritten
		// with one default record and nine empty slots. This runs after the panel was filled, so
		// the screen keeps the earlier list until the slots are read again, and after a rotation
		// it writes through the retained locationStore.
		if (locationUpdateStatus && !networkEnabled) {
			// don't use the location
			String rsl[] = new String[10];

			SharedPreferences activityPrefs = getSharedPreferences(
					"activity_pref", MODE_PRIVATE);
			locationStore.load(activityPrefs);

			// delete all stations
			for (int i = 0; i < 10; i++) {
				rsl[i] = "";
			}

			// Same "id,lat,lon" layout as the other slots; the check near the start of onCreate
			// clears activity_pref when CURRENT_LOCATION contains this id.
			rsl[0] = "台北市信義區信義路五段,25.03337,121.56686";

			locationStore.setLocation1(rsl[0]);
			locationStore.setLocation2(rsl[1]);
			locationStore.setLocation3(rsl[2]);
			locationStore.setLocation4(rsl[3]);
			locationStore.setLocation5(rsl[4]);
			locationStore.setLocation6(rsl[5]);
			locationStore.setLocation7(rsl[6]);
			locationStore.setLocation8(rsl[7]);
			locationStore.setLocation9(rsl[8]);
			locationStore.setLocation10(rsl[9]);

			locationStore.save(activityPrefs);

		}
		
	}

	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {
		// Ids 0 to 3 each get a plain ProgressDialog whose text and cancel action are set in
		// onPrepareDialog each time it is shown; other ids return null.
		switch (id) {
		case 0:
			return new ProgressDialog(this);
		case 1:
			return new ProgressDialog(this);
		case 2:
			return new ProgressDialog(this);
		case 3:
			return new ProgressDialog(this);
		default:
			return null;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Nothing is inflated, so the menu has no items; returning true still lets it be shown.
		return true;
	}

	/*
	 * exit cleanly
	 */
	@Override
	public void onDestroy() {
		// All cleanup runs in one try, so an exception in any step skips every step after it.
		super.onDestroy();

		try {
			// release on destroy
			extraMessageHandler.release();

			recycleViews(findViewById(R.id.RootView)); // main_layout's
														// RootView

			if (searchTask != null) {
				searchTask.cancelTask();
			}
			if (forecastTask != null) {
				forecastTask.cancelTask();
			}
			if (secondTask != null) {
				secondTask.cancelLoad();
			}
			// Removes the listener registered in onCreate.
			locationManager.removeUpdates(locationListener);
			bottomTabButton.recycleImages();
			recycleViews(findViewById(R.id.RootView)); // main_layout's
														// RootView
			System.gc();

			if (adView != null) {
				adView.release();
			}

			System.gc();
		} catch (Exception ex) {
		}
	}

	/*
	 * handle search intent
	 */
	@Override
	public void onNewIntent(Intent intent) {
		// setIntent makes later getIntent calls return this search intent instead of the launch
		// intent.
		setIntent(intent);

		handleSearchIntent(intent);
	}

	/*
	 * handle menu choice
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Refresh: with no saved location only a toast; once restoreStations has set firstRun
		// false and a list exists, the current station is shown again; otherwise the location
		// string is loaded from scratch.
		switch (item.getItemId()) {
		case R.id.menu_refresh:
			if (currentLocation != null) {
				if (stations != null && firstRun == false) {
					showStation(currentStation);
				} else {
					// lookup station list
					searchTask = new WeatherLoadTask(this);
					searchTask.execute(currentLocation);
				}
			} else {
				Toast.makeText(this, "請先使用地點搜尋", Toast.LENGTH_LONG).show();
			}

			break;
		}
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Requests a garbage collection on every pause.
		System.gc();
	}

	/*
	 * progress messages
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Texts and cancel actions for the four progress dialogs, each cancelable by the user.
		switch (id) {
		case 0:
			((ProgressDialog) dialog).setMessage("預報地點查詢中...");
			((ProgressDialog) dialog)
					.setIndeterminate(true);
			dialog.setCancelable(true);
			dialog.setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// removeDialog drops the cached dialog so the next showDialog(0) builds a new
					// one, and the forecast task is cancelled with it.
					removeDialog(0);
					if (forecastTask != null) {
						forecastTask.cancelTask();
					}
				}
			});
			break;
		case 1:
			((ProgressDialog) dialog).setMessage("預報資料查詢中...");
			((ProgressDialog) dialog)
					.setIndeterminate(true);
			dialog.setCancelable(true);
			dialog.setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// Cancelling dialog 1 stops the secondary task through cancelLoad.
					removeDialog(1);
					if (secondTask != null) {
						secondTask.cancelLoad();
					}
				}
			});
			break;
		case 2:
			((ProgressDialog) dialog).setMessage("臉書分享處理中...");
			((ProgressDialog) dialog)
					.setIndeterminate(true);
			dialog.setCancelable(true);
			dialog.setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					removeDialog(2);
				}
			});
			break;
		case 3:
			((ProgressDialog) dialog).setMessage("交通氣象查詢中...");
			((ProgressDialog) dialog)
					.setIndeterminate(true);
			dialog.setCancelable(true);
			// Cancelling dialog 3 runs no action and stops no task.
			dialog.setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
				}
			});
			break;
		}
	}

	/*
	 * start notification setup
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Each time the options menu is prepared, the notification settings screen starts with
		// request 168, and its return reloads the background in onActivityResult.
		Intent settingsIntent = new Intent(this,
				Notification_MainActivity.class);
		startActivityForResult(settingsIntent, 168);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			// Errors from resuming the panel are ignored.
			extraMessageHandler.resume();
		} catch (Exception ex) {
		}
	}

	/*
	 * save state across rotations
	 */
	@Override
	public Object onRetainNonConfigurationInstance() {
		// Detaches each running task from this instance, then packs tasks and data into a
		// RetainedState for the onCreate of the next instance.
		final RetainedState state = new RetainedState(this);
		if (searchTask != null) {
			searchTask.detach();
		}
		if (forecastTask != null) {
			forecastTask.detach();
		}
		if (secondTask != null) {
			secondTask.detach();
		}
		state.searchTask = searchTask;
		state.forecastTask = forecastTask;
		state.secondTask = secondTask;
		state.locationStore = locationStore;
		state.alerts = alerts;
		state.stations = stations;
		state.currentLocation = currentLocation;
		state.currentStation = currentStation;
		// the tasks go on for the next instance, so onDestroy must not cancel them
		searchTask = null;
		forecastTask = null;
		secondTask = null;
		return state;
	}

	/*
	 * save state
	 */
	@Override
	public void onSaveInstanceState(Bundle icicle) {
		// The panel adds its own state to the bundle first, and that bundle is passed to the
		// superclass.
		super.onSaveInstanceState(extraMessageHandler.saveState(icicle));
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();

		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);

		final boolean status = prefs.getBoolean("enable_location_update",
				true);
		// Only when location updates are disabled are UpdateService started and a weather update
		// intent sent; with them enabled, stopping does nothing extra.
		if (status == false) {
			// location updates are off: start the update service
			UpdateService.startUpdateService(this);
			// resend weather update
			UpdateService.sendUpdateIntent(this, true, true);
		}
	}
}
