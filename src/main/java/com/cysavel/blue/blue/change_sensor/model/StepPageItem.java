/*
 * Models one page of a step-by-step wizard: instruction text, image resource, expected product
 * text, the action the page triggers, the page type and the calibration type. The static builders
 * return the ordered pages for a sensor change or for calibrating one measure, and that list order
 * is the order of the steps. Items are Parcelable: writeToParcel writes six fields in a fixed
 * order and the Parcel constructor reads them back in the same order, with each enum stored as its
 * ordinal. updateProductInfo rewrites the product text and the title of an existing page with the
 * same template the calibration builders use.
 */
package com.cysavel.blue.blue.change_sensor.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.cysavel.blue.R;
import com.cysavel.blue.aws.model.CalibrationType;
import com.cysavel.blue.aws.model.MeasureType;
import com.cysavel.blue.utils.Utils;

import java.util.ArrayList;

/**
 * Step Page Item.
 * Param for generate PageView
 */
public class StepPageItem implements Parcelable {
    /**
     * Stays null for pages built with the StepType-only constructors, such as the REDOX list page
     * and every bleAction page.
     */
    private String title;
    /**
     * Stays 0 when a constructor takes no image, and several calibration pages also pass 0
     * explicitly.
     */
    private int imageRes;
    private String productInfo;
    /**
     * No constructor gives this a default, and writeToParcel calls ordinal() on it, so it must be
     * non-null before the item is parceled.
     */
    private StepAction stepAction;
    /**
     * Defaults apply when a constructor leaves these fields unset, so a plain instruction page
     * still parcels PH4 as its calibration type.
     */
    private StepType stepType = StepType.step;
    private CalibrationType calibrationType = CalibrationType.PH4;

    /**
     * Must read in exactly the order writeToParcel writes. Enum values come back by index, so
     * reordering enum constants changes what a parceled value means, and an out-of-range index
     * throws ArrayIndexOutOfBoundsException.
     */
    protected StepPageItem(Parcel in) {
        title = in.readString();
        imageRes = in.readInt();
        productInfo = in.readString();
        stepAction = StepAction.values()[in.readInt()];
        stepType = StepType.values()[in.readInt()];
        calibrationType = CalibrationType.values()[in.readInt()];
    }

    /**
     * Parcelable requires this static CREATOR field to rebuild items and arrays from a Parcel.
     */
    public static final Creator<StepPageItem> CREATOR = new Creator<StepPageItem>() {
        @Override
        public StepPageItem createFromParcel(Parcel in) {
            return new StepPageItem(in);
        }

        @Override
        public StepPageItem[] newArray(int size) {
            return new StepPageItem[size];
        }
    };

    public StepType getStepType() {
        return stepType;
    }

    public CalibrationType getCalibrationType() {
        return calibrationType;
    }

    /**
     * Constructor.
     *
     * @param title       Instruction
     * @param imageRes    ImageResId.
     * @param stepAction  Action of step.
     */
    public StepPageItem(String title, int imageRes, StepAction stepAction) {
        this.title = title;
        this.imageRes = imageRes;
        this.stepAction = stepAction;
    }

    /**
     * Constructor.
     *
     * @param title       Instruction
     * @param imageRes    ImageResId.
     * @param productInfo Expected product info
     * @param stepAction  Action of step.
     */
    public StepPageItem(String title, int imageRes, String productInfo, StepAction stepAction) {
        this.title = title;
        this.imageRes = imageRes;
        this.productInfo = productInfo;
        this.stepAction = stepAction;
    }

    /**
     * Sets no image, so imageRes stays 0, productInfo stays null and calibrationType stays PH4.
     */
    public StepPageItem(String title, StepType stepType, StepAction stepAction) {
        this.title = title;
        this.stepType = stepType;
        this.stepAction = stepAction;
    }

    public StepPageItem(StepType stepType, StepAction stepAction) {
        this.stepType = stepType;
        this.stepAction = stepAction;
    }

    /**
     * Used for the bleAction pages at the end of each calibration, which carry the type being
     * calibrated.
     */
    public StepPageItem(StepType stepType, StepAction stepAction, CalibrationType calibrationType) {
        this.stepType = stepType;
        this.stepAction = stepAction;
        this.calibrationType = calibrationType;
    }

    public String getTitle() {
        return title;
    }

    public int getImageRes() {
        return imageRes;
    }

    public String getProductInfo() {
        return productInfo;
    }

    public StepAction getStepAction() {
        return stepAction;
    }

    /**
     * Builds five pages in order: the second triggers QR code scanning, the fifth finishes, and
     * the other three just move on.
     */
    public static final ArrayList<StepPageItem> generateSensorStepPageItem(Context context) {
        ArrayList<StepPageItem> stepPageItems = new ArrayList<>();
        stepPageItems.add(
                new StepPageItem(context.getString(R.string.MyBlueConnect_probe_step_1),
                        R.drawable.blue_connect_sensor_1, StepAction.next));

        stepPageItems.add(
                new StepPageItem(context.getString(R.string.MyBlueConnect_probe_step_2),
                        R.drawable.blue_connect_sensor_2, StepAction.qrCodeScanning));

        stepPageItems.add(
                new StepPageItem(context.getString(R.string.MyBlueConnect_probe_step_3),
                        R.drawable.blue_connect_sensor_3, StepAction.next));

        stepPageItems.add(
                new StepPageItem(context.getString(R.string.MyBlueConnect_probe_step_4),
                        R.drawable.blue_connect_sensor_4, StepAction.next));

        stepPageItems.add(
                new StepPageItem(context.getString(R.string.MyBlueConnect_probe_step_5),
                        R.drawable.blue_connect_sensor_5, StepAction.finish));
        return stepPageItems;
    }

    /**
     * Builds the pages for one measure. A MeasureType outside the four cases gives an empty list,
     * and a null measure throws NullPointerException at the switch.
     */
    public static final ArrayList<StepPageItem> generateCalibrationStepPageItems(Context context, MeasureType measure) {

        ArrayList<StepPageItem> stepPageItems = new ArrayList<>();

        switch (measure) {

            // The PH sequence has eight pages: intro, warning, cap removal, the pH 4 product page
            // with its bleAction page, an empty page, then the pH 7 product page and a final
            // bleAction page that finishes.
            case PH:
                stepPageItems.add(
                        new StepPageItem(context.getString(R.string.Calibration_ph),
                                0, StepAction.next));
                stepPageItems.add(
                        new StepPageItem(context.getString(R.string.Calibration_warning),
                                0, StepAction.next));


                stepPageItems.add(
                        new StepPageItem(context.getString(R.string.Calibration_step1),
                                R.drawable.step_remove_usage_cap, StepAction.next));

//                Probe ph 4
                stepPageItems.add(
                        new StepPageItem(Utils.format(context.getString(R.string.Calibration_step2), "pH 4")
                                + "\n" + context.getString(R.string.Calibration_blue_connect_near_by)
                                , R.drawable.step_calibration_product, "pH 4",
                                StepAction.bleAction));

                // A page of type bleAction that carries PH4, so the step that handles it knows
                // which buffer is being measured.
                stepPageItems.add(
                        new StepPageItem(StepType.bleAction, StepAction.next, CalibrationType.PH4));


                stepPageItems.add(
                        new StepPageItem(context.getString(R.string.Calibration_step3),
                                R.drawable.step_calibration_empty, StepAction.next));


//                Probe ph 7
                stepPageItems.add(
                        new StepPageItem(Utils.format(context.getString(R.string.Calibration_step2), "pH 7")
                                + "\n" + context.getString(R.string.Calibration_blue_connect_near_by)
                                , R.drawable.step_calibration_product, "pH 7",
                                StepAction.bleAction));

                // Only the last page of each measure uses StepAction.finish, which ends the flow.
                stepPageItems.add(
                        new StepPageItem(StepType.bleAction, StepAction.finish, CalibrationType.PH7));
                break;

            case TEMPERATURE:
                stepPageItems.add(
                        new StepPageItem(context.getString(R.string.Calibration_step1_temperature),
                                0, StepAction.next));

                // A slider page with a title and no image; the same shape is used for salinity.
                stepPageItems.add(
                        new StepPageItem(context.getString(R.string.Calibration_step2_temperature),
                                StepType.slider, StepAction.next));

                stepPageItems.add(
                        new StepPageItem(context.getString(R.string.Calibration_blue_connect_near_by),
                                0, StepAction.bleAction));

                stepPageItems.add(
                        new StepPageItem(StepType.bleAction, StepAction.finish, CalibrationType.TEMPERATURE));
                break;

            case SALINITY:
                stepPageItems.add(
                        new StepPageItem(context.getString(R.string.Calibration_step1_salinity),
                                0, StepAction.next));

                stepPageItems.add(
                        new StepPageItem(context.getString(R.string.Calibration_step2_salinity),
                                StepType.slider, StepAction.next));

                stepPageItems.add(
                        new StepPageItem(context.getString(R.string.Calibration_blue_connect_near_by),
                                0, StepAction.bleAction));

                stepPageItems.add(
                        new StepPageItem(StepType.bleAction, StepAction.finish, CalibrationType.SALINITY));
                break;

            case REDOX:
                // The REDOX flow opens with a list page that has no title and no image.
                stepPageItems.add(
                        new StepPageItem(StepType.list, StepAction.next));

                stepPageItems.add(
                        new StepPageItem(context.getString(R.string.Calibration_warning),
                                0, StepAction.next));

                stepPageItems.add(
                        new StepPageItem(context.getString(R.string.Calibration_step1),
                                R.drawable.step_remove_usage_cap, StepAction.next));
//                probe redox
                stepPageItems.add(
                        new StepPageItem(Utils.format(context.getString(R.string.Calibration_step2), "")
                                + "\n" + context.getString(R.string.Calibration_blue_connect_near_by)
                                , R.drawable.step_calibration_product, StepAction.bleAction));

                stepPageItems.add(
                        new StepPageItem(StepType.bleAction, StepAction.finish, CalibrationType.ORP));
                break;
        }

        return stepPageItems;
    }

    /**
     * Sets productInfo and rebuilds the title with the same template as the pH product pages. For
     * example, "pH 7" gives the formatted step-2 text, a newline, then the near-by text. imageRes
     * and stepAction are not changed.
     */
    public void updateProductInfo(Context context, String productInfo) {
        this.productInfo = productInfo;
        this.title = Utils.format(context.getString(R.string.Calibration_step2), productInfo)
                + "\n" + context.getString(R.string.Calibration_blue_connect_near_by);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written to the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeInt(imageRes);
        dest.writeString(productInfo);
        // The enums are written as ordinals, in the order the Parcel constructor reads them.
        dest.writeInt(stepAction.ordinal());
        dest.writeInt(stepType.ordinal());
        dest.writeInt(calibrationType.ordinal());
    }
}
