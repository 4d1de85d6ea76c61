/*
 * Parcels a list of measure moments together with a time zone id and UTC offset. writeToParcel
 * wraps each moment through ParcelableBlueMeasureMoment and writes the list with writeTypedList,
 * then writes the zone id as a string and the offset as text from a BigDecimal. The Parcel
 * constructor, reached through CREATOR, reads the list with the moment CREATOR and then the two
 * zone values in that order.
 */
package com.cysavel.blue.aws.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cysavel.blue.model.BlueMeasureMoments;
import com.cysavel.blue.utils.Utils;

import java.util.ArrayList;

/**
 * AWS Blue Measure Moments Model
 */
public class ParcelableBlueMeasureMoments extends BlueMeasureMoments implements Parcelable {

    /**
     * Takes the moment list, zone id and offset as the source's getters return them. A null source
     * leaves them as the base class constructor set them.
     */
    public ParcelableBlueMeasureMoments(BlueMeasureMoments blueMeasureMoments) {
        if (blueMeasureMoments != null) {
            super.setMeasures(blueMeasureMoments.getMeasures());
            super.setTzId(blueMeasureMoments.getTzId());
            super.setTzUtcOffset(blueMeasureMoments.getTzUtcOffset());
        }
    }

    // -----------------------------------
    // Parcelable implementation

    protected ParcelableBlueMeasureMoments(Parcel in) {
        // readTypedList fills a list it is given, so an empty one is created first. The list is
        // read before the zone fields, as in writeToParcel.
        ArrayList<ParcelableBlueMeasureMoment> blueMeasureMoments = new ArrayList<ParcelableBlueMeasureMoment>();
        in.readTypedList(blueMeasureMoments, ParcelableBlueMeasureMoment.CREATOR);
        // The setter receives the moments as the base-typed list built by getBlueMeasureMoments.
        super.setMeasures(ParcelableBlueMeasureMoment.getBlueMeasureMoments(blueMeasureMoments));
        super.setTzId(in.readString());
        super.setTzUtcOffset(Utils.convertStringToBigDecimal(in.readString()));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null moment list is written as an empty typed list, because the helper returns an
        // empty list for null input.
        dest.writeTypedList(ParcelableBlueMeasureMoment.getParcelableBlueMeasureMoments(super.getMeasures()));
        dest.writeString(super.getTzId());
        dest.writeString(Utils.convertBigDecimalToString(super.getTzUtcOffset()));
    }

    public static final Creator<ParcelableBlueMeasureMoments> CREATOR = new Creator<ParcelableBlueMeasureMoments>() {
        @Override
        public ParcelableBlueMeasureMoments createFromParcel(Parcel in) {
            return new ParcelableBlueMeasureMoments(in);
        }

        @Override
        public ParcelableBlueMeasureMoments[] newArray(int size) {
            return new ParcelableBlueMeasureMoments[size];
        }
    };
}
