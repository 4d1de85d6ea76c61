/*
 * Carries a weather snapshot for a swimming pool through an Android Parcel. The copy constructor
 * takes seventeen values from a plain weather object, writeToParcel writes each of them as a
 * string, and the Parcel constructor, reached through CREATOR, reads them back in the same order.
 * Numeric values such as temperatures, UV, wind and the current weather code are BigDecimal in the
 * model, so they go through Utils.convertBigDecimalToString on the way out and
 * Utils.convertStringToBigDecimal on the way in, while timestamps, icon codes and the description
 * stay strings throughout.
 */
package com.cysavel.blue.aws.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cysavel.blue.model.SwimmingPoolWeather;
import com.cysavel.blue.utils.Utils;

public class ParcelableSwimmingPoolWeather extends SwimmingPoolWeather implements Parcelable {

    /**
     * Android rebuilds instances through this static field; createFromParcel delegates to the
     * protected Parcel constructor.
     */
    public static final Creator<ParcelableSwimmingPoolWeather> CREATOR = new Creator<ParcelableSwimmingPoolWeather>() {
        public ParcelableSwimmingPoolWeather createFromParcel(Parcel in) {
            return new ParcelableSwimmingPoolWeather(in);
        }

        public ParcelableSwimmingPoolWeather[] newArray(int size) {
            return new ParcelableSwimmingPoolWeather[size];
        }
    };

    /**
     * A null source leaves all seventeen fields unset; otherwise each value is copied across
     * unchanged.
     */
    public ParcelableSwimmingPoolWeather(SwimmingPoolWeather swimmingPoolWeather) {
        // copy entries in parcelable
        if (swimmingPoolWeather != null) {
            this.setTimestamp(swimmingPoolWeather.getTimestamp());
            this.setTemperatureCurrent(swimmingPoolWeather.getTemperatureCurrent());
            this.setTemperatureMin(swimmingPoolWeather.getTemperatureMin());
            this.setTemperatureMax(swimmingPoolWeather.getTemperatureMax());
            this.setUvCurrent(swimmingPoolWeather.getUvCurrent());
            this.setWindSpeedCurrent(swimmingPoolWeather.getWindSpeedCurrent());
            this.setWindDirectionCurrent(swimmingPoolWeather.getWindDirectionCurrent());
            this.setWeatherCurrentIconCode(swimmingPoolWeather.getWeatherCurrentIconCode());
            this.setWeatherCurrentCode(swimmingPoolWeather.getWeatherCurrentCode());
            this.setWeatherCurrentDescription(swimmingPoolWeather.getWeatherCurrentDescription());
            this.setWeatherFutureIconCode(swimmingPoolWeather.getWeatherFutureIconCode());
            this.setWeatherFutureTimestamp(swimmingPoolWeather.getWeatherFutureTimestamp());
            this.setWeatherFutureTemp(swimmingPoolWeather.getWeatherFutureTemp());
            this.setWeatherFutureTimeframeOneIconCode(swimmingPoolWeather.getWeatherFutureTimeframeOneIconCode());
            this.setWeatherFutureTimeframeOneTimestamp(swimmingPoolWeather.getWeatherFutureTimeframeOneTimestamp());
            this.setWeatherFutureTimeframeTwoIconCode(swimmingPoolWeather.getWeatherFutureTimeframeTwoIconCode());
            this.setWeatherFutureTimeframeTwoTimestamp(swimmingPoolWeather.getWeatherFutureTimeframeTwoTimestamp());
        }
    }

    /**
     * Every value is read with readString, so the parcel is a flat run of seventeen strings and
     * only the position of each read ties it to its field. A swap would not fail but would
     * silently put one value into another field, so a new field needs a write and a read at the
     * same position in both methods.
     */
    protected ParcelableSwimmingPoolWeather(Parcel in) {
        this.setTimestamp(in.readString());
        this.setTemperatureCurrent(Utils.convertStringToBigDecimal(in.readString()));
        this.setTemperatureMin(Utils.convertStringToBigDecimal(in.readString()));
        this.setTemperatureMax(Utils.convertStringToBigDecimal(in.readString()));
        this.setUvCurrent(Utils.convertStringToBigDecimal(in.readString()));
        this.setWindSpeedCurrent(Utils.convertStringToBigDecimal(in.readString()));
        this.setWindDirectionCurrent(Utils.convertStringToBigDecimal(in.readString()));
        this.setWeatherCurrentIconCode(in.readString());
        // The current weather code is numeric and converted like the measurements, while the icon
        // code read just before it stays a string.
        this.setWeatherCurrentCode(Utils.convertStringToBigDecimal(in.readString()));
        this.setWeatherCurrentDescription(in.readString());
        this.setWeatherFutureIconCode(in.readString());
        this.setWeatherFutureTimestamp(in.readString());
        // Of the forecast values only the temperature is a BigDecimal; the forecast icon codes and
        // timestamps around it are plain strings.
        this.setWeatherFutureTemp(Utils.convertStringToBigDecimal(in.readString()));
        this.setWeatherFutureTimeframeOneIconCode(in.readString());
        this.setWeatherFutureTimeframeOneTimestamp(in.readString());
        this.setWeatherFutureTimeframeTwoIconCode(in.readString());
        this.setWeatherFutureTimeframeTwoTimestamp(in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order here defines the read order in the Parcel constructor; keep both lists of
        // seventeen lines aligned.
        dest.writeString(this.getTimestamp());
        dest.writeString(Utils.convertBigDecimalToString(this.getTemperatureCurrent()));
        dest.writeString(Utils.convertBigDecimalToString(this.getTemperatureMin()));
        dest.writeString(Utils.convertBigDecimalToString(this.getTemperatureMax()));
        dest.writeString(Utils.convertBigDecimalToString(this.getUvCurrent()));
        dest.writeString(Utils.convertBigDecimalToString(this.getWindSpeedCurrent()));
        dest.writeString(Utils.convertBigDecimalToString(this.getWindDirectionCurrent()));
        dest.writeString(this.getWeatherCurrentIconCode());
        dest.writeString(Utils.convertBigDecimalToString(this.getWeatherCurrentCode()));
        dest.writeString(this.getWeatherCurrentDescription());
        dest.writeString(this.getWeatherFutureIconCode());
        dest.writeString(this.getWeatherFutureTimestamp());
        dest.writeString(Utils.convertBigDecimalToString(this.getWeatherFutureTemp()));
        dest.writeString(this.getWeatherFutureTimeframeOneIconCode());
        dest.writeString(this.getWeatherFutureTimeframeOneTimestamp());
        dest.writeString(this.getWeatherFutureTimeframeTwoIconCode());
        dest.writeString(this.getWeatherFutureTimeframeTwoTimestamp());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
