/*
 * Shows one feature as a title and an image, taking the feature from the fragment's argument
 * bundle. newInstance puts the feature into the bundle as a Parcelable under a fixed key, onCreate
 * reads it back, and onCreateView inflates the layout and fills both views from the feature's
 * resource ids. The views can only be filled if the fragment was built through newInstance,
 * because only then does onCreate find a feature.
 */
package com.cysavel.blue.BluePlus.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cysavel.blue.BluePlus.model.BluePlusFeature;
import com.cysavel.blue.R;

public class BluePlusFeatureFragment extends Fragment {

    /**
     * Bundle key written by newInstance and read by onCreate; both sides must use this same
     * string.
     */
    private static final String ARG_BLUE_PLUS_FEATURE = "bluePlusFeature";

    // Layout
    private TextView mTvTitle;
    private ImageView mImgImage;

    // Custom members
    private BluePlusFeature mBluePlusFeature;

    public static BluePlusFeatureFragment newInstance(BluePlusFeature bluePlusFeature) {
        BluePlusFeatureFragment fragment = new BluePlusFeatureFragment();
        Bundle args = new Bundle();
        // The argument bundle is kept by the framework when it recreates the fragment, so the
        // feature survives where a constructor parameter would not.
        args.putParcelable(ARG_BLUE_PLUS_FEATURE, bluePlusFeature);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mBluePlusFeature = getArguments().getParcelable(ARG_BLUE_PLUS_FEATURE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_blue_plus_feature, container, false);

        mTvTitle = (TextView) root.findViewById(R.id.tv_blue_plus_feature_title);
        mImgImage = (ImageView) root.findViewById(R.id.img_blue_plus_feature);

        // The model holds resource ids, not text or images, so both are looked up here against the
        // current context.
        mTvTitle.setText(getString(mBluePlusFeature.getTitleRes()));
        mImgImage.setImageDrawable(ContextCompat.getDrawable(getContext(), mBluePlusFeature.getImageRes()));

        return root;
    }
}
