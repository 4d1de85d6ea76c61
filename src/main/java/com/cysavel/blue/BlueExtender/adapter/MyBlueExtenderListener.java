/*
 * Callbacks a linked-extender settings screen uses to ask its host to unlink, change network, or
 * reread status.
 */
package com.cysavel.blue.BlueExtender.adapter;

public interface MyBlueExtenderListener {
    void onUnlinkBlueExtenderClick();

    void  onChangeBlueExtenderNetworkClick();

    void onRetryToReadStatus();
}
