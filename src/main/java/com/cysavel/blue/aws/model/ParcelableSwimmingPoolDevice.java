/*
 * Wraps SwimmingPoolDevice for parcel transport, carrying three strings: the pool id, the device
 * serial and the created value. The copy constructor takes them from a plain object. writeToParcel
 * and the Parcel constructor used by CREATOR write and read them in that same order.
 */
package com.cysavel.blue.aws.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cysavel.blue.model.SwimmingPoolDevice;

public class ParcelableSwimmingPoolDevice extends SwimmingPoolDevice implements Parcelable {

    /**
     * A null device yields a wrapper with all three fields unset.
     */
    public ParcelableSwimmingPoolDevice(SwimmingPoolDevice swimmingPoolDevice) {
        if (swimmingPoolDevice != null) {
            this.setSwimmingPoolId(swimmingPoolDevice.getSwimmingPoolId());
            this.setBlueDeviceSerial(swimmingPoolDevice.getBlueDeviceSerial());
            this.setCreated(swimmingPoolDevice.getCreated());
        }
    }

    /**
     * Reads follow the write order. The created value stays a string and is not parsed here.
     */
    protected ParcelableSwimmingPoolDevice(Parcel in) {
        this.setSwimmingPoolId(in.readString());
        this.setBlueDeviceSerial(in.readString());
        this.setCreated(in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.getSwimmingPoolId());
        dest.writeString(this.getBlueDeviceSerial());
        dest.writeString(this.getCreated());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ParcelableSwimmingPoolDevice> CREATOR = new Parcelable.Creator<ParcelableSwimmingPoolDevice>() {
        @Override
        public ParcelableSwimmingPoolDevice createFromParcel(Parcel in) {
            return new ParcelableSwimmingPoolDevice(in);
        }

        @Override
        public ParcelableSwimmingPoolDevice[] newArray(int size) {
            return new ParcelableSwimmingPoolDevice[size];
        }
    };
}
