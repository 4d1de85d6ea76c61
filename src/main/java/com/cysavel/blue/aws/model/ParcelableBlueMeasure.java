/*
 * Lets a measurement record cross an Android Parcel. The copy constructor takes the two serials,
 * the version, the creation date and four nested parts from a plain measure. writeToParcel writes
 * the three strings, the date as a long, and then data, score, weather and trends, each through a
 * fresh parcelable wrapper. The Parcel constructor, used by CREATOR, reads the same sequence back
 * and keeps the nested results as their base types.
 */
package com.cysavel.blue.aws.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cysavel.blue.model.BlueMeasure;
import com.cysavel.blue.model.BlueMeasureData;
import com.cysavel.blue.model.BlueMeasureScore;
import com.cysavel.blue.model.BlueMeasureTrends;
import com.cysavel.blue.model.BlueWeather;
import com.cysavel.blue.utils.DateUtils;

/**
 * AWS Blue Measure Model
 */
public class ParcelableBlueMeasure extends BlueMeasure implements Parcelable {

    /**
     * Hands each value of the given measure to the matching setter. A null measure leaves
     * everything as the base class constructor set it.
     */
    public ParcelableBlueMeasure(BlueMeasure blueMeasure){
        if (blueMeasure != null) {
            super.setBlueDeviceSerial(blueMeasure.getBlueDeviceSerial());
            super.setBlueSensorSerial(blueMeasure.getBlueSensorSerial());
            super.setVersion(blueMeasure.getVersion());
            super.setCreated(blueMeasure.getCreated());
            super.setData(blueMeasure.getData());
            super.setScore(blueMeasure.getScore());
            super.setWeather(blueMeasure.getWeather());
            super.setTrends(blueMeasure.getTrends());
        }
    }

    // -----------------------------------
    // Parcelable implementation

    protected ParcelableBlueMeasure(Parcel in) {
        // The order must match writeToParcel exactly: three strings, one long, then four
        // parcelables, because the Parcel holds no field names.
        super.setBlueDeviceSerial(in.readString());
        super.setBlueSensorSerial(in.readString());
        super.setVersion(in.readString());
        super.setCreated(DateUtils.convertLongToDate(in.readLong()));
        // Each wrapper class's loader lets the Parcel find its CREATOR, and the result is cast to
        // the base model type the setter expects.
        super.setData((BlueMeasureData) in.readParcelable(ParcelableBlueMeasureData.class.getClassLoader()));
        super.setScore((BlueMeasureScore) in.readParcelable(ParcelableBlueMeasureScore.class.getClassLoader()));
        super.setWeather((BlueWeather) in.readParcelable(ParcelableBlueWeather.class.getClassLoader()));
        super.setTrends((BlueMeasureTrends) in.readParcelable(ParcelableBlueMeasureTrends.class.getClassLoader()));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(super.getBlueDeviceSerial());
        dest.writeString(super.getBlueSensorSerial());
        dest.writeString(super.getVersion());
        dest.writeLong(DateUtils.convertDateToLong(super.getCreated()));
        // Nested parts are wrapped at write time in the order data, score, weather, trends, which
        // the reads in the Parcel constructor follow.
        dest.writeParcelable(new ParcelableBlueMeasureData(super.getData()), flags);
        dest.writeParcelable(new ParcelableBlueMeasureScore(super.getScore()), flags);
        dest.writeParcelable(new ParcelableBlueWeather(super.getWeather()), flags);
        dest.writeParcelable(new ParcelableBlueMeasureTrends(super.getTrends()), flags);
    }

    public static final Creator<ParcelableBlueMeasure> CREATOR = new Creator<ParcelableBlueMeasure>() {
        @Override
        public ParcelableBlueMeasure createFromParcel(Parcel in) {
            return new ParcelableBlueMeasure(in);
        }

        @Override
        public ParcelableBlueMeasure[] newArray(int size) {
            return new ParcelableBlueMeasure[size];
        }
    };
}
