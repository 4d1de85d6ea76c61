/*
 * Shows the wait-for-measure screen with the first post-step message, if there is one, and a
 * button that asks the listener to take a measure. The steps travel through the arguments as
 * parcelable wrappers and are unwrapped in onCreate, so they are back after the fragment is
 * recreated. The listener is set by the parent and cleared on detach.
 */
package com.cysavel.blue.dashboard.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cysavel.blue.R;
import com.cysavel.blue.aws.model.ParcelableSwimmingPoolGuidanceStep;
import com.cysavel.blue.dashboard.listener.OnDoctorActionClickListener;
import com.cysavel.blue.model.SwimmingPoolGuidanceStep;

import java.util.ArrayList;
import java.util.List;

public class DoctorWaitMeasureFragment extends Fragment {
    private static final String ARG_POST_STEPS = "PostSteps";

    private OnDoctorActionClickListener onDoctorActionClickListener;
    /**
     * Unwrapped copy of the argument steps; only the first one is displayed.
     */
    private ArrayList<SwimmingPoolGuidanceStep> mPostSteps;

    public DoctorWaitMeasureFragment() {
        // Required empty public constructor
    }

    public static DoctorWaitMeasureFragment newInstance(List<SwimmingPoolGuidanceStep> postSteps) {
        DoctorWaitMeasureFragment fragment = new DoctorWaitMeasureFragment();
        Bundle args = new Bundle();
        // Wrapped first because putParcelableArrayList accepts only Parcelable elements.
        args.putParcelableArrayList(ARG_POST_STEPS, ParcelableSwimmingPoolGuidanceStep.getParcelableSwimmingPoolGuidanceStep((postSteps)));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mPostSteps = ParcelableSwimmingPoolGuidanceStep.getSwimmingPoolGuidanceStep(getArguments().<ParcelableSwimmingPoolGuidanceStep>getParcelableArrayList(ARG_POST_STEPS));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_doctor_wait_measure, container, false);

        // A null or empty list hides the card; with several steps only the first message is shown.
        if (mPostSteps != null && mPostSteps.size() > 0) {
            view.findViewById(R.id.card_post_step).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.tv_guidance_post_step_detail)).setText(mPostSteps.get(0).getMessage());
        } else {
            view.findViewById(R.id.card_post_step).setVisibility(View.GONE);
        }

        view.findViewById(R.id.btn_take_measure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onDoctorActionClickListener != null) {
                    onDoctorActionClickListener.onTakeMeasure();
                }
            }
        });

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detach the button does nothing until the setter is called again.
        onDoctorActionClickListener = null;
    }

    public void setOnDoctorActionClickListener(OnDoctorActionClickListener onDoctorActionClickListener) {
        this.onDoctorActionClickListener = onDoctorActionClickListener;
    }
}
