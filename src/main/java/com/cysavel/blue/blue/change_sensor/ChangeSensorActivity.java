/*
 * Walks the user through a sensor-change procedure as a series of step pages: a StepperIndicator
 * tracks the step number, and a swipe-locked pager shows the page for that step. Only the Previous
 * and action buttons move between pages. goToNextPage and goToPreviousPage change the indicator's
 * step first and then move the pager to the same index. The pager's selection callback then reads
 * that page's StepAction, which relabels the action button and decides what the next click does. A
 * qrCodeScanning step hands off to ScanSensorQRCodeActivity and advances only when that screen
 * returns RESULT_OK.
 */
package com.cysavel.blue.blue.change_sensor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.badoualy.stepperindicator.StepperIndicator;
import com.cysavel.blue.R;
import com.cysavel.blue.blue.change_sensor.adapter.SensorStepPagerAdapter;
import com.cysavel.blue.blue.change_sensor.model.StepAction;
import com.cysavel.blue.views.LockableViewPager;

public class ChangeSensorActivity extends AppCompatActivity {

    /**
     * Request code that onActivityResult checks to recognise the scanner's result.
     */
    private final int QR_CODE_REQUEST = 207;

    private StepperIndicator mStepperIndicator;
    private LockableViewPager mPager;
    private SensorStepPagerAdapter mAdapter;
    private Button mActionButton;
    private Button mPreviousButton;

    /**
     * What the action button does; it starts as next and is replaced from the adapter each time a
     * page is selected.
     */
    private StepAction mStepAction = StepAction.next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_sensor);

        mStepperIndicator = (StepperIndicator) findViewById(R.id.stepperIndicator);
        mStepperIndicator.setCurrentStep(0);

        mAdapter = new SensorStepPagerAdapter(this, getSupportFragmentManager());

        mPager = (LockableViewPager) findViewById(R.id.view_pager_sensor_step);
        // Swiping is locked so the pager index cannot drift from the indicator's step; pages
        // change only through the buttons.
        mPager.setSwipeLocked(true);
        mPager.setAdapter(mAdapter);
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Relabels the button: finish steps show done, and every other action shows Next.
                mStepAction = mAdapter.getStepAction(position);
                switch (mStepAction) {
                    case finish:
                        mActionButton.setText(R.string.done);
                        break;
                    default:
                        mActionButton.setText(R.string.Next);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mPreviousButton = (Button) findViewById(R.id.btn_previous);
        mActionButton = (Button) findViewById(R.id.btn_action);
    }

    public void onPreviousClicked(View v) {
        goToPreviousPage();
    }

    public void onActionClicked(View v) {
        // qrCodeScanning opens the scanner instead of advancing, finish closes this activity, and
        // any other action moves one page forward.
        switch (mStepAction) {
            case qrCodeScanning:
                startQRCodeScanningActivity();
                break;
            case finish:
                finish();
                break;
            default:
                goToNextPage();
        }
    }

    private void startQRCodeScanningActivity() {
        Intent intent = new Intent(this, ScanSensorQRCodeActivity.class);
        startActivityForResult(intent, QR_CODE_REQUEST);
    }

    private void goToNextPage() {
        // The indicator's step is the source of truth: from step 1 it becomes 2, Previous is
        // shown, and the pager moves to page 2, which fires onPageSelected.
        mStepperIndicator.setCurrentStep(mStepperIndicator.getCurrentStep() + 1);
        if (mStepperIndicator.getCurrentStep() > 0) {
            mPreviousButton.setVisibility(View.VISIBLE);
        }
        mPager.setCurrentItem(mStepperIndicator.getCurrentStep());
    }

    private void goToPreviousPage() {
        // At step 0 there is no earlier page, so Previous is only hidden; stepping back to 0 hides
        // it as well.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled or failed scan leaves the current step unchanged.
        if (requestCode == QR_CODE_REQUEST && resultCode == RESULT_OK) {
            goToNextPage();
        }
    }
}
