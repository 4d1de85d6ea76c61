/*
 * Builds the detail screen from a device fetched through the API client after the fixture's dates
 * are set, and reads each row's detail text. It then erases two calibrations through their
 * confirmation dialogs. Rows, erase-button visibility, the fixture's dates and the result intent
 * are checked before and after.
 */
package com.cysavel.blue.blue.probe;

import static com.cysavel.blue.TestSupport.done;
import static com.cysavel.blue.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.cysavel.blue.R;
import com.cysavel.blue.aws.ApiClientManager;
import com.cysavel.blue.aws.model.ParcelableBlueDevice;
import com.cysavel.blue.blue.ProbeFixture;
import com.cysavel.blue.model.BlueDevice;
import com.cysavel.blue.utils.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Date;

/**
 * The sensor and calibration state of a second-generation probe, and erasing a calibration.
 */
@RunWith(RobolectricTestRunner.class)
public class ProbeDetailActivityTest {

    private ProbeDetailActivity activity;

    /**
     * Text of the tv_row_detail child inside the row with the given id; every row is read through
     * that same child id.
     */
    private String row(int id) {
        return ((TextView) activity.findViewById(id).findViewById(R.id.tv_row_detail)).getText().toString();
    }

    private boolean visible(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Clicks an erase button, then confirms with the positive button of the dialog it shows,
     * idling the main looper after each step so the click's work runs.
     */
    private void erase(int button) {
        activity.findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void datesOfTheCalibrationsAreShownAndAnErasedOneFallsBackToTheFactory() {
        ProbeFixture fixture = new ProbeFixture().linked(2, "awake");
        Date calibrated = new Date();
        synchronized (fixture.store) {
            fixture.device().sensorSerial = "A7654321";
            fixture.device().calibrationDates.put("ph", calibrated);
            fixture.device().calibrationDates.put("temperature", calibrated);
        }
        // The device comes from getBlueInfo after the dates are set, so the extra already carries
        // the sensor serial and both dates.
        BlueDevice device = done(ApiClientManager.getInstance().getBlueInfo(fixture.key, true));
        Intent intent = new Intent().putExtra(ProbeDetailActivity.EXTRA_BLUE_DEVICE, new ParcelableBlueDevice(device));
        activity = Robolectric.buildActivity(ProbeDetailActivity.class, intent).setup().get();

        // Expected rows: pH and temperature show the formatted date, ORP and sensor change show
        // Factory, and salinity shows None. ORP and salinity offer no erase button.
        String date = DateUtils.formatSimpleDate(calibrated);
        assertEquals("A7654321", row(R.id.row_blue_connect_sensor_serial));
        assertEquals(activity.getString(R.string.Factory), row(R.id.row_blue_connect_sensor_changement));
        assertEquals(date, row(R.id.row_blue_connect_ph_calibration));
        assertEquals(activity.getString(R.string.Factory), row(R.id.row_blue_connect_ORP_calibration));
        assertEquals(date, row(R.id.row_blue_connect_Temperature_adjustment));
        assertEquals(activity.getString(R.string.None), row(R.id.row_blue_connect_Salinity_adjustment));
        assertFalse(visible(R.id.btn_erase_last_ORP_calibration) || visible(R.id.btn_erase_last_Salinity_adjustment));

        // Erasing pH falls back to Factory and hides its button, while erasing temperature leaves
        // None; both dates leave the fixture.
        erase(R.id.btn_erase_last_ph_calibration);
        String factory = activity.getString(R.string.Factory);
        until("the factory calibration", () -> factory.equals(row(R.id.row_blue_connect_ph_calibration)));
        assertFalse(visible(R.id.btn_erase_last_ph_calibration));
        erase(R.id.btn_erase_last_Temperature_adjustment);
        String none = activity.getString(R.string.None);
        until("no adjustment", () -> none.equals(row(R.id.row_blue_connect_Temperature_adjustment)));
        assertFalse(fixture.device().calibrationDates.containsKey("ph") || fixture.device().calibrationDates.containsKey("temperature"));

        // The screen returns RESULT_OK with a device flagged as being on the factory pH
        // calibration.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        BlueDevice result = shadowOf(activity).getResultIntent().getParcelableExtra(ProbeDetailActivity.EXTRA_BLUE_DEVICE);
        assertEquals(Boolean.TRUE, result.getCalibPhIsFactory());
    }
}
