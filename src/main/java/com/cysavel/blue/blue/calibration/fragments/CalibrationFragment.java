/*
 * Shows the state of one calibration step as a card with a status text, a text colour, a
 * background and a Lottie animation. Callers move the page between the in-progress, verification,
 * success and failure states through the public show methods. Every show method reads
 * mStepPageItem, which is inherited from the base fragment. They also use the views bound in
 * onCreateView, so they can only run after the view exists.
 */
package com.cysavel.blue.blue.calibration.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.cysavel.blue.R;
import com.cysavel.blue.blue.change_sensor.fragment.StepPageBaseItemFragment;
import com.cysavel.blue.blue.change_sensor.model.StepPageItem;
import com.cysavel.blue.utils.Utils;

public class CalibrationFragment extends StepPageBaseItemFragment {

    private TextView mTvCalibrationState;
    private LottieAnimationView mViewAnimation;
    private View mViewCardBackground;

    public static CalibrationFragment newInstance(StepPageItem item) {
        CalibrationFragment fragment = new CalibrationFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("stepPageItem", item);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_calibration, container, false);

        mTvCalibrationState = (TextView) rootView.findViewById(R.id.tv_calibration_state);
        mViewAnimation = (LottieAnimationView) rootView.findViewById(R.id.view_animation);
        mViewCardBackground = rootView.findViewById(R.id.view_card_background);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        // This runs on each resume, so returning to the page resets it to in-progress even after a
        // success or failure was shown.
        super.onResume();
        showCalibrationInProgress();
    }

    public void showCalibrationInProgress() {
        // Temperature and salinity use the fixed adjustment text. Every other calibration type
        // gets the generic text, with its type name filled in by Utils.format.
        switch (mStepPageItem.getCalibrationType()) {
            case TEMPERATURE:
            case SALINITY:
                mTvCalibrationState.setText(R.string.adjustment_in_progress);
                break;
            default:
                mTvCalibrationState.setText(Utils.format(getString(R.string.calibration_in_progress), mStepPageItem.getCalibrationType().getNameValue()));
                break;
        }

        mTvCalibrationState.setTextColor(getResources().getColor(R.color.textColorPrimary));
        // -1 repeats the animation indefinitely
        startAnimation("active_blue_connect.json", -1);
        mViewCardBackground.setBackgroundResource(R.drawable.bg_gradient_left_top_to_right_bottom);
    }

    public void showVerificationInProgress() {
        mTvCalibrationState.setText(R.string.verification_in_progress);
        mTvCalibrationState.setTextColor(getResources().getColor(R.color.textColorPrimaryDark));
        startAnimation("beacon-load-animation.json", -1);
        mViewCardBackground.setBackgroundResource(R.color.white);
    }

    public void showCalibrationSuccess() {
        switch (mStepPageItem.getCalibrationType()) {
            case TEMPERATURE:
            case SALINITY:
                mTvCalibrationState.setText(R.string.adjustment_success);
                break;
            default:
                mTvCalibrationState.setText(Utils.format(getString(R.string.calibration_success), mStepPageItem.getCalibrationType().getNameValue()));
                break;
        }

        mTvCalibrationState.setTextColor(getResources().getColor(R.color.textColorPrimaryDark));
        // A repeat count of 0 plays the done animation once instead of looping it.
        startAnimation("done-animation.json", 0);
        mViewCardBackground.setBackgroundResource(R.color.white);
    }

    /**
     * The message is shown as given, with no calibration-type wording added.
     */
    public void showCalibrationFailed(String message) {
        mTvCalibrationState.setText(message);
        mTvCalibrationState.setTextColor(getResources().getColor(R.color.textColorPrimaryDark));
        startAnimation("fail-animation.json", 0);
        mViewCardBackground.setBackgroundResource(R.color.white);
    }

    /**
     * Resets the animation view before loading the new file: any running animation is cancelled
     * and progress is set back to 0, so the new one starts from its first frame. Playback is
     * posted to the main looper and begins 200 ms later. If this is called again within that time,
     * both posted runnables play whichever animation was set last.
     */
    private void startAnimation(String animationName, int repeateCount) {
        // Stop potential previous animation
        mViewAnimation.cancelAnimation();
        mViewAnimation.setProgress(0f);
        mViewAnimation.setRepeatCount(repeateCount);
        mViewAnimation.setAnimation(animationName);
        //trick for delay animation
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                mViewAnimation.playAnimation();
            }
        }, 200);
    }

}
