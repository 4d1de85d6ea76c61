// Stand-in for Zendesk Support SDK 1.x's ZendeskCallback (the Zendesk SDK is not served by any
// registry here): only the members this app calls.
package com.zendesk.service;

/**
 * Receives the outcome of an asynchronous Zendesk call.
 */
public abstract class ZendeskCallback<T> {

    public abstract void onSuccess(T result);

    public abstract void onError(ErrorResponse error);
}
