// Stand-in for Twitter Kit's TwitterAuthClient (Twitter Kit is not served by any registry here):
// only the members this app calls. Twitter sign-in is a remote service that is not rebuilt here,
// so every request answers through the callback's failure branch.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

/**
 * Signs a user in with Twitter and asks for the account's email address.
 */
public class TwitterAuthClient {

    private static final String NOT_AVAILABLE = "Twitter sign-in is not available on this machine";

    public TwitterAuthClient() {
    }

    /**
     * Answers at once with a failure: no Twitter sign-in service is available.
     */
    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        if (callback != null) {
            callback.failure(new TwitterException(NOT_AVAILABLE));
        }
    }

    /**
     * Answers at once with a failure: no Twitter account service is available.
     */
    public void requestEmail(TwitterSession session, Callback<String> callback) {
        if (callback != null) {
            callback.failure(new TwitterException(NOT_AVAILABLE));
        }
    }

    /**
     * No sign-in screen is ever started, so there is no result to pick up.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
