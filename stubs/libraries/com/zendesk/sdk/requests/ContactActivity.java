// Stand-in for the contact screen of Zendesk Support SDK 1.x (the Zendesk SDK is not served by any
// registry here): the app never names it; the stand-in's help center ("Contact us") and request
// list ("New request") start it. It shows the subject of the app's configuration, takes a typed
// text and on Send creates the request in the stand-in's RequestProvider. It must be declared in
// the app's manifest like any other Activity.
package com.zendesk.sdk.requests;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendesk.sdk.network.impl.ZendeskConfig;

/**
 * Writes a new support request.
 */
public class ContactActivity extends Activity {

    public static final String EXTRA_SUBJECT = "com.zendesk.sdk.requests.EXTRA_SUBJECT";

    /**
     * Starts this screen for a request of this subject (null: the first line of the text).
     */
    public static void start(Context context, String subject) {
        context.startActivity(new Intent(context, ContactActivity.class).putExtra(EXTRA_SUBJECT, subject));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String subject = getIntent().getStringExtra(EXTRA_SUBJECT);
        TextView title = new TextView(this);
        title.setText("Contact us" + (subject == null ? "" : "\n" + subject));
        final EditText text = new EditText(this);
        text.setId(android.R.id.edit);
        text.setHint("How can we help you?");
        text.setMinLines(4);
        Button send = new Button(this);
        send.setText("Send");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String message = text.getText().toString().trim();
                if (message.isEmpty()) {
                    text.setError("Type your message");
                    return;
                }
                ZendeskConfig.INSTANCE.provider().requestProvider().createRequest(
                        subject != null ? subject : message.split("\n")[0], message);
                finish();
            }
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(32, 32, 32, 32);
        layout.addView(title);
        layout.addView(text);
        layout.addView(send);
        setContentView(layout);
    }
}
