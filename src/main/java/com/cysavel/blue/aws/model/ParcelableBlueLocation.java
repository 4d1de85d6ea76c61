/*
 * Makes a location held as two strings parcelable. The copy constructor takes support and location
 * from a plain instance, and writeToParcel writes them in that order. The Parcel constructor,
 * reached through CREATOR, reads them back in the same order.
 */
package com.cysavel.blue.aws.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * AWS Blue Location Model
 */
public class ParcelableBlueLocation extends com.cysavel.blue.model.BlueLocation implements Parcelable {

    /**
     * A null source leaves both strings as the base class constructor set them.
     */
    public ParcelableBlueLocation(com.cysavel.blue.model.BlueLocation blueDeviceLocation) {
        if (blueDeviceLocation != null) {
            super.setSupport(blueDeviceLocation.getSupport());
            super.setLocation(blueDeviceLocation.getLocation());
        }
    }

    // -----------------------------------
    // Parcelable implementation

    protected ParcelableBlueLocation(Parcel in) {
        // Support must be read before location to match writeToParcel.
        super.setSupport(in.readString());
        super.setLocation(in.readString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(super.getSupport());
        dest.writeString(super.getLocation());
    }

    public static final Creator<ParcelableBlueLocation> CREATOR = new Creator<ParcelableBlueLocation>() {
        @Override
        public ParcelableBlueLocation createFromParcel(Parcel in) {
            return new ParcelableBlueLocation(in);
        }

        @Override
        public ParcelableBlueLocation[] newArray(int size) {
            return new ParcelableBlueLocation[size];
        }
    };
}
