/*
 * Runs the pool dashboard: a weather card, a water temperature card and an auto-scrolling carousel
 * of feed items, filled by setters the host calls as data arrives. Most setters keep their value
 * in a field and push it to the view only when the view exists, so onResume can replay stored
 * values onto rebuilt views. setSwimmingPoolId and refresh requests turn everything back into
 * progress spinners and send the carousel back to its first page. Carousel taps come back through
 * the OnCarouselEventListener methods and are relayed to the outer listener, while the weather
 * card opens detail or pool settings screens.
 */
package com.cysavel.blue.dashboard.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cysavel.blue.APIUtil.SwimmingPoolUtils;
import com.cysavel.blue.R;
import com.cysavel.blue.aws.model.ErrorFamily;
import com.cysavel.blue.aws.model.FeedType;
import com.cysavel.blue.aws.model.ParcelableSwimmingPoolWeather;
import com.cysavel.blue.aws.model.SleepState;
import com.cysavel.blue.aws.model.SwimmingPoolMissingConfig;
import com.cysavel.blue.dashboard.adapter.CarouselPagerAdapter;
import com.cysavel.blue.dashboard.listener.DashboardFragmentListener;
import com.cysavel.blue.dashboard.listener.OnCarouselEventListener;
import com.cysavel.blue.dashboard.listener.OnWeatherActionListener;
import com.cysavel.blue.dashboard.views.WaterTemperatureView;
import com.cysavel.blue.dashboard.views.WeatherView;
import com.cysavel.blue.model.SwimmingPoolFeedItem;
import com.cysavel.blue.model.SwimmingPoolWeather;
import com.cysavel.blue.model.SwpLastMeasurements;
import com.cysavel.blue.swimming_pool.SwimmingPoolActivity;
import com.cysavel.blue.views.AutoScrollingViewPager;
import com.cysavel.blue.views.ViewPagerPageIndicator;
import com.cysavel.blue.weather.WeatherDetailActivity;

import java.util.List;

public class DashboardFragment extends RefreshableFragment implements OnWeatherActionListener,
        OnCarouselEventListener {

    private WeatherView mWeatherView;
    private WaterTemperatureView mWaterTemperatureView;
    private AutoScrollingViewPager mViewPager;
    private TextView mTvWhatsUp;
    private ProgressBar mProgressBar;
    private ViewPagerPageIndicator mViewPagerPageIndicator;

    /**
     * Null until the host picks a pool; onResume uses it to choose between replaying stored data
     * and showing spinners.
     */
    private String swimmingPoolId;
    private SwimmingPoolWeather swimmingPoolWeather;
    /**
     * Only stored here; it reaches the weather view the next time setSwimmingPoolWeather runs, so
     * an error set after the weather appears with the next weather update.
     */
    private ErrorFamily swimmingPoolWeatherError;
    private List<SwimmingPoolFeedItem> swimmingPoolFeedItems;

    private SleepState mBlueSleepState;
    /**
     * Read only when setLastMeasureDataList pushes measurements, so a value set afterwards shows
     * on the next call.
     */
    private boolean hasLinkedBlue;
    private String lastBlueCheckMeasureDate;
    private List<SwpLastMeasurements> lastMeasureDataList;

    private CarouselPagerAdapter mAdapter;
    /**
     * Carousel page to restore: saved in onPause, reset to 0 by showProgressBars, applied when
     * feed items arrive.
     */
    private int mCurrentItem = 0;
    private DashboardFragmentListener listener;
    private OnCarouselEventListener onCarouselEventListener;

    public DashboardFragment() {
    }

    public void setOnCarouselEventListener(OnCarouselEventListener onCarouselEventListener) {
        this.onCarouselEventListener = onCarouselEventListener;
    }

    /**
     * Changing pool drops the carousel's child pages and shows spinners, so the previous pool's
     * data is not left on screen.
     */
    public void setSwimmingPoolId(String swimmingPoolId) {
        this.swimmingPoolId = swimmingPoolId;
        if (mAdapter != null) {
            mAdapter.clearFragments();
        }
        showProgressBars();
    }

    public void setSwimmingPoolWeather(SwimmingPoolWeather swimmingPoolWeather) {
        this.swimmingPoolWeather = swimmingPoolWeather;
        if (null != mWeatherView) {
            mWeatherView.updateUI(swimmingPoolWeather, swimmingPoolWeatherError);
        }
        // Each of the three data setters ends with stopRefresh, so whichever data comes back first
        // ends the refresh state kept by RefreshableFragment.
        stopRefresh();
    }

    public void setBlueSleepState(SleepState sleepState) {
        if(null != mWaterTemperatureView) {
            mBlueSleepState = sleepState;
            mWaterTemperatureView.setBlueSleepState(sleepState);
        }
    }

    public void setHasLinkedBlue(boolean hasLinkedBlue) {
        this.hasLinkedBlue = hasLinkedBlue;
    }

    public void setLastBlueCheckMeasureDate(String date) {
        this.lastBlueCheckMeasureDate = date;
    }

    public void setLastMeasureDataList(List<SwpLastMeasurements> lastMeasureDataList) {
        this.lastMeasureDataList = lastMeasureDataList;
        if(null != mWaterTemperatureView) {
            mWaterTemperatureView.updateUI(hasLinkedBlue, lastBlueCheckMeasureDate, this.lastMeasureDataList);
        }
        stopRefresh();
    }

    public void setSwimmingPoolFeedItems(List<SwimmingPoolFeedItem> swimmingPoolFeedItems) {
        this.swimmingPoolFeedItems = swimmingPoolFeedItems;
        // Views are touched only while the fragment is visible; otherwise the list waits in the
        // field until onResume replays it.
        if (isVisible()) {
            if (mViewPager != null) {
                mProgressBar.setVisibility(View.GONE);
                // Auto-scroll is reset before the pages change and started again only after the
                // adapter holds the new items.
                mViewPager.resetAutoScroll();

                if (null != this.swimmingPoolFeedItems) {
                    mViewPager.setVisibility(View.VISIBLE);
                    mViewPagerPageIndicator.setVisibility(View.VISIBLE);
                    mAdapter.updateFeedItems(this.swimmingPoolFeedItems);
                    mViewPagerPageIndicator.refreshPagerIndicator();
                    // Restores the page saved in onPause without animation; after showProgressBars
                    // it is 0, the first card.
                    mViewPager.setCurrentItem(mCurrentItem, false);
                    mViewPager.startAutoScroll();

                    // A non-null empty list keeps the pager shown with no pages and hides only the
                    // heading; a null list hides the pager and indicator too.
                    if (swimmingPoolFeedItems.size() == 0) {
                        mTvWhatsUp.setVisibility(View.INVISIBLE);
                    } else {
                        mTvWhatsUp.setVisibility(View.VISIBLE);
                    }

                    /*
                    Update Temperature state
                     */
                    boolean isTempInactive = false;
                    // The temperature card is marked inactive when any item asks for a first
                    // measure or reports old data; for example items SWP_OK and OLD_DATA give
                    // true, items SWP_OK alone give false.
                    for (int i = 0; i < swimmingPoolFeedItems.size(); i++) {
                        FeedType feedType = FeedType.valueOfName(swimmingPoolFeedItems.get(i).getId());
                        if (feedType == FeedType.OLD_DATA || feedType == FeedType.FIRST_MEASURE_REQUIRED) {
                            isTempInactive = true;
                        }
                    }
                    if(mWaterTemperatureView != null){
                        mWaterTemperatureView.setInactive(isTempInactive);
                    }
                } else {
                    mAdapter.updateFeedItems(this.swimmingPoolFeedItems);
                    mTvWhatsUp.setVisibility(View.INVISIBLE);
                    mViewPagerPageIndicator.refreshPagerIndicator();
                    mViewPager.setVisibility(View.INVISIBLE);
                    mViewPagerPageIndicator.setVisibility(View.INVISIBLE);
                }
            }
        }
        stopRefresh();
    }

    public void setSwimmingPoolWeatherError(ErrorFamily swimmingPoolWeatherError) {
        this.swimmingPoolWeatherError = swimmingPoolWeatherError;
    }

    public static DashboardFragment newInstance() {
        DashboardFragment fragment = new DashboardFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dashboard, container, false);
        // Hands the inflated view to the base class's refresh setup.
        initSwipeRefreshLayout(view);

        // Weather view
        mWeatherView = (WeatherView) view.findViewById(R.id.weather_view);
        mWeatherView.setOnWeatherActionListener(this);

        mWaterTemperatureView = (WaterTemperatureView) view.findViewById(R.id.water_temperature_view);
        // The temperature view gets the listener stored by setListener at this moment; a listener
        // set later reaches it only when the view is rebuilt.
        mWaterTemperatureView.setOnTemperatureActionClickListener(listener);

        // mTvWhatsUp
        mTvWhatsUp = (TextView) view.findViewById(R.id.tv_whats_up);

        // Viewpager
        mViewPager = (AutoScrollingViewPager) view.findViewById(R.id.dashboard_viewPager);
        // The child fragment manager ties the carousel pages to this fragment, and the adapter
        // reports card taps back here for relaying.
        mAdapter = new CarouselPagerAdapter(getChildFragmentManager());
        mAdapter.setOnCarouselEventListener(this);
        mViewPager.setAdapter(mAdapter);

        mViewPagerPageIndicator = (ViewPagerPageIndicator) view.findViewById(R.id.dashboard_pager_indicator);
        mViewPagerPageIndicator.setViewPager(mViewPager);

        mProgressBar = (ProgressBar) view.findViewById(R.id.carousel_progressBar);

        return view;
    }


    @Override
    public void onPause() {
        if (mViewPager != null) {
            // Remembers the page and stops scrolling so the carousel comes back on the same card.
            mCurrentItem = mViewPager.getCurrentItem();
            mViewPager.stopAutoScroll();
        }

        stopRefresh();

        if(mWaterTemperatureView != null){
            mWaterTemperatureView.stopAnimation();
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // With a pool chosen, the stored values go back through the setters so the new views show
        // them; without one, spinners stay until data comes.
        if (swimmingPoolId != null) {
            setBlueSleepState(mBlueSleepState);
            setLastMeasureDataList(lastMeasureDataList);
            setSwimmingPoolWeather(swimmingPoolWeather);
            setSwimmingPoolFeedItems(swimmingPoolFeedItems);
        } else {
            showProgressBars();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRefreshRequested() {
        // Spinners go up first, then onRefreshListener from the base class asks the host to
        // reload; the setters clear the refresh state as data returns.
        showProgressBars();
        if (onRefreshListener != null)
            onRefreshListener.onRefreshDashboard();
    }

    private void showProgressBars() {
        // Going back to page 0 makes the next feed list open on its first card.
        mCurrentItem = 0;
        if (null != mWeatherView) {
            mWeatherView.showProgressBar();
        }

        if(null != mWaterTemperatureView){
            mWaterTemperatureView.showProgressBar();
        }

        if (null != mViewPager) {
            mViewPager.resetAutoScroll();
            // Passing null empties the carousel so old cards do not sit under the spinner.
            mAdapter.updateFeedItems(null);
            mViewPagerPageIndicator.refreshPagerIndicator();
            mProgressBar.setVisibility(View.VISIBLE);
            mViewPager.setVisibility(View.INVISIBLE);
            mViewPagerPageIndicator.setVisibility(View.INVISIBLE);
        }
    }

    public void setListener(DashboardFragmentListener listener) {
        this.listener = listener;
    }

    @Override
    public void onNoSwimmingPoolGeolocClick() {
        Intent intent = new Intent(getActivity(), SwimmingPoolActivity.class);
        intent.putExtra("SwimmingPoolId", SwimmingPoolUtils.getCurrentId());
        // The ordinal tells the pool screen to open its missing geolocation section.
        intent.putExtra("SettingsTypeToOpen", SwimmingPoolMissingConfig.NoGeoloc.ordinal());
        // The request code is shared with the carousel's settings shortcuts, and the result goes to
        // the activity.
        getActivity().startActivityForResult(intent, SwimmingPoolActivity.SWIMMING_POOL_DETAIL_REQUEST);
    }

    @Override
    public void onWeatherCardClick() {
        Intent intent = new Intent(getActivity(), WeatherDetailActivity.class);
        // Wraps the last weather given to setSwimmingPoolWeather so it can travel in the intent.
        intent.putExtra("weather", new ParcelableSwimmingPoolWeather(swimmingPoolWeather));
        getActivity().startActivity(intent);
    }

    @Override
    public void onEventTakeMeasureRequest() {
        // Carousel events are relayed unchanged; with no outer listener they are dropped.
        if(onCarouselEventListener != null){
            onCarouselEventListener.onEventTakeMeasureRequest();
        }
    }

    @Override
    public void onEventSwimmingPoolDoctorRequest() {
        if(onCarouselEventListener != null){
            onCarouselEventListener.onEventSwimmingPoolDoctorRequest();
        }
    }

    @Override
    public void onEventTakeBlueCheckMeasureRequest() {
        if(onCarouselEventListener != null){
            onCarouselEventListener.onEventTakeBlueCheckMeasureRequest();
        }
    }
}
