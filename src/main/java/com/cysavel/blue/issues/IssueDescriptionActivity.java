/*
 * Fetches the backend's explanation of one pool task and shows it: onCreate reads the intent
 * extras, sends the request with the device language code, and then either the done or the fail
 * callback hides the progress bar. On success the task's title and message fill the two text
 * views; on failure an error alert appears instead. Both callbacks post their view work through
 * runOnUiThread, so the views change on the UI thread whichever thread completes the promise.
 */
package com.cysavel.blue.issues;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amazonaws.mobileconnectors.apigateway.ApiClientException;
import com.cysavel.blue.R;
import com.cysavel.blue.aws.ApiClientManager;
import com.cysavel.blue.model.TaskInfo;
import com.cysavel.blue.utils.LocaleUtils;
import com.cysavel.blue.utils.Utils;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

/**
 * Explains one issue of the pool, opened from a carousel card: TASK_ID is the feed type's name,
 * POOL_ID the pool and TITLE the card's title. The explanation is the backend's text for that task,
 * in the device language.
 */
public class IssueDescriptionActivity extends AppCompatActivity {

    private ProgressBar mProgressBar;
    private TextView mTvTitle;
    private TextView mTvMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_issue_description);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // TITLE is optional; when it is absent the activity keeps the title it already has.
        String title = getIntent().getStringExtra("TITLE");
        if (title != null) {
            setTitle(title);
        }

        // These lookups must come before the request starts, because both callbacks use these
        // fields.
        mProgressBar = (ProgressBar) findViewById(R.id.issue_progress_bar);
        mTvTitle = (TextView) findViewById(R.id.tv_issue_title);
        mTvMessage = (TextView) findViewById(R.id.tv_issue_message);

        String taskId = getIntent().getStringExtra("TASK_ID");
        String poolId = getIntent().getStringExtra("POOL_ID");
        // A missing TASK_ID or POOL_ID extra is passed on as null.
        ApiClientManager.getInstance().getSwimmingPoolStatus(poolId, taskId, LocaleUtils.getLanguageCode())
                .done(new DoneCallback<TaskInfo>() {
                    @Override
                    public void onDone(final TaskInfo taskInfo) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The spinner is hidden on both paths, so it never stays up once
                                // the request settles.
                                mProgressBar.setVisibility(View.GONE);
                                mTvTitle.setText(taskInfo.getTitle());
                                mTvMessage.setText(taskInfo.getMessage());
                            }
                        });
                    }
                })
                .fail(new FailCallback<ApiClientException>() {
                    @Override
                    public void onFail(final ApiClientException e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mProgressBar.setVisibility(View.GONE);
                                // On failure the text views keep their layout text, and only the
                                // alert reports the problem.
                                Utils.showErrorAlert(e.getErrorMessage(), IssueDescriptionActivity.this);
                            }
                        });
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow enabled in onCreate finishes this screen; any other item gets the default
        // handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
