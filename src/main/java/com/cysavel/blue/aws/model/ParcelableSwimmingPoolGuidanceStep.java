/*
 * Wraps SwimmingPoolGuidanceStep, a title and message pair, for Android parcels, and adds two
 * static list converters. getParcelableSwimmingPoolGuidanceStep wraps each step of a plain list so
 * the list can go into a Bundle or Intent. getSwimmingPoolGuidanceStep turns a received list of
 * wrappers back into a list typed by the base class. The title is always written and read before
 * the message.
 */
package com.cysavel.blue.aws.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cysavel.blue.model.SwimmingPoolGuidanceStep;

import java.util.ArrayList;
import java.util.List;

public class ParcelableSwimmingPoolGuidanceStep extends SwimmingPoolGuidanceStep implements Parcelable {

    /**
     * Null input returns an empty list rather than null. Two steps in give two new wrappers in the
     * same order, and a null element becomes a wrapper with no title or message.
     */
    public static ArrayList<ParcelableSwimmingPoolGuidanceStep> getParcelableSwimmingPoolGuidanceStep(List<SwimmingPoolGuidanceStep> swimmingPoolGuidanceStepItems) {
        ArrayList<ParcelableSwimmingPoolGuidanceStep> parcelableSwimmingPoolGuidanceSteps = new ArrayList<>();

        if (swimmingPoolGuidanceStepItems != null) {
            for (SwimmingPoolGuidanceStep swimmingPoolGuidanceStep : swimmingPoolGuidanceStepItems) {
                ParcelableSwimmingPoolGuidanceStep parcelableSwimmingPoolGuidanceStep = new ParcelableSwimmingPoolGuidanceStep(swimmingPoolGuidanceStep);
                parcelableSwimmingPoolGuidanceSteps.add(parcelableSwimmingPoolGuidanceStep);
            }
        }
        return parcelableSwimmingPoolGuidanceSteps;
    }

    /**
     * Each wrapper already is a SwimmingPoolGuidanceStep, so the same instances go into a new
     * base-typed list without copying. Null input yields an empty list.
     */
    public static ArrayList<SwimmingPoolGuidanceStep> getSwimmingPoolGuidanceStep(ArrayList<ParcelableSwimmingPoolGuidanceStep> swimmingPoolGuidanceStepsItems) {
        ArrayList<SwimmingPoolGuidanceStep> swimmingPoolGuidanceSteps = new ArrayList<>();

        if (swimmingPoolGuidanceStepsItems != null) {
            for (ParcelableSwimmingPoolGuidanceStep parcelableSwimmingPoolGuidanceStep : swimmingPoolGuidanceStepsItems) {
                swimmingPoolGuidanceSteps.add(parcelableSwimmingPoolGuidanceStep);
            }
        }
        return swimmingPoolGuidanceSteps;
    }

    public ParcelableSwimmingPoolGuidanceStep(SwimmingPoolGuidanceStep guidanceStep) {
        if (guidanceStep != null) {
            this.setTitle(guidanceStep.getTitle());
            this.setMessage(guidanceStep.getMessage());
        }
    }

    /**
     * Mirrors writeToParcel, title first and message second; reversing one side would swap the two
     * texts on arrival.
     */
    protected ParcelableSwimmingPoolGuidanceStep(Parcel in) {
        this.setTitle(in.readString());
        this.setMessage(in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.getTitle());
        dest.writeString(this.getMessage());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ParcelableSwimmingPoolGuidanceStep> CREATOR = new Parcelable.Creator<ParcelableSwimmingPoolGuidanceStep>() {
        @Override
        public ParcelableSwimmingPoolGuidanceStep createFromParcel(Parcel in) {
            return new ParcelableSwimmingPoolGuidanceStep(in);
        }

        @Override
        public ParcelableSwimmingPoolGuidanceStep[] newArray(int size) {
            return new ParcelableSwimmingPoolGuidanceStep[size];
        }
    };
}
