/*
 * Runs a multi-page calibration or adjustment wizard for one measure type of the current device.
 * The pager adapter supplies the pages, and each page carries a StepAction. onPageSelected copies
 * that action into mStepAction, and onActionClicked branches on it to advance, go back, start a
 * device calibration or save. A finished device measurement goes to server validation in
 * calibrateBlueDone. On success its readings are folded into mBlueSensorCalibration, the payload
 * built in onCreate and uploaded by postCalibration. The stepper's current step is the position
 * that every navigation method reads and writes, and the pager is then moved to match it.
 */
package com.cysavel.blue.blue.calibration;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.amazonaws.mobileconnectors.apigateway.ApiClientException;
import com.badoualy.stepperindicator.StepperIndicator;
import com.cysavel.blue.APIUtil.BlueDeviceUtils;
import com.cysavel.blue.R;
import com.cysavel.blue.aws.ApiClientManager;
import com.cysavel.blue.aws.model.MeasureType;
import com.cysavel.blue.blue.calibration.adapter.CalibrationStepPagerAdapter;
import com.cysavel.blue.blue.calibration.fragments.CalibrationFragment;
import com.cysavel.blue.blue.calibration.fragments.CalibrationProductsListFragment;
import com.cysavel.blue.blue.calibration.fragments.CalibrationSliderFragment;
import com.cysavel.blue.blue.change_sensor.model.StepAction;
import com.cysavel.blue.blue.change_sensor.model.StepPageItem;
import com.cysavel.blue.model.BlueSensorCalibration;
import com.cysavel.blue.model.BlueSensorCalibrationData;
import com.cysavel.blue.model.BlueSensorCalibrationDataOnePoint;
import com.cysavel.blue.model.BlueSensorCalibrationDataPh;
import com.cysavel.blue.model.BlueSensorCalibrationValidation;
import com.cysavel.blue.model.ListBlueRawMeasure;
import com.cysavel.blue.model.Success;
import com.cysavel.blue.models.RawMeasure;
import com.cysavel.blue.utils.BlueInteractionActivity;
import com.cysavel.blue.utils.Utils;
import com.cysavel.blue.views.LockableViewPager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

/**
 * The wizard's state lives in its fields: the measure type, the current step action, the chosen
 * reference value and the calibration page being tracked. The button handlers, the page listener
 * and the device and network callbacks below all read and write these same fields.
 */
public class CalibrationStepActivity extends BlueInteractionActivity {

    /**
     * The intent extra under this key holds the ordinal of a MeasureType, not its name.
     */
    public static final String EXTRA_MEASURE_TYPE = "MeasureType";

    private MeasureType mMeasureType;

    private LockableViewPager mPager;
    private StepperIndicator mStepperIndicator;
    private Button mActionButton;
    private Button mPreviousButton;
    private StepPageItem mStepItem;
    private CalibrationStepPagerAdapter mAdapter;
    /**
     * Starts as next, so a click before any page is selected takes the default branch of
     * onActionClicked.
     */
    private StepAction mStepAction = StepAction.next;
    /**
     * This is non-null only after a bleAction click has landed on a CalibrationFragment page.
     * Navigation away and the back button clear it. The result callbacks update the UI only while
     * it is set.
     */
    private CalibrationFragment calibrationFragment;
    /**
     * This is the reference value of the current calibration. It comes from the slider or the
     * selected product, or is fixed to 4 or 7 for pH. It is sent for validation and stored in the
     * saved data.
     */
    private BigDecimal calibrationPoint;
    private ProgressDialog progressDialog;
    /**
     * This payload is built once in onCreate and filled in as each device calibration passes
     * validation. postCalibration uploads it.
     */
    private BlueSensorCalibration mBlueSensorCalibration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_calibration_step);

        // Reads the ordinal and maps it back to the enum. A missing extra defaults to 0, the first
        // constant. A value outside the enum's range throws.
        mMeasureType = MeasureType.values()[getIntent().getIntExtra(EXTRA_MEASURE_TYPE, 0)];

        // Temperature and salinity are titled as an adjustment, and every other type as a
        // calibration. The same split picks the action button's label later.
        switch (mMeasureType) {
            case TEMPERATURE:
            case SALINITY: {
                setTitle(R.string.BluePref_Section_ADJUSTMENT);
                break;
            }
            default: {
                setTitle(R.string.blue_settings_calibration);
                break;
            }
        }

        // The payload must exist before any page can complete a calibration, because
        // calibrateBlueDone writes into the slot created here.
        generateBlueSensorCalibration();

        mAdapter = new CalibrationStepPagerAdapter(this, getSupportFragmentManager(), mMeasureType);

        mStepperIndicator = (StepperIndicator) findViewById(R.id.stepperIndicator);
        mStepperIndicator.setCurrentStep(0);
        // The stepper gets one step for each adapter page, so step indexes and pager positions
        // line up one to one.
        mStepperIndicator.setStepCount(mAdapter.getCount());

        mPager = (LockableViewPager) findViewById(R.id.view_pager_calibration_step);
        mPager.setSwipeLocked(true);
        mPager.setAdapter(mAdapter);
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                mStepItem = mAdapter.getStepItem(position);
                mStepAction = mStepItem.getStepAction();
                updateActionButton();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mPreviousButton = (Button) findViewById(R.id.btn_previous);
        mActionButton = (Button) findViewById(R.id.btn_action);

    }

    @Override
    public void onBackPressed() {
        // Cancels device actions only while a calibration page is being tracked.
        if (calibrationFragment != null) {
            cancelBLEActions();
        }
        super.onBackPressed();
    }

    private void updateActionButton() {
        // This is also called from network callbacks, so the button changes are posted to the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (mStepAction) {
                    case bleAction:
                        // Temperature and salinity show Adjust, and pH and redox show Calibrate,
                        // matching the title chosen in onCreate.
                        switch (mMeasureType) {
                            case TEMPERATURE:
                            case SALINITY:
                                mActionButton.setText(R.string.Button_Adjust);
                                break;
                            default:
                                mActionButton.setText(R.string.Button_Calibrate);
                                break;
                        }
                        break;
                    case noValid:
                    case productNoValid:
                        mActionButton.setText(R.string.Button_Correct);
                        break;
                    case finish:
                        mActionButton.setText(R.string.save);
                        break;
                    case retry:
                        // Both buttons are hidden while a calibration runs, so the retry state has
                        // to show them again.
                        mActionButton.setVisibility(View.VISIBLE);
                        mPreviousButton.setVisibility(View.VISIBLE);
                        mActionButton.setText(R.string.retry);
                        break;
                    default:
                        mActionButton.setText(R.string.Next);
                        break;
                }
            }
        });
    }

    /**
     * Creates the payload with the creation time and the device serial. It also creates the empty
     * data slot for the current measure type and its sequence label. For pH the slot is a list
     * that each validated pH point is appended to. For the other types it is a single-point holder
     * that a successful validation replaces.
     */
    private void generateBlueSensorCalibration() {
        mBlueSensorCalibration = new BlueSensorCalibration();
        mBlueSensorCalibration.setCreated(new Date());
        mBlueSensorCalibration.setBlueDeviceSerial(BlueDeviceUtils.getCurrentSerial());
        mBlueSensorCalibration.setCalibrationData(new BlueSensorCalibrationData());
        switch (mMeasureType) {
            case TEMPERATURE:
                mBlueSensorCalibration.getCalibrationData().setTemperature(new BlueSensorCalibrationDataOnePoint());
                mBlueSensorCalibration.getCalibrationData().setSequence("TEMPERATURE");
                break;
            case PH:
                mBlueSensorCalibration.getCalibrationData().setPh(new ArrayList<BlueSensorCalibrationDataPh>());
                mBlueSensorCalibration.getCalibrationData().setSequence("PH4_PH7");
                break;
            case REDOX:
                mBlueSensorCalibration.getCalibrationData().setOrp(new BlueSensorCalibrationDataOnePoint());
                mBlueSensorCalibration.getCalibrationData().setSequence("ORP");
                break;
            case SALINITY:
                mBlueSensorCalibration.getCalibrationData().setSalinity(new BlueSensorCalibrationDataOnePoint());
                mBlueSensorCalibration.getCalibrationData().setSequence("SALINITY");
                break;
        }
    }

    /**
     * Jumps straight to a step, used after a temperature or salinity validation fails. The tracked
     * calibration page is released first and its device actions are cancelled. Any exception while
     * moving is swallowed, so the view stays where it was.
     */
    private void goToPage(int position) {
        try {
            if (calibrationFragment != null) {
                calibrationFragment = null;
                cancelBLEActions();
            }

            mStepperIndicator.setCurrentStep(position);

            // Position 0 is not loaded into the pager here; only the previous button is hidden.
            // For example, goToPage(1) sets the step to 1 and shows page 1.
            if (mStepperIndicator.getCurrentStep() > 0) {
                if (mStepperIndicator.getCurrentStep() == 0) {
                    mPreviousButton.setVisibility(View.GONE);
                }
                mPager.setCurrentItem(mStepperIndicator.getCurrentStep());
            } else {
                mPreviousButton.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            /* Not Much To Do */
        }

    }

    /**
     * Click handler for the previous button.
     */
    public void onPreviousClicked(View view) {
        goToPreviousPage();
    }

    /**
     * Steps back one page and releases any tracked calibration page. Example: from step 2 it goes
     * to step 1 and the previous button stays. From step 1 it goes to step 0 and the button is
     * hidden. At step 0 it only hides the button.
     */
    private void goToPreviousPage() {
        if (calibrationFragment != null) {
            calibrationFragment = null;
            cancelBLEActions();
        }

        if (mStepperIndicator.getCurrentStep() > 0) {
            mStepperIndicator.setCurrentStep(mStepperIndicator.getCurrentStep() - 1);

            if (mStepperIndicator.getCurrentStep() == 0) {
                mPreviousButton.setVisibility(View.GONE);
            }

            mPager.setCurrentItem(mStepperIndicator.getCurrentStep());
        } else {
            mPreviousButton.setVisibility(View.GONE);
        }
    }

    /**
     * Branches on the action of the page currently shown. That action may have been replaced by a
     * validation or device result, for example noValid, productNoValid or retry.
     */
    public void onActionClicked(View view) {

        switch (mStepAction) {

            default:
                // On a plain next step, the value the user picked becomes calibrationPoint before
                // moving on. A slider page gives its selected value. A product list page gives the
                // product's reference value and also passes the product name to the adapter for
                // later pages.
                Fragment currentFragment = mAdapter.getItem(mStepperIndicator.getCurrentStep());
                if (currentFragment instanceof CalibrationSliderFragment) {
                    calibrationPoint = ((CalibrationSliderFragment) currentFragment).getValueSelected();
                } else if (currentFragment instanceof CalibrationProductsListFragment) {
                    CalibrationProductsListFragment calibrationProductsListFragment = (CalibrationProductsListFragment) currentFragment;
                    calibrationPoint = calibrationProductsListFragment.getSelectedCalibrationProduct().getRefValue();
                    mAdapter.updateProductInfo(calibrationProductsListFragment.getSelectedCalibrationProduct().getName());
                }
                goToNextPage();
                break;

            case finish:

                // Saving uploads the collected calibration only when the current page is a
                // calibration page. Otherwise the screen closes with RESULT_OK and nothing is
                // uploaded.
                Fragment fragment = mAdapter.getItem(mStepperIndicator.getCurrentStep());
                if (fragment instanceof CalibrationFragment) {
                    postCalibration();
                } else {
                    setResult(RESULT_OK);
                    finish();
                }

                break;
            case bleAction:
                // Advances first, so that the current step points at the calibration page that is
                // then tracked and that receives the result callbacks.
                goToNextPage();
                Fragment fragmentToAdjustOrCalibrate = mAdapter.getItem(mStepperIndicator.getCurrentStep());
                if (fragmentToAdjustOrCalibrate instanceof CalibrationFragment) {
                    calibrationFragment = (CalibrationFragment) fragmentToAdjustOrCalibrate;
                }
                calibrate(BlueDeviceUtils.getCurrentSerial(), mMeasureType);
                // Both buttons stay hidden until a result callback shows the action button again.
                mPreviousButton.setVisibility(View.GONE);
                mActionButton.setVisibility(View.GONE);
                break;
            case noValid:
                // A temperature or salinity value that fails validation sends the user back to
                // page 1 to pick again.
                goToPage(1);
                break;
            case productNoValid:
                // A failed pH or redox validation goes back one page, to the product choice.
                goToPreviousPage();
                break;
            case retry:
                // Retry applies only while a calibration page is shown.
                if (mAdapter.getItem(mStepperIndicator.getCurrentStep()) instanceof CalibrationFragment) {
                    retryCalibration();
                }
                break;
        }
    }

    /**
     * Moves one step forward and shows the previous button, since the new step is at least 1. If
     * the new page is a calibration page that is already attached, it is switched to its
     * in-progress view. An unattached fragment is left alone.
     */
    private void goToNextPage() {
        mStepperIndicator.setCurrentStep(mStepperIndicator.getCurrentStep() + 1);
        if (mStepperIndicator.getCurrentStep() > 0) {
            mPreviousButton.setVisibility(View.VISIBLE);
        }
        mPager.setCurrentItem(mStepperIndicator.getCurrentStep());
        Fragment fragment = mAdapter.getItem(mStepperIndicator.getCurrentStep());
        if (fragment instanceof CalibrationFragment) {
            if (fragment.isAdded()) {
                ((CalibrationFragment) fragment).showCalibrationInProgress();
            }
        }
    }

    /**
     * Puts back the page's own action from mStepItem, which replaces the retry state so the button
     * label returns to the page's normal one. It then hides both buttons, shows progress on the
     * tracked page and starts the device calibration again.
     */
    private void retryCalibration() {
        mStepAction = mStepItem.getStepAction();
        mPreviousButton.setVisibility(View.GONE);
        mActionButton.setVisibility(View.GONE);
        updateActionButton();
        if (calibrationFragment != null) {
            calibrationFragment.showCalibrationInProgress();
        }
        calibrate(BlueDeviceUtils.getCurrentSerial(), mMeasureType);
    }

    /**
     * Uploads the collected calibration for the device serial. A blocking progress dialog stays up
     * until the request returns. Success closes the screen with RESULT_OK. Failure shows the
     * server's error message and leaves the user on the save page.
     */
    private void postCalibration() {

        showProgressDialog();

        ApiClientManager
                .getInstance()
                .postBlueCalibration(mBlueSerial, mBlueSensorCalibration)
                .done(new DoneCallback<Success>() {
                    @Override
                    public void onDone(Success success) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideProgressDialog();
                                setResult(RESULT_OK);
                                finish();
                            }
                        });
                    }
                })
                .fail(new FailCallback<ApiClientException>() {
                    @Override
                    public void onFail(final ApiClientException result) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideProgressDialog();
                                Utils.showAlert(getString(R.string.error), result.getErrorMessage(), CalibrationStepActivity.this);
                            }
                        });
                    }
                });
    }

    /**
     * Posted to the UI thread. The null check keeps a second call from stacking a second dialog.
     */
    private void showProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog == null) {
                    progressDialog = ProgressDialog.show(CalibrationStepActivity.this, null, getString(R.string.loading), true);
                }
            }
        });

    }

    /**
     * Dismisses the dialog and forgets it, so a later showProgressDialog creates a new one. This
     * is called only from UI-thread callbacks.
     */
    private void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    protected void calibrateBlueDone(final List<RawMeasure> rawMeasureList) {
        super.calibrateBlueDone(rawMeasureList);
        BlueSensorCalibrationValidation blueSensorCalibrationValidation = new BlueSensorCalibrationValidation();
        blueSensorCalibrationValidation.setBlueDeviceSerial(BlueDeviceUtils.getCurrentSerial());
        if (rawMeasureList.size() > 0) {
            String blueSensorSerial = rawMeasureList.get(0).getBlueRaw().getBlueSensorSerial();
            mBlueSensorCalibration.setBlueSensorSerial(blueSensorSerial);
            blueSensorCalibrationValidation.setBlueRawMeasure(rawMeasureList.get(rawMeasureList.size() - 1).getBlueRaw());
        }
        // mStepItem is the step item of the page last selected, so its calibration type names the
        // reference being validated.
        blueSensorCalibrationValidation.setCalibrationRef(mStepItem.getCalibrationType().getNameValue());

        switch (mMeasureType) {
            case PH: {
                // pH uses fixed reference values, 4 or 7 depending on the page's calibration type.
                // These also overwrite calibrationPoint so the stored data matches. Other types
                // validate against the value picked earlier.
                switch (mStepItem.getCalibrationType()) {
                    case PH4: {
                        blueSensorCalibrationValidation.setCalibrationRefValue(new BigDecimal(4));
                        calibrationPoint = new BigDecimal(4);
                        break;
                    }
                    case PH7: {
                        blueSensorCalibrationValidation.setCalibrationRefValue(new BigDecimal(7));
                        calibrationPoint = new BigDecimal(7);
                        break;
                    }
                }
                break;
            }
            default: {
                blueSensorCalibrationValidation.setCalibrationRefValue(calibrationPoint);
                break;
            }
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (calibrationFragment != null) {
                    calibrationFragment.showVerificationInProgress();
                }
            }
        });

        ApiClientManager
                .getInstance()
                .postBlueSensorCalibrationValidation(blueSensorCalibrationValidation)
                .done(new DoneCallback<Success>() {
                    @Override
                    public void onDone(final Success success) {
                        // Validation passes only when the server message equals OK, ignoring case.
                        // Any other message is treated as a failed validation rather than an
                        // error.
                        if (success.getMessage().equalsIgnoreCase("OK")) {

                            // The history holds the raw readings in the order the device returned
                            // them.
                            ListBlueRawMeasure listBlueRawMeasure = new ListBlueRawMeasure();
                            listBlueRawMeasure.setData(new ArrayList<>());
                            for (RawMeasure rawMeasure : rawMeasureList) {
                                listBlueRawMeasure.getData().add(rawMeasure.getBlueRaw());
                            }

                            switch (mMeasureType) {
                                case TEMPERATURE: {
                                    BlueSensorCalibrationDataOnePoint blueSensorCalibrationDataOnePoint = new BlueSensorCalibrationDataOnePoint();
                                    blueSensorCalibrationDataOnePoint.setMeasure(rawMeasureList.get(0).getBlueRaw());
                                    blueSensorCalibrationDataOnePoint.setHistory(listBlueRawMeasure);
                                    blueSensorCalibrationDataOnePoint.setCalibrationPoint(calibrationPoint);
                                    mBlueSensorCalibration.getCalibrationData().setTemperature(blueSensorCalibrationDataOnePoint);
                                    break;
                                }
                                case SALINITY: {
                                    BlueSensorCalibrationDataOnePoint blueSensorCalibrationDataOnePoint = new BlueSensorCalibrationDataOnePoint();
                                    blueSensorCalibrationDataOnePoint.setMeasure(rawMeasureList.get(0).getBlueRaw());
                                    blueSensorCalibrationDataOnePoint.setHistory(listBlueRawMeasure);
                                    blueSensorCalibrationDataOnePoint.setCalibrationPoint(calibrationPoint);
                                    mBlueSensorCalibration.getCalibrationData().setSalinity(blueSensorCalibrationDataOnePoint);
                                    break;
                                }
                                case REDOX: {
                                    BlueSensorCalibrationDataOnePoint blueSensorCalibrationDataOnePoint = new BlueSensorCalibrationDataOnePoint();
                                    blueSensorCalibrationDataOnePoint.setMeasure(rawMeasureList.get(0).getBlueRaw());
                                    blueSensorCalibrationDataOnePoint.setHistory(listBlueRawMeasure);
                                    blueSensorCalibrationDataOnePoint.setCalibrationPoint(calibrationPoint);
                                    mBlueSensorCalibration.getCalibrationData().setOrp(blueSensorCalibrationDataOnePoint);
                                    break;
                                }
                                case PH: {
                                    BlueSensorCalibrationDataPh blueSensorCalibrationDataPh = new BlueSensorCalibrationDataPh();
                                    blueSensorCalibrationDataPh.setMeasure(rawMeasureList.get(0).getBlueRaw());
                                    blueSensorCalibrationDataPh.setHistory(listBlueRawMeasure);
                                    blueSensorCalibrationDataPh.setCalibrationPoint(calibrationPoint);
                                    // Each validated pH point is appended, so the pH4 and pH7
                                    // steps each add one entry to the list created in
                                    // generateBlueSensorCalibration.
                                    mBlueSensorCalibration.getCalibrationData().getPh().add(blueSensorCalibrationDataPh);
                                    break;
                                }
                            }

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (calibrationFragment != null) {
                                        calibrationFragment.showCalibrationSuccess();
                                    }

                                    // The action button comes back with the page's current action,
                                    // so the user can continue.
                                    mActionButton.setVisibility(View.VISIBLE);
                                }
                            });

                        } else {
                            // pH and redox failures use productNoValid, which steps back to the
                            // product choice. Temperature and salinity switch to noValid with a
                            // difference message, which jumps back to page 1.
                            mStepAction = StepAction.productNoValid;
                            String errorMessage = getString(R.string.BlueConnect_Calibration_validation_error);
                            switch (mMeasureType) {
                                case TEMPERATURE:
                                case SALINITY:
                                    mStepAction = StepAction.noValid;
                                    errorMessage = getString(R.string.difference_too_high);
                                    break;
                                default:
                                    break;
                            }

                            // The message must be final to be used inside the Runnable.
                            final String finalErrorMessage = errorMessage;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (calibrationFragment != null) {
                                        calibrationFragment.showCalibrationFailed(finalErrorMessage);
                                    }

                                    mActionButton.setVisibility(View.VISIBLE);
                                }
                            });
                            // Relabels the button for the new failure action. It posts to the UI
                            // thread itself.
                            updateActionButton();
                        }
                    }
                })
                .fail(new FailCallback<ApiClientException>() {
                    @Override
                    public void onFail(final ApiClientException result) {

                        // A request failure offers retry only while a calibration page is tracked.
                        // Otherwise nothing changes.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (calibrationFragment != null) {
                                    mStepAction = StepAction.retry;
                                    updateActionButton();
                                    calibrationFragment.showCalibrationFailed(result.getErrorMessage());
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Empty override, so this screen does nothing on this notification.
     */
    @Override
    protected void bluetoothNotCompatible() {
    }

    /**
     * Empty override, so this screen does nothing when this is reported.
     */
    @Override
    protected void bluetoothIsEnable() {
    }

    @Override
    protected void calibrateBlueFailed(final String errorMessage) {
        super.calibrateBlueFailed(errorMessage);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (calibrationFragment != null) {
                    mStepAction = StepAction.retry;
                    updateActionButton();
                    calibrationFragment.showCalibrationFailed(errorMessage);
                }
            }
        });
    }
}
