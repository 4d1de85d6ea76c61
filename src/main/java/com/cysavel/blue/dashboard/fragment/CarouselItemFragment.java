/*
 * Shows one pool feed item as a carousel card and turns a tap on it into the action for that
 * item's feed type. newInstance wraps the item in a parcelable argument, and onCreate,
 * onCreateView and onResume each read it back into mFeedItem, so the card renders from the
 * arguments bundle. onCreateView picks the title, message and picture from the feed type.
 * onCardClick logs the tap and then starts a settings or help screen, opens the store listing, or
 * passes the request to the listener given to setOnCarouselEventListener. With no arguments the
 * item stays null, the card keeps its layout defaults and taps do nothing.
 */
package com.cysavel.blue.dashboard.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cysavel.blue.APIUtil.BlueDeviceUtils;
import com.cysavel.blue.APIUtil.SwimmingPoolUtils;
import com.cysavel.blue.R;
import com.cysavel.blue.ZendeskHelpCenter;
import com.cysavel.blue.aws.model.FeedType;
import com.cysavel.blue.aws.model.ParcelableSwimmingPoolFeedItem;
import com.cysavel.blue.aws.model.SwimmingPoolMissingConfig;
import com.cysavel.blue.blue.BlueSettingsActivity;
import com.cysavel.blue.blue.awake.AwakeBlueActivity;
import com.cysavel.blue.blue.region.BlueRegionActivity;
import com.cysavel.blue.dashboard.listener.OnCarouselEventListener;
import com.cysavel.blue.issues.IssueDescriptionActivity;
import com.cysavel.blue.model.SwimmingPoolFeedItem;
import com.cysavel.blue.swimming_pool.SwimmingPoolActivity;
import com.cysavel.blue.utils.Events.BlueFirebaseEvent;

import java.util.Random;

public class CarouselItemFragment extends Fragment {

    /**
     * The key holds the whole parcelled feed item written by newInstance, not only its type.
     */
    private static final String ARG_FEED_TYPE = "ARG_FEED_TYPE";
    /**
     * Set by the parent after creation and not kept in the arguments, so a recreated instance has
     * no listener until one is set again; the listener cases in onCardClick then only log the tap.
     */
    private OnCarouselEventListener mOnCarouselEventListener;
    private SwimmingPoolFeedItem mFeedItem;

    private TextView tvTitle;
    private TextView tvDetail;
    private ImageView imgCarouselItem;

    public CarouselItemFragment() {
        // Required empty public constructor
    }

    public void setOnCarouselEventListener(OnCarouselEventListener onCarouselEventListener) {
        this.mOnCarouselEventListener = onCarouselEventListener;
    }

    /**
     * Putting the item in the arguments lets it come back when the framework recreates the
     * fragment through the empty constructor, which is why the item is wrapped as a parcelable.
     */
    public static CarouselItemFragment newInstance(SwimmingPoolFeedItem feedItem) {
        CarouselItemFragment fragment = new CarouselItemFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_FEED_TYPE, new ParcelableSwimmingPoolFeedItem(feedItem));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null only when the fragment was made with the bare constructor instead of
        // newInstance.
        if (getArguments() != null) {
            mFeedItem = getArguments().getParcelable(ARG_FEED_TYPE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getArguments() != null) {
            mFeedItem = getArguments().getParcelable(ARG_FEED_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Read again here because the view can be rebuilt for the same instance, and the binding
        // below needs the item.
        if (getArguments() != null) {
            mFeedItem = getArguments().getParcelable(ARG_FEED_TYPE);
        }

        View view = inflater.inflate(R.layout.fragment_carousel_item, container, false);
        // The click listener is attached before the null check, so every card takes taps;
        // onCardClick ignores them while there is no item.
        view.findViewById(R.id.cardView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCardClick(view);
            }
        });
        // setClipToOutline exists only from API 21, so older devices draw the card without
        // clipping to its outline.
        if (Build.VERSION.SDK_INT >= 21) {
            view.setClipToOutline(true);
        }

        if (null != mFeedItem) {
            tvTitle = (TextView) view.findViewById(R.id.tv_carousel_item_title);
            tvDetail = (TextView) view.findViewById(R.id.tv_carousel_item_detail);
            imgCarouselItem = (ImageView) view.findViewById(R.id.img_carousel_item);

            tvTitle.setText(mFeedItem.getTitle());
            tvDetail.setText(mFeedItem.getMessage());

            // Default picture for any feed type with no case below, for example SP_NO_CAPACITY or
            // SP_NO_DISINFECTION_METHOD.
            int img = R.drawable.swp_config_incomplete;
            switch (FeedType.valueOfName(mFeedItem.getId())) {
                case NO_BLUE:
                    img = R.drawable.no_blue;
                    break;

                case BLUE_ASLEEP:
                case BLUE_FLASHSETTINGS_SF_DISABLED:
                    img = R.drawable.blue_asleep;
                    break;

                case BLUE_OUT_OF_WATER:
                    img = R.drawable.blue_out_of_water;
                    break;

                case FIRST_MEASURE_REQUIRED:
                case OLD_DATA:
                    img = R.drawable.first_measure;
                    break;

                case SWP_OK:
                    // Picks one of two pictures at random each time the view is built: nextBoolean
                    // true gives swp_ok_a, false gives swp_ok_b, so the card can change between
                    // rebuilds.
                    img = new Random().nextBoolean() ? R.drawable.swp_ok_a : R.drawable.swp_ok_b;
                    break;

                case SWP_NOK:
                    img = R.drawable.swp_nok;
                    break;

                case SWP_DEAD:
                    img = R.drawable.swp_dead;
                    break;

                case BLUE_HOT:
                    img = R.drawable.blue_hot;
                    break;

                case BLUE_COLD:
                    img = R.drawable.blue_cold;
                    break;

                case APP_UPDATE:
                    // The update card shows the app's own strings in place of the item's title and
                    // message.
                    tvTitle.setText(R.string.APP_UPDATE_TITLE);
                    tvDetail.setText(R.string.APP_UPDATE_MESSAGE);
                    img = R.drawable.app_update;
                    break;

                case BLUE_CONNECTIVITY_DOWN:
                    img = R.drawable.sigfox_low;
                    break;

                case STRIP_EXPIRED:
                case FIRST_STRIP_REQUIRED:
                    img = R.drawable.tigette;
                    break;

            }

            imgCarouselItem.setImageResource(img);
        }

        return view;
    }

    /**
     * Logs the tap with its feed type, then acts on that same type; SWP_OK and
     * BLUE_CONNECTIVITY_DOWN are logged and then do nothing.
     */
    private void onCardClick(View v){
        if(null != mFeedItem){
            FeedType feedType = FeedType.valueOfName(mFeedItem.getId());
            BlueFirebaseEvent.eventCarouselItemClicked(getActivity(), feedType);
            Intent openActivity;
            switch (feedType) {
                case SWP_OK:
                case BLUE_CONNECTIVITY_DOWN:
                    break;

                case NO_BLUE:
                    BlueFirebaseEvent.eventAddBlueCarrousel(getActivity());
                    openActivity = new Intent(getActivity(), BlueSettingsActivity.class);
                    // These are started on the activity, so their request codes
                    // come back to the activity's onActivityResult, not to this fragment.
                    getActivity().startActivityForResult(openActivity, BlueSettingsActivity.BLUE_LINK_REQUEST);
                    break;

                // Devices for which isBlueConnectV1 is true go to the region screen, others to the
                // wake-up screen; BLUE_FLASHSETTINGS_SF_DISABLED below takes the same route
                // without this extra analytics event.
                case BLUE_ASLEEP:
                    BlueFirebaseEvent.eventAwakeBlueCarousel(getActivity());
                    if (BlueDeviceUtils.isBlueConnectV1()) {
                        openActivity = new Intent(getActivity(), BlueRegionActivity.class);
                        getActivity().startActivityForResult(openActivity, BlueSettingsActivity.BLUE_REGION_REQUEST);
                    } else {
                        openActivity = new Intent(getActivity(), AwakeBlueActivity.class);
                        getActivity().startActivityForResult(openActivity, BlueSettingsActivity.BLUE_AWAKE_REQUEST);
                    }
                    break;

                case BLUE_FLASHSETTINGS_SF_DISABLED:
                    if (BlueDeviceUtils.isBlueConnectV1()) {
                        openActivity = new Intent(getActivity(), BlueRegionActivity.class);
                        getActivity().startActivityForResult(openActivity, BlueSettingsActivity.BLUE_REGION_REQUEST);
                    } else {
                        openActivity = new Intent(getActivity(), AwakeBlueActivity.class);
                        getActivity().startActivityForResult(openActivity, BlueSettingsActivity.BLUE_AWAKE_REQUEST);
                    }
                    break;

                case FIRST_MEASURE_REQUIRED:
                case OLD_DATA:
                    // Measurement requests are left to the listener; without one the tap is only
                    // logged.
                    if (mOnCarouselEventListener != null) {
                        mOnCarouselEventListener.onEventTakeMeasureRequest();
                    }
                    break;

                case SWP_NOK:
                case SWP_DEAD:
                    if(mOnCarouselEventListener != null){
                        mOnCarouselEventListener.onEventSwimmingPoolDoctorRequest();
                    }
                    break;

                case SP_NO_CAPACITY:
                    BlueFirebaseEvent.eventSwpNoCapacityCarrousel(getActivity());
                    // SettingsTypeToOpen carries the enum ordinal, so the pool screen finds the
                    // section by position; reordering SwimmingPoolMissingConfig changes which
                    // section opens.
                    openActivity = new Intent(getActivity(), SwimmingPoolActivity.class);
                    openActivity.putExtra("SwimmingPoolId", SwimmingPoolUtils.getCurrentId());
                    openActivity.putExtra("SettingsTypeToOpen", SwimmingPoolMissingConfig.Volume.ordinal());
                    getActivity().startActivityForResult(openActivity, SwimmingPoolActivity.SWIMMING_POOL_DETAIL_REQUEST);
                    break;

                case SP_NO_DISINFECTION_METHOD:
                    BlueFirebaseEvent.eventSwpNoDisinfectionMethodCarrousel(getActivity());
                    openActivity = new Intent(getActivity(), SwimmingPoolActivity.class);
                    openActivity.putExtra("SwimmingPoolId", SwimmingPoolUtils.getCurrentId());
                    openActivity.putExtra("SettingsTypeToOpen", SwimmingPoolMissingConfig.SanitizerType.ordinal());
                    getActivity().startActivityForResult(openActivity, SwimmingPoolActivity.SWIMMING_POOL_DETAIL_REQUEST);
                    break;

                case BLUE_ORP_FAULT:
                    // Opens the help article about faulty readings, using the fragment's context.
                    ZendeskHelpCenter.startFaultyDataArticle(getContext());
                    break;

                case APP_UPDATE:
                    // Tries the store app through the market scheme first; if nothing handles it,
                    // ActivityNotFoundException sends the user to the store's web page for the
                    // same package name.
                    final String appPackageName = getActivity().getPackageName();
                    try {
                        getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (ActivityNotFoundException anfe) {
                        getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    }
                    break;

                case STRIP_EXPIRED:
                case FIRST_STRIP_REQUIRED:
                    if(mOnCarouselEventListener != null){
                        mOnCarouselEventListener.onEventTakeBlueCheckMeasureRequest();
                    }
                    break;

                default:
                    // Any other type opens the issue description with the enum name as task id,
                    // the current pool id and the card title; it is started from the fragment with
                    // no request code, so no result comes back.
                    openActivity = new Intent(getActivity(), IssueDescriptionActivity.class);
                    openActivity.putExtra("TASK_ID", feedType.name());
                    openActivity.putExtra("POOL_ID", SwimmingPoolUtils.getCurrentId());
                    openActivity.putExtra("TITLE", mFeedItem.getTitle());
                    startActivity(openActivity);
                    break;
            }
        }
    }
}
