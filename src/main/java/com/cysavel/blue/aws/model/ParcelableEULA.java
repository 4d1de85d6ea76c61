/*
 * Wraps Eula for parcel transport. The url and version go as strings, then the list of available
 * languages goes as a string list. The Parcel constructor, called by CREATOR, reads them back in
 * the same order.
 */
package com.cysavel.blue.aws.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cysavel.blue.model.Eula;

import java.util.ArrayList;

public class ParcelableEULA extends Eula implements Parcelable {

    /**
     * There is no null guard here, so the eula argument must not be null.
     */
    public ParcelableEULA(Eula eula) {
        this.setUrl(eula.getUrl());
        this.setVersion(eula.getVersion());
        this.setAvailableLanguages(eula.getAvailableLanguages());
    }

    protected ParcelableEULA(Parcel in) {
        this.setUrl(in.readString());
        this.setVersion(in.readString());
        // readStringList fills a list it is given, so a new ArrayList is set first and then passed
        // to it through the getter.
        this.setAvailableLanguages(new ArrayList<String>());
        in.readStringList(this.getAvailableLanguages());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.getUrl());
        dest.writeString(this.getVersion());
        dest.writeStringList(this.getAvailableLanguages());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ParcelableEULA> CREATOR = new Parcelable.Creator<ParcelableEULA>() {
        @Override
        public ParcelableEULA createFromParcel(Parcel in) {
            return new ParcelableEULA(in);
        }

        @Override
        public ParcelableEULA[] newArray(int size) {
            return new ParcelableEULA[size];
        }
    };
}
