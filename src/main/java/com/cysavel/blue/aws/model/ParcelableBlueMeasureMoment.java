/*
 * Parcels a single measure moment, which holds only a moment code string. The copy constructor,
 * writeToParcel and the CREATOR-driven Parcel constructor handle one instance. Two static helpers
 * map whole lists between the plain and parcelable types, and ParcelableBlueMeasureMoments uses
 * them around writeTypedList and readTypedList.
 */
package com.cysavel.blue.aws.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cysavel.blue.model.BlueMeasureMoment;

import java.util.ArrayList;
import java.util.List;

/**
 * AWS Blue Measure Moment Model
 */
public class ParcelableBlueMeasureMoment extends BlueMeasureMoment implements Parcelable {

    /**
     * Wraps every element in a new ParcelableBlueMeasureMoment, keeping the same order, which
     * gives the typed list that writeTypedList needs. A null list gives an empty one, not null.
     */
    public static ArrayList<ParcelableBlueMeasureMoment> getParcelableBlueMeasureMoments(List<BlueMeasureMoment> blueMeasureMoments) {
        ArrayList<ParcelableBlueMeasureMoment> parcelableBlueMeasureMoments = new ArrayList<ParcelableBlueMeasureMoment>();
        if (blueMeasureMoments != null) {
            for (BlueMeasureMoment blueMeasureMoment : blueMeasureMoments) {
                parcelableBlueMeasureMoments.add(new ParcelableBlueMeasureMoment(blueMeasureMoment));
            }
        }
        return parcelableBlueMeasureMoments;
    }

    /**
     * Puts the same wrapper objects, typed as the base class and not copied, into a new list. A
     * null input gives an empty list.
     */
    public static ArrayList<BlueMeasureMoment> getBlueMeasureMoments(ArrayList<ParcelableBlueMeasureMoment> parcelableBlueMeasureMoments) {
        ArrayList<BlueMeasureMoment> blueMeasureMoments = new ArrayList<BlueMeasureMoment>();
        if (parcelableBlueMeasureMoments != null) {
            for (BlueMeasureMoment parcelableBlueMeasureMoment : parcelableBlueMeasureMoments) {
                blueMeasureMoments.add(parcelableBlueMeasureMoment);
            }
        }
        return blueMeasureMoments;
    }

    /**
     * Only the moment code is copied. A null source leaves it as the base class constructor set
     * it.
     */
    public ParcelableBlueMeasureMoment(BlueMeasureMoment blueMeasureMoment) {
        if (blueMeasureMoment != null) {
            super.setMomentCode(blueMeasureMoment.getMomentCode());
        }
    }

    // -----------------------------------
    // Parcelable implementation

    protected ParcelableBlueMeasureMoment(Parcel in) {
        // This single string read pairs with the single write in writeToParcel.
        super.setMomentCode(in.readString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(super.getMomentCode());
    }

    /**
     * Besides single instances, readTypedList in ParcelableBlueMeasureMoments uses this CREATOR to
     * rebuild each list element.
     */
    public static final Creator<ParcelableBlueMeasureMoment> CREATOR = new Creator<ParcelableBlueMeasureMoment>() {
        @Override
        public ParcelableBlueMeasureMoment createFromParcel(Parcel in) {
            return new ParcelableBlueMeasureMoment(in);
        }

        @Override
        public ParcelableBlueMeasureMoment[] newArray(int size) {
            return new ParcelableBlueMeasureMoment[size];
        }
    };
}
