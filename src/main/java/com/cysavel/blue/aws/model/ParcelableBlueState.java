/*
 * Makes BlueState parcelable by carrying its single sleep-state string. The copy constructor,
 * writeToParcel and the Parcel constructor used by CREATOR each handle only that one value.
 */
package com.cysavel.blue.aws.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cysavel.blue.model.BlueState;

public class ParcelableBlueState extends BlueState implements Parcelable {

    /**
     * Accepts null, in which case the sleep state stays unset.
     */
    public ParcelableBlueState(BlueState state) {
        if (state != null) {
            this.setSleepState(state.getSleepState());
        }
    }

    protected ParcelableBlueState(Parcel in) {
        this.setSleepState(in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.getSleepState());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ParcelableBlueState> CREATOR = new Parcelable.Creator<ParcelableBlueState>() {
        @Override
        public ParcelableBlueState createFromParcel(Parcel in) {
            return new ParcelableBlueState(in);
        }

        @Override
        public ParcelableBlueState[] newArray(int size) {
            return new ParcelableBlueState[size];
        }
    };

}
