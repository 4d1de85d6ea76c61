/*
 * Passes a user's last and first name, email, accepted-EULA flag and account type through an
 * Android Parcel. writeToParcel writes four strings and one int in a fixed order, and the Parcel
 * constructor, reached through CREATOR, reads them back the same way.
 */
package com.cysavel.blue.aws.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cysavel.blue.model.UserInfo;
import com.cysavel.blue.utils.Utils;

public class ParcelableUserInfo extends UserInfo implements Parcelable {

    public static final Creator<ParcelableUserInfo> CREATOR = new Creator<ParcelableUserInfo>() {
        public ParcelableUserInfo createFromParcel(Parcel in) {
            return new ParcelableUserInfo(in);
        }

        public ParcelableUserInfo[] newArray(int size) {
            return new ParcelableUserInfo[size];
        }
    };

    /**
     * Last name comes before first name here and in writeToParcel; the flag sits between email and
     * account type and is turned back from its int form with Utils.convertIntToBoolean.
     */
    protected ParcelableUserInfo(Parcel in) {
        this.setLastName(in.readString());
        this.setFirstName(in.readString());
        this.setEmail(in.readString());
        this.setAcceptedLastEula(Utils.convertIntToBoolean(in.readInt()));
        this.setAccountType(in.readString());
    }

    /**
     * userInfo must be non-null: its getters are called on it without a check.
     */
    public ParcelableUserInfo(UserInfo userInfo) {
        // copy entries in parcelable
        this.setLastName(userInfo.getLastName());
        this.setFirstName(userInfo.getFirstName());
        this.setEmail(userInfo.getEmail());
        this.setAcceptedLastEula(userInfo.getAcceptedLastEula());
        this.setAccountType(userInfo.getAccountType());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.getLastName());
        dest.writeString(this.getFirstName());
        dest.writeString(this.getEmail());
        dest.writeInt(Utils.convertBooleanToInt(this.getAcceptedLastEula()));
        dest.writeString(this.getAccountType());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
