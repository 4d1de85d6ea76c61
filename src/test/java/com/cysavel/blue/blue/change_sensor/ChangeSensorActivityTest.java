/*
 * Walks the sensor replacement steps up to the scan hand-off, then runs the scan screen twice on
 * that same intent: once with a typed number and once with a decoded QR result. After each run it
 * checks what was written to the fixture's device. The steps screen is then handed the scan's
 * result and clicked through to its end.
 */
package com.cysavel.blue.blue.change_sensor;

import static com.cysavel.blue.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;

import com.cysavel.blue.R;
import com.cysavel.blue.blue.ProbeFixture;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.Date;

/**
 * Replacing the sensor of a second-generation probe: the steps, and the new sensor given by its
 * typed number or its scanned QR code.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangeSensorActivityTest {

    @Test
    public void theStepsHandTheScanOverAndTheNewSensorIsRecorded() {
        ProbeFixture fixture = new ProbeFixture().linked(2, "awake");
        synchronized (fixture.store) {
            // A current serial and a pH date are set first, so the test can see the serial
            // replaced and the dates cleared.
            fixture.device().sensorSerial = "A0000001";
            fixture.device().calibrationDates.put("ph", new Date());
        }
        ChangeSensorActivity steps = Robolectric.buildActivity(ChangeSensorActivity.class).setup().get();
        Button action = steps.findViewById(R.id.btn_action);
        action.performClick();
        // Lets pending main-thread work run so the second click acts on the next step; that click
        // starts the scan screen with request code 207.
        ShadowLooper.idleMainLooper();
        action.performClick();
        ShadowActivity.IntentForResult scan = shadowOf(steps).getNextStartedActivityForResult();
        assertEquals(ScanSensorQRCodeActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals(207, scan.requestCode);

        ScanSensorQRCodeActivity scanner = Robolectric.buildActivity(ScanSensorQRCodeActivity.class, scan.intent).setup().get();
        EditText number = scanner.findViewById(R.id.edit_sensor_number);
        number.setText("B1234567");
        scanner.findViewById(R.id.btn_valid_sensor).performClick();
        assertEquals(scanner.getString(R.string.MyBlueConnect_probe_number_invalid), number.getError().toString());
        // "B1234567" is refused with probe_number_invalid on the field. "a1234567" is stored
        // upper-cased as "A1234567", marks the sensor as not original and empties the calibration
        // dates.
        number.setText("a1234567");
        scanner.findViewById(R.id.btn_valid_sensor).performClick();
        until("the typed sensor", scanner::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        assertEquals("A1234567", fixture.device().sensorSerial);
        assertFalse(fixture.device().sensorIsOriginal);
        assertTrue(fixture.device().calibrationDates.isEmpty());

        // The camera host's answer: the factory data of the sensor's QR code.
        ScanSensorQRCodeActivity camera = Robolectric.buildActivity(ScanSensorQRCodeActivity.class, scan.intent).setup().get();
        // A decoded QR code stores its text as factory data and clears the typed serial.
        camera.handleResult(new Result("SENSOR-FACTORY-DATA-0042", null, null, BarcodeFormat.QR_CODE));
        until("the scanned sensor", camera::isFinishing);
        assertEquals("SENSOR-FACTORY-DATA-0042", fixture.device().sensorFactoryData);
        assertNull(fixture.device().sensorSerial);

        // After the scan result, two more step clicks bring the button to done; the last click
        // finishes the screen and records a replacement date.
        shadowOf(steps).receiveResult(scan.intent, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        action.performClick();
        ShadowLooper.idleMainLooper();
        action.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(steps.getString(R.string.done), action.getText().toString());
        action.performClick();
        assertTrue(steps.isFinishing());
        assertNotNull(fixture.device().sensorReplacementDate);
    }
}
