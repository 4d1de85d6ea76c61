/*
 * Carries a full device record across an Android Parcel by adding the Parcelable contract to the
 * plain device model. The copy constructor lifts every field of an existing device into the
 * wrapper. writeToParcel then writes the fields grouped by kind: the hardware generation int, then
 * strings, then dates as longs, then the nested state, measure moments and location through their
 * own parcelable wrappers, then the boolean flags as ints. The Parcel constructor, used by
 * CREATOR, must read in exactly that order, so any field that is added or moved has to change in
 * both places together.
 */
package com.cysavel.blue.aws.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cysavel.blue.model.BlueDevice;
import com.cysavel.blue.model.BlueMeasureMoments;
import com.cysavel.blue.model.BlueState;
import com.cysavel.blue.utils.DateUtils;
import com.cysavel.blue.utils.Utils;

/**
 * AWS Blue Device Model
 */
public class ParcelableBlueDevice extends BlueDevice implements Parcelable {

    /**
     * Passes each getter value of the given device to the matching inherited setter, in an order
     * unrelated to the parcel layout. A null device leaves the wrapper with whatever the base
     * class constructor set.
     */
    public ParcelableBlueDevice(BlueDevice blueDevice) {
        if (blueDevice != null) {
            super.setSn(blueDevice.getSn());
            super.setSerial(blueDevice.getSerial());
            super.setCreated(blueDevice.getCreated());
            super.setOwnerId(blueDevice.getOwnerId());
            super.setUpdated(blueDevice.getUpdated());
            super.setFirmware(blueDevice.getFirmware());
            super.setFwVersionAdu(blueDevice.getFwVersionAdu());
            super.setFwVersionPsoc(blueDevice.getFwVersionPsoc());
            super.setHwGeneration(blueDevice.getHwGeneration());
            super.setHwSfZone(blueDevice.getHwSfZone());
            super.setHwSfCountry(blueDevice.getHwSfCountry());
            super.setCalibDatePh(blueDevice.getCalibDatePh());
            super.setCalibDateOrp(blueDevice.getCalibDateOrp());
            super.setCalibDateTemperature(blueDevice.getCalibDateTemperature());
            super.setCalibDateSalinity(blueDevice.getCalibDateSalinity());
            super.setLastMeasureBle(blueDevice.getLastMeasureBle());
            super.setLastMeasureSigfox(blueDevice.getLastMeasureSigfox());
            super.setState(blueDevice.getState());
            super.setContractIsBasic(blueDevice.getContractIsBasic());
            super.setContractIsVpcEligible(blueDevice.getContractIsVpcEligible());
            super.setContractServicePlan(blueDevice.getContractServicePlan());
            super.setContractIsMarketPlaceEligible(blueDevice.getContractIsMarketPlaceEligible());
            super.setMeasureMoments(blueDevice.getMeasureMoments());
            super.setLocation(blueDevice.getLocation());
            super.setSensorSerial(blueDevice.getSensorSerial());
            super.setSensorIsOriginal(blueDevice.getSensorIsOriginal());
            super.setSensorReplacementDate(blueDevice.getSensorReplacementDate());
            super.setCalibPhIsFactory(blueDevice.getCalibPhIsFactory());
            super.setCalibOrpIsFactory(blueDevice.getCalibOrpIsFactory());
            super.setCalibConductivityIsFactory(blueDevice.getCalibConductivityIsFactory());
            super.setCalibTemperatureIsFactory(blueDevice.getCalibTemperatureIsFactory());
            super.setCalibSalinityIsFactory(blueDevice.getCalibSalinityIsFactory());
            super.setSwpName(blueDevice.getSwpName());
        }
    }

    // -----------------------------------
    // Parcelable implementation

    protected ParcelableBlueDevice(Parcel in) {
        // This read order is the parcel layout and must mirror writeToParcel line for line: one
        // int, eleven strings, nine dates, three nested parcelables, then nine flags. The Parcel
        // stores no field names, so a mismatch makes every later read take another field's bytes.
        super.setHwGeneration(in.readInt());
        super.setSn(in.readString());
        super.setSerial(in.readString());
        super.setOwnerId(in.readString());
        super.setFirmware(in.readString());
        super.setFwVersionAdu(in.readString());
        super.setFwVersionPsoc(in.readString());
        super.setHwSfZone(in.readString());
        super.setHwSfCountry(in.readString());
        super.setContractServicePlan(in.readString());
        super.setSensorSerial(in.readString());
        super.setSwpName(in.readString());
        // Each date is rebuilt with DateUtils.convertLongToDate from the long that writeToParcel
        // produced with convertDateToLong. A change to one conversion must be matched by the
        // other.
        super.setCreated(DateUtils.convertLongToDate(in.readLong()));
        super.setUpdated(DateUtils.convertLongToDate(in.readLong()));
        super.setCalibDatePh(DateUtils.convertLongToDate(in.readLong()));
        super.setCalibDateOrp(DateUtils.convertLongToDate(in.readLong()));
        super.setCalibDateTemperature(DateUtils.convertLongToDate(in.readLong()));
        super.setCalibDateSalinity(DateUtils.convertLongToDate(in.readLong()));
        super.setLastMeasureBle(DateUtils.convertLongToDate(in.readLong()));
        super.setLastMeasureSigfox(DateUtils.convertLongToDate(in.readLong()));
        super.setSensorReplacementDate(DateUtils.convertLongToDate(in.readLong()));
        // Each nested object is read with its wrapper class's loader so the Parcel can locate that
        // wrapper's CREATOR. The result is then cast to the base model type the setter takes.
        super.setState((BlueState) in.readParcelable(ParcelableBlueState.class.getClassLoader()));
        super.setMeasureMoments((BlueMeasureMoments) in.readParcelable(ParcelableBlueMeasureMoments.class.getClassLoader()));
        super.setLocation((com.cysavel.blue.model.BlueLocation) in.readParcelable(ParcelableBlueLocation.class.getClassLoader()));
        // Flags come back through Utils.convertIntToBoolean from the ints written by
        // convertBooleanToInt. They are read in the same order as written: the three contract
        // flags, sensor original, then the five factory-calibration flags.
        super.setContractIsBasic(Utils.convertIntToBoolean(in.readInt()));
        super.setContractIsVpcEligible(Utils.convertIntToBoolean(in.readInt()));
        super.setContractIsMarketPlaceEligible(Utils.convertIntToBoolean(in.readInt()));
        super.setSensorIsOriginal(Utils.convertIntToBoolean(in.readInt()));
        super.setCalibPhIsFactory(Utils.convertIntToBoolean(in.readInt()));
        super.setCalibOrpIsFactory(Utils.convertIntToBoolean(in.readInt()));
        super.setCalibConductivityIsFactory(Utils.convertIntToBoolean(in.readInt()));
        super.setCalibTemperatureIsFactory(Utils.convertIntToBoolean(in.readInt()));
        super.setCalibSalinityIsFactory(Utils.convertIntToBoolean(in.readInt()));
    }

    /**
     * Zero reports that no special contents, such as file descriptors, are flagged for this
     * object.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the layout that the protected Parcel constructor reads. Keep the groups and the
        // order inside each group in step with it.
        dest.writeInt(super.getHwGeneration());
        dest.writeString(super.getSn());
        dest.writeString(super.getSerial());
        dest.writeString(super.getOwnerId());
        dest.writeString(super.getFirmware());
        dest.writeString(super.getFwVersionAdu());
        dest.writeString(super.getFwVersionPsoc());
        dest.writeString(super.getHwSfZone());
        dest.writeString(super.getHwSfCountry());
        dest.writeString(super.getContractServicePlan());
        dest.writeString(super.getSensorSerial());
        dest.writeString(super.getSwpName());
        // The nine dates go out as longs in the order created, updated, the four calibration
        // dates, the two last-measure dates and the sensor replacement date.
        dest.writeLong(DateUtils.convertDateToLong(super.getCreated()));
        dest.writeLong(DateUtils.convertDateToLong(super.getUpdated()));
        dest.writeLong(DateUtils.convertDateToLong(super.getCalibDatePh()));
        dest.writeLong(DateUtils.convertDateToLong(super.getCalibDateOrp()));
        dest.writeLong(DateUtils.convertDateToLong(super.getCalibDateTemperature()));
        dest.writeLong(DateUtils.convertDateToLong(super.getCalibDateSalinity()));
        dest.writeLong(DateUtils.convertDateToLong(super.getLastMeasureBle()));
        dest.writeLong(DateUtils.convertDateToLong(super.getLastMeasureSigfox()));
        dest.writeLong(DateUtils.convertDateToLong(super.getSensorReplacementDate()));
        // Each of the three nested values is wrapped in a fresh parcelable copy at write time, so
        // only the wrappers go into the parcel. The reader casts them back to the base types.
        dest.writeParcelable(new ParcelableBlueState(super.getState()), flags);
        dest.writeParcelable(new ParcelableBlueMeasureMoments(super.getMeasureMoments()), flags);
        dest.writeParcelable(new ParcelableBlueLocation(super.getLocation()), flags);
        // Booleans are stored as ints, one per flag, in the order the constructor reads them.
        dest.writeInt(Utils.convertBooleanToInt(super.getContractIsBasic()));
        dest.writeInt(Utils.convertBooleanToInt(super.getContractIsVpcEligible()));
        dest.writeInt(Utils.convertBooleanToInt(super.getContractIsMarketPlaceEligible()));
        dest.writeInt(Utils.convertBooleanToInt(super.getSensorIsOriginal()));
        dest.writeInt(Utils.convertBooleanToInt(super.getCalibPhIsFactory()));
        dest.writeInt(Utils.convertBooleanToInt(super.getCalibOrpIsFactory()));
        dest.writeInt(Utils.convertBooleanToInt(super.getCalibConductivityIsFactory()));
        dest.writeInt(Utils.convertBooleanToInt(super.getCalibTemperatureIsFactory()));
        dest.writeInt(Utils.convertBooleanToInt(super.getCalibSalinityIsFactory()));
    }

    /**
     * Android looks up this public static field by the name CREATOR when unparceling.
     * createFromParcel delegates to the protected Parcel constructor, and newArray supplies
     * correctly typed arrays.
     */
    public static final Creator<ParcelableBlueDevice> CREATOR = new Creator<ParcelableBlueDevice>() {
        @Override
        public ParcelableBlueDevice createFromParcel(Parcel in) {
            return new ParcelableBlueDevice(in);
        }

        @Override
        public ParcelableBlueDevice[] newArray(int size) {
            return new ParcelableBlueDevice[size];
        }
    };
}
