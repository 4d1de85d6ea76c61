// Stand-in for Zendesk Support SDK 1.x's Identity (the Zendesk SDK is not served by any registry
// here): the app only uses it as a return type, so it has no members.
package com.zendesk.sdk.model.access;

/**
 * Who the SDK acts for (type only).
 */
public interface Identity {
}
