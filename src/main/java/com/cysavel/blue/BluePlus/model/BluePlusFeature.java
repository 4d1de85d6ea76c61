/*
 * Describes one feature as a string resource id for its title and a drawable resource id for its
 * image. It is Parcelable so it can travel inside a Bundle. writeToParcel and the Parcel
 * constructor use the same order, title first and then image. generateBluePlusFeatures builds the
 * fixed list of five features.
 */
package com.cysavel.blue.BluePlus.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cysavel.blue.R;

import java.util.ArrayList;
import java.util.List;

public class BluePlusFeature implements Parcelable {

    private int titleRes;
    private int imageRes;

    public BluePlusFeature(int titleRes, int imageRes) {
        this.titleRes = titleRes;
        this.imageRes = imageRes;
    }

    /**
     * Reads the fields in the order writeToParcel writes them; if either order changed, the image
     * id would land in the title field.
     */
    protected BluePlusFeature(Parcel in) {
        setTitleRes(in.readInt());
        setImageRes(in.readInt());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(getTitleRes());
        dest.writeInt(getImageRes());
    }

    @Override
    public int describeContents() {
        // The object holds only two ints and no file descriptors, so there are no special contents
        // to report.
        return 0;
    }

    /**
     * The Parcelable mechanism looks up this static CREATOR field to rebuild instances, for
     * example when the fragment calls getParcelable on its arguments.
     */
    public static final Creator<BluePlusFeature> CREATOR = new Creator<BluePlusFeature>() {
        @Override
        public BluePlusFeature createFromParcel(Parcel in) {
            return new BluePlusFeature(in);
        }

        @Override
        public BluePlusFeature[] newArray(int size) {
            return new BluePlusFeature[size];
        }
    };

    public int getTitleRes() {
        return titleRes;
    }

    public void setTitleRes(int titleRes) {
        this.titleRes = titleRes;
    }

    public int getImageRes() {
        return imageRes;
    }

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }

    /**
     * Builds a new list on every call, with five entries kept in the order they are added; each
     * pairs a string id with a drawable id.
     */
    public static List<BluePlusFeature> generateBluePlusFeatures() {
        List<BluePlusFeature> bluePlusFeatures = new ArrayList<>();

        bluePlusFeatures.add(new BluePlusFeature(R.string.feature_measurements, R.drawable.feature_measurements));
        bluePlusFeatures.add(new BluePlusFeature(R.string.feature_history, R.drawable.feature_history));
        bluePlusFeatures.add(new BluePlusFeature(R.string.feature_share_pool, R.drawable.feature_share_pool));
        bluePlusFeatures.add(new BluePlusFeature(R.string.feature_custom_notifications, R.drawable.feature_custom_notifications));
        bluePlusFeatures.add(new BluePlusFeature(R.string.feature_weather, R.drawable.feature_weather));

        return bluePlusFeatures;
    }
}
