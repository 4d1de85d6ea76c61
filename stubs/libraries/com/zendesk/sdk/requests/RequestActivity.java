// Stand-in for Zendesk Support SDK 1.x's RequestActivity (the Zendesk SDK is not served by any
// registry here): only the members this app calls. Zendesk's ticket list is a remote service that
// is not rebuilt here: this is a plain Activity that says what it stands for. It must be declared
// in the app's manifest like any other Activity.
package com.zendesk.sdk.requests;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.zendesk.sdk.feedback.ZendeskFeedbackConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of the user's support requests.
 */
public class RequestActivity extends Activity {

    private static final String EXTRA_SUBJECT = "com.zendesk.sdk.requests.EXTRA_SUBJECT";
    private static final String EXTRA_TAGS = "com.zendesk.sdk.requests.EXTRA_TAGS";

    /**
     * Starts this screen; the configuration's subject and tags go along as extras.
     */
    public static void startActivity(Context context, ZendeskFeedbackConfiguration configuration) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, RequestActivity.class);
        if (configuration != null) {
            intent.putExtra(EXTRA_SUBJECT, configuration.getRequestSubject());
            List<String> tags = configuration.getTags();
            if (tags != null) {
                intent.putStringArrayListExtra(EXTRA_TAGS, new ArrayList<>(tags));
            }
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StringBuilder text = new StringBuilder(
                "Zendesk support requests (stand-in: the Zendesk service is not available here)");
        String subject = getIntent().getStringExtra(EXTRA_SUBJECT);
        if (subject != null) {
            text.append("\n\n").append(subject);
        }
        TextView view = new TextView(this);
        view.setText(text);
        setContentView(view);
    }
}
