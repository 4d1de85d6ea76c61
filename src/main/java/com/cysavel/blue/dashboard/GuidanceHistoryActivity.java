/*
 * Shows the current pool's guidance history in a pinned-section list. onCreate shows a progress
 * dialog and fetches the history for SwimmingPoolUtils.getCurrentId(). Only after that succeeds
 * does it fetch the last measurements for the same pool and the current device serial. Both
 * outcomes of the second request end in setLastMeasurements, with null measurements on failure, so
 * the history still appears without them. A failure of the first request instead hides the dialog
 * and shows the API error message.
 */
package com.cysavel.blue.dashboard;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.amazonaws.mobileconnectors.apigateway.ApiClientException;
import com.cysavel.blue.APIUtil.BlueDeviceUtils;
import com.cysavel.blue.APIUtil.SwimmingPoolUtils;
import com.cysavel.blue.R;
import com.cysavel.blue.aws.ApiClientManager;
import com.cysavel.blue.dashboard.adapter.GuidanceHistoryAdapter;
import com.cysavel.blue.dashboard.model.GuidanceHistoryItem;
import com.cysavel.blue.model.GetSwimmingPoolLastMeasurementsResult;
import com.cysavel.blue.model.SwimmingPoolGuidanceHistoryItem;
import com.cysavel.blue.model.SwpLastMeasurements;
import com.cysavel.blue.utils.Utils;
import com.cysavel.blue.views.PinnedSectionList.PinnedSectionListView;

import java.util.List;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

public class GuidanceHistoryActivity extends AppCompatActivity {

    /**
     * Non-null only while the loading dialog is showing; hideProgressBar clears it.
     */
    private ProgressDialog mProgressBar;
    private PinnedSectionListView mListView;
    private View mNoHistoryView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guidance_history);

        mNoHistoryView = findViewById(R.id.container_no_history);
        mListView = (PinnedSectionListView) findViewById(R.id.list_guidance_history);

        showProgressBar();
        ApiClientManager.getInstance().getSwimmingPoolGuidanceHistory(SwimmingPoolUtils.getCurrentId()).done(new DoneCallback<List<SwimmingPoolGuidanceHistoryItem>>() {
            @Override
            public void onDone(final List<SwimmingPoolGuidanceHistoryItem> swimmingPoolGuidanceHistoryItems) {
                // Nested so the measurements request starts only after the history arrives, with
                // the history list captured for both of its callbacks.
                ApiClientManager.getInstance().getSwimmingPoolLastMeasure(SwimmingPoolUtils.getCurrentId(), BlueDeviceUtils.getCurrentSerial())
                        .done(new DoneCallback<GetSwimmingPoolLastMeasurementsResult>() {
                            @Override
                            public void onDone(GetSwimmingPoolLastMeasurementsResult getSwimmingPoolLastMeasurementsResult) {
                                // A null result object is passed on as null measurements rather
                                // than dereferenced.
                                setLastMeasurements(swimmingPoolGuidanceHistoryItems,
                                        getSwimmingPoolLastMeasurementsResult != null ? getSwimmingPoolLastMeasurementsResult.getData() : null);
                            }
                        })
                        .fail(new FailCallback<ApiClientException>() {
                            @Override
                            public void onFail(ApiClientException e) {
                                setLastMeasurements(swimmingPoolGuidanceHistoryItems, null);
                            }
                        });

            }
        }).fail(new FailCallback<ApiClientException>() {
            @Override
            public void onFail(final ApiClientException result) {
                // The dialog and the alert are view work, so they are posted to the UI thread, as
                // in setLastMeasurements.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressBar();
                        Utils.showErrorAlert(result.getErrorMessage(), GuidanceHistoryActivity.this);
                    }
                });
            }
        });
    }

    private void showProgressBar() {
        // Indeterminate dialog with no title, showing the loading string.
        mProgressBar = ProgressDialog.show(GuidanceHistoryActivity.this, null, getString(R.string.loading), true);
    }

    private void hideProgressBar() {
        // The null check and the reset make a second call do nothing.
        if (mProgressBar != null) {
            mProgressBar.dismiss();
            mProgressBar = null;
        }
    }

    /**
     * Every view change here is posted through runOnUiThread, so the promise callbacks can call it
     * from whatever thread they run on.
     */
    public void setLastMeasurements(final List<SwimmingPoolGuidanceHistoryItem> historyItems, final List<SwpLastMeasurements> lastMeasurements) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgressBar();

                // A null or empty history shows the empty-state view and leaves the list without
                // an adapter. lastMeasurements may be null here and is passed to the adapter as it
                // is.
                if (historyItems != null && historyItems.size() > 0) {
                    mListView.setAdapter(new GuidanceHistoryAdapter(
                            GuidanceHistoryActivity.this,
                            GuidanceHistoryItem.generateGuidanceHistory(historyItems),
                            lastMeasurements));
                } else {
                    mNoHistoryView.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
