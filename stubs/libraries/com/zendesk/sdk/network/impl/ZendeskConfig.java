// Stand-in for Zendesk Support SDK 1.x's ZendeskConfig (the Zendesk SDK is not served by any
// registry here): only the members this app calls. The settings are kept in memory, the push call
// succeeds at once, and the provider store hands out the stand-in's in-memory RequestProvider.
package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.model.request.CustomField;
import com.zendesk.service.ZendeskCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The SDK's shared configuration.
 */
public enum ZendeskConfig {
    INSTANCE;

    private final ProviderStore providerStore = new ProviderStore();
    private Locale deviceLocale;
    private List<CustomField> customFields = new ArrayList<>();

    public void setDeviceLocale(Locale locale) {
        this.deviceLocale = locale;
    }

    /**
     * Replaces the custom fields added to every new ticket. A null list clears them.
     */
    public void setCustomFields(List<CustomField> customFields) {
        this.customFields = customFields == null
                ? new ArrayList<CustomField>() : new ArrayList<>(customFields);
    }

    /**
     * Unregisters the device from push notifications; answers at once with success.
     */
    public void disablePush(String identifier, ZendeskCallback<Void> callback) {
        if (callback != null) {
            callback.onSuccess(null);
        }
    }

    public ProviderStore provider() {
        return providerStore;
    }
}
