package com.cysavel.blue;

import android.content.Context;

import com.zendesk.sdk.support.SupportActivity;

/**
 * Opens the help center articles the app links to.
 */
public class ZendeskHelpCenter {

    /**
     * The article that explains how to share a pool with another account.
     */
    public static void startHowToShareMyPoolArticle(Context context) {
        new SupportActivity.Builder()
                .showContactUsButton(false)
                .show(context);
    }
}
