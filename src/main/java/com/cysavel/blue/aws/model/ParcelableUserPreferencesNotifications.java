/*
 * Makes the notification-preferences model passable between Android components by flattening it
 * into a Parcel and rebuilding it from one. writeToParcel writes eight values in a fixed order,
 * and the Parcel constructor, reached through CREATOR, reads them back in that same order, so the
 * two lists must change together. Booleans travel as ints and the measurement hour as a string,
 * both through Utils helpers. A second constructor copies the fields of an existing plain model so
 * that it can be parcelled.
 */
package com.cysavel.blue.aws.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cysavel.blue.model.UserPreferencesNotifications;
import com.cysavel.blue.utils.Utils;

public class ParcelableUserPreferencesNotifications extends UserPreferencesNotifications implements Parcelable {

    /**
     * Reads must mirror writeToParcel one for one: the userId string, four int-encoded flags,
     * frequency, day, then the hour string. Swapping any two reads shifts every later value into
     * the wrong setter.
     */
    protected ParcelableUserPreferencesNotifications(Parcel in)
    {
        setUserId(in.readString());
        setAlertsPushEnabled(Utils.convertIntToBoolean(in.readInt()));
        setAlertsMailEnabled(Utils.convertIntToBoolean(in.readInt()));
        setMeasurementPushEnabled(Utils.convertIntToBoolean(in.readInt()));
        setMeasurementMailEnabled(Utils.convertIntToBoolean(in.readInt()));
        setMeasurementFrequency(in.readString());
        setMeasurementDay(in.readString());
        setMeasurementHour(Utils.convertStringToBigDecimal(in.readString()));
    }

    @Override
    public int describeContents() {
        // Zero declares that no file descriptors are among the written values.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // This sequence is the wire format read by the Parcel constructor, so a new field must be
        // added at the same position in both.
        out.writeString(this.getUserId());
        out.writeInt(Utils.convertBooleanToInt(this.getAlertsPushEnabled()));
        out.writeInt(Utils.convertBooleanToInt(this.getAlertsMailEnabled()));
        out.writeInt(Utils.convertBooleanToInt(this.getMeasurementPushEnabled()));
        out.writeInt(Utils.convertBooleanToInt(this.getMeasurementMailEnabled()));
        out.writeString(this.getMeasurementFrequency());
        out.writeString(this.getMeasurementDay());
        out.writeString(Utils.convertBigDecimalToString(this.getMeasurementHour()));
    }

    /**
     * Android looks this static field up by name to unparcel the class; createFromParcel delegates
     * to the protected constructor and newArray only allocates a null-filled array.
     */
    public static final Parcelable.Creator<ParcelableUserPreferencesNotifications> CREATOR = new Parcelable.Creator<ParcelableUserPreferencesNotifications>() {
        public ParcelableUserPreferencesNotifications createFromParcel(Parcel in) {
            return new ParcelableUserPreferencesNotifications(in);
        }

        public ParcelableUserPreferencesNotifications[] newArray(int size) {
            return new ParcelableUserPreferencesNotifications[size];
        }

    };

    public ParcelableUserPreferencesNotifications(UserPreferencesNotifications object)
    {
        // With a null argument no setter runs, which leaves an instance holding whatever defaults
        // the superclass gives.
        if(object != null) {
            this.setUserId(object.getUserId());
            this.setAlertsPushEnabled(object.getAlertsPushEnabled());
            this.setAlertsMailEnabled(object.getAlertsMailEnabled());
            this.setMeasurementPushEnabled(object.getMeasurementPushEnabled());
            this.setMeasurementMailEnabled(object.getMeasurementMailEnabled());
            this.setMeasurementFrequency(object.getMeasurementFrequency());
            this.setMeasurementDay(object.getMeasurementDay());
            this.setMeasurementHour(object.getMeasurementHour());
        }
    }
}
