/*
 * Serves one prebuilt fragment per feature to a pager by position, and the fragments are created
 * eagerly in the constructor. getCount follows the fragment list, so clearing the list empties the
 * pager. clearFragments removes those fragments from the FragmentManager before emptying the list.
 * Returning POSITION_NONE makes the pager rebuild its pages on every notifyDataSetChanged. Because
 * saveState returns null, page state is not kept across recreation.
 */
package com.cysavel.blue.BluePlus.adapter;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;

import com.cysavel.blue.BluePlus.fragment.BluePlusFeatureFragment;
import com.cysavel.blue.BluePlus.model.BluePlusFeature;

import java.util.ArrayList;
import java.util.List;

public class BluePlusFeaturePagerAdapter extends FragmentStatePagerAdapter {


	/**
	 * Kept in feature order, so position i shows feature i.
	 */
	private ArrayList<BluePlusFeatureFragment> mFragments;
	private final FragmentManager mFragmentManager;
	private List<BluePlusFeature> mBluePlusFeatures = new ArrayList<>();

	public BluePlusFeaturePagerAdapter(FragmentManager fragmentManager, List<BluePlusFeature> bluePlusFeatures) {
		super(fragmentManager);
		mFragmentManager = fragmentManager;
		mBluePlusFeatures = bluePlusFeatures;
		mFragments = new ArrayList<>();
		notifyDataSetChanged();
		// An empty feature list gives a count of 0.
		for (int i = 0; i < mBluePlusFeatures.size(); i++) {
			mFragments.add(BluePlusFeatureFragment.newInstance(mBluePlusFeatures.get(i)));
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	public void removeAllFragments() {
		mFragments.clear();
		notifyDataSetChanged();
	}

	public void clearFragments() {
		// First delete all fragment created by Adapter
		if (mFragmentManager.getFragments() != null) {
			List<android.support.v4.app.Fragment> list = mFragmentManager.getFragments();

			for (int i = 0; i < list.size(); i++) {
				if (list.get(i) instanceof BluePlusFeatureFragment) {
					// Each matching fragment is removed in its own transaction.
					FragmentTransaction transaction = mFragmentManager.beginTransaction();
					transaction.remove(list.get(i));
					transaction.commit();
				}
			}
		}

		this.removeAllFragments();
	}

	@Override
	public int getItemPosition(Object object) {
		// Forces the pager to recreate its pages on notifyDataSetChanged
		return POSITION_NONE;
	}

	@Override
	public Parcelable saveState() {
		return null;
	}


}
