// Stand-in for the maker's com.jndwork.weathersdk.models.weather.DataDay.
package com.jndwork.weathersdk.models.weather;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The forecast for one day; getTime() is the local midnight starting it. Parcelled as its JSON
 * form.
 */
public class DataDay extends DataPoint implements Parcelable {

    private final double temperatureMin;
    private final double temperatureMax;
    private final double apparentTemperatureMax;
    private final double ozone;
    private final long sunriseTime;
    private final long sunsetTime;
    private final double moonPhase;

    DataDay(JSONObject json) {
        super(json);
        this.temperatureMin = json.optDouble("temperatureMin", 0);
        this.temperatureMax = json.optDouble("temperatureMax", 0);
        this.apparentTemperatureMax = json.optDouble("apparentTemperatureMax", 0);
        this.ozone = json.optDouble("ozone", 0);
        this.sunriseTime = json.optLong("sunriseTime");
        this.sunsetTime = json.optLong("sunsetTime");
        this.moonPhase = json.optDouble("moonPhase", 0);
    }

    public double getTemperatureMin() {
        return temperatureMin;
    }

    public double getTemperatureMax() {
        return temperatureMax;
    }

    public double getApparentTemperatureMax() {
        return apparentTemperatureMax;
    }

    /** Columnar ozone in Dobson units. */
    public double getOzone() {
        return ozone;
    }

    public long getSunriseTime() {
        return sunriseTime;
    }

    public long getSunsetTime() {
        return sunsetTime;
    }

    /** Fraction of the lunation: 0 new moon, 0.25 first quarter, 0.5 full moon, 0.75 last quarter. */
    public double getMoonPhase() {
        return moonPhase;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(json.toString());
    }

    public static final Creator<DataDay> CREATOR = new Creator<DataDay>() {
        @Override
        public DataDay createFromParcel(Parcel source) {
            try {
                return new DataDay(new JSONObject(source.readString()));
            } catch (JSONException e) {
                throw new IllegalArgumentException("Bad DataDay parcel", e);
            }
        }

        @Override
        public DataDay[] newArray(int size) {
            return new DataDay[size];
        }
    };
}
