/*
 * Wraps BlueMeasureTrends for passing through an Android Parcel, carrying its four trend strings:
 * temperature, pH, ORP and conductivity. The copy constructor takes the values from a plain
 * object. writeToParcel writes them in a fixed order, and the Parcel constructor, reached through
 * CREATOR, reads them back in the same order.
 */
package com.cysavel.blue.aws.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cysavel.blue.model.BlueMeasureTrends;

public class ParcelableBlueMeasureTrends extends BlueMeasureTrends implements Parcelable {

    /**
     * A null source is accepted and yields a wrapper with no fields set.
     */
    public ParcelableBlueMeasureTrends(BlueMeasureTrends trends) {
        if (trends != null) {
            this.setTemperature(trends.getTemperature());
            this.setPh(trends.getPh());
            this.setOrp(trends.getOrp());
            this.setConductivity(trends.getConductivity());
        }
    }

    /**
     * Reads must keep the write order, temperature first, because the parcel stores only
     * positions.
     */
    protected ParcelableBlueMeasureTrends(Parcel in) {
        this.setTemperature(in.readString());
        this.setPh(in.readString());
        this.setOrp(in.readString());
        this.setConductivity(in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.getTemperature());
        dest.writeString(this.getPh());
        dest.writeString(this.getOrp());
        dest.writeString(this.getConductivity());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ParcelableBlueMeasureTrends> CREATOR = new Parcelable.Creator<ParcelableBlueMeasureTrends>() {
        @Override
        public ParcelableBlueMeasureTrends createFromParcel(Parcel in) {
            return new ParcelableBlueMeasureTrends(in);
        }

        @Override
        public ParcelableBlueMeasureTrends[] newArray(int size) {
            return new ParcelableBlueMeasureTrends[size];
        }
    };
}
