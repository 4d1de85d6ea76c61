// Stand-in for Zendesk Support SDK 1.x's JwtIdentity (the Zendesk SDK is not served by any
// registry here): only the constructor this app calls.
package com.zendesk.sdk.model.access;

/**
 * An identity given by a user identifier that the host's JWT endpoint signs.
 */
public class JwtIdentity implements Identity {

    private final String jwtUserIdentifier;

    public JwtIdentity(String jwtUserIdentifier) {
        this.jwtUserIdentifier = jwtUserIdentifier;
    }
}
