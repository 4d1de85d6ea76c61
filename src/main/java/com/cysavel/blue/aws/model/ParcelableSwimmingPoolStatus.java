/*
 * Converts a swimming pool status and its task list to and from an Android Parcel so it can be
 * passed between components. The copy constructor takes field values from a plain status,
 * writeToParcel flattens the fields in a fixed order with the three dates turned into longs, and
 * the Parcel constructor, reached through CREATOR, reads them back in that same order. Tasks are
 * wrapped one by one as ParcelableSwimmingPoolTask only when written, and read back into a plain
 * task list.
 */
package com.cysavel.blue.aws.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cysavel.blue.model.SwimmingPoolStatus;
import com.cysavel.blue.model.SwimmingPoolTask;
import com.cysavel.blue.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class ParcelableSwimmingPoolStatus extends SwimmingPoolStatus implements Parcelable {

    /**
     * Android looks up this static field by name when rebuilding the object; createFromParcel
     * hands the parcel to the protected constructor, and newArray gives an array of that size with
     * null slots.
     */
    public static final Creator<ParcelableSwimmingPoolStatus> CREATOR = new Creator<ParcelableSwimmingPoolStatus>() {
        public ParcelableSwimmingPoolStatus createFromParcel(Parcel in) {
            return new ParcelableSwimmingPoolStatus(in);
        }

        public ParcelableSwimmingPoolStatus[] newArray(int size) {
            return new ParcelableSwimmingPoolStatus[size];
        }
    };

    /**
     * A null source leaves every field unset. The task list is set as it is; its items are wrapped
     * only later, in writeToParcel.
     */
    public ParcelableSwimmingPoolStatus(SwimmingPoolStatus swimmingPoolStatus) {
        // copy entries in parcelable
        if (swimmingPoolStatus != null) {
            this.setId(swimmingPoolStatus.getId());
            this.setSwimmingPoolId(swimmingPoolStatus.getSwimmingPoolId());
            this.setName(swimmingPoolStatus.getName());
            this.setCreated(swimmingPoolStatus.getCreated());
            this.setSince(swimmingPoolStatus.getSince());
            this.setGlobalStatusCode(swimmingPoolStatus.getGlobalStatusCode());
            this.setUpdated(swimmingPoolStatus.getUpdated());
            this.setTasks(swimmingPoolStatus.getTasks());
        }
    }

    /**
     * Each read must match the type and position of its write in writeToParcel, so swapping two
     * lines shifts every later field.
     */
    protected ParcelableSwimmingPoolStatus(Parcel in) {
        this.setId(in.readString());
        this.setSwimmingPoolId(in.readString());
        this.setName(in.readString());
        this.setCreated(DateUtils.convertLongToDate(in.readLong()));
        this.setSince(DateUtils.convertLongToDate(in.readLong()));
        this.setGlobalStatusCode(in.readString());
        this.setUpdated(DateUtils.convertLongToDate(in.readLong()));

        // readTypedList fills this list with the wrapped tasks written as the last item of the
        // parcel.
        ArrayList<ParcelableSwimmingPoolTask> parcelableSwimmingPoolTasks = new ArrayList<>();
        in.readTypedList(parcelableSwimmingPoolTasks, ParcelableSwimmingPoolTask.CREATOR);

        // tasks are read from the parcel and applied to this status
        List<SwimmingPoolTask> swimmingPoolTasks = new ArrayList<>();
        for (ParcelableSwimmingPoolTask parcelableSwimmingPoolTask : parcelableSwimmingPoolTasks) {
            swimmingPoolTasks.add(parcelableSwimmingPoolTask);
        }
        this.setTasks(swimmingPoolTasks);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.getId());
        dest.writeString(this.getSwimmingPoolId());
        dest.writeString(this.getName());
        dest.writeLong(DateUtils.convertDateToLong(this.getCreated()));
        dest.writeLong(DateUtils.convertDateToLong(this.getSince()));
        dest.writeString(this.getGlobalStatusCode());
        dest.writeLong(DateUtils.convertDateToLong(this.getUpdated()));

        // A null task list is written as an empty list, so after a round trip the status holds an
        // empty list rather than null.
        List<ParcelableSwimmingPoolTask> parcelableSwimmingPoolTasks = new ArrayList<>();
        if (this.getTasks() != null) {
            for (SwimmingPoolTask swimmingPoolTask : this.getTasks()) {
                parcelableSwimmingPoolTasks.add(new ParcelableSwimmingPoolTask(swimmingPoolTask));
            }
        }
        dest.writeTypedList(parcelableSwimmingPoolTasks);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
