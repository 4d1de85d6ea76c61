// Stand-in for Twitter Kit's Result (Twitter Kit is not served by any registry here): only the
// members this app uses.
package com.twitter.sdk.android.core;

/**
 * The value a successful call hands to {@link Callback#success(Result)}.
 */
public class Result<T> {

    public final T data;

    public Result(T data) {
        this.data = data;
    }
}
