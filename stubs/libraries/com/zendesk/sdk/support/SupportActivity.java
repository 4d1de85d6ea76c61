// Stand-in for Zendesk Support SDK 1.x's SupportActivity (the Zendesk SDK is not served by any
// registry here): only the members this app calls. The help center has no articles here; it offers
// "Contact us" (ContactActivity, with the subject of the contact configuration) and "My requests"
// (RequestActivity), each when the app asks for it. It must be declared in the app's manifest like
// any other Activity.
package com.zendesk.sdk.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendesk.sdk.feedback.ZendeskFeedbackConfiguration;
import com.zendesk.sdk.requests.ContactActivity;
import com.zendesk.sdk.requests.RequestActivity;

/**
 * The help center screen.
 */
public class SupportActivity extends Activity {

    private static final String EXTRA_SHOW_CONTACT_US =
            "com.zendesk.sdk.support.EXTRA_SHOW_CONTACT_US";
    private static final String EXTRA_SHOW_CONVERSATIONS =
            "com.zendesk.sdk.support.EXTRA_SHOW_CONVERSATIONS";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String subject = getIntent().getStringExtra(ContactActivity.EXTRA_SUBJECT);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(32, 32, 32, 32);
        TextView title = new TextView(this);
        title.setText("Help center");
        layout.addView(title);
        if (getIntent().getBooleanExtra(EXTRA_SHOW_CONTACT_US, true)) {
            Button contact = new Button(this);
            contact.setText("Contact us");
            contact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ContactActivity.start(SupportActivity.this, subject);
                }
            });
            layout.addView(contact);
        }
        if (getIntent().getBooleanExtra(EXTRA_SHOW_CONVERSATIONS, true)) {
            Button requests = new Button(this);
            requests.setText("My requests");
            requests.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(SupportActivity.this, RequestActivity.class)
                            .putExtra(ContactActivity.EXTRA_SUBJECT, subject));
                }
            });
            layout.addView(requests);
        }
        setContentView(layout);
    }

    /**
     * Collects the help center options and starts {@link SupportActivity}.
     */
    public static class Builder {

        private boolean showContactUsButton = true;
        private boolean showConversationsMenuButton = true;
        private ZendeskFeedbackConfiguration contactConfiguration;

        public Builder() {
        }

        public Builder showContactUsButton(boolean show) {
            this.showContactUsButton = show;
            return this;
        }

        public Builder showConversationsMenuButton(boolean show) {
            this.showConversationsMenuButton = show;
            return this;
        }

        public Builder withContactConfiguration(ZendeskFeedbackConfiguration configuration) {
            this.contactConfiguration = configuration;
            return this;
        }

        public void show(Context context) {
            if (context == null) {
                return;
            }
            Intent intent = new Intent(context, SupportActivity.class);
            intent.putExtra(EXTRA_SHOW_CONTACT_US, showContactUsButton);
            intent.putExtra(EXTRA_SHOW_CONVERSATIONS, showConversationsMenuButton);
            if (contactConfiguration != null) {
                intent.putExtra(ContactActivity.EXTRA_SUBJECT, contactConfiguration.getRequestSubject());
            }
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
}
