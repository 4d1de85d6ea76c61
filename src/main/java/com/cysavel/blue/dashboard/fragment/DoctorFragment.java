/*
 * Shows a pool's guidance as a list of steps under a header that sums up its state, and lets the
 * user act on it. The owner pushes data in through setGuidance, which stores the guidance, updates
 * the header and adapter, and picks an overlay from the status: a countdown child for
 * WaitExpiration, a wait-for-measure child for WaitNewMeasure or InProgress, or none. While an
 * overlay shows, the list and adapter are disabled and a blur covers the content. Start and skip
 * taps call the API behind a progress dialog, and other actions go to DoctorFragmentListener or
 * open activities.
 */
package com.cysavel.blue.dashboard.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amazonaws.mobileconnectors.apigateway.ApiClientException;
import com.ms_square.etsyblur.BlurringView;
import com.cysavel.blue.APIUtil.BlueDeviceUtils;
import com.cysavel.blue.APIUtil.SwimmingPoolUtils;
import com.cysavel.blue.R;
import com.cysavel.blue.aws.ApiClientManager;
import com.cysavel.blue.aws.model.FaultyData;
import com.cysavel.blue.aws.model.GuidanceStatus;
import com.cysavel.blue.aws.model.GuidanceSwpGlobalStatus;
import com.cysavel.blue.aws.model.SwimmingPoolMissingConfig;
import com.cysavel.blue.dashboard.GuidanceHistoryActivity;
import com.cysavel.blue.dashboard.adapter.DoctorStepAdapter;
import com.cysavel.blue.dashboard.listener.DoctorFragmentListener;
import com.cysavel.blue.dashboard.listener.OnDoctorActionClickListener;
import com.cysavel.blue.model.Success;
import com.cysavel.blue.model.SwimmingPoolGuidance;
import com.cysavel.blue.model.SwimmingPoolGuidanceIssueToFix;
import com.cysavel.blue.model.SwimmingPoolGuidanceStep;
import com.cysavel.blue.swimming_pool.SwimmingPoolActivity;
import com.cysavel.blue.utils.FontManager;
import com.cysavel.blue.utils.UserManager;
import com.cysavel.blue.utils.Utils;
import com.tooltip.OnClickListener;
import com.tooltip.Tooltip;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

public class DoctorFragment extends RefreshableFragment implements OnDoctorActionClickListener {

    private DoctorStepAdapter mAdapter;
    /**
     * Latest guidance from setGuidance; while it is null the header shows the no-data state.
     */
    private SwimmingPoolGuidance mGuidance;
    /**
     * Issue part of mGuidance, reassigned only when setGuidance receives a non-null guidance; it
     * also supplies the post-steps for the wait-for-measure child.
     */
    private SwimmingPoolGuidanceIssueToFix mIssueToFix;
    private ListView mListView;
    private TextView mTvGlobalStatus;
    private ImageView mImgGlobalStatus;
    /**
     * Open loading dialog, or null once hideProgressBar has dismissed it.
     */
    private ProgressDialog mProgressBar;
    private Tooltip mTooltip;
    /**
     * Set only by a tap on the tooltip; from then on scrolling no longer shows it, for the life of
     * this instance.
     */
    private boolean isToolTipDismissed = false;

    private DoctorFragmentListener doctorFragmentListener;
    /**
     * Whether the list is interactive, false while a child overlay is shown; kept apart from the
     * views so a choice made in setGuidance before onCreateView is applied when the view is built.
     */
    private boolean isListViewEnabled = true;
    /**
     * Blurs the swipe refresh layout behind a child overlay; shown when the list is disabled and
     * hidden when it is enabled.
     */
    private BlurringView blurringView;

    public DoctorFragment() {
        // Required empty public constructor
    }

    /**
     * The argument bundle stays empty; all data arrives later through setGuidance.
     */
    public static DoctorFragment newInstance() {
        DoctorFragment fragment = new DoctorFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_doctor, container, false);

        mListView = (ListView) view.findViewById(R.id.doctor_list);
        mListView.setEnabled(isListViewEnabled);

        // Built from whatever guidance is already set, which is null when setGuidance has not run
        // yet; setGuidance later pushes new data through updateGuidance.
        mAdapter = new DoctorStepAdapter(getContext(), DoctorStepAdapter.generateGuidance(mGuidance));
        mAdapter.setOnDoctorActionClickListener(this);
        mAdapter.setEnabled(isListViewEnabled);

        // Inflated with the list as parent only for layout params; addHeaderView below attaches
        // it.
        ViewGroup headerView = (ViewGroup) inflater.inflate(R.layout.header_doctor, mListView, false);

        mTvGlobalStatus = (TextView) headerView.findViewById(R.id.tv_global_status);
        mImgGlobalStatus = (ImageView) headerView.findViewById(R.id.img_global_status);
        // The history button sits in the header, so it scrolls with the list.
        headerView.findViewById(R.id.btn_guidance_history).setOnClickListener(v -> onGuidanceHistoryClick());

        mListView.addHeaderView(headerView, null, false /* not selectable */);
        // Header before adapter: ListView on older platform levels rejects addHeaderView once an
        // adapter is set.
        mListView.setAdapter(mAdapter);

        blurringView = (BlurringView) view.findViewById(R.id.blurring_view);
        // The blur samples the swipe refresh layout, so an overlay child appears over a blurred
        // copy of the list.
        blurringView.blurredView(view.findViewById(R.id.swipe_refresh_layout));

        // Same flag as the list and adapter, so a view built while an overlay is pending starts
        // blurred.
        if (isListViewEnabled) {
            blurringView.setVisibility(View.GONE);
        } else {
            blurringView.setVisibility(View.VISIBLE);
        }

        // Runs after the header views are found, since updateHeader writes into them.
        updateHeader();

        initSwipeRefreshLayout(view);

        // ToolTips about products in the market
        mTooltip = new Tooltip.Builder((View) view.findViewById(R.id.tv_tooltip_anchor))
                .setText(R.string.needs_products)
                .setTextColor(getResources().getColor(R.color.textColorPrimary))
                .setBackgroundColor(getResources().getColor(R.color.colorPrimary))
                .setTypeface(FontManager.getTypefaceAvenirMedium(getContext()))
                .setArrowHeight(16f)
                .setPadding(24f)
                .setCornerRadius(16f)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(@NonNull Tooltip _tooltip) {
                        isToolTipDismissed = true;
                        _tooltip.dismiss();
                    }
                })
                .build();
        // The scroll listener is only attached for eligible devices and non-demo users; otherwise
        // the tooltip is built but never shown.
        if (BlueDeviceUtils.isMarketPlaceEligible() && !UserManager.isLoggedAsDemo(getActivity())) {
            mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Shows only when a finger-driven scroll starts, not during flings, and not
                    // after a tap has dismissed it or while it is already up.
                    if (scrollState == SCROLL_STATE_TOUCH_SCROLL && !isToolTipDismissed && mTooltip != null && !mTooltip.isShowing()) {
                        mTooltip.show();
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }
            });
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Same status-to-overlay mapping as setGuidance, run again on each resume so the child
        // shown matches mGuidance when the fragment comes back.
        if (mGuidance != null) {
            switch (GuidanceStatus.valueOfName(mGuidance.getStatus())) {
                case WaitExpiration:
                    showTimerFragment();
                    break;
                case WaitNewMeasure:
                case InProgress:
                    showWaitMeasureFragment();
                    break;
                default:
                    hideFragment();
            }
        }
    }

    private void updateHeader() {
        // Without a context the fragment is not attached, and the header is left as it was.
        if (getContext() != null) {
            if (mGuidance != null) {
                // Default image, kept when an issue title is shown or for a status the switch
                // below does not handle, unless the global status block replaces it.
                mImgGlobalStatus.setImageResource(R.drawable.circle_pool_no_water);

                // An issue to fix takes priority and its title replaces any status text;
                // mIssueToFix was read from this same guidance in setGuidance, so the check and
                // the getter agree.
                if (mIssueToFix != null) {
                    mTvGlobalStatus.setText(mGuidance.getIssueToFix().getIssueTitle());
                } else if (mGuidance.getStatus() != null && GuidanceStatus.contains(mGuidance.getStatus())) {
                    switch (GuidanceStatus.valueOfName(mGuidance.getStatus())) {
                        case IncompleteConfig:
                            mImgGlobalStatus.setImageResource(R.drawable.circle_swp_config_incomplete);
                            mTvGlobalStatus.setText(R.string.SWP_INCOMPLETE);
                            break;
                        case NoValidData:
                            mImgGlobalStatus.setImageResource(R.drawable.circle_first_measure);
                            mTvGlobalStatus.setText(R.string.NO_DATA);
                            break;
                        case NothingToDo:
                            mTvGlobalStatus.setText(R.string.SWP_OK);
                            // One of two OK images is chosen at random on each header update.
                            if (new Random().nextBoolean()) {
                                mImgGlobalStatus.setImageResource(R.drawable.circle_swp_ok_a);
                            } else {
                                mImgGlobalStatus.setImageResource(R.drawable.circle_swp_ok_b);
                            }
                            break;
                        case OldData:
                            mImgGlobalStatus.setImageResource(R.drawable.circle_first_measure);
                            mTvGlobalStatus.setText(R.string.OLD_DATA);
                            break;
                        case BlueOutOfWater:
                            mTvGlobalStatus.setText(R.string.BLUE_OUT_OF_WATER);
                            mImgGlobalStatus.setImageResource(R.drawable.circle_pool_no_water);
                            break;
                        case BlueAsleep:
                            mImgGlobalStatus.setImageResource(R.drawable.circle_swp_config_incomplete);
                            mTvGlobalStatus.setText(R.string.blue_sleep_success);
                            break;
                        case FaultyData:
                            // ORP faults get their own message; every other faulty-data kind
                            // shares the general one.
                            switch (FaultyData.valueOfName(mGuidance.getFaultyData())) {
                                case BLUE_ORP:
                                    mTvGlobalStatus.setText(R.string.FAULTY_DATA_ORP);
                                    break;
                                default:
                                    mTvGlobalStatus.setText(R.string.FAULTY_DATA);
                                    break;
                            }
                            mImgGlobalStatus.setImageResource(R.drawable.circle_swp_config_incomplete);
                            break;
                    }
                }
                // Runs after the status block, so a recognized global status overrides the image
                // but never the text. Example: status NothingToDo with global status Nok shows the
                // SWP_OK text and the circle_swp_nok image.
                if (mGuidance.getSwpGlobalStatus() != null && GuidanceSwpGlobalStatus.contains(mGuidance.getSwpGlobalStatus())) {
                    switch (GuidanceSwpGlobalStatus.valueOfName(mGuidance.getSwpGlobalStatus())) {
                        case Ok:
                            if (new Random().nextBoolean()) {
                                mImgGlobalStatus.setImageResource(R.drawable.circle_swp_ok_a);
                            } else {
                                mImgGlobalStatus.setImageResource(R.drawable.circle_swp_ok_b);
                            }
                            break;
                        case Nok:
                            mImgGlobalStatus.setImageResource(R.drawable.circle_swp_nok);
                            break;
                        case Dead:
                            mImgGlobalStatus.setImageResource(R.drawable.circle_swp_dead);
                            break;
                    }
                }
            } else {
                // No guidance yet reads as no data.
                mImgGlobalStatus.setImageResource(R.drawable.circle_first_measure);
                mTvGlobalStatus.setText(R.string.NO_DATA);
            }
        }
    }

    private void scrollToTop() {
        // Posted to the UI thread because it is reached from the API done callback.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mListView.smoothScrollToPosition(0);
            }
        });
    }

    private void hideFragment() {
        // The flag is set before the try, so if the views are not built yet onCreateView still
        // applies it; any exception in the view or transaction work is swallowed.
        isListViewEnabled = true;
        try {
            mListView.setEnabled(isListViewEnabled);
            mAdapter.setEnabled(isListViewEnabled);
            blurringView.setVisibility(View.GONE);
            // Each child is removed in its own commit; with no children nothing happens.
            for (Fragment childFragment : getChildFragmentManager().getFragments()) {
                getChildFragmentManager()
                        .beginTransaction()
                        .remove(childFragment)
                        .commit();
            }
        } catch (Exception e) {
        }
    }

    private void showTimerFragment() {
        // Disables the list, then replace swaps whatever overlay child is present for a countdown
        // to the guidance expiration time, with this fragment as its listener.
        isListViewEnabled = false;
        try {
            blurringView.setVisibility(View.VISIBLE);
            mListView.setEnabled(isListViewEnabled);
            mAdapter.setEnabled(isListViewEnabled);
            DoctorTimerFragment doctorTimerFragment = DoctorTimerFragment.newInstance(mGuidance.getExpirationTime());
            doctorTimerFragment.setOnDoctorActionClickListener(this);
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.child_fragment_container, doctorTimerFragment)
                    .commit();
        } catch (Exception e) {
        }
    }

    private void showWaitMeasureFragment() {
        isListViewEnabled = false;
        try {
            blurringView.setVisibility(View.VISIBLE);
            mListView.setEnabled(isListViewEnabled);
            mAdapter.setEnabled(isListViewEnabled);

            // Stays empty when there is no issue to fix, which makes the child hide its post-step
            // card.
            List<SwimmingPoolGuidanceStep> postSteps = new ArrayList<>();
            if (mIssueToFix != null) {
                postSteps = mIssueToFix.getPoststeps();
            }
            DoctorWaitMeasureFragment doctorWaitMeasureFragment = DoctorWaitMeasureFragment.newInstance(postSteps);
            doctorWaitMeasureFragment.setOnDoctorActionClickListener(this);
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.child_fragment_container, doctorWaitMeasureFragment)
                    .commit();
        } catch (Exception e) {
        }
    }

    private void showProgressBar() {
        // Indeterminate loading dialog; it stays up until hideProgressBar runs, through
        // stopRefresh or an API failure.
        mProgressBar = ProgressDialog.show(getActivity(), null, getString(R.string.loading), true);
    }

    /**
     * The null check runs on the calling thread and again on the UI thread; dismissal and clearing
     * happen on the UI thread.
     */
    private void hideProgressBar() {
        if (mProgressBar != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mProgressBar != null) {
                        mProgressBar.dismiss();
                        mProgressBar = null;
                    }
                }
            });
        }
    }

    public void setGuidance(SwimmingPoolGuidance guidance) {
        // Stopping the refresh here also closes any dialog left open by a start or skip request.
        mGuidance = guidance;
        if (mGuidance != null) {
            mIssueToFix = mGuidance.getIssueToFix();

            switch (GuidanceStatus.valueOfName(mGuidance.getStatus())) {
                case WaitExpiration:
                    showTimerFragment();
                    break;
                case WaitNewMeasure:
                case InProgress:
                    showWaitMeasureFragment();
                    break;
                default:
                    hideFragment();
            }
        }
        stopRefresh();
        updateHeader();

        // Before onCreateView the adapter does not exist yet; onCreateView then builds it from
        // mGuidance.
        if (mAdapter != null) {
            mAdapter.updateGuidance(mGuidance);
        }
    }

    public void setDoctorFragmentListener(DoctorFragmentListener doctorFragmentListener) {
        this.doctorFragmentListener = doctorFragmentListener;
    }

    @Override
    protected void stopRefresh() {
        // Extends the parent's refresh stop so a pending loading dialog closes too.
        super.stopRefresh();
        hideProgressBar();
    }

    @Override
    protected void onRefreshRequested() {
        // Forwards pull-to-refresh to the inherited refresh listener when one is set.
        if (onRefreshListener != null) {
            onRefreshListener.onRefreshDoctor();
        }
    }

    @Override
    public void onDoctorStartClick() {
        // Resets the list's own scroll offset at once; the smooth scroll to the first item follows
        // only after success.
        mListView.scrollTo(0, 0);
        showProgressBar();
        // On success the dialog stays up and a refresh starts, and it closes when stopRefresh
        // runs; on failure it closes at once and the API error message is shown.
        ApiClientManager.getInstance().postSwimmingPoolGuidanceStart(SwimmingPoolUtils.getCurrentId())
                .done(new DoneCallback<Success>() {
                    @Override
                    public void onDone(Success result) {
                        scrollToTop();
                        startRefresh();
                    }
                })
                .fail(new FailCallback<ApiClientException>() {
                    @Override
                    public void onFail(ApiClientException apiClientException) {
                        hideProgressBar();
                        Utils.showErrorAlert(apiClientException.getErrorMessage(), getActivity());
                    }
                });
    }

    @Override
    public void onDoctorSkipClick() {
        showProgressBar();
        ApiClientManager.getInstance().postSwimmingPoolGuidanceSkip(SwimmingPoolUtils.getCurrentId())
                .done(new DoneCallback<Success>() {
                    @Override
                    public void onDone(Success result) {
                        startRefresh();
                    }
                })
                .fail(new FailCallback<ApiClientException>() {
                    @Override
                    public void onFail(ApiClientException apiClientException) {
                        hideProgressBar();
                        Utils.showErrorAlert(apiClientException.getErrorMessage(), getActivity());
                    }
                });
    }

    @Override
    public void onDoctorTimerEnd() {
        showWaitMeasureFragment();
    }

    @Override
    public void onMissingConfigActionClick(SwimmingPoolMissingConfig missingConfig) {
        Intent intent = new Intent(getActivity(), SwimmingPoolActivity.class);
        intent.putExtra("SwimmingPoolId", SwimmingPoolUtils.getCurrentId());
        // The enum ordinal is sent, so the receiving screen depends on the declaration order of
        // SwimmingPoolMissingConfig.
        intent.putExtra("SettingsTypeToOpen", missingConfig.ordinal());
        // Started from the activity, so the result goes to the activity's
        // onActivityResult, not this fragment's.
        getActivity().startActivityForResult(intent, SwimmingPoolActivity.SWIMMING_POOL_DETAIL_REQUEST);
    }

    @Override
    public void onTakeMeasure() {
        // This and the next two actions only pass the request on to the owner and do nothing when
        // no listener is set.
        if (doctorFragmentListener != null) {
            doctorFragmentListener.takeMeasureRequest();
        }
    }

    @Override
    public void onCheckFaultyDataArticle() {
        if (doctorFragmentListener != null) {
            doctorFragmentListener.checkFaultyDataArticle();
        }
    }

    @Override
    public void onGoToMarket() {
        if (doctorFragmentListener != null) {
            doctorFragmentListener.goToMarketRequest();
        }
    }

    @Override
    public void onGuidanceHistoryClick() {
        // Opens the history screen from the header button; no result is expected back.
        Intent guidanceHistoryIntent = new Intent(getActivity(), GuidanceHistoryActivity.class);
        getActivity().startActivity(guidanceHistoryIntent);
    }
}
