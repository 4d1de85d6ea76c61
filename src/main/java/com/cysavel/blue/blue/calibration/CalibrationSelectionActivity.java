/*
 * Lists four calibration and adjustment choices, for pH, ORP, temperature and salinity. Each click
 * handler logs an analytics event and then launches CalibrationStepActivity with the matching
 * MeasureType. When that activity returns RESULT_OK, this one also returns RESULT_OK and finishes;
 * any other result leaves it open, so the user can pick again.
 */
package com.cysavel.blue.blue.calibration;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.cysavel.blue.R;
import com.cysavel.blue.aws.model.MeasureType;
import com.cysavel.blue.utils.Events.BlueFirebaseEvent;

public class CalibrationSelectionActivity extends AppCompatActivity {

    /**
     * Request code that onActivityResult checks so it handles only results from the calibration
     * step.
     */
    private static final int REQUEST_CALIBRATION_PROCEDURE = 210;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calibration_selection);
    }


    public void onCalibratePhProbeClick(View view) {
        BlueFirebaseEvent
                .eventPhCalibrateBlueSettings(this);
        startCalibrationStepActivity(MeasureType.PH);
    }

    public void onCalibrateORPProbeClick(View view) {
        BlueFirebaseEvent
                .eventORPCalibrateBlueSettings(this);
        startCalibrationStepActivity(MeasureType.REDOX);
    }

    public void onAdjustTemperatureClick(View view) {
        BlueFirebaseEvent
                .eventTemperatureAdjustmentBlueSettings(this);
        startCalibrationStepActivity(MeasureType.TEMPERATURE);
    }

    public void onAdjustSalinityClick(View view) {
        BlueFirebaseEvent
                .eventSalinityAdjustmentBlueSettings(this);
        startCalibrationStepActivity(MeasureType.SALINITY);
    }


    private void startCalibrationStepActivity(MeasureType measureType) {

        Intent intent = new Intent(this, CalibrationStepActivity.class);
        // The type is sent as its enum ordinal, so the receiver must map it back with the same
        // enum order; reordering MeasureType would change what is sent.
        intent.putExtra("MeasureType", measureType.ordinal());
        startActivityForResult(intent, REQUEST_CALIBRATION_PROCEDURE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check which request we're responding to
        if (requestCode == REQUEST_CALIBRATION_PROCEDURE) {
            // Make sure the request was successful
            if (resultCode == RESULT_OK) {
                // Passes the step's success on to whoever started this activity.
                setResult(RESULT_OK);
                finish();
            }
        }
    }


}
