// Stand-in for Zendesk Support SDK 1.x's ViewRequestActivity (the Zendesk SDK is not served by any
// registry here): the app only uses it as an Activity class in an Intent, with the request's id as
// the "requestId" extra. It shows that request as the stand-in's RequestProvider holds it, and
// while it shows, ZendeskDeepLinking refreshes it instead of letting the app post a notification.
// It must be declared in the app's manifest like any other Activity.
package com.zendesk.sdk.requests;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.zendesk.sdk.model.request.Request;
import com.zendesk.sdk.network.impl.ZendeskConfig;

/**
 * The conversation of one support request.
 */
public class ViewRequestActivity extends Activity {

    private static ViewRequestActivity showing;

    private TextView view;

    /**
     * Shows the request again if its screen is showing, and says whether it is.
     */
    public static synchronized boolean refreshIfShowing(String requestId) {
        final ViewRequestActivity activity = showing;
        if (activity == null || requestId == null
                || !requestId.equals(activity.getIntent().getStringExtra("requestId"))) {
            return false;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.show();
            }
        });
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = new TextView(this);
        view.setPadding(32, 32, 32, 32);
        setContentView(view);
    }

    @Override
    protected void onResume() {
        super.onResume();
        synchronized (ViewRequestActivity.class) {
            showing = this;
        }
        show();
    }

    @Override
    protected void onPause() {
        synchronized (ViewRequestActivity.class) {
            if (showing == this) {
                showing = null;
            }
        }
        super.onPause();
    }

    private void show() {
        String requestId = getIntent().getStringExtra("requestId");
        Request request = ZendeskConfig.INSTANCE.provider().requestProvider().getRequest(requestId);
        view.setText(request == null ? "No request " + requestId
                : request.getSummary() + "\n\n" + request.getDescription());
    }
}
