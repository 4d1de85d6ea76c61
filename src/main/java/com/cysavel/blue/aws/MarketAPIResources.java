/*
 * Declares one asynchronous jdeferred call that resolves to a SessionToken, rejects with
 * ApiClientException and reports Double progress.
 */
package com.cysavel.blue.aws;

import com.amazonaws.mobileconnectors.apigateway.ApiClientException;
import com.cysavel.auth.model.SessionToken;

import org.jdeferred.Promise;

public interface MarketAPIResources {
    public Promise<SessionToken,ApiClientException,Double> getSessionToken();
}
