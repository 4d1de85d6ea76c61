/*
 * Callbacks a linking screen sends to its host: switch between manual key entry and QR scanning,
 * cancel, show a tip, connect.
 */
package com.cysavel.blue.blue.link.listener;

import com.cysavel.blue.utils.Events.LinkType;

public interface LinkBlueListener {

    void switchToEnterManuallyKey();

    void switchToQRCodeScanner();

    void onCancel();

    void onShowTipClick(LinkType linkType);

    void linkBlueConnect(String userId, String blueSerial, LinkType type, boolean isWifi);
}
