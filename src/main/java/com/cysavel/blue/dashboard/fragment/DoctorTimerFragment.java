/*
 * Shows a countdown to a guidance expiration time and reports when it ends. The time travels in
 * the arguments as a long and becomes a Date again in onCreate. Each resume cancels any running
 * CountDownTimer and starts a new one from the time left, while pause, stop and destroy cancel it,
 * so a timer only runs while the fragment is resumed. When the countdown finishes, or the time has
 * already passed at start, the listener gets onDoctorTimerEnd; the skip button sends
 * onDoctorSkipClick.
 */
package com.cysavel.blue.dashboard.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cysavel.blue.R;
import com.cysavel.blue.dashboard.listener.OnDoctorActionClickListener;
import com.cysavel.blue.utils.DateUtils;

import java.util.Calendar;
import java.util.Date;

public class DoctorTimerFragment extends Fragment {
    private static final String ARG_EXPIRATION_TIME = "ExpirationTime";

    private TextView tvTimer;
    private Date mExpirationTime;

    private CountDownTimer timer = null;
    /**
     * Last computed time left; once it reaches zero, updateTimer stops changing the text.
     */
    private long milliSecondsRemaining = 0;
    /**
     * Keeps startTimer from creating a second timer; stopTimer clears it.
     */
    private boolean isTimerRunning = false;

    /**
     * Set by the parent through the setter, not kept in the arguments.
     */
    private OnDoctorActionClickListener onDoctorActionClickListener;

    public DoctorTimerFragment() {
        // Required empty public constructor
    }

    public static DoctorTimerFragment newInstance(Date expirationTime) {
        DoctorTimerFragment fragment = new DoctorTimerFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_EXPIRATION_TIME, DateUtils.convertDateToLong(expirationTime));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mExpirationTime = DateUtils.convertLongToDate(getArguments().getLong(ARG_EXPIRATION_TIME));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_doctor_timer, container, false);

        tvTimer = (TextView) view.findViewById(R.id.tv_timer);

        view.findViewById(R.id.btn_skip_waiting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onDoctorActionClickListener != null) {
                    onDoctorActionClickListener.onDoctorSkipClick();
                }
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Stop a previously started timer if it exists
        stopTimer();
        // Start a new timer
        startTimer();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopTimer();
    }

    @Override
    public void onStop() {
        super.onStop();
        stopTimer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopTimer();
    }

    /**
     * Recomputes the time left from the expiration time on each tick, so skipped or early ticks
     * do not make the shown time drift.
     */
    private void updateTimer() {
        if (milliSecondsRemaining > 0) {
            // Math.max keeps the value from going negative: 2500 ms to go gives 2500, while 300 ms
            // past gives 0, after which later ticks skip the update.
            milliSecondsRemaining = Math.max(0, mExpirationTime.getTime() - System.currentTimeMillis());
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tvTimer.setText(DateUtils.formatMilliSecondsToTime(milliSecondsRemaining));
                }
            });
        }
    }

    private void startTimer() {
        if (!isTimerRunning) {
            Calendar calendar = Calendar.getInstance();
            Date currentDate = calendar.getTime();
            // Example: an expiration 90 s ahead gives 90000, so a 90 s timer ticks every second;
            // an expiration now or in the past gives zero or less and takes the else branch.
            milliSecondsRemaining = mExpirationTime.getTime() - currentDate.getTime();

            if (milliSecondsRemaining > 0) {
                // Update timer before starting timer
                tvTimer.setText(DateUtils.formatMilliSecondsToTime(milliSecondsRemaining));

                // Start new timer
                timer = new CountDownTimer(milliSecondsRemaining, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        updateTimer();
                    }

                    @Override
                    public void onFinish() {
                        if (onDoctorActionClickListener != null) {
                            onDoctorActionClickListener.onDoctorTimerEnd();
                        }
                    }
                };
                timer.start();
                isTimerRunning = true;
            } else {
                // Already expired: the end is reported at once so the parent can move on to its
                // wait-for-measure overlay.
                if (onDoctorActionClickListener != null) {
                    onDoctorActionClickListener.onDoctorTimerEnd();
                }
            }
        }
    }

    private void stopTimer() {
        // Cleared even when no timer exists, so the next startTimer always recomputes the time
        // left.
        isTimerRunning = false;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void setOnDoctorActionClickListener(OnDoctorActionClickListener onDoctorActionClickListener) {
        this.onDoctorActionClickListener = onDoctorActionClickListener;
    }
}
