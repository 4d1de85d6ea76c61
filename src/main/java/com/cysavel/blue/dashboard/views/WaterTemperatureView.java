/*
 * Dashboard card showing the latest water temperature, its trend, the sending issuer and how long
 * ago it was measured, over a Lottie background animation. init inflates the layout and routes
 * button and card clicks to an optional OnTemperatureActionClickListener, with BlueFirebaseEvent
 * calls for the two buttons. showProgressBar hides every content layout until updateUI hides the
 * bar and picks one of four states: temperature shown, Blue without a temperature measure, Blue
 * Check date only, or a no-Blue prompt. setInactive and setBlueSleepState hold the state that
 * decides which animation plays.
 */
package com.cysavel.blue.dashboard.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.cysavel.blue.APIUtil.SwimmingPoolUtils;
import com.cysavel.blue.R;
import com.cysavel.blue.aws.model.Issuer;
import com.cysavel.blue.aws.model.MeasureType;
import com.cysavel.blue.aws.model.SleepState;
import com.cysavel.blue.aws.model.Trend;
import com.cysavel.blue.dashboard.listener.OnTemperatureActionClickListener;
import com.cysavel.blue.model.SwpLastMeasurements;
import com.cysavel.blue.utils.DateUtils;
import com.cysavel.blue.utils.Events.BlueFirebaseEvent;
import com.cysavel.blue.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class WaterTemperatureView extends ConstraintLayout {
    private TextView tvWaterTemperature;
    private TextView tvWaterTemperatureDecimal;
    private ImageView imgTemperatureTrends;
    private TextView tvLastMeasureTime;
    private ImageView imgIssuerType;
    /**
     * Temperature entry picked from the last measures on each updateUI; null when the list held
     * none.
     */
    private SwpLastMeasurements mTemperatureMeasure;
    private LottieAnimationView backgroundImageView;
    private ProgressBar progressBar;
    /**
     * When true, the inactive animation plays whatever blueSleepState holds.
     */
    private boolean isInactive = false;

    private OnTemperatureActionClickListener onTemperatureActionClickListener;
    /**
     * Starts as Awake; when null, no animation is started unless isInactive is true.
     */
    private SleepState blueSleepState = SleepState.Awake;

    public WaterTemperatureView(Context context) {
        super(context);
        init();
    }

    public WaterTemperatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WaterTemperatureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Each of the three constructors ends here, so the child views exist before any setter or
     * updateUI call. Until setOnTemperatureActionClickListener is called, clicks do nothing beyond
     * the BlueFirebaseEvent calls.
     */
    private void init() {
        inflate(getContext(), R.layout.view_dashoard_water_temperature, this);

        tvWaterTemperature = (TextView) findViewById(R.id.tv_water_temperature);
        tvWaterTemperatureDecimal = (TextView) findViewById(R.id.tv_water_temperature_decimal);
        imgTemperatureTrends = (ImageView) findViewById(R.id.img_temperature_trends);
        tvLastMeasureTime = (TextView) findViewById(R.id.tv_last_measure_time);
        imgIssuerType = (ImageView) findViewById(R.id.img_issuer_type);
        progressBar = (ProgressBar) findViewById(R.id.water_temp_progressBar);
        backgroundImageView = (LottieAnimationView) findViewById(R.id.animation_view);

        findViewById(R.id.btn_add_blue).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The event is sent before the null check, so it fires even with no listener set.
                BlueFirebaseEvent.eventAddBlueWaterTemperatureCard(getContext());
                if (onTemperatureActionClickListener != null) {
                    onTemperatureActionClickListener.onAddBlueClick();
                }
            }
        });

        findViewById(R.id.layout_water_temperature).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onTemperatureActionClickListener != null) {
                    onTemperatureActionClickListener.onTemperatureCardClick();
                }
            }
        });

        // The Blue Check layout reports the same onTemperatureCardClick as the temperature layout.
        findViewById(R.id.layout_blue_check_measure).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onTemperatureActionClickListener != null) {
                    onTemperatureActionClickListener.onTemperatureCardClick();
                }
            }
        });

        findViewById(R.id.btn_take_blue_check_measure).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BlueFirebaseEvent.eventTakeBlueCheckMeasureWaterTemperatureCard(getContext());
                if (onTemperatureActionClickListener != null) {
                    onTemperatureActionClickListener.onTakeBlueCheckMeasureClick();
                }
            }
        });
    }

    public void setOnTemperatureActionClickListener(OnTemperatureActionClickListener listener) {
        onTemperatureActionClickListener = listener;
    }

    /**
     * Branches on hasOneBlue first. With a Blue, the first TEMPERATURE entry of lastMeasures fills
     * the card, or the no-measure layout shows when there is none. Without a Blue, a non-null,
     * non-empty lastMeasures shows the Blue Check layout with blueCheckLastMeasureDate; otherwise
     * the card is hidden behind the no-Blue layout. lastMeasures may be null in either branch.
     */
    public void updateUI(boolean hasOneBlue, String blueCheckLastMeasureDate, List<SwpLastMeasurements> lastMeasures) {

        progressBar.setVisibility(View.GONE);
        if (hasOneBlue) {
            findViewById(R.id.card_water_temperature_view).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_no_blue).setVisibility(View.GONE);
            mTemperatureMeasure = getTemperatureMeasure(lastMeasures);
            if (mTemperatureMeasure != null) {
                findViewById(R.id.layout_water_temperature).setVisibility(View.VISIBLE);
                // INVISIBLE, unlike GONE, keeps the layout's space within the ConstraintLayout.
                findViewById(R.id.layout_no_measure).setVisibility(INVISIBLE);

                //Temperature
                tvWaterTemperature.setText(StringUtils.formatTemperature(mTemperatureMeasure.getValue(), true, true, false));
                // The same measure value feeds the separate decimal TextView; next, the title
                // switches between pool and spa text on SwimmingPoolUtils.isPoolKind.
                tvWaterTemperatureDecimal.setText(StringUtils.formatTemperatureDecimal(mTemperatureMeasure.getValue()));

                //SWP or SPA?
                if (SwimmingPoolUtils.isPoolKind()) {
                    ((TextView)findViewById(R.id.tv_my_pool_title)).setText(R.string.my_swimming_pool);
                } else {
                    ((TextView)findViewById(R.id.tv_my_pool_title)).setText(R.string.my_spa);
                }

                //Temperature Trends
                switch (Trend.valueOfName((mTemperatureMeasure.getTrend()))) {

                    // Only DECREASE and INCREASE show an arrow; any other trend name hides the
                    // icon, so an arrow from an earlier update does not linger.
                    case DECREASE:
                        imgTemperatureTrends.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.down_degree_water));
                        imgTemperatureTrends.setVisibility(View.VISIBLE);
                        break;
                    case INCREASE:
                        imgTemperatureTrends.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.up_degree_water));
                        imgTemperatureTrends.setVisibility(View.VISIBLE);
                        break;
                    default:
                        imgTemperatureTrends.setVisibility(View.GONE);
                        break;
                }


                // Issuer Type
                switch (Issuer.valueOfName((mTemperatureMeasure.getIssuer()))) {
                    case sigfox:
                        imgIssuerType.setImageResource(R.drawable.ic_sigfox_type_white);
                        break;
                    case mobileapp:
                        imgIssuerType.setImageResource(R.drawable.ic_bluetooth_type_white);
                        break;
                    case gateway:
                        imgIssuerType.setImageResource(R.drawable.ic_extender_type_white);
                        break;
                    case strip:
                        imgIssuerType.setImageResource(R.drawable.ic_strip_type_white);
                        break;
                    // An issuer matching none of the four cases leaves imgIssuerType as it was,
                    // keeping the icon from the previous update or the layout.
                    default:
                        break;
                }


                //Last measure time
                String lastMeasureTime = DateUtils.formatDateToRelativeTime(mTemperatureMeasure.getTimestamp());

                tvLastMeasureTime.setText(lastMeasureTime);
                // Inactivity wins over sleep state, then Awake plays the updated animation and
                // Asleep the sleep one; any other sleep value, or null, leaves the current
                // animation alone. The animation is refreshed here only when a temperature measure
                // was found.
                if (isInactive) {
                    startInactiveAnimation();
                } else if (blueSleepState != null) {
                    switch (blueSleepState) {
                        case Awake:
                            startUpdatedAnimation();
                            break;
                        case Asleep:
                            startSleepAnimation();
                            break;
                    }
                }
            } else {
                // A Blue with no TEMPERATURE entry, including a null or empty lastMeasures, lands
                // here; the background animation is not changed.
                findViewById(R.id.layout_no_measure).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_water_temperature).setVisibility(INVISIBLE);
            }
        } else {
            // Without a Blue, existing measures mean a Blue Check card rather than the no-Blue
            // prompt.
            if (lastMeasures != null && lastMeasures.size() > 0) {
                findViewById(R.id.layout_no_blue).setVisibility(View.GONE);
                findViewById(R.id.card_water_temperature_view).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_blue_check_measure).setVisibility(View.VISIBLE);

                // When formatStringDateToDate gives null, the date and time TextViews keep their
                // previous text.
                Date lastCheckMeasureDate = DateUtils.formatStringDateToDate(blueCheckLastMeasureDate);
                if (lastCheckMeasureDate != null) {
                    // Both patterns come from string resources, and SimpleDateFormat applies the
                    // default locale and time zone.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(getResources().getString(R.string.simple_date_format));
                    SimpleDateFormat simpleTimeFormat = new SimpleDateFormat(getResources().getString(R.string.simple_hour_format));

                    TextView tvBlueCheckLastMeasureDate = (TextView) findViewById(R.id.tv_blue_check_last_measure_date);
                    TextView tvBlueCheckLastMeasureTime = (TextView) findViewById(R.id.tv_blue_check_last_measure_time);

                    tvBlueCheckLastMeasureDate.setText(simpleDateFormat.format(lastCheckMeasureDate));
                    tvBlueCheckLastMeasureTime.setText(simpleTimeFormat.format(lastCheckMeasureDate));
                }
            } else {
                // No Blue and no measures, whether the list is null or empty.
                findViewById(R.id.layout_no_blue).setVisibility(View.VISIBLE);
                findViewById(R.id.card_water_temperature_view).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Pauses rather than clears the animation; the next playAnimation call resumes playback after
     * its delay.
     */
    public void stopAnimation() {
        if (backgroundImageView != null) {
            backgroundImageView.pauseAnimation();
        }
    }

    private void startSleepAnimation() {
        playAnimation("sleep.json");
    }

    private void startInactiveAnimation() {
        playAnimation("active.json");
    }

    private void startUpdatedAnimation() {
        playAnimation("updated.json");
    }

    /**
     * Sets the animation file at once but resumes playback only after 200 ms on the main thread's
     * looper. Each call posts its own runnable and none is cancelled, so two calls within 200 ms
     * both resume, and the later file is what plays.
     */
    private void playAnimation(String animationName) {
        if (backgroundImageView != null) {
            backgroundImageView.setAnimation(animationName);
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (backgroundImageView != null) {
                    backgroundImageView.resumeAnimation();
                }
            }
        }, 200L);
    }

    /**
     * Returns the first entry whose name MeasureType.valueOfName maps to TEMPERATURE; the found
     * flag stops the loop there. Example: names [A, TEMPERATURE, TEMPERATURE], where A is another
     * type, give the entry at index 1. Null when the list is null, empty or has no temperature
     * entry.
     */
    private SwpLastMeasurements getTemperatureMeasure(List<SwpLastMeasurements> lastMeasures) {
        if (lastMeasures != null) {
            SwpLastMeasurements measure = null;

            boolean found = false;
            for (int i = 0; i < lastMeasures.size() && !found; i++) {
                SwpLastMeasurements currentMeasure = lastMeasures.get(i);
                if (MeasureType.valueOfName(currentMeasure.getName()) == MeasureType.TEMPERATURE) {
                    found = true;
                    measure = currentMeasure;
                }
            }
            return measure;
        } else {
            return null;
        }
    }

    /**
     * Shows the card holding only the spinner: every content layout is hidden, and updateUI later
     * hides the bar again.
     */
    public void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
        findViewById(R.id.card_water_temperature_view).setVisibility(View.VISIBLE);
        findViewById(R.id.layout_no_blue).setVisibility(View.GONE);
        findViewById(R.id.layout_no_measure).setVisibility(View.INVISIBLE);
        findViewById(R.id.layout_water_temperature).setVisibility(View.INVISIBLE);
        findViewById(R.id.layout_blue_check_measure).setVisibility(View.INVISIBLE);
    }

    /**
     * Unlike setBlueSleepState, this replays the background animation at once, with the same
     * precedence as updateUI.
     */
    public void setInactive(boolean inactivity) {
        this.isInactive = inactivity;
        if (isInactive) {
            startInactiveAnimation();
        } else if (blueSleepState != null) {
            switch (blueSleepState) {
                case Awake:
                    startUpdatedAnimation();
                    break;
                case Asleep:
                    startSleepAnimation();
                    break;
            }
        }
    }

    /**
     * Only stores the state; the animation changes on the next setInactive call or on updateUI
     * once a temperature measure is shown.
     */
    public void setBlueSleepState(SleepState sleepState) {
        this.blueSleepState = sleepState;
    }

}
