/*
 * Wraps SwimmingPoolCharacteristicsVolume for an Android Parcel: one shape string plus seven
 * BigDecimal measures (length, width, diameter, area, two depths and capacity). The numbers cross
 * the parcel as strings through the Utils converters. The copy constructor sets capacity last, but
 * the parcel layout puts capacity first, then shape, then the other measures. The Parcel
 * constructor used by CREATOR must read them in exactly that layout.
 */
package com.cysavel.blue.aws.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cysavel.blue.model.SwimmingPoolCharacteristicsVolume;
import com.cysavel.blue.utils.Utils;

public class ParcelableSwimmingPoolCharacteristicsVolume extends SwimmingPoolCharacteristicsVolume implements Parcelable {

    /**
     * There is no null check, so the source must not be null. The order of the setters here does
     * not matter because nothing is read from a stream.
     */
    public ParcelableSwimmingPoolCharacteristicsVolume(SwimmingPoolCharacteristicsVolume swimmingPoolCharacteristicsVolume) {
        this.setShape(swimmingPoolCharacteristicsVolume.getShape());
        this.setLength(swimmingPoolCharacteristicsVolume.getLength());
        this.setWidth(swimmingPoolCharacteristicsVolume.getWidth());
        this.setDiameter(swimmingPoolCharacteristicsVolume.getDiameter());
        this.setArea(swimmingPoolCharacteristicsVolume.getArea());
        this.setDepth(swimmingPoolCharacteristicsVolume.getDepth());
        this.setDepth2(swimmingPoolCharacteristicsVolume.getDepth2());
        this.setCapacity(swimmingPoolCharacteristicsVolume.getCapacity());
    }

    /**
     * Slot one is capacity and slot two is shape. Moving either read without changing
     * writeToParcel would, for example, pass the shape string to convertStringToBigDecimal and put
     * the capacity into length.
     */
    protected ParcelableSwimmingPoolCharacteristicsVolume(Parcel in) {
        this.setCapacity(Utils.convertStringToBigDecimal(in.readString()));
        this.setShape(in.readString());
        this.setLength(Utils.convertStringToBigDecimal(in.readString()));
        this.setWidth(Utils.convertStringToBigDecimal(in.readString()));
        this.setDiameter(Utils.convertStringToBigDecimal(in.readString()));
        this.setArea(Utils.convertStringToBigDecimal(in.readString()));
        this.setDepth(Utils.convertStringToBigDecimal(in.readString()));
        this.setDepth2(Utils.convertStringToBigDecimal(in.readString()));
    }

    /**
     * Writes eight strings in the layout the Parcel constructor expects, capacity first and shape
     * second.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Utils.convertBigDecimalToString(this.getCapacity()));
        dest.writeString(this.getShape());
        dest.writeString(Utils.convertBigDecimalToString(this.getLength()));
        dest.writeString(Utils.convertBigDecimalToString(this.getWidth()));
        dest.writeString(Utils.convertBigDecimalToString(this.getDiameter()));
        dest.writeString(Utils.convertBigDecimalToString(this.getArea()));
        dest.writeString(Utils.convertBigDecimalToString(this.getDepth()));
        dest.writeString(Utils.convertBigDecimalToString(this.getDepth2()));
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public static final Parcelable.Creator<ParcelableSwimmingPoolCharacteristicsVolume> CREATOR = new Parcelable.Creator<ParcelableSwimmingPoolCharacteristicsVolume>() {
        @Override
        public ParcelableSwimmingPoolCharacteristicsVolume createFromParcel(Parcel in) {
            return new ParcelableSwimmingPoolCharacteristicsVolume(in);
        }

        @Override
        public ParcelableSwimmingPoolCharacteristicsVolume[] newArray(int size) {
            return new ParcelableSwimmingPoolCharacteristicsVolume[size];
        }
    };
}
