/*
 * Shows the current probe's sensor details and the pH, ORP, temperature and salinity calibration
 * state, and lets the user erase the last calibration or adjustment of each. The device passed in
 * through the launching intent fills the rows at creation. After an erase succeeds, or after the
 * calibration screen returns RESULT_OK, getBlueDevice fetches the device again for the current
 * serial, stores it in mBlueDevice, sets it as this activity's result and redraws the rows. Each
 * erase first asks for confirmation, then shows a progress dialog that stays up until the refetch
 * finishes or a request fails.
 */
package com.cysavel.blue.blue.probe;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.amazonaws.mobileconnectors.apigateway.ApiClientException;
import com.cysavel.blue.APIUtil.BlueDeviceUtils;
import com.cysavel.blue.R;
import com.cysavel.blue.aws.ApiClientManager;
import com.cysavel.blue.aws.model.ParcelableBlueDevice;
import com.cysavel.blue.blue.calibration.CalibrationSelectionActivity;
import com.cysavel.blue.blue.change_sensor.ChangeSensorActivity;
import com.cysavel.blue.model.BlueDevice;
import com.cysavel.blue.model.Success;
import com.cysavel.blue.utils.DateUtils;
import com.cysavel.blue.utils.Events.BlueFirebaseEvent;
import com.cysavel.blue.utils.Utils;
import com.cysavel.blue.views.BlueButton;
import com.cysavel.blue.views.BlueRowView;

import java.util.Date;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

public class ProbeDetailActivity extends AppCompatActivity {

    /**
     * Intent keys; EXTRA_BLUE_DEVICE is read as a Parcelable in onCreate, and the refreshed device
     * is returned under the same key as the activity result.
     */
    public static final String EXTRA_BLUE_ADDRESS   = "EXTRA_BLUE_ADDRESS";
    public static final String EXTRA_BLUE_DEVICE    = "EXTRA_BLUE_DEVICE";

    // Request code used when starting the calibration selection screen
    private static final int REQUEST_CODE_CALIBRATION = 210;

    private BlueButton btnCalibrateBlue;
    private BlueButton btnChangeSensor;

    /**
     * These rows are looked up only when the V1 check in onCreate passes and otherwise stay null,
     * so fillRowCalibration touches them only under that same check.
     */
    private BlueRowView rowSensorSerial, rowSensorReplacementDate;

    /**
     * Each measurement has a row that shows its calibration or adjustment date and an erase
     * button; fillRowCalibration and fillRowAdjustment set the visibility of these buttons.
     */
    private BlueRowView rowPhCalibration;
    private BlueButton  btnErasePhCalibration;

    private BlueRowView rowOrpCalibration;
    private BlueButton  btnEraseOrpCalibration;

    private BlueRowView rowTemperatureAdjustment;
    private BlueButton  btnEraseTemperatureAdjustment;

    private BlueRowView rowSalinityAdjustment;
    private BlueButton  btnEraseSalinityAdjustment;

    private String          mBlueAddress;
    /**
     * Progress dialog shown during an erase and the refetch that follows it; it is null when no
     * dialog is showing, which hideProgressBar relies on.
     */
    private Dialog mProgressBar;
    /**
     * Device data the rows display; while it is null the rows keep their layout defaults. Each
     * successful refetch replaces it.
     */
    private BlueDevice mBlueDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_probe_detail);

        // Either extra may be absent; a missing device leaves mBlueDevice null, and
        // fillRowCalibration then fills nothing.
        if(getIntent() != null) {
            mBlueDevice = getIntent().getParcelableExtra(EXTRA_BLUE_DEVICE);
            mBlueAddress = getIntent().getStringExtra(EXTRA_BLUE_ADDRESS);
        }

        btnCalibrateBlue = (BlueButton) findViewById(R.id.btn_calibrate);
        btnChangeSensor = (BlueButton) findViewById(R.id.btn_change_sensor);

        // For V1 hardware the sensor section is shown and its rows are bound. For other hardware
        // the section is hidden, the change-sensor button is removed and the calibrate button
        // loses its separator.
        if(BlueDeviceUtils.isBlueConnectV1()) {
            findViewById(R.id.blueSectionSensor).setVisibility(View.VISIBLE);
            findViewById(R.id.blueSectionSensorContainer).setVisibility(View.VISIBLE);

            rowSensorSerial = (BlueRowView) findViewById(R.id.row_blue_connect_sensor_serial);
            rowSensorReplacementDate = (BlueRowView) findViewById(R.id.row_blue_connect_sensor_changement);
        } else {
            findViewById(R.id.blueSectionSensor).setVisibility(View.GONE);
            findViewById(R.id.blueSectionSensorContainer).setVisibility(View.GONE);

            btnCalibrateBlue.hideSeparatorView();
            btnChangeSensor.setVisibility(View.GONE);
        }

        rowPhCalibration = (BlueRowView) findViewById(R.id.row_blue_connect_ph_calibration);
        btnErasePhCalibration = (BlueButton) findViewById(R.id.btn_erase_last_ph_calibration);

        rowOrpCalibration = (BlueRowView) findViewById(R.id.row_blue_connect_ORP_calibration);
        btnEraseOrpCalibration = (BlueButton) findViewById(R.id.btn_erase_last_ORP_calibration);

        rowTemperatureAdjustment = (BlueRowView) findViewById(R.id.row_blue_connect_Temperature_adjustment);
        btnEraseTemperatureAdjustment = (BlueButton) findViewById(R.id.btn_erase_last_Temperature_adjustment);

        rowSalinityAdjustment = (BlueRowView) findViewById(R.id.row_blue_connect_Salinity_adjustment);
        btnEraseSalinityAdjustment = (BlueButton) findViewById(R.id.btn_erase_last_Salinity_adjustment);

        // Must run after all the view lookups above, because it writes into these fields.
        fillRowCalibration();
    }

    /**
     * Redraws every row from mBlueDevice. It runs at creation and, on the UI thread, after each
     * refetch. The V1 check is repeated because the sensor rows are bound only in that case.
     */
    private void fillRowCalibration() {
        if (mBlueDevice != null) {

            if (BlueDeviceUtils.isBlueConnectV1()) {

                // A missing serial shows an ellipsis, and a missing replacement date shows the
                // Factory label.
                if (mBlueDevice.getSensorSerial() != null) {
                    rowSensorSerial.setDetailText(mBlueDevice.getSensorSerial());
                } else {
                    rowSensorSerial.setDetailText("...");
                }
                if (mBlueDevice.getSensorReplacementDate() != null) {
                    rowSensorReplacementDate.setDetailText(DateUtils.formatSimpleDate(mBlueDevice.getSensorReplacementDate()));
                } else {
                    rowSensorReplacementDate.setDetailText(getString(R.string.Factory));
                }
            }

            // pH and ORP use the calibration labels, and temperature and salinity use the
            // adjustment labels. Each call gets its measurement's date and factory flag from the
            // device.
            fillRowCalibration(rowPhCalibration, btnErasePhCalibration, mBlueDevice.getCalibDatePh(), mBlueDevice.getCalibPhIsFactory());
            fillRowCalibration(rowOrpCalibration, btnEraseOrpCalibration, mBlueDevice.getCalibDateOrp(), mBlueDevice.getCalibOrpIsFactory());

            fillRowAdjustment(rowTemperatureAdjustment, btnEraseTemperatureAdjustment, mBlueDevice.getCalibDateTemperature(), mBlueDevice.getCalibTemperatureIsFactory());
            fillRowAdjustment(rowSalinityAdjustment, btnEraseSalinityAdjustment, mBlueDevice.getCalibDateSalinity(), mBlueDevice.getCalibSalinityIsFactory());
        }
    }

    /**
     * There are three cases. With no date, the row shows Factory and the erase button is hidden. A
     * date flagged as factory gives the same result. Any other date is shown formatted, with the
     * separator and erase button visible. For example, a date with isFactory false shows that date
     * and offers the erase button.
     */
    private void fillRowCalibration(BlueRowView blueRowView, BlueButton blueButton, Date calibrationDate, Boolean isFactory) {

        if (calibrationDate != null) {

            if (calibrationDate != null && isFactory) {
                blueRowView.setDetailText(getString(R.string.Factory));
                blueRowView.hideSeparatorView();
                blueButton.setVisibility(View.GONE);
            } else {
                blueRowView.setDetailText(DateUtils.formatSimpleDate(calibrationDate));
                blueRowView.showSeparatorView();
                blueButton.setVisibility(View.VISIBLE);
            }
        } else {
            blueRowView.setDetailText(getString(R.string.Factory));
            blueRowView.hideSeparatorView();
            blueButton.setVisibility(View.GONE);
        }
    }

    /**
     * Makes the same decision as fillRowCalibration, but labels a missing or factory adjustment
     * with the None string instead of Factory.
     */
    private void fillRowAdjustment(BlueRowView blueRowView, BlueButton blueButton, Date calibrationDate, Boolean isFactory) {

        if (calibrationDate != null) {

            if (calibrationDate != null && isFactory) {
                blueRowView.setDetailText(getString(R.string.None));
                blueRowView.hideSeparatorView();
                blueButton.setVisibility(View.GONE);
            } else {
                blueRowView.setDetailText(DateUtils.formatSimpleDate(calibrationDate));
                blueRowView.showSeparatorView();
                blueButton.setVisibility(View.VISIBLE);
            }
        } else {
            blueRowView.setDetailText(getString(R.string.None));
            blueRowView.hideSeparatorView();
            blueButton.setVisibility(View.GONE);
        }
    }

    /**
     * The calibration screen's result comes back to onActivityResult under
     * REQUEST_CODE_CALIBRATION, and a RESULT_OK there triggers a refetch.
     */
    public void onCalibrateClick(View view) {
        startActivityForResult(new Intent(this, CalibrationSelectionActivity.class), REQUEST_CODE_CALIBRATION);
    }

    /**
     * Logs the analytics event, then opens the sensor change screen without asking for a result,
     * so this screen is not refreshed when the user comes back.
     */
    public void onChangeSensorClick(View view){
        BlueFirebaseEvent.eventChangeProbeBlueSettings(this);
        startActivity(new Intent(this, ChangeSensorActivity.class));
    }

    /**
     * Fetches device info for the serial BlueDeviceUtils reports as current (the second argument
     * is true), not for the device from the intent. On success it stores the device, sets it
     * wrapped in ParcelableBlueDevice as this activity's RESULT_OK result and redraws the rows. On
     * failure it dismisses the dialog and shows the API error message.
     */
    private void getBlueDevice(){
        ApiClientManager.getInstance().getBlueInfo(BlueDeviceUtils.getCurrentSerial(), true).done(new DoneCallback<BlueDevice>() {
            @Override
            public void onDone(BlueDevice blueDevice) {
                hideProgressBar();
                mBlueDevice = blueDevice;
                Intent intent = new Intent();
                intent.putExtra(EXTRA_BLUE_DEVICE,
                        new ParcelableBlueDevice(mBlueDevice));
                setResult(RESULT_OK, intent);
                // Row updates touch views, so they are posted to the UI thread rather than run
                // directly in the callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fillRowCalibration();
                    }
                });
            }
        }).fail(new FailCallback<ApiClientException>() {
            @Override
            public void onFail(final ApiClientException result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressBar();
                        Utils.showErrorAlert(result.getErrorMessage(),ProbeDetailActivity.this);
                    }
                });
            }
        });
    }

    private void showProgressBar() {
        // Shows an indeterminate dialog with no title and keeps the reference so hideProgressBar
        // can dismiss it.
        mProgressBar = ProgressDialog.show(this, null, getString(R.string.loading), true);
    }

    private void hideProgressBar() {
        // Clearing the reference after dismissing makes any later call do nothing until a new
        // dialog is shown.
        if (mProgressBar != null) {
            mProgressBar.dismiss();
            mProgressBar = null;
        }
    }

    /**
     * Every erase handler follows this flow: confirm, log the event, show progress, call the
     * matching restore endpoint for the current serial, then refetch the device on success or
     * dismiss the dialog and alert on failure. The dialog stays up through the refetch, and
     * getBlueDevice hides it.
     */
    public void onEraseLastPhCalibrationClick(View view) {

        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                BlueFirebaseEvent.eventErasePhCalibrationBlueSettings(ProbeDetailActivity.this);
                showProgressBar();
                // The Success value is not read; completion alone triggers the refetch.
                ApiClientManager.getInstance().restoreBluePhCalibration(BlueDeviceUtils.getCurrentSerial()).done(new DoneCallback<Success>() {
                    @Override
                    public void onDone(Success result) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The refetch reloads the device so the rows show the dates left
                                // after the erase.
                                getBlueDevice();
                            }
                        });
                    }
                }).fail(new FailCallback<ApiClientException>() {
                    @Override
                    public void onFail(final ApiClientException result) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideProgressBar();
                                Utils.showErrorAlert(result.getErrorMessage(),ProbeDetailActivity.this);
                            }
                        });
                    }
                });
            }
        };

        // The listener runs only when the user confirms. pH and ORP use the calibration wording
        // through showAlert.
        Utils.showAlert(getString(R.string.EraseLastCalibration), getString(R.string.erase_last_calibration_confirmation), getString(R.string.Button_Erase), this, onClickListener,true);
    }

    /**
     * Same flow as the pH handler, calling the ORP restore endpoint.
     */
    public void onEraseLastORPCalibrationClick(View view) {

        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                BlueFirebaseEvent.eventEraseORPCalibrationBlueSettings(ProbeDetailActivity.this);
                showProgressBar();
                ApiClientManager.getInstance().restoreBlueORPCalibration(BlueDeviceUtils.getCurrentSerial()).done(new DoneCallback<Success>() {
                    @Override
                    public void onDone(Success result) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                getBlueDevice();
                            }
                        });
                    }
                }).fail(new FailCallback<ApiClientException>() {
                    @Override
                    public void onFail(final ApiClientException result) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideProgressBar();

                                Utils.showErrorAlert(result.getErrorMessage(),ProbeDetailActivity.this);

                            }
                        });
                    }
                });
            }
        };

        Utils.showAlert(getString(R.string.EraseLastCalibration), getString(R.string.erase_last_calibration_confirmation), getString(R.string.Button_Erase), this, onClickListener,true);
    }

    /**
     * Same flow, calling the temperature restore endpoint. Confirmation goes through
     * Utils.showQuestion with the adjustment wording instead of showAlert.
     */
    public void onEraseLastTemperatureAdjustmentClick(View view) {

        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                BlueFirebaseEvent.eventEraseTemperatureAdjustmentBlueSettings(ProbeDetailActivity.this);
                showProgressBar();
                ApiClientManager.getInstance().restoreBlueTemperatureCalibration(BlueDeviceUtils.getCurrentSerial()).done(new DoneCallback<Success>() {
                    @Override
                    public void onDone(Success result) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                getBlueDevice();
                            }
                        });
                    }
                }).fail(new FailCallback<ApiClientException>() {
                    @Override
                    public void onFail(final ApiClientException result) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideProgressBar();
                                Utils.showErrorAlert(result.getErrorMessage(),ProbeDetailActivity.this);
                            }
                        });
                    }
                });
            }
        };

        Utils.showQuestion(getString(R.string.EraseLastAdjustment), getString(R.string.erase_last_adjustment_confirmation), this, onClickListener);
    }

    /**
     * Same flow as the temperature handler, calling the salinity restore endpoint.
     */
    public void onEraseLastSalinityAdjustmentClick(View view) {

        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                BlueFirebaseEvent.eventEraseSalinityAdjustmentBlueSettings(ProbeDetailActivity.this);
                showProgressBar();
                ApiClientManager.getInstance().restoreBlueSalinityCalibration(BlueDeviceUtils.getCurrentSerial()).done(new DoneCallback<Success>() {
                    @Override
                    public void onDone(Success result) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                getBlueDevice();
                            }
                        });
                    }
                }).fail(new FailCallback<ApiClientException>() {
                    @Override
                    public void onFail(final ApiClientException result) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideProgressBar();
                                Utils.showErrorAlert(result.getErrorMessage(),ProbeDetailActivity.this);
                            }
                        });
                    }
                });
            }
        };

        Utils.showQuestion(getString(R.string.EraseLastAdjustment), getString(R.string.erase_last_adjustment_confirmation), this, onClickListener);
    }

    /**
     * Only a RESULT_OK from the calibration screen triggers a refresh; a cancel or any other
     * request code leaves the displayed data unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_CALIBRATION) {
            if (resultCode == RESULT_OK) {
                // No progress dialog is shown on this path, so a hideProgressBar call in the
                // refetch callbacks finds none and does nothing.
                getBlueDevice();
            }
        }
    }
}
