package com.cysavel.blue.userinfo.subscription.listener;

import com.cysavel.blue.model.BlueDevice;

/**
 * Told by BluePlusSelectionAdapter when the add or remove button of a device row is tapped.
 */
public interface OnBluePlusSelectionListener {

    void addBlueToBluePlus(BlueDevice blueDevice);

    void removeBlueFromBluePlus(BlueDevice blueDevice);
}
