/*
 * Parcels the six numeric readings of a measurement, each held as a BigDecimal. writeToParcel
 * turns every value into a string with Utils.convertBigDecimalToString. The Parcel constructor
 * turns them back with convertStringToBigDecimal in the same order, so the numbers travel as text
 * rather than as a floating-point primitive.
 */
package com.cysavel.blue.aws.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cysavel.blue.model.BlueMeasureData;
import com.cysavel.blue.utils.Utils;

/**
 * AWS Blue Measure Data Model
 */
public class ParcelableBlueMeasureData extends BlueMeasureData implements Parcelable {

    /**
     * Copies the six readings from a plain instance. A null source leaves them as the base class
     * constructor set them.
     */
    public ParcelableBlueMeasureData(BlueMeasureData blueMeasureData) {
        if (blueMeasureData != null) {
            super.setPh(blueMeasureData.getPh());
            super.setOrp(blueMeasureData.getOrp());
            super.setConductivity(blueMeasureData.getConductivity());
            super.setTemperature(blueMeasureData.getTemperature());
            super.setTds(blueMeasureData.getTds());
            super.setSalinity(blueMeasureData.getSalinity());
        }
    }

    // -----------------------------------
    // Parcelable implementation

    protected ParcelableBlueMeasureData(Parcel in) {
        // Strings are read in the write order: pH, ORP, conductivity, temperature, TDS, salinity.
        // Because every slot is a string, swapping two reads would exchange those readings with no
        // error.
        super.setPh(Utils.convertStringToBigDecimal(in.readString()));
        super.setOrp(Utils.convertStringToBigDecimal(in.readString()));
        super.setConductivity(Utils.convertStringToBigDecimal(in.readString()));
        super.setTemperature(Utils.convertStringToBigDecimal(in.readString()));
        super.setTds(Utils.convertStringToBigDecimal(in.readString()));
        super.setSalinity(Utils.convertStringToBigDecimal(in.readString()));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each reading is written as a string, and the matching read in the Parcel constructor
        // must stay at the same position.
        dest.writeString(Utils.convertBigDecimalToString(super.getPh()));
        dest.writeString(Utils.convertBigDecimalToString(super.getOrp()));
        dest.writeString(Utils.convertBigDecimalToString(super.getConductivity()));
        dest.writeString(Utils.convertBigDecimalToString(super.getTemperature()));
        dest.writeString(Utils.convertBigDecimalToString(super.getTds()));
        dest.writeString(Utils.convertBigDecimalToString(super.getSalinity()));
    }

    public static final Creator<ParcelableBlueMeasureData> CREATOR = new Creator<ParcelableBlueMeasureData>() {
        @Override
        public ParcelableBlueMeasureData createFromParcel(Parcel in) {
            return new ParcelableBlueMeasureData(in);
        }

        @Override
        public ParcelableBlueMeasureData[] newArray(int size) {
            return new ParcelableBlueMeasureData[size];
        }
    };
}
