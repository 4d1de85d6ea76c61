/*
 * Lets a compatibility country record cross an Android Parcel. The copy constructor fills the
 * inherited fields from a plain instance. writeToParcel writes the code, the availability flag and
 * the region in a fixed order, and the Parcel constructor, reached through CREATOR, reads them
 * back in that same order. Two static helpers convert whole lists to and from the parcelable form.
 */
package com.cysavel.blue.aws.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cysavel.blue.model.BlueCompatibilitySigfoxCountry;
import com.cysavel.blue.model.SigfoxRc;
import com.cysavel.blue.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * AWS Blue Compatibility Sigfox Country Model
 */
public class ParcelableBlueCompatibilitySigfoxCountry extends BlueCompatibilitySigfoxCountry implements Parcelable {

    /**
     * Builds a new list with one wrapper per input element, keeping input order. A null input
     * gives an empty list, not null, and a null element becomes a wrapper whose fields the copy
     * constructor leaves unset.
     */
    public static ArrayList<ParcelableBlueCompatibilitySigfoxCountry> getParcelableBlueCompatibilitySigfoxCountries(List<BlueCompatibilitySigfoxCountry> blueSensors) {
        ArrayList<ParcelableBlueCompatibilitySigfoxCountry> parcelableBlueCompatibilitySigfoxCountries = new ArrayList<ParcelableBlueCompatibilitySigfoxCountry>();
        if (blueSensors != null) {
            for (BlueCompatibilitySigfoxCountry blueSensor : blueSensors) {
                parcelableBlueCompatibilitySigfoxCountries.add(new ParcelableBlueCompatibilitySigfoxCountry(blueSensor));
            }
        }
        return parcelableBlueCompatibilitySigfoxCountries;
    }

    /**
     * Puts the same wrapper objects, typed as the base class and not copied, into a new list. A
     * null input gives an empty list.
     */
    public static ArrayList<BlueCompatibilitySigfoxCountry> getBlueCompatibilitySigfoxCountries(ArrayList<ParcelableBlueCompatibilitySigfoxCountry> parcelableBlueCompatibilitySigfoxCountries) {
        ArrayList<BlueCompatibilitySigfoxCountry> blueCompatibilitySigfoxCountries = new ArrayList<BlueCompatibilitySigfoxCountry>();
        if (parcelableBlueCompatibilitySigfoxCountries != null) {
            for (BlueCompatibilitySigfoxCountry parcelableBlueCompatibilitySigfoxCountry : parcelableBlueCompatibilitySigfoxCountries) {
                blueCompatibilitySigfoxCountries.add(parcelableBlueCompatibilitySigfoxCountry);
            }
        }
        return blueCompatibilitySigfoxCountries;
    }

    public ParcelableBlueCompatibilitySigfoxCountry(BlueCompatibilitySigfoxCountry blueCompatibilitySigfoxCountry) {
        if (blueCompatibilitySigfoxCountry != null) {
            super.setCode(blueCompatibilitySigfoxCountry.getCode());
            super.setAvailable(blueCompatibilitySigfoxCountry.getAvailable());
            super.setRegion(blueCompatibilitySigfoxCountry.getRegion());
        }
    }

    // -----------------------------------
    // Parcelable implementation

    protected ParcelableBlueCompatibilitySigfoxCountry(Parcel in) {
        // Reads must follow the exact order of writeToParcel: code, then the availability int,
        // then the region. Reordering either side makes every later read pick up the wrong field.
        super.setCode(in.readString());
        super.setAvailable(Utils.convertIntToBoolean(in.readInt()));
        // Passing the class loader of ParcelableSigfoxRc lets the Parcel find that class's CREATOR
        // to rebuild the nested region.
        super.setRegion((SigfoxRc) in.readParcelable(ParcelableSigfoxRc.class.getClassLoader()));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(super.getCode());
        dest.writeInt(Utils.convertBooleanToInt(super.getAvailable()));
        // The region goes through a fresh ParcelableSigfoxRc wrapper, which the Parcel constructor
        // reads back and stores as the base SigfoxRc type.
        dest.writeParcelable(new ParcelableSigfoxRc(super.getRegion()), flags);
    }

    public static final Creator<ParcelableBlueCompatibilitySigfoxCountry> CREATOR = new Creator<ParcelableBlueCompatibilitySigfoxCountry>() {
        @Override
        public ParcelableBlueCompatibilitySigfoxCountry createFromParcel(Parcel in) {
            return new ParcelableBlueCompatibilitySigfoxCountry(in);
        }

        @Override
        public ParcelableBlueCompatibilitySigfoxCountry[] newArray(int size) {
            return new ParcelableBlueCompatibilitySigfoxCountry[size];
        }
    };
}
