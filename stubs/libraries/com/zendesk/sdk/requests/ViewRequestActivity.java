// Stand-in for Zendesk Support SDK 1.x's ViewRequestActivity (the Zendesk SDK is not served by any
// registry here): the app only uses it as an Activity class in an Intent. Zendesk's ticket view is
// a remote service that is not rebuilt here: this is a plain Activity that says what it stands
// for. It must be declared in the app's manifest like any other Activity.
package com.zendesk.sdk.requests;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The conversation of one support request; the app passes its id as the "requestId" extra.
 */
public class ViewRequestActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String requestId = getIntent().getStringExtra("requestId");
        TextView view = new TextView(this);
        view.setText("Zendesk support request " + (requestId == null ? "" : requestId)
                + " (stand-in: the Zendesk service is not available here)");
        setContentView(view);
    }
}
