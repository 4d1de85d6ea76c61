package com.cysavel.auth;

import com.amazonaws.mobileconnectors.apigateway.annotation.Operation;
import com.amazonaws.mobileconnectors.apigateway.annotation.Service;
import com.cysavel.auth.model.SessionToken;

/**
 * Signed API of the authentication service, used to open a market session.
 */
@Service(endpoint = "https://auth.pool-service.example/prod")
public interface AuthServiceAPIClient {

    /**
     * A session token for the signed-in user, bound to the caller's credentials.
     */
    @Operation(path = "/login/oauth2/sessionToken", method = "GET")
    SessionToken loginOauth2SessionTokenGet();
}
