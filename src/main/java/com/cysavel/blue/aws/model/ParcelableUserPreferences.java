/*
 * Sends user display preferences, a temperature unit, a unit system and a notifications object,
 * through an Android Parcel. The two strings are written directly; the notifications object is
 * nested as its own Parcelable, wrapped in ParcelableUserPreferencesNotifications when written and
 * read back with readParcelable in the Parcel constructor that CREATOR calls.
 */
package com.cysavel.blue.aws.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cysavel.blue.model.UserPreferences;
import com.cysavel.blue.model.UserPreferencesNotifications;

public class ParcelableUserPreferences extends UserPreferences implements Parcelable {

    public static final Creator<ParcelableUserPreferences> CREATOR = new Creator<ParcelableUserPreferences>() {
        public ParcelableUserPreferences createFromParcel(Parcel in) {
            return new ParcelableUserPreferences(in);
        }

        public ParcelableUserPreferences[] newArray(int size) {
            return new ParcelableUserPreferences[size];
        }
    };

    /**
     * A null source leaves all three fields unset; the notifications object is set as it is and
     * wrapped only when written.
     */
    public ParcelableUserPreferences(UserPreferences userPreferences) {
        // copy entries in parcelable
        if (userPreferences != null) {
            this.setDisplayTemperatureUnit(userPreferences.getDisplayTemperatureUnit());
            this.setDisplayUnitSystem(userPreferences.getDisplayUnitSystem());
            this.setNotifications(userPreferences.getNotifications());
        }
    }

    /**
     * readParcelable uses the given class loader to find the nested object's creator, and a null
     * written by writeToParcel comes back as null. The strings must be read first, since they
     * precede the nested object in the parcel.
     */
    protected ParcelableUserPreferences(Parcel in) {
        this.setDisplayTemperatureUnit(in.readString());
        this.setDisplayUnitSystem(in.readString());
        this.setNotifications((UserPreferencesNotifications) in.readParcelable(UserPreferencesNotifications.class.getClassLoader()));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.getDisplayTemperatureUnit());
        dest.writeString(this.getDisplayUnitSystem());
        // Notifications are wrapped first because writeParcelable needs a Parcelable. The wrapper
        // is only created when getNotifications() is not null; otherwise null is written.
        dest.writeParcelable(this.getNotifications() == null ? null : new ParcelableUserPreferencesNotifications(this.getNotifications()), flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
