/*
 * Parcel wrapper for SigfoxRc whose only carried field is its code string. Two static helpers
 * convert whole lists. One wraps each base item in a new parcelable copy so the list can go into a
 * Bundle or Intent. The other turns a received list back into a list typed by the base class.
 */
package com.cysavel.blue.aws.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cysavel.blue.model.SigfoxRc;

import java.util.ArrayList;
import java.util.List;

public class ParcelableSigfoxRc extends SigfoxRc implements Parcelable {

    /**
     * Null input gives an empty list, never null. A list of three items gives three new wrappers
     * in the same order. A null element in the list becomes a wrapper with no code.
     */
    public static ArrayList<ParcelableSigfoxRc> getParcelableSigfoxRcs(List<SigfoxRc> sigfoxRcs) {
        ArrayList<ParcelableSigfoxRc> parcelableSigfoxRcs = new ArrayList<>();
        if (sigfoxRcs != null) {
            for (SigfoxRc sigfoxRc : sigfoxRcs) {
                ParcelableSigfoxRc parcelableSigfoxRc = new ParcelableSigfoxRc(sigfoxRc);
                parcelableSigfoxRcs.add(parcelableSigfoxRc);
            }
        }
        return parcelableSigfoxRcs;
    }

    /**
     * No copying happens here: each wrapper already is a SigfoxRc, so the same objects are added
     * to a new list of the base type. Null input also returns an empty list.
     */
    public static ArrayList<SigfoxRc> getSifoxRcs(ArrayList<ParcelableSigfoxRc> parcelableSigfoxRcs) {
        ArrayList<SigfoxRc> sigfoxRcs = new ArrayList<>();
        if (parcelableSigfoxRcs != null) {
            for (ParcelableSigfoxRc parcelableSigfoxRc : parcelableSigfoxRcs) {
                sigfoxRcs.add(parcelableSigfoxRc);
            }
        }
        return sigfoxRcs;
    }

    public ParcelableSigfoxRc(SigfoxRc sigfoxRc) {
        if (sigfoxRc != null) {
            this.setCode(sigfoxRc.getCode());
        }
    }

    protected ParcelableSigfoxRc(Parcel in) {
        this.setCode(in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.getCode());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ParcelableSigfoxRc> CREATOR = new Parcelable.Creator<ParcelableSigfoxRc>() {
        @Override
        public ParcelableSigfoxRc createFromParcel(Parcel in) {
            return new ParcelableSigfoxRc(in);
        }

        @Override
        public ParcelableSigfoxRc[] newArray(int size) {
            return new ParcelableSigfoxRc[size];
        }
    };
}
