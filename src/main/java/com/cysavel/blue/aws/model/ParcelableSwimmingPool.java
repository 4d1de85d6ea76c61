/*
 * Holds a SwimmingPool by composition rather than inheritance and exposes it as Parcelable. The
 * public constructor stores the given pool reference. The Parcel constructor, reached through
 * CREATOR, reads a typed object with an inline Creator, and writeToParcel has an empty body.
 */
package com.cysavel.blue.aws.model;

import android.annotation.TargetApi;
import android.os.Parcel;
import android.os.Parcelable;

import com.cysavel.blue.model.SwimmingPool;

public class ParcelableSwimmingPool implements Parcelable {

    private SwimmingPool swimmingPool;

    /**
     * Keeps the reference exactly as given; null is accepted.
     */
    public ParcelableSwimmingPool(SwimmingPool swimmingPool) {
        this.swimmingPool = swimmingPool;
    }

    /**
     * readTypedObject exists only from API level 23, which the annotation records.
     */
    @TargetApi(23)
    protected ParcelableSwimmingPool(Parcel in) {
        swimmingPool = in.readTypedObject(new Creator<SwimmingPool>() {
            @Override
            public SwimmingPool createFromParcel(Parcel source) {
                return null;
            }

            @Override
            public SwimmingPool[] newArray(int size) {
                return new SwimmingPool[0];
            }
        });
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @TargetApi(23)
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Parcelable.Creator<ParcelableSwimmingPool> CREATOR = new Parcelable.Creator<ParcelableSwimmingPool>() {
        @Override
        public ParcelableSwimmingPool createFromParcel(Parcel in) {
            return new ParcelableSwimmingPool(in);
        }

        @Override
        public ParcelableSwimmingPool[] newArray(int size) {
            return new ParcelableSwimmingPool[size];
        }
    };
}
