/*
 * Sends a measurement range, a custom-applied flag plus min, ideal and max values, through an
 * Android Parcel. writeToParcel writes the flag as an int followed by the three BigDecimal values
 * as strings, and the Parcel constructor, reached through CREATOR, reads them back in that order.
 */
package com.cysavel.blue.aws.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cysavel.blue.model.SwpMeasureRange;
import com.cysavel.blue.utils.Utils;

public class ParcelableSwpMeasureRange extends SwpMeasureRange implements Parcelable {

    public static final Creator<ParcelableSwpMeasureRange> CREATOR = new Creator<ParcelableSwpMeasureRange>() {
        public ParcelableSwpMeasureRange createFromParcel(Parcel in) {
            return new ParcelableSwpMeasureRange(in);
        }

        public ParcelableSwpMeasureRange[] newArray(int size) {
            return new ParcelableSwpMeasureRange[size];
        }
    };

    /**
     * Declared before the copy constructor, but its reads still follow writeToParcel: flag first,
     * then min, ideal and max.
     */
    protected ParcelableSwpMeasureRange(Parcel in) {
        this.setCustomApplied(Utils.convertIntToBoolean(in.readInt()));
        this.setMin(Utils.convertStringToBigDecimal(in.readString()));
        this.setIdeal(Utils.convertStringToBigDecimal(in.readString()));
        this.setMax(Utils.convertStringToBigDecimal(in.readString()));
    }

    /**
     * A null source leaves all four fields unset.
     */
    public ParcelableSwpMeasureRange(SwpMeasureRange swpMeasureRange) {
        // copy entries in parcelable
        if (swpMeasureRange != null) {
            this.setCustomApplied(swpMeasureRange.getCustomApplied());
            this.setMin(swpMeasureRange.getMin());
            this.setIdeal(swpMeasureRange.getIdeal());
            this.setMax(swpMeasureRange.getMax());
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Utils.convertBooleanToInt(this.getCustomApplied()));
        dest.writeString(Utils.convertBigDecimalToString(this.getMin()));
        dest.writeString(Utils.convertBigDecimalToString(this.getIdeal()));
        dest.writeString(Utils.convertBigDecimalToString(this.getMax()));
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
