/*
 * Callbacks a host implements to follow the steps of the OTA flow.
 */
package com.cysavel.blue.blue.OTA.listener;

public interface BlueOTAListener {
    void onContinue();
    void onOTACancelled();
    void onOTASuccess();
    void onOTACheckUpdate();
    void onOTAUpdateRequested();
}
