/*
 * Writes the main screen's data into views it looks up by id on MainActivity, converting the
 * service's US units into metric text on the way. ForecastTask drives showObservation and
 * showStationInfo, and showAlerts fills the forecast rows from a WeatherReport2. The station list
 * keeps its adapter so that resume can refresh it and release can detach it. Every text passes
 * through setText and every icon through setIcon.
 */
package forecast.code.weather.appworks;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The panel of the main screen: place and station, the current observation on tab 0, the forecast
 * rows of tabs 1-3, the alert of tab 6 and the station list of tab 4.
 */
public class ExtraMessageHandler {

	final MainActivity activity;
	public TextView locationText;
	public AdapterView<ListAdapter> stationListView;
	private ArrayAdapter<String> stationAdapter;

	@SuppressWarnings("unchecked")
	public ExtraMessageHandler(MainActivity activity) {
		this.activity = activity;
		locationText = (TextView) activity.findViewById(R.id.weather_location);
		stationListView = (AdapterView<ListAdapter>) activity
				.findViewById(R.id.station_list);
	}

	/**
	 * Null becomes "", so callers can pass a missing field straight through.
	 */
	private void setText(int id, String text) {
		((TextView) activity.findViewById(id)).setText(text == null ? "" : text);
	}

	private void setIcon(ImageView view, int code) {
		// Looks the drawable up by name, e.g. code 9 looks for w9; getIdentifier returns 0 when
		// there is no such drawable, and the view then keeps its previous image.
		int res = activity.getResources().getIdentifier("w" + code, "drawable",
				activity.getPackageName());
		if (res != 0) {
			view.setImageResource(res);
		}
	}

	/*
	 * the station list of tab 4: one line per station id
	 */
	public void setStations(ArrayList names, ArrayList codes) {
		List<String> items = new ArrayList<String>();
		for (Object name : names) {
			items.add(String.valueOf(name));
		}
		stationAdapter = new ArrayAdapter<String>(activity,
				android.R.layout.simple_list_item_1, items);
		stationListView.setAdapter(stationAdapter);
		setStationsMessage("");
	}

	public void setStationsMessage(String message) {
		setText(R.id.station_message, message);
	}

	public void showStationInfo(String name, String id, String elevation) {
		// the service gives the elevation in feet
		setText(R.id.weather_station, name + (name.equals(id) ? "" : " (" + id + ")") + " " + elevation + " ft");
	}

	/*
	 * tab 0: condition, temperature, humidity, wind "<direction> <m/s>", rainfall in mm, sunrise
	 * and sunset; tab 0 derives the Beaufort label and the sky animation from these texts
	 */
	public void showObservation(Observation obs) {
		String weather = obs.getWeather() == null ? "" : obs.getWeather();
		setText(R.id.weather_condition, weather);
		// The nt_ prefix marks night in the condition text; this second view drops it, while the
		// icon lookup above still sees it.
		setText(R.id.weather_condition_nt, weather.replace("nt_", ""));
		setIcon((ImageView) activity.findViewById(R.id.weather_icon),
				WeatherReport2.resolveCode(weather, false, ""));
		setText(R.id.weather_temperature, obs.getTempC() == null ? "" : obs.getTempC() + "°C");
		setText(R.id.weather_humidity, obs.getRelativeHumidity());
		String wind = "";
		try {
			// Converts miles per hour to metres per second, e.g. "NW" and "10" give "NW 4.5 m/s";
			// a null or non-numeric speed throws and leaves the wind empty.
			wind = obs.getWindDirection() + " "
					+ String.format(Locale.US, "%.1f m/s", Float.parseFloat(obs.getWindMph()) * 0.44704f);
		} catch (Exception ex) {
		}
		setText(R.id.weather_wind, wind);
		setText(R.id.weather_rainfall, millimetres(obs.getPrecipTodayIn()));
		setText(R.id.weather_sunrise, obs.getSunrise());
		setText(R.id.weather_sunset, obs.getSunset());
		setObservationText(obs.getObservationTime());
	}

	public void setObservationText(String text) {
		setText(R.id.weather_observation, text);
	}

	/* inches as tab 0 shows the rainfall, "" when there is no number */
	private static String millimetres(String inches) {
		try {
			// Locale.US keeps a decimal point on every device; e.g. "0.5" becomes "12.7 mm", and
			// null or non-numeric input gives "".
			return String.format(Locale.US, "%.1f mm", Float.parseFloat(inches) * 25.4f);
		} catch (Exception ex) {
			return "";
		}
	}

	private static String celsius(String fahrenheit) {
		try {
			// Gives whole degrees Celsius, e.g. "77" gives "25°C"; unparseable input gives "",
			// which showAlerts treats as no own temperature.
			return String.format(Locale.US, "%.0f°C", (Float.parseFloat(fahrenheit) - 32) * 5 / 9);
		} catch (Exception ex) {
			return "";
		}
	}

	/*
	 * tabs 1-3: rows 1-40 from the periods of days, then extendedDays: the title of the text period
	 * of the same place as label (day or night for rows 27-40), condition with the rain, then wind
	 * direction and Beaufort label, the period's own temperature (three-hour rows 1-26) over the
	 * high / low in °C, and icon; tab 6: the text of the first text period is the alert
	 */
	public void showAlerts(WeatherReport2 report) {
		// Days come first and extendedDays after, so row numbers continue across both lists; the
		// copy leaves the report's lists untouched.
		List<ForecastDay2> periods = new ArrayList<ForecastDay2>(report.days);
		periods.addAll(report.extendedDays);
		// With fewer than 40 periods, the rows past the last one keep whatever they showed before.
		for (int i = 0; i < 40 && i < periods.size(); i++) {
			ForecastDay2 day = periods.get(i);
			// Rows are found by a composed id name, e.g. i = 26 looks for forecast_extended_row27.
			View row = activity.findViewById(activity.getResources().getIdentifier(
					"forecast_extended_row" + (i + 1), "id", activity.getPackageName()));
			TextView label = row instanceof ForecastExtendedView1 ? ((ForecastExtendedView1) row).periodLabel
					: (TextView) row.findViewById(R.id.forecast_row_label);
			label.setText(i < report.textPeriods.size() ? report.textPeriods.get(i).getTitle() : day.getDay());
			String wind = ((day.getWindDirection() == null ? "" : day.getWindDirection()) + " "
					+ (day.getBeaufort() == null ? "" : day.getBeaufort())).trim();
			((TextView) row.findViewById(R.id.forecast_row_text)).setText((day.getConditions() + " "
					+ millimetres(day.getRainfallInches())).trim() + (wind.isEmpty() ? "" : "\n" + wind));
			// Only the non-tab-3 rows put their own temperature above the range, e.g. "25°C\n30° /
			// 20°C", while a tab 3 row shows "30° / 20°C".
			String own = row instanceof ForecastExtendedView1 ? "" : celsius(day.getTemperatureFahrenheit());
			((TextView) row.findViewById(R.id.forecast_row_temperature)).setText((own.isEmpty() ? "" : own + "\n")
					+ day.getHighCelsius() + "° / " + day.getLowCelsius() + "°C");
			setIcon((ImageView) row.findViewById(R.id.forecast_row_icon), day.getWeatherCode());
		}
		setAlertTitle(report.textPeriods.isEmpty() ? "" : report.textPeriods.get(0).getText());
	}

	public void setAlertTitle(String title) {
		setText(R.id.forecast_short_condition, title);
	}

	public void setAlertMessage(String message) {
		setText(R.id.alert_empty_title, message);
	}

	public void setStatusText(String text) {
		setText(R.id.weather_status, text);
	}

	public void resume() {
		if (stationAdapter != null) {
			stationAdapter.notifyDataSetChanged();
		}
	}

	public void release() {
		// Detaching the adapter before dropping it leaves the list holding no old data; resume
		// then does nothing until setStations runs again.
		stationListView.setAdapter(null);
		stationAdapter = null;
	}

	public Bundle saveState(Bundle state) {
		state.putString("CURRENT_LOCATION", locationText.getText().toString());
		return state;
	}
}
