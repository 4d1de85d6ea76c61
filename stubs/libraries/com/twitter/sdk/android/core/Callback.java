// Stand-in for Twitter Kit's Callback (Twitter Kit is not served by any registry here): only the
// members this app calls.
package com.twitter.sdk.android.core;

/**
 * Receives the outcome of an asynchronous Twitter Kit call.
 */
public abstract class Callback<T> {

    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);
}
