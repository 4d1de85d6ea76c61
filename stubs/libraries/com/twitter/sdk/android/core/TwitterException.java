// Stand-in for Twitter Kit's TwitterException (Twitter Kit is not served by any registry here):
// only the members this app uses.
package com.twitter.sdk.android.core;

/**
 * A failed Twitter Kit call.
 */
public class TwitterException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public TwitterException(String message) {
        super(message);
    }
}
