/*
 * Actions a settings screen requests from its host; BlueSettingsActivity implements them.
 */
package com.cysavel.blue.blue;

interface BlueSettingsListener
{
    void onDiscoverBlue( );

    void fetchFirmwareInfo( );

    void onUpdateBlue( );

    void onTakeMeasureClick( );

    void onRestartBlueClick( );

    void onUnlinkClick( );
}
