// Stand-in for Zendesk Support SDK 1.x's SupportActivity (the Zendesk SDK is not served by any
// registry here): only the members this app calls. Zendesk's help center is a remote service that
// is not rebuilt here: this is a plain Activity that says what it stands for. It must be declared
// in the app's manifest like any other Activity.
package com.zendesk.sdk.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.zendesk.sdk.feedback.ZendeskFeedbackConfiguration;

/**
 * The help center screen.
 */
public class SupportActivity extends Activity {

    private static final String EXTRA_SHOW_CONTACT_US =
            "com.zendesk.sdk.support.EXTRA_SHOW_CONTACT_US";
    private static final String EXTRA_SHOW_CONVERSATIONS =
            "com.zendesk.sdk.support.EXTRA_SHOW_CONVERSATIONS";
    private static final String EXTRA_SUBJECT = "com.zendesk.sdk.support.EXTRA_SUBJECT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        TextView view = new TextView(this);
        view.setText("Zendesk help center (stand-in: the Zendesk service is not available here)"
                + "\ncontact us button: " + intent.getBooleanExtra(EXTRA_SHOW_CONTACT_US, true)
                + "\nconversations button: " + intent.getBooleanExtra(EXTRA_SHOW_CONVERSATIONS, true)
                + (intent.hasExtra(EXTRA_SUBJECT) ? "\n\n" + intent.getStringExtra(EXTRA_SUBJECT) : ""));
        setContentView(view);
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
                intent.putExtra(EXTRA_SUBJECT, contactConfiguration.getRequestSubject());
            }
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
}
