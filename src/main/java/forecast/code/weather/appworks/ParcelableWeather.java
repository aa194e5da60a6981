/*
 * Turns a weather forecast into an Android Parcel and back, so it can be passed between
 * components. The Weather-taking constructor copies the location text, the date and each entry's
 * temperature, humidity and wind into the forecast's own report types, always using the default
 * units C and MPS. writeToParcel emits these fields in a flat order, and the Parcel constructor
 * reads them back in that same order. The layout is location text, date millis, temperature unit
 * name, speed unit name, then one record per entry, so the writer and reader must change together.
 */
package forecast.code.weather.appworks;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ParcelableWeather extends DailyForecast implements Parcelable {
	/**
	 * These units are used for every value written. The reader falls back to them when a unit name
	 * in the parcel does not parse.
	 */
	static final TemperatureScale defaultTempUnit = TemperatureScale.C;
	static final SpeedUnit defaultSpeedUnit = SpeedUnit.MPS;

	/**
	 * Parcelable requires a public static CREATOR field, which the framework uses to rebuild
	 * instances.
	 */
	public static final Parcelable.Creator CREATOR = new WeatherCreator();

	public ParcelableWeather() {
	}

	/**
	 * Fields must be read in exactly the order writeToParcel writes them, since a Parcel carries
	 * no field names.
	 */
	ParcelableWeather(Parcel source) {

		setLocation(new TextValue(source.readString()));
		setDate(new Date(source.readLong()));

		TemperatureScale tempScale = defaultTempUnit;
		// A null or unknown unit name makes valueOf throw. The exception is swallowed and the
		// default unit is kept.
		try {
			tempScale = TemperatureScale.valueOf(source.readString());
		} catch (Exception e) {
		}

		SpeedUnit speedUnit = defaultSpeedUnit;
		try {
			speedUnit = SpeedUnit.valueOf(source.readString());
		} catch (Exception e) {
		}

		List<WeatherReport> entries = new ArrayList<WeatherReport>();

		// The parcel holds no entry count, so records are read until six or fewer bytes remain.
		// Each record is a name, three ints for current, minimum and maximum temperature, a
		// humidity int and text, a wind speed int, a direction name and wind text.
		while (source.dataAvail() > 6) {
			WeatherReport entry = new WeatherReport();

			entry.setName(source.readString());

			TemperatureReading temp = new TemperatureReading(tempScale);

			temp.setTemperature(source.readInt(), tempScale);
			temp.setMinimum(source.readInt(), tempScale);
			temp.setMaximum(source.readInt(), tempScale);

			entry.setTemperature(temp);

			ConditionReading humidity = new ConditionReading();

			humidity.setValue(source.readInt());
			humidity.setText(source.readString());

			entry.setReading(humidity);

			WindReading wind = new WindReading(speedUnit);

			wind.setSpeed(source.readInt(), speedUnit);
			// The direction name must match a WindDirection constant. Unlike the unit names, this
			// valueOf is not wrapped in a catch.
			wind.setDirection(WindDirection.valueOf(source.readString()));
			wind.setText(source.readString());

			entry.setWind(wind);

			entries.add(entry);
		}

		setEntries(entries);
	}

	/**
	 * Copies from any Weather. A null location becomes a location with null text, and a null date
	 * becomes the epoch. A null entry list leaves the entries unset.
	 */
	public ParcelableWeather(Weather weather) {

		WeatherLocation2 location = weather.getLocation();

		if (location == null) {
			setLocation(new TextValue(null));
		} else {
			setLocation(new TextValue(location.getText()));
		}

		Date weatherDate = weather.getDate();

		if (weatherDate == null) {
			setDate(new Date(0));
		} else {
			setDate(weatherDate);
		}

		List<ConditionEntry> weatherEntries = weather.getEntries();

		if (weatherEntries != null) {
			List<WeatherReport> entries = new ArrayList<WeatherReport>();

			for (ConditionEntry weatherEntry : weatherEntries) {
				WeatherReport entry = new WeatherReport();

				entry.setName(weatherEntry.getName());

				ValueRange temp = weatherEntry
						.getTemperature(ParcelableWeather.defaultTempUnit);
				// A missing temperature, humidity or wind still gives an empty reading, so every
				// copied report has all three parts.
				TemperatureReading tempCopy = new TemperatureReading(
						ParcelableWeather.defaultTempUnit);

				if (temp != null) {
					tempCopy.setTemperature(temp.getCurrentValue(),
							ParcelableWeather.defaultTempUnit);
					tempCopy.setMinimum(temp.getMinValue(),
							ParcelableWeather.defaultTempUnit);
					tempCopy.setMaximum(temp.getMaxValue(),
							ParcelableWeather.defaultTempUnit);
				}

				entry.setTemperature(tempCopy);

				Humidity humidity = weatherEntry.getHumidity();
				ConditionReading humidityCopy = new ConditionReading();

				if (humidity != null) {
					humidityCopy.setValue(humidity.getValue());
					humidityCopy.setText(humidity.getText());
				}

				entry.setReading(humidityCopy);

				WindInfo wind = weatherEntry
						.getWind(ParcelableWeather.defaultSpeedUnit);
				WindReading windCopy = new WindReading(
						ParcelableWeather.defaultSpeedUnit);

				if (wind != null) {
					windCopy.setSpeed(wind.getSpeed(),
							ParcelableWeather.defaultSpeedUnit);
					windCopy.setDirection(wind.getDirection());
					windCopy.setText(wind.getText());
				}

				entry.setWind(windCopy);

				entries.add(entry);
			}

			setEntries(entries);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The unit names written are always the defaults, matching the units used below to fetch the
	 * values.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {

		WeatherLocation2 location = getLocation();

		if (location == null) {
			dest.writeString(null);
		} else {
			dest.writeString(location.getText());
		}

		Date weatherDate = getDate();

		if (weatherDate == null) {
			dest.writeLong(0);
		} else {
			dest.writeLong(weatherDate.getTime());
		}

		// The unit names come before the entries so the reader can build its readings in the same
		// units.
		dest.writeString(ParcelableWeather.defaultTempUnit.toString());
		dest.writeString(ParcelableWeather.defaultSpeedUnit.toString());

		if (getEntries() != null) {
			for (ConditionEntry entry : (List<ConditionEntry>) getEntries()) {
				dest.writeString(entry.getName());

				ValueRange temp = entry
						.getTemperature(ParcelableWeather.defaultTempUnit);

				// Only entries that have a temperature in the default unit get their numeric
				// fields written. For any other entry, only the name is written.
				if (temp != null) {
					dest.writeInt(temp.getCurrentValue());
					dest.writeInt(temp.getMinValue());
					dest.writeInt(temp.getMaxValue());

					dest.writeInt(entry.getHumidity().getValue());
					dest.writeString(entry.getHumidity().getText());

					dest.writeInt(entry.getWind(
							ParcelableWeather.defaultSpeedUnit).getSpeed());
					dest.writeString(entry.getWind(
							ParcelableWeather.defaultSpeedUnit).getDirection()
							.toString());
					dest.writeString(entry.getWind(
							ParcelableWeather.defaultSpeedUnit).getText());
				}
			}
		}
	}

}
