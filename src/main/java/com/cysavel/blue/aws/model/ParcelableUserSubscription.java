/*
 * Carries a user subscription record across Android Parcels. writeToParcel emits five strings and
 * then the quantity as a string, and the Parcel constructor, created through CREATOR, reads them
 * back in the same order. The copy constructor wraps a plain UserSubscription so that it can be
 * parcelled.
 */
package com.cysavel.blue.aws.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cysavel.blue.model.UserSubscription;
import com.cysavel.blue.utils.Utils;

public class ParcelableUserSubscription extends UserSubscription implements Parcelable
{
    /**
     * Read order must match writeToParcel exactly: userId, group, productId, status, store, then
     * qty, which goes through Utils.convertStringToBigDecimal.
     */
    protected ParcelableUserSubscription(Parcel in)
    {
        setUserId(in.readString());
        setSubscriptionGroup(in.readString());
        setSubscriptionProductId(in.readString());
        setStatus(in.readString());
        setStore(in.readString());
        setQty(Utils.convertStringToBigDecimal(in.readString()));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // This sequence is the wire format, so any field added here needs the matching read at the
        // same place in the constructor.
        out.writeString(this.getUserId());
        out.writeString(this.getSubscriptionGroup());
        out.writeString(this.getSubscriptionProductId());
        out.writeString(this.getStatus());
        out.writeString(this.getStore());
        out.writeString(Utils.convertBigDecimalToString(this.getQty()));
    }

    public static final Parcelable.Creator<ParcelableUserSubscription> CREATOR = new Parcelable.Creator<ParcelableUserSubscription>() {
        public ParcelableUserSubscription createFromParcel(Parcel in) {
            return new ParcelableUserSubscription(in);
        }

        public ParcelableUserSubscription[] newArray(int size) {
            return new ParcelableUserSubscription[size];
        }

    };

    public ParcelableUserSubscription(UserSubscription object)
    {
        // A null argument skips every setter rather than throwing.
        if(object != null) {
            this.setUserId(object.getUserId());
            this.setSubscriptionGroup(object.getSubscriptionGroup());
            this.setSubscriptionProductId(object.getSubscriptionProductId());
            this.setStatus(object.getStatus());
            this.setStore(object.getStore());
            this.setQty(object.getQty());
        }
    }
}
