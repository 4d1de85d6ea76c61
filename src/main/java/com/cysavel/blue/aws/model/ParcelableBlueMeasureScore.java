/*
 * Wraps a BlueMeasureScore so it can travel inside an Android Parcel, for example in an Intent or
 * Bundle. The copy constructor takes the fields from a plain score. writeToParcel flattens them
 * into a fixed sequence of 21 strings, and CREATOR rebuilds an instance through the Parcel
 * constructor, which reads that sequence back. For each measure (pH, ORP, conductivity,
 * temperature, TDS, salinity) the order is message key, message, trend, and the global key,
 * message and status come last.
 */
package com.cysavel.blue.aws.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cysavel.blue.model.BlueMeasureScore;
import com.cysavel.blue.utils.Utils;

public class ParcelableBlueMeasureScore extends BlueMeasureScore implements Parcelable {

    /**
     * Copies the score field by field. A null score is accepted and leaves every field at the base
     * class default, so callers can wrap a missing score without checking first.
     */
    public ParcelableBlueMeasureScore(BlueMeasureScore score) {
        if (score != null) {
            this.setPhMessageKey(score.getPhMessageKey());
            this.setPhMessage(score.getPhMessage());
            this.setPhTrend(score.getPhTrend());
            this.setOrpMessageKey(score.getOrpMessageKey());
            this.setOrpMessage(score.getOrpMessage());
            this.setOrpTrend(score.getOrpTrend());
            this.setConductivityMessageKey(score.getConductivityMessageKey());
            this.setConductivityMessage(score.getConductivityMessage());
            this.setConductivityTrend(score.getConductivityTrend());
            this.setTemperatureMessageKey(score.getTemperatureMessageKey());
            this.setTemperatureMessage(score.getTemperatureMessage());
            this.setTemperatureTrend(score.getTemperatureTrend());
            this.setTdsMessageKey(score.getTdsMessageKey());
            this.setTdsMessage(score.getTdsMessage());
            this.setTdsTrend(score.getTdsTrend());
            this.setSalinityMessageKey(score.getSalinityMessageKey());
            this.setSalinityMessage(score.getSalinityMessage());
            this.setSalinityTrend(score.getSalinityTrend());
            this.setGlobalMessageKey(score.getGlobalMessageKey());
            this.setGlobalMessage(score.getGlobalMessage());
            this.setGlobalStatus(score.getGlobalStatus());
        }
    }

    /**
     * A Parcel holds no field names, so the reads here must match writeToParcel exactly. Swapping
     * two reads would silently put, say, the pH trend into the pH message. A new field must be
     * added at the same position in both methods.
     */
    protected ParcelableBlueMeasureScore(Parcel in) {
        this.setPhMessageKey(in.readString());
        this.setPhMessage(in.readString());
        this.setPhTrend(in.readString());
        this.setOrpMessageKey(in.readString());
        this.setOrpMessage(in.readString());
        this.setOrpTrend(in.readString());
        this.setConductivityMessageKey(in.readString());
        this.setConductivityMessage(in.readString());
        this.setConductivityTrend(in.readString());
        this.setTemperatureMessageKey(in.readString());
        this.setTemperatureMessage(in.readString());
        this.setTemperatureTrend(in.readString());
        this.setTdsMessageKey(in.readString());
        this.setTdsMessage(in.readString());
        this.setTdsTrend(in.readString());
        this.setSalinityMessageKey(in.readString());
        this.setSalinityMessage(in.readString());
        this.setSalinityTrend(in.readString());
        this.setGlobalMessageKey(in.readString());
        this.setGlobalMessage(in.readString());
        // The global status is a BigDecimal in the model but travels as a string, so it goes
        // through the Utils converters in both directions.
        this.setGlobalStatus(Utils.convertStringToBigDecimal(in.readString()));
    }

    /**
     * Writes the 21 values in the order the Parcel constructor reads them; flags is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.getPhMessageKey());
        dest.writeString(this.getPhMessage());
        dest.writeString(this.getPhTrend());
        dest.writeString(this.getOrpMessageKey());
        dest.writeString(this.getOrpMessage());
        dest.writeString(this.getOrpTrend());
        dest.writeString(this.getConductivityMessageKey());
        dest.writeString(this.getConductivityMessage());
        dest.writeString(this.getConductivityTrend());
        dest.writeString(this.getTemperatureMessageKey());
        dest.writeString(this.getTemperatureMessage());
        dest.writeString(this.getTemperatureTrend());
        dest.writeString(this.getTdsMessageKey());
        dest.writeString(this.getTdsMessage());
        dest.writeString(this.getTdsTrend());
        dest.writeString(this.getSalinityMessageKey());
        dest.writeString(this.getSalinityMessage());
        dest.writeString(this.getSalinityTrend());
        dest.writeString(this.getGlobalMessageKey());
        dest.writeString(this.getGlobalMessage());
        dest.writeString(Utils.convertBigDecimalToString(this.getGlobalStatus()));
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcelable contract requires this static field. The framework looks it up by name to
     * recreate single instances and arrays on the receiving side.
     */
    public static final Parcelable.Creator<ParcelableBlueMeasureScore> CREATOR = new Parcelable.Creator<ParcelableBlueMeasureScore>() {
        @Override
        public ParcelableBlueMeasureScore createFromParcel(Parcel in) {
            return new ParcelableBlueMeasureScore(in);
        }

        @Override
        public ParcelableBlueMeasureScore[] newArray(int size) {
            return new ParcelableBlueMeasureScore[size];
        }
    };
}
