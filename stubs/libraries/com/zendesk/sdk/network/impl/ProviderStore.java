// Stand-in for the provider store of Zendesk Support SDK 1.x (the Zendesk SDK is not served by any
// registry here): only the member this app calls. The app reaches it only through
// ZendeskConfig.INSTANCE.provider() and never names this type.
package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.network.RequestProvider;

/**
 * Hands out the SDK's providers.
 */
public class ProviderStore {

    private final RequestProvider requestProvider = new RequestProvider();

    public RequestProvider requestProvider() {
        return requestProvider;
    }
}
