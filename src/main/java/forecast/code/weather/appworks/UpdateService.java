/*
 * Runs weather updates as a started service. Each start request reschedules the next alarm from
 * the stored forecast's time. If notifications are on or the request is forced, it then launches a
 * worker thread, unless updateRunning is already set. The worker resolves a location from one of
 * several sources: a cached "name,lat,lon" string, a fresh network fix turned into a name by a
 * reverse-geocoding web service, or a saved or default place. It then fetches weather through
 * DefaultWeatherProvider and reports the outcome to UpdateHandler as a message code. Results and
 * errors pass through fields written under the instance lock, while the static updateRunning flag,
 * checked under updateLock, makes a new start return early.
 */
package forecast.code.weather.appworks;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

import twc.code.weather.appworks.provider.DefaultWeatherProvider;
import twc.code.weather.appworks.provider.LocationFix;
import twc.code.weather.appworks.skin.SkinRefresher;

/**
 * Service used to process refresh/update requests.
 * 
 */
public class UpdateService extends Service implements Runnable {
	public static String actionStartUpdate = PackageInfo.class.getPackage()
			.getName() + ".ACTION_START_UPDATE_SERVICE";
	public static String verboseExtra = "verbose";
	public static String forceExtra = "force";

	/**
	 * Static, so the guard covers every instance and thread of this service.
	 */
	static Object updateLock = new Object();
	static boolean updateRunning = false;

	public static void startUpdateService(Context context) {
		sendUpdateIntent(context, false, false);
	}

	/**
	 * setPackage keeps the intent inside this app. The verbose and force extras are read back in
	 * onStart.
	 */
	public static void sendUpdateIntent(Context context, boolean verbose,
			boolean force) {
		Intent intent = new Intent(actionStartUpdate);
		intent.setPackage(context.getPackageName());
		intent.putExtra(verboseExtra, verbose);
		intent.putExtra(forceExtra, force);
		context.startService(intent);
	}

	/**
	 * Written under the instance lock in onStart.
	 */
	boolean verboseRequested = false;
	boolean forceRequested = false;
	Intent startIntent;
	/**
	 * Coordinates are passed to reverseGeocode through these fields, not as arguments.
	 */
	double latitude, longitude;

	Exception lastError;
	Weather weatherResult;
	WeatherLocation2 currentLocation;

	/**
	 * The station id and coordinates given to the weather provider. resolveLocation fills this in,
	 * and its saved-place branch replaces it with a new object.
	 */
	public WeatherLocation station = new WeatherLocation(LocationType.AIRPORT);

	/**
	 * The worker thread sends its result here as message codes 0 to 3.
	 */
	final Handler handler = new UpdateHandler(this);

	/**
	 * The alarm uses a plain intent for this service, while location updates use a copy of the
	 * start intent. FLAG_CANCEL_CURRENT replaces any earlier pending intent for an equal intent
	 * with request code 0.
	 */
	PendingIntent buildPendingIntent(Intent sourceIntent) {
		Intent intent;

		if (sourceIntent == null) {
			intent = new Intent(this, UpdateService.class);
		} else {
			intent = new Intent(sourceIntent);
		}

		return PendingIntent.getService(this, 0, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
	}

	RefreshInterval getRefreshInterval() {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		String interval = preferences.getString("refresh_interval",
				RefreshDefaults.defaultRefresh);
		// Throws IllegalArgumentException if the stored value is not the name of a RefreshInterval
		// constant.
		return RefreshInterval.valueOf(interval);
	}

	/**
	 * The next run is one interval after the last update, or one interval from now if that time
	 * has already passed. With a 60-minute interval, data from 90 minutes ago schedules a run 60
	 * minutes from now, and data from 10 minutes ago schedules one in 50 minutes.
	 */
	void scheduleAlarm(long modifiedAt) {
		long now = System.currentTimeMillis();
		RefreshInterval refreshInterval = getRefreshInterval();
		long nextRefresh = modifiedAt + refreshInterval.getIntervalMillis();
		if (nextRefresh <= now) {
			nextRefresh = now + refreshInterval.getIntervalMillis();
		}

		PendingIntent alarmIntent = buildPendingIntent(null);

		AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
		// Any earlier alarm for this pending intent is removed before the new one is set. RTC
		// alarms do not wake the device.
		manager.cancel(alarmIntent);
		manager.set(AlarmManager.RTC, nextRefresh, alarmIntent);
	}

	void stopWithNotice(WeatherPreferences preferences,
			String notificationMessage) {
		stopSelf();

		preferences.clearTimestamp();

		SkinRefresher.refresh(this);
	}

	/**
	 * A start-only service: binding returns null.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	/**
	 * A blocking network call, made on the worker thread, that asks for zh-TW results. A network
	 * or protocol error leaves the buffer empty or partial. Text that does not parse yields an
	 * empty JSONObject, so the caller always gets a non-null object.
	 */
	public JSONObject reverseGeocode() {
		HttpGet httpGet = new HttpGet("http://maps.google.com/maps/api/"
				+ "geocode/json?latlng=" + latitude + "," + longitude
				+ "&sensor=false&language=zh-TW");

		httpGet.addHeader("Accept-Language", "zh-TW");

		HttpClient client = new DefaultHttpClient();
		StringBuilder stringBuilder = new StringBuilder();
		try {
			HttpResponse response = client.execute(httpGet);
			InputStreamReader reader = new InputStreamReader(response
					.getEntity().getContent(), "UTF-8");
			BufferedReader bufferedReader = new BufferedReader(reader, 8192);
			int b;
			while ((b = bufferedReader.read()) > -1) {
				stringBuilder.append((char) b);
			}
			bufferedReader.close();
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		}
		// Closes the connection and its stream, read to the end or not.
		client.getConnectionManager().shutdown();

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject = new JSONObject(stringBuilder.toString());
		} catch (Exception e) {

		}

		return jsonObject;
	}

	/**
	 * Picks one of three sources. If a last network position exists, and either location updates
	 * are enabled or no place is saved, it uses the cached location_update string when one exists
	 * and updates are on; otherwise it waits for a fresh fix. With no position, or with updates
	 * off and a place saved, it uses the saved or default place.
	 */
	WeatherLocation2 resolveLocation() {

		LocationFix fix;
		Observation weatherState = new Observation();
		String[] city = new String[3];
		weatherState.load(getSharedPreferences("activity_pref",
				Context.MODE_PRIVATE));

		boolean locationUpdateEnabled = PreferenceManager.getDefaultSharedPreferences(
				this).getBoolean("enable_location_update", true);

		LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		Location location = locationManager
				.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

		SharedPreferences setting = getSharedPreferences("activity_pref",
				Context.MODE_PRIVATE);
		String location_update_str = setting.getString("location_update", null);

		if (location != null
				&& (locationUpdateEnabled || weatherState.getSavedLocation() == null
						|| weatherState.getSavedLocation().length() <= 0)) {
			if (location_update_str != null && locationUpdateEnabled) {
				// The cache is in "name,lat,lon" form, so index 0 is the name, index 1 the
				// latitude and index 2 the longitude.
				String[] city_split = location_update_str.split(",");
				location = new Location("dummyprovider");
				List address = new ArrayList();
				address.add(new Address(null));

				if (location_update_str != null) {

					location.setLatitude(Double.parseDouble(city_split[1]));
					location.setLongitude(Double.parseDouble(city_split[2]));
					((Address) address.get(0)).setLatitude(Double
							.parseDouble(city_split[1]));
					((Address) address.get(0)).setLongitude(Double
							.parseDouble(city_split[2]));
					((Address) address.get(0)).setAdminArea(city_split[0]);
				}

				station.setStationId(city_split[0]);
				station.setLatitude((float) location.getLatitude());
				station.setLongitude((float) location.getLongitude());
				fix = new LocationFix(location, ((Address) address.get(0)));

			} else {

				// Registers for network updates with a pending intent that restarts this service.
				// It then polls the last known position every 500 ms, at most 30 times, until a
				// position newer than the start of the wait appears.
				try {
					long waitStartMillis = System.currentTimeMillis();

					final LocationManager tempLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

					tempLocationManager
							.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
					tempLocationManager.requestLocationUpdates(
							LocationManager.NETWORK_PROVIDER, 0, 0,
							buildPendingIntent(startIntent));

					// wait up to 15 seconds for a fresh network position
					for (int counter = 0; counter < 30; counter++) {
						Location tempLocation = tempLocationManager
								.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
						if (tempLocation != null
								&& tempLocation.getTime() >= waitStartMillis) {
							break;
						}
						Thread.sleep(500);
					}
					// The pending intent is built again here; an equal intent with the same
					// request code matches the one registered.
					tempLocationManager.removeUpdates(buildPendingIntent(startIntent));
				} catch (InterruptedException e) {
				}

				locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
				location = null;

				try {

					location = locationManager
							.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

				} catch (Exception exception) {

				}

				String cityName = new String();

				// Up to five geocoding attempts, two seconds apart. They stop early once the
				// trimmed name is longer than five characters.
				for (int i = 0; i < 5; i++) {

					latitude = location.getLatitude();
					longitude = location.getLongitude();

					JSONObject jsonObj = reverseGeocode();

					try {
						String formattedAddress = jsonObj.getJSONArray("results")
								.getJSONObject(0).getString("formatted_address");
						// The first five characters of the formatted address are dropped.
						cityName = formattedAddress.substring(5, formattedAddress.length());

					} catch (Exception e) {

					}
					if (cityName.length() > 5) {

						break;
					}

					SystemClock.sleep(2000);

				}

				// A name of exactly five characters does not end the retries and does not take
				// this branch either, so after all five attempts it is still accepted below.
				if (cityName.length() < 5) {
					if (location_update_str != null) {
						String[] cachedParts = location_update_str
								.split(",");

						station.setStationId(cachedParts[0]);
						station.setLatitude((float) Double
								.parseDouble(cachedParts[1]));
						station.setLongitude((float) Double
								.parseDouble(cachedParts[2]));

					}

					// Geocoding failed. The station keeps the cached name and coordinates when a
					// cache exists, and the fix gets the raw position with no address.
					fix = new LocationFix(location);

				} else {

					int cityNameLength = cityName.length();

					// This is always true here, because this branch is only reached with a length
					// of at least five.
					if (cityNameLength >= 5) {
						station.setStationId(cityName.substring(0, cityNameLength));
					} else {
						station.setStationId("");
					}

					station.setLatitude((float) location.getLatitude());
					station.setLongitude((float) location.getLongitude());

					SharedPreferences settings02 = getSharedPreferences(
							"activity_pref", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor02 = settings02.edit();

					// Caches the result in "name,lat,lon" form for the next run. The second write
					// stores the same value again.
					editor02.putString(
							"location_update",
							cityName.substring(0, cityNameLength) + ","
									+ location.getLatitude() + ","
									+ location.getLongitude());
					editor02.commit();

					SharedPreferences sp = getSharedPreferences(
							"activity_pref", Context.MODE_PRIVATE);
					SharedPreferences.Editor ed = sp.edit();

					ed.putString(
							"location_update",
							cityName.substring(0, cityNameLength) + ","
									+ location.getLatitude() + ","
									+ location.getLongitude());
					ed.commit();

					Address addr = new Address(Locale.TAIWAN);
					addr.setCountryCode(" TW ");
					addr.setCountryName(" Taiwan ");
					addr.setAdminArea(" TW ");
					addr.setSubAdminArea(" TW ");
					addr.setPostalCode(" 110 ");
					addr.setLocality(" TW ");
					addr.setAddressLine(0, cityName);
					addr.setFeatureName(" TW ");

					fix = new LocationFix(location, addr);

				}

			}

		} else {
			// With nothing saved (or an empty slot), the fallback is a default Taipei district and
			// its coordinates. A saved value uses the same "name,lat,lon" form.
			if (weatherState.getSavedLocation() == null
					|| weatherState.getSavedLocation().length() <= 0) {
				city[0] = "台北市信義區";
				city[1] = "25.03337";
				city[2] = "121.56686";
			} else {
				// The saved value must split into at least three comma-separated parts.
				city = weatherState.getSavedLocation().split(",");
			}
			station = new WeatherLocation(LocationType.AIRPORT);
			station.setStationId(city[0]);
			station.setLatitude(city[1]);
			station.setLongitude(city[2]);

			location = new Location("dummyprovider");
			location.setLatitude(Double.parseDouble(city[1]));
			location.setLongitude(Double.parseDouble(city[2]));
			List address = new ArrayList();
			address.add(new Address(null));

			((Address) address.get(0)).setLatitude(Double.parseDouble(city[1]));
			((Address) address.get(0))
					.setLongitude(Double.parseDouble(city[2]));
			((Address) address.get(0)).setAdminArea(city[0]);
			SharedPreferences settings = getSharedPreferences("activity_pref",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();

			// The chosen place is cached, so a later run with updates enabled can use it directly.
			editor.putString("location_update", city[0] + "," + city[1] + ","
					+ city[2]);
			editor.commit();

			SharedPreferences settings02 = getSharedPreferences("activity_pref",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor02 = settings02.edit();

			editor02.putString("location_update", city[0] + "," + city[1] + ","
					+ city[2]);
			editor02.commit();

			fix = new LocationFix(location, ((Address) address.get(0)));
		}

		return fix;
	}

	void cancelLocationUpdates() {
		// This extra is present only on a start delivered by a location update. Such a start
		// removes the registration made while waiting for a fix.
		if (startIntent.hasExtra(LocationManager.KEY_LOCATION_CHANGED)) {

			LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);

			manager.removeUpdates(buildPendingIntent(startIntent));
		}
	}

	/**
	 * Runs on the main thread for each start request. Any exception is swallowed, and the rest of
	 * that start is skipped.
	 */
	@Override
	public void onStart(Intent intent, int flags) {
		try {
			super.onStart(intent, flags);

			synchronized (this) {
				startIntent = intent;
				this.verboseRequested = intent.getBooleanExtra(verboseExtra,
						false);
				this.forceRequested = intent.getBooleanExtra(forceExtra, false);
			}

			cancelLocationUpdates();


			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(this);

			WeatherPreferences preferences = new WeatherPreferences(this);

			Weather current = preferences.loadWeather();

			long lastUpdate = current.getDate()
					.getTime();

			boolean notificationEnabled = prefs.getBoolean(
					"enable_notification", true);

			// The alarm is rescheduled on every start, even when no update follows.
			scheduleAlarm(lastUpdate);

			synchronized (updateLock) {
				// If a worker is flagged as running, this start returns without doing more.
				if (updateRunning) {
					return;
				}

				if (forceRequested || notificationEnabled) {
					if (updateRunning) {
						return;
					}

					updateRunning = true;
					Thread thread = new Thread(this);
					thread.start();
				} else {

					stopWithNotice(preferences, "skipping update, "
							+ "notification disabled");
				}
			}
		} catch (Exception exception) {

		}
	}

	/**
	 * Runs on the worker thread and sends the handler code 3 when no location resolves and 2 when
	 * the location is empty. It sends 0 after a fetch that stored weatherResult, and 1 after a
	 * failure that stored lastError.
	 */
	@Override
	public void run() {
		WeatherLocation2 location = resolveLocation();

		if (location == null) {
			handler.sendEmptyMessage(3);
		} else {
			synchronized (this) {
				currentLocation = location;
			}

			if (location != null && !location.isEmpty()) {
				WeatherProvider weatherProvider = new DefaultWeatherProvider(this);
				try {

					Weather weather = weatherProvider.fetchWeather(location,
							station.getStationId(), station.getLatitude(),
							station.getLongitude());

					synchronized (this) {
						weatherResult = weather;
					}

					handler.sendEmptyMessage(0);
				} catch (Exception e) {

					synchronized (this) {
						lastError = e;
					}

					handler.sendEmptyMessage(1);
				} catch (OutOfMemoryError e) {
					// ignored
				}
			} else {
				handler.sendEmptyMessage(2);
			}
		}
	}
}
