/*
 * Feeds a pager with one CarouselItemFragment per feed item and passes each fragment's carousel
 * events on to a single outer listener. updateFeedItems rebuilds the whole fragment list. Because
 * getItemPosition reports every page as gone, each data change makes the pager drop all pages and
 * request them again. clearFragments also removes those fragments from the FragmentManager before
 * emptying the list.
 */
package com.cysavel.blue.dashboard.adapter;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;

import com.cysavel.blue.dashboard.fragment.CarouselItemFragment;
import com.cysavel.blue.dashboard.listener.OnCarouselEventListener;
import com.cysavel.blue.model.SwimmingPoolFeedItem;

import java.util.ArrayList;
import java.util.List;

public class CarouselPagerAdapter extends FragmentStatePagerAdapter implements OnCarouselEventListener {

    private final FragmentManager mFragmentManager;

    private List<SwimmingPoolFeedItem> swimmingPoolFeedItems;
    /**
     * Pages in display order. getCount and getItem read only this list, so its size is the page
     * count.
     */
    private ArrayList<CarouselItemFragment> fragments;

    private OnCarouselEventListener mOnCarouselEventListener;

    public CarouselPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
        swimmingPoolFeedItems = new ArrayList<>();
        fragments = new ArrayList<>();
        mFragmentManager = fragmentManager;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    public void setOnCarouselEventListener(OnCarouselEventListener listener){
        mOnCarouselEventListener = listener;
    }

    /**
     * Each event handler forwards to mOnCarouselEventListener when one is set; when none is set,
     * the event is dropped.
     */
    @Override
    public void onEventTakeMeasureRequest() {
        if(mOnCarouselEventListener != null) {
            mOnCarouselEventListener.onEventTakeMeasureRequest();
        }
    }

    @Override
    public void onEventSwimmingPoolDoctorRequest() {
        if(mOnCarouselEventListener != null) {
            mOnCarouselEventListener.onEventSwimmingPoolDoctorRequest();
        }
    }

    @Override
    public void onEventTakeBlueCheckMeasureRequest() {
        if(mOnCarouselEventListener != null) {
            mOnCarouselEventListener.onEventTakeBlueCheckMeasureRequest();
        }
    }

    public void updateFeedItems(List<SwimmingPoolFeedItem> feedItems) {
        if(feedItems == null){
            swimmingPoolFeedItems = new ArrayList<>();
        }else {
            swimmingPoolFeedItems = feedItems;
        }

        // Emptying the list and notifying first makes the pager see zero pages and discard the old
        // fragments before the new ones are added.
        fragments = new ArrayList<>();

        // We update the adapter and we delete the "ghost" views for this one
        notifyDataSetChanged();

        for(int i = 0; i < swimmingPoolFeedItems.size(); i++){
            // When feedItems is null, the list used for the loop bound is empty, so this loop does
            // not run and the null list is never read.
            CarouselItemFragment carouselItemFragment = CarouselItemFragment.newInstance(feedItems.get(i));
            // The adapter listens to each page, so its events reach the outer listener through the
            // handlers above.
            carouselItemFragment.setOnCarouselEventListener(this);
            fragments.add(carouselItemFragment);
        }

        notifyDataSetChanged();
    }

    public void removeAllFragments(){
        fragments.clear();
        notifyDataSetChanged();
    }

    public void clearFragments(){

        // Each matching fragment is removed in its own committed transaction.
        // commitAllowingStateLoss lets the removal proceed even after the host's state has been
        // saved.
        if(mFragmentManager.getFragments() != null){
            List<Fragment> fragmentList =mFragmentManager.getFragments();

            for(int i =0; i < fragmentList.size(); i++){
                if(fragmentList.get(i) instanceof CarouselItemFragment){
                    FragmentTransaction transaction = mFragmentManager.beginTransaction();
                    transaction.remove(fragmentList.get(i));
                    transaction.commitAllowingStateLoss();
                }
            }
        }

        // The list is then emptied and the pager notified, the same as in removeAllFragments.
        removeAllFragments();
    }

    /**
     * Returning null gives the pager no saved state to restore, so pages come only from the
     * fragments list.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

    /**
     * Method to delete all the view "ghosts" on the adapter when we update the data.
     */
    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE for every page makes each notifyDataSetChanged destroy all
        // current pages and request them again through getItem.
        return POSITION_NONE;
    }
}
