/*
 * Moves the latest readings of a swimming pool measurement through an Android Parcel, and converts
 * whole lists between plain and parcelable form. Each reading holds a name, priority, timestamp,
 * expired flag, value, trend and the ok, warning and gauge bounds. writeToParcel encodes
 * BigDecimal fields as strings, the timestamp as a long and the flag as an int, and the Parcel
 * constructor decodes them in that order. The two static helpers wrap a list before it is
 * parcelled and turn a parcelled list back into the plain type.
 */
package com.cysavel.blue.aws.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cysavel.blue.model.SwpLastMeasurements;
import com.cysavel.blue.utils.DateUtils;
import com.cysavel.blue.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ParcelableSwpLastMeasurements extends SwpLastMeasurements implements Parcelable {

    public static final Creator<ParcelableSwpLastMeasurements> CREATOR = new Creator<ParcelableSwpLastMeasurements>() {
        public ParcelableSwpLastMeasurements createFromParcel(Parcel in) {
            return new ParcelableSwpLastMeasurements(in);
        }

        public ParcelableSwpLastMeasurements[] newArray(int size) {
            return new ParcelableSwpLastMeasurements[size];
        }
    };

    /**
     * A null source leaves all twelve fields unset; each value is otherwise copied across
     * unchanged.
     */
    public ParcelableSwpLastMeasurements(SwpLastMeasurements swpLastMeasurements) {
        // copy entries in parcelable
        if (swpLastMeasurements != null) {
            this.setName(swpLastMeasurements.getName());
            this.setPriority(swpLastMeasurements.getPriority());
            this.setTimestamp(swpLastMeasurements.getTimestamp());
            this.setExpired(swpLastMeasurements.getExpired());
            this.setValue(swpLastMeasurements.getValue());
            this.setTrend(swpLastMeasurements.getTrend());
            this.setOkMin(swpLastMeasurements.getOkMin());
            this.setOkMax(swpLastMeasurements.getOkMax());
            this.setWarningHigh(swpLastMeasurements.getWarningHigh());
            this.setWarningLow(swpLastMeasurements.getWarningLow());
            this.setGaugeMax(swpLastMeasurements.getGaugeMax());
            this.setGaugeMin(swpLastMeasurements.getGaugeMin());
        }
    }

    /**
     * Reads go string, string, long, int, string, string, then six strings, matching writeToParcel
     * exactly. Because the types differ, a shifted line misreads every field after it, not just
     * one.
     */
    protected ParcelableSwpLastMeasurements(Parcel in) {
        this.setName(in.readString());
        this.setPriority(Utils.convertStringToBigDecimal(in.readString()));
        this.setTimestamp(DateUtils.convertLongToDate(in.readLong()));
        this.setExpired(Utils.convertIntToBoolean(in.readInt()));
        this.setValue(Utils.convertStringToBigDecimal(in.readString()));
        this.setTrend(in.readString());
        this.setOkMin(Utils.convertStringToBigDecimal(in.readString()));
        this.setOkMax(Utils.convertStringToBigDecimal(in.readString()));
        // Warning bounds come high then low, the reverse of the ok bounds above; writeToParcel
        // keeps the same order, and both must change together.
        this.setWarningHigh(Utils.convertStringToBigDecimal(in.readString()));
        this.setWarningLow(Utils.convertStringToBigDecimal(in.readString()));
        this.setGaugeMax(Utils.convertStringToBigDecimal(in.readString()));
        this.setGaugeMin(Utils.convertStringToBigDecimal(in.readString()));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.getName());
        dest.writeString(Utils.convertBigDecimalToString(this.getPriority()));
        dest.writeLong(DateUtils.convertDateToLong(this.getTimestamp()));
        dest.writeInt(Utils.convertBooleanToInt(this.getExpired()));
        dest.writeString(Utils.convertBigDecimalToString(this.getValue()));
        dest.writeString(this.getTrend());
        dest.writeString(Utils.convertBigDecimalToString(this.getOkMin()));
        dest.writeString(Utils.convertBigDecimalToString(this.getOkMax()));
        dest.writeString(Utils.convertBigDecimalToString(this.getWarningHigh()));
        dest.writeString(Utils.convertBigDecimalToString(this.getWarningLow()));
        dest.writeString(Utils.convertBigDecimalToString(this.getGaugeMax()));
        dest.writeString(Utils.convertBigDecimalToString(this.getGaugeMin()));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns a new list with one wrapper per item; a null list gives an empty list, never null. A
     * null item becomes a wrapper with unset fields through the copy constructor.
     */
    public static ArrayList<ParcelableSwpLastMeasurements> getParcelableSwpLastMeasurements(List<SwpLastMeasurements> swpLastMeasurementsList) {
        ArrayList<ParcelableSwpLastMeasurements> parcelableSwpLastMeasurementsArrayList = new ArrayList<>();
        if(swpLastMeasurementsList != null) {
            for (SwpLastMeasurements swpLastMeasurements : swpLastMeasurementsList) {
                parcelableSwpLastMeasurementsArrayList.add(new ParcelableSwpLastMeasurements(swpLastMeasurements));
            }
        }
        return parcelableSwpLastMeasurementsArrayList;
    }

    /**
     * No item is copied: each parcelable element already is a SwpLastMeasurements, so it is added
     * as it is and only the list type changes. A null input returns an empty list.
     */
    public static ArrayList<SwpLastMeasurements> getSwpLastMeasurements(ArrayList<ParcelableSwpLastMeasurements> parcelableSwpLastMeasurementsList) {
        ArrayList<SwpLastMeasurements> swpLastMeasurementses = new ArrayList<>();
        if(parcelableSwpLastMeasurementsList != null) {
            for (SwpLastMeasurements swpLastMeasurements : parcelableSwpLastMeasurementsList) {
                swpLastMeasurementses.add(swpLastMeasurements);
            }
        }
        return swpLastMeasurementses;
    }
}
