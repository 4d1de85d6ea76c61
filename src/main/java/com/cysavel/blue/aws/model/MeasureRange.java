/*
 * Bundles a measure type with its current range, default range and validation settings, so they
 * can pass between Android components as one Parcelable. Writing and reading follow one fixed
 * order: type ordinal, range, default range, validation. The two ranges and the validation are
 * wrapped in Parcelable adapter classes on the way out and read back with those classes' class
 * loaders.
 */
package com.cysavel.blue.aws.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cysavel.blue.model.SwpMeasureRange;
import com.cysavel.blue.model.SwpMeasureRangeValidation;

public class MeasureRange implements Parcelable {
    private MeasureType measureType;
    private SwpMeasureRange range;
    private SwpMeasureRange rangeDefault;
    private SwpMeasureRangeValidation rangeValidation;


    /**
     * Stores the four references as given; none of them is checked.
     */
    public MeasureRange(MeasureType pMeasureType, SwpMeasureRange pRange, SwpMeasureRange pRangeDefault, SwpMeasureRangeValidation pRangeValidation) {
        this.measureType = pMeasureType;
        this.range = pRange;
        this.rangeDefault = pRangeDefault;
        this.rangeValidation = pRangeValidation;
    }

    public MeasureType getMeasureType() {
        return measureType;
    }

    public void setMeasureType(MeasureType measureType) {
        this.measureType = measureType;
    }

    public SwpMeasureRange getRange() {
        return range;
    }

    public void setRange(SwpMeasureRange range) {
        this.range = range;
    }

    public SwpMeasureRange getRangeDefault() {
        return rangeDefault;
    }

    public void setRangeDefault(SwpMeasureRange rangeDefault) {
        this.rangeDefault = rangeDefault;
    }

    public SwpMeasureRangeValidation getRangeValidation() {
        return rangeValidation;
    }

    public void setRangeValidation(SwpMeasureRangeValidation rangeValidation) {
        this.rangeValidation = rangeValidation;
    }


    /**
     * Returning 0 flags no special contents, such as file descriptors, in the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The type is written as its ordinal, so reordering the MeasureType constants changes what
        // existing parcels decode to. For example, PH is written as 1 and read back as
        // values()[1]. measureType must be non-null here, since ordinal() is called on it.
        dest.writeInt(getMeasureType().ordinal());
        // Each value is wrapped in its Parcelable adapter before writing. The reading side passes
        // that adapter's class loader.
        dest.writeParcelable(new ParcelableSwpMeasureRange(getRange()), flags);
        dest.writeParcelable(new ParcelableSwpMeasureRange(getRangeDefault()), flags);
        dest.writeParcelable(new ParcelableSwpMeasureRangeValidation(getRangeValidation()), flags);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them, so any change on one side
     * must be matched on the other.
     */
    protected MeasureRange(Parcel in) {
        setMeasureType(MeasureType.values()[in.readInt()]);
        setRange((SwpMeasureRange) in.readParcelable(ParcelableSwpMeasureRange.class.getClassLoader()));
        setRangeDefault((SwpMeasureRange) in.readParcelable(ParcelableSwpMeasureRange.class.getClassLoader()));
        setRangeValidation((SwpMeasureRangeValidation) in.readParcelable(ParcelableSwpMeasureRangeValidation.class.getClassLoader()));
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances. createFromParcel hands off
     * to the protected parcel constructor, and newArray allocates an empty array of the requested
     * size.
     */
    public static final Creator<MeasureRange> CREATOR = new Creator<MeasureRange>() {
        @Override
        public MeasureRange createFromParcel(Parcel in) {
            return new MeasureRange(in);
        }

        @Override
        public MeasureRange[] newArray(int size) {
            return new MeasureRange[size];
        }
    };
}
