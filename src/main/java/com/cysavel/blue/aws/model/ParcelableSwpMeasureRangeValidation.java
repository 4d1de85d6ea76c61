/*
 * Carries a range validation of min, delta and max through an Android Parcel, writing each
 * BigDecimal as a string through Utils and reading the three back in the same order in the Parcel
 * constructor that CREATOR calls.
 */
package com.cysavel.blue.aws.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cysavel.blue.model.SwpMeasureRangeValidation;
import com.cysavel.blue.utils.Utils;

public class ParcelableSwpMeasureRangeValidation extends SwpMeasureRangeValidation implements Parcelable {

    public static final Creator<ParcelableSwpMeasureRangeValidation> CREATOR = new Creator<ParcelableSwpMeasureRangeValidation>() {
        public ParcelableSwpMeasureRangeValidation createFromParcel(Parcel in) {
            return new ParcelableSwpMeasureRangeValidation(in);
        }

        public ParcelableSwpMeasureRangeValidation[] newArray(int size) {
            return new ParcelableSwpMeasureRangeValidation[size];
        }
    };

    /**
     * All three values are strings, so a swapped read would not fail but would silently exchange
     * two values; keep the order min, delta, max as in writeToParcel.
     */
    protected ParcelableSwpMeasureRangeValidation(Parcel in) {
        this.setMin(Utils.convertStringToBigDecimal(in.readString()));
        this.setDelta(Utils.convertStringToBigDecimal(in.readString()));
        this.setMax(Utils.convertStringToBigDecimal(in.readString()));
    }

    /**
     * A null source leaves min, delta and max unset.
     */
    public ParcelableSwpMeasureRangeValidation(SwpMeasureRangeValidation swpMeasureRangeValidation) {
        // copy entries in parcelable
        if (swpMeasureRangeValidation != null) {
            this.setMin(swpMeasureRangeValidation.getMin());
            this.setDelta(swpMeasureRangeValidation.getDelta());
            this.setMax(swpMeasureRangeValidation.getMax());
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Utils.convertBigDecimalToString(this.getMin()));
        dest.writeString(Utils.convertBigDecimalToString(this.getDelta()));
        dest.writeString(Utils.convertBigDecimalToString(this.getMax()));
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
