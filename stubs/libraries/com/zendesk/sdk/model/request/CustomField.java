// Stand-in for Zendesk Support SDK 1.x's CustomField (the Zendesk SDK is not served by any
// registry here): only the constructor this app calls.
package com.zendesk.sdk.model.request;

/**
 * A value for one ticket field, given by the field's numeric id.
 */
public class CustomField {

    private final Long id;
    private final String value;

    public CustomField(Long id, String value) {
        this.id = id;
        this.value = value;
    }
}
