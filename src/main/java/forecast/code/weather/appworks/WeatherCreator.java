/*
 * createFromParcel leaves all reading to the Parcel constructor, which fixes the field order, and
 * newArray supplies typed arrays for the framework.
 */
package forecast.code.weather.appworks;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a ParcelableWeather from the layout that writeToParcel writes.
 */
class WeatherCreator implements Parcelable.Creator<ParcelableWeather>
{
    @Override
    public ParcelableWeather createFromParcel(Parcel source)
    {
        return new ParcelableWeather(source);
    }

    @Override
    public ParcelableWeather[] newArray(int size)
    {
        return new ParcelableWeather[size];
    }
}
