/*
 * Runs the last part of activation as a step-by-step pager driven by a single action button. Each
 * resume fetches the current device from the API, builds ActivateBlueEndingAdapter from it, and
 * resets the pager, stepper and button to step 0. A failed fetch shows an error whose OK closes
 * the activity. The button moves forward, or asks the measure-moments or location page to validate
 * and waits for its callback, or on the last page finishes with RESULT_OK.
 */
package com.cysavel.blue.blue.activate.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.amazonaws.mobileconnectors.apigateway.ApiClientException;
import com.badoualy.stepperindicator.StepperIndicator;
import com.cysavel.blue.APIUtil.BlueDeviceUtils;
import com.cysavel.blue.R;
import com.cysavel.blue.aws.ApiClientManager;
import com.cysavel.blue.aws.model.BlueLocation;
import com.cysavel.blue.blue.activate.adapter.ActivateBlueEndingAdapter;
import com.cysavel.blue.blue.change_sensor.model.StepAction;
import com.cysavel.blue.blue.location.BlueLocationFragment;
import com.cysavel.blue.blue.location.listener.OnBlueLocationListener;
import com.cysavel.blue.blue.measureMomentsSetting.BlueMeasureMomentsSettingFragment;
import com.cysavel.blue.blue.measureMomentsSetting.listener.OnValidBlueMeasureMomentsListener;
import com.cysavel.blue.model.BlueDevice;
import com.cysavel.blue.model.BlueMeasureMoments;
import com.cysavel.blue.utils.Utils;
import com.cysavel.blue.views.LockableViewPager;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

public class ActivateBlueEndingFragment extends Fragment implements OnValidBlueMeasureMomentsListener, ViewPager.OnPageChangeListener, OnBlueLocationListener {

    private LockableViewPager mPager;
    private StepperIndicator mStepperIndicator;
    /**
     * Decides what the action button does; it is set to finish only while the last page is
     * selected.
     */
    private StepAction mStepAction = StepAction.next;
    /**
     * Index of the current page, kept in step with both the pager and the stepper indicator by
     * goToNextPage.
     */
    private int mCurrentPosition = 0;
    private Button mActionButton;
    private ActivateBlueEndingAdapter mAdapter;
    private BlueDevice mBlueDevice;

    public ActivateBlueEndingFragment() {
        // Required empty public constructor
    }

    public static ActivateBlueEndingFragment newInstance() {
        return new ActivateBlueEndingFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_activate_blue_ending, container, false);
        mStepperIndicator = (StepperIndicator) v.findViewById(R.id.stepperIndicator);
        mPager = (LockableViewPager) v.findViewById(R.id.view_pager_activation_ending_step);
        mActionButton = (Button) v.findViewById(R.id.btn_action);
        v.findViewById(R.id.btn_action).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onActionClicked(v);
                    }
                }
        );
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The loading dialog appears on every resume, so returning to this screen refetches the
        // device and restarts the steps from the first page.
        final ProgressDialog progress = ProgressDialog.show(getActivity(), null, getString(R.string.loading), true);
        ApiClientManager.getInstance().getBlueInfo(BlueDeviceUtils.getCurrentSerial(), false).done(new DoneCallback<BlueDevice>() {
            @Override
            public void onDone(final BlueDevice result) {
                mBlueDevice = result;
                // If the fragment was detached before the response arrived, the result is kept but
                // nothing on screen is touched.
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress.dismiss();
                        mAdapter = new ActivateBlueEndingAdapter(result, getChildFragmentManager());
                        mStepperIndicator.setStepCount(mAdapter.getCount());
                        mStepperIndicator.setCurrentStep(0);
                        mCurrentPosition = 0;
                        mStepAction = StepAction.next;
                        mActionButton.setText(R.string.Next);
                        mStepperIndicator.setVisibility(View.VISIBLE);
                        // Swiping is locked, so pages change only through goToNextPage, which
                        // keeps mCurrentPosition accurate.
                        mPager.setSwipeLocked(true);
                        mPager.setAdapter(mAdapter);
                        // Registered only after the adapter is set, so page 0 gets no
                        // onPageSelected call. That page is the measures information page, which
                        // needs no listener.
                        mPager.setOnPageChangeListener(ActivateBlueEndingFragment.this);
                    }
                });
            }
        }).fail(new FailCallback<ApiClientException>() {
            @Override
            public void onFail(final ApiClientException result) {
                if(getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progress.dismiss();
                            DialogInterface.OnClickListener onOkCliked = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Closing the activity on OK means the steps never run without
                                    // device data.
                                    getActivity().finish();
                                }
                            };
                            Utils.showErrorAlert(result.getErrorMessage(), getActivity(), onOkCliked);
                        }
                    });

                }
            }
        });
    }

    private void onActionClicked(View v) {
        switch (mStepAction) {
            default:
                // The moments and location pages validate their own input and report back through
                // onValidBlueMeasureMoments or onBlueLocationSelected, which then advance the
                // page. Other pages advance at once.
                if (mAdapter.getItem(mCurrentPosition) instanceof BlueMeasureMomentsSettingFragment) {
                    ((BlueMeasureMomentsSettingFragment) mAdapter.getItem(mCurrentPosition)).validateSelection();
                } else if (mAdapter.getItem(mCurrentPosition) instanceof BlueLocationFragment) {
                    ((BlueLocationFragment) mAdapter.getItem(mCurrentPosition)).validateBlueLocationSelection();
                } else {
                    goToNextPage();
                }
                break;
            // Reached only on the last page, as set by onPageSelected.
            case finish:
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
                break;
        }

    }

    private void goToNextPage() {
        // Moves one page forward and updates the stepper before the pager so both show the same
        // index.
        mCurrentPosition++;
        mStepperIndicator.setCurrentStep(mCurrentPosition);
        mPager.setCurrentItem(mCurrentPosition);
    }

    @Override
    public void onValidBlueMeasureMoments(BlueMeasureMoments moments) {
        goToNextPage();
    }

    @Override
    public void onBlueLocationSelected(String locationName) {
        // Any location other than pipe replaces the second-to-last page, the Fit50 instructions,
        // with the success page before moving on; pipe keeps the instructions.
        if(!locationName.equals(BlueLocation.pipe.getNameValue())){
            mAdapter.changeLocationNext();
        }
        goToNextPage();
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Attaches this fragment as listener only when the moments or location page is selected,
        // which happens before the button can ask that page to validate.
        if (mAdapter.getItem(position) instanceof BlueMeasureMomentsSettingFragment) {
            ((BlueMeasureMomentsSettingFragment) mAdapter.getItem(position)).setOnValidBlueMeasureMomentsListener(this);
        } else if (mAdapter.getItem(position) instanceof BlueLocationFragment) {
            ((BlueLocationFragment) mAdapter.getItem(position)).setOnBlueLocationListener(this);
        }

        // The last index switches the button to finish; with five pages that is position 4.
        if (position == mAdapter.getCount() - 1) {
            mStepAction = StepAction.finish;
            mActionButton.setText(R.string.done);
        } else {
            mStepAction = StepAction.next;
            mActionButton.setText(R.string.Next);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
