/*
 * Hosts the measure-moments fragment for a caller that started it for a result. The moments in the
 * intent extra seed the fragment; onValidClick asks the fragment to validate and post the choice,
 * and the fragment, which takes this activity as its listener when attached, calls back
 * onValidBlueMeasureMoments. That returns the saved moments wrapped as a Parcelable under the same
 * extra key with RESULT_OK, then finishes.
 */
package com.cysavel.blue.blue.measureMomentsSetting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.cysavel.blue.R;
import com.cysavel.blue.aws.model.ParcelableBlueMeasureMoments;
import com.cysavel.blue.blue.measureMomentsSetting.listener.OnValidBlueMeasureMomentsListener;
import com.cysavel.blue.model.BlueMeasureMoments;

public class BlueMeasureMomentsSettingActivity extends AppCompatActivity implements OnValidBlueMeasureMomentsListener {


    public static final  String EXTRA_MEASURE_MOMENTS = "measureMoments";

    private BlueMeasureMomentsSettingFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blue_measure_moments_setting);

        Intent intent = getIntent();
        if (intent != null) {
            BlueMeasureMoments moments = intent.getParcelableExtra(EXTRA_MEASURE_MOMENTS);
            mFragment = BlueMeasureMomentsSettingFragment.newInstance(moments);
            // commitAllowingStateLoss lets the transaction go through even after state was saved.
            getSupportFragmentManager().beginTransaction().replace(R.id.container, mFragment).commitAllowingStateLoss();
        }
    }

    public void onValidClick(View v) {
        // mFragment exists only when an intent was present in onCreate.
        mFragment.validateSelection();
    }

    @Override
    public void onValidBlueMeasureMoments(BlueMeasureMoments moments) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_MEASURE_MOMENTS, new ParcelableBlueMeasureMoments(moments));
        setResult(RESULT_OK, intent);
        finish();
    }
}
