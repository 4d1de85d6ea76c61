/*
 * Callbacks a host activity implements to receive standby results and retry requests.
 */
package com.cysavel.blue.blue.standby.listener;

public interface OnStandbyBlueInteractionsListener {
    void onStandbyBlueFinished(boolean result);

    void onStandbyBlueRetry();
}
