/*
 * Flattens a swimming pool task into an Android Parcel and rebuilds it, so a status can carry its
 * tasks as a typed list. writeToParcel and the Parcel constructor share one field order: pool id,
 * status id, task identifier and data as strings, the done flag as an int, then the created and
 * updated dates as longs.
 */
package com.cysavel.blue.aws.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cysavel.blue.model.SwimmingPoolTask;
import com.cysavel.blue.utils.DateUtils;
import com.cysavel.blue.utils.Utils;

public class ParcelableSwimmingPoolTask extends SwimmingPoolTask implements Parcelable {

    public static final Creator<ParcelableSwimmingPoolTask> CREATOR = new Creator<ParcelableSwimmingPoolTask>() {
        public ParcelableSwimmingPoolTask createFromParcel(Parcel in) {
            return new ParcelableSwimmingPoolTask(in);
        }

        public ParcelableSwimmingPoolTask[] newArray(int size) {
            return new ParcelableSwimmingPoolTask[size];
        }
    };

    /**
     * Copies all seven fields from a plain task; a null source gives a task with every field
     * unset. ParcelableSwimmingPoolStatus uses this to wrap each task before writing.
     */
    public ParcelableSwimmingPoolTask(SwimmingPoolTask swimmingPoolTask) {
        // copy entries in parcelable
        if (swimmingPoolTask != null) {
            this.setSwimmingPoolId(swimmingPoolTask.getSwimmingPoolId());
            this.setSwimmingPoolStatusId(swimmingPoolTask.getSwimmingPoolStatusId());
            this.setTaskIdentifier(swimmingPoolTask.getTaskIdentifier());
            this.setData(swimmingPoolTask.getData());
            this.setDone(swimmingPoolTask.getDone());
            this.setCreated(swimmingPoolTask.getCreated());
            this.setUpdated(swimmingPoolTask.getUpdated());
        }
    }

    /**
     * Reads in the exact order writeToParcel writes; the done flag comes back through
     * Utils.convertIntToBoolean and both dates through DateUtils.convertLongToDate.
     */
    protected ParcelableSwimmingPoolTask(Parcel in) {
        this.setSwimmingPoolId(in.readString());
        this.setSwimmingPoolStatusId(in.readString());
        this.setTaskIdentifier(in.readString());
        this.setData(in.readString());
        this.setDone(Utils.convertIntToBoolean(in.readInt()));
        this.setCreated(DateUtils.convertLongToDate(in.readLong()));
        this.setUpdated(DateUtils.convertLongToDate(in.readLong()));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.getSwimmingPoolId());
        dest.writeString(this.getSwimmingPoolStatusId());
        dest.writeString(this.getTaskIdentifier());
        dest.writeString(this.getData());
        // The flag is stored as an int, which the Parcel constructor turns back with
        // Utils.convertIntToBoolean.
        dest.writeInt(Utils.convertBooleanToInt(this.getDone()));
        dest.writeLong(DateUtils.convertDateToLong(this.getCreated()));
        dest.writeLong(DateUtils.convertDateToLong(this.getUpdated()));

    }

    @Override
    public int describeContents() {
        return 0;
    }
}
