/*
 * Makes SwimmingPoolFeedItem parcelable by carrying its id, title and message as three strings.
 * The copy constructor takes them from a plain feed item. writeToParcel and the Parcel
 * constructor, reached through CREATOR, must keep the id, title, message order in step.
 */
package com.cysavel.blue.aws.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cysavel.blue.model.SwimmingPoolFeedItem;

public class ParcelableSwimmingPoolFeedItem extends SwimmingPoolFeedItem implements Parcelable {

    /**
     * Accepts null, in which case id, title and message all stay unset.
     */
    public ParcelableSwimmingPoolFeedItem(SwimmingPoolFeedItem feedItem) {
        if (feedItem != null) {
            this.setId(feedItem.getId());
            this.setTitle(feedItem.getTitle());
            this.setMessage(feedItem.getMessage());
        }
    }

    protected ParcelableSwimmingPoolFeedItem(Parcel in) {
        this.setId(in.readString());
        this.setTitle(in.readString());
        this.setMessage(in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.getId());
        dest.writeString(this.getTitle());
        dest.writeString(this.getMessage());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ParcelableSwimmingPoolFeedItem> CREATOR = new Parcelable.Creator<ParcelableSwimmingPoolFeedItem>() {
        @Override
        public ParcelableSwimmingPoolFeedItem createFromParcel(Parcel in) {
            return new ParcelableSwimmingPoolFeedItem(in);
        }

        @Override
        public ParcelableSwimmingPoolFeedItem[] newArray(int size) {
            return new ParcelableSwimmingPoolFeedItem[size];
        }
    };
}
