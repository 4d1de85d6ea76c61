// Stand-in for Zendesk Support SDK 1.x's RequestActivity (the Zendesk SDK is not served by any
// registry here): only the members this app calls. It lists the requests of the stand-in's
// RequestProvider, each opening ViewRequestActivity, and offers a new request on ContactActivity
// with the subject of the app's configuration. It must be declared in the app's manifest like any
// other Activity.
package com.zendesk.sdk.requests;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zendesk.sdk.feedback.ZendeskFeedbackConfiguration;
import com.zendesk.sdk.model.request.Request;
import com.zendesk.sdk.network.impl.ZendeskConfig;

import java.util.List;

/**
 * The list of the user's support requests.
 */
public class RequestActivity extends Activity {

    private LinearLayout list;

    /**
     * Starts this screen; new requests take the configuration's subject.
     */
    public static void startActivity(Context context, ZendeskFeedbackConfiguration configuration) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, RequestActivity.class);
        if (configuration != null) {
            intent.putExtra(ContactActivity.EXTRA_SUBJECT, configuration.getRequestSubject());
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText("My requests");
        list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        Button add = new Button(this);
        add.setText("New request");
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContactActivity.start(RequestActivity.this, getIntent().getStringExtra(ContactActivity.EXTRA_SUBJECT));
            }
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(32, 32, 32, 32);
        layout.addView(title);
        layout.addView(list);
        layout.addView(add);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(layout);
        setContentView(scroll);
    }

    @Override
    protected void onResume() {
        super.onResume();
        list.removeAllViews();
        List<Request> requests = ZendeskConfig.INSTANCE.provider().requestProvider().getRequests();
        if (requests.isEmpty()) {
            TextView none = new TextView(this);
            none.setText("No requests yet");
            list.addView(none);
        }
        for (final Request request : requests) {
            TextView row = new TextView(this);
            row.setPadding(0, 24, 0, 24);
            row.setText(request.getSummary());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(RequestActivity.this, ViewRequestActivity.class)
                            .putExtra("requestId", request.getId()));
                }
            });
            list.addView(row);
        }
    }
}
