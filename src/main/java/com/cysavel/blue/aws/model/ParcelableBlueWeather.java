/*
 * Wraps BlueWeather for an Android Parcel. The five numeric readings (humidity, pressure,
 * temperature, maximum and minimum temperature) are BigDecimal in the model. They are written as
 * strings through the Utils converters and turned back into BigDecimal when CREATOR rebuilds the
 * object. The global value is already a string and is written as is, and both sides use the same
 * six-slot order.
 */
package com.cysavel.blue.aws.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cysavel.blue.model.BlueWeather;
import com.cysavel.blue.utils.Utils;

public class ParcelableBlueWeather extends BlueWeather implements Parcelable {

    /**
     * Copies all six fields from a non-null source; a null weather yields a wrapper with nothing
     * set.
     */
    public ParcelableBlueWeather(BlueWeather weather) {
        if (weather != null) {
            this.setHumidity(weather.getHumidity());
            this.setPressure(weather.getPressure());
            this.setTemperature(weather.getTemperature());
            this.setTemperatureMax(weather.getTemperatureMax());
            this.setTemperatureMin(weather.getTemperatureMin());
            this.setGlobal(weather.getGlobal());
        }
    }

    /**
     * Each read turns the string at the same position back into a BigDecimal, so this order must
     * mirror writeToParcel.
     */
    protected ParcelableBlueWeather(Parcel in) {
        this.setHumidity(Utils.convertStringToBigDecimal(in.readString()));
        this.setPressure(Utils.convertStringToBigDecimal(in.readString()));
        this.setTemperature(Utils.convertStringToBigDecimal(in.readString()));
        this.setTemperatureMax(Utils.convertStringToBigDecimal(in.readString()));
        this.setTemperatureMin(Utils.convertStringToBigDecimal(in.readString()));
        this.setGlobal(in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Utils.convertBigDecimalToString(this.getHumidity()));
        dest.writeString(Utils.convertBigDecimalToString(this.getPressure()));
        dest.writeString(Utils.convertBigDecimalToString(this.getTemperature()));
        dest.writeString(Utils.convertBigDecimalToString(this.getTemperatureMax()));
        dest.writeString(Utils.convertBigDecimalToString(this.getTemperatureMin()));
        dest.writeString(this.getGlobal());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ParcelableBlueWeather> CREATOR = new Parcelable.Creator<ParcelableBlueWeather>() {
        @Override
        public ParcelableBlueWeather createFromParcel(Parcel in) {
            return new ParcelableBlueWeather(in);
        }

        @Override
        public ParcelableBlueWeather[] newArray(int size) {
            return new ParcelableBlueWeather[size];
        }
    };
}
