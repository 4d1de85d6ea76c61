/*
 * Hosts the settings screen for the linked device, showing a settings fragment when a current
 * serial exists and an add-device fragment otherwise. The listener methods start discovery,
 * firmware fetch, measures, restart and unlink, and the overridden base-class callbacks forward
 * their outcomes to the fragment. Results from child screens set flags that make onResume rebuild
 * the fragment. The same flags make leaving the screen return RESULT_OK with the state-changed
 * extra.
 */
package com.cysavel.blue.blue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.cysavel.blue.APIUtil.BlueDeviceUtils;
import com.cysavel.blue.APIUtil.SwimmingPoolUtils;
import com.cysavel.blue.R;
import com.cysavel.blue.blue.OTA.BlueOTAUpdateActivity;
import com.cysavel.blue.models.Firmware;
import com.cysavel.blue.utils.BlueInteractionActivity;
import com.cysavel.blue.utils.Events.BlueFirebaseEvent;
import com.cysavel.blue.utils.Utils;

import java.util.List;

public class BlueSettingsActivity extends BlueInteractionActivity implements BlueSettingsListener
{
    /**
     * Intent extra key, set to true for the caller when a child screen or unlink changed the
     * device state here.
     */
    public static final String BLUE_STATE_CHANGED = "BlueStateChanged";

    /**
     * Request codes for startActivityForResult; only the link, awake, stand-by, region and OTA
     * update codes are handled in onActivityResult here, and the rest go to the superclass.
     */
    public static final int BLUE_SETTING_REQUEST = 200;
    public static final int BLUE_LINK_REQUEST = 201;
    public static final int BLUE_AWAKE_REQUEST = 202;
    public static final int BLUE_ACTIVATE_REQUEST = 203;
    public static final int BLUE_STAND_BY_REQUEST = 204;
    public static final int BLUE_REGION_REQUEST = 205;
    public static final int BLUE_MEASURE_SETTING_REQUEST = 206;
    public static final int BLUE_COMPATIBILITY_REQUEST = 207;
    public static final int BLUE_SCAN_SENSOR = 207;
    public static final int BLUE_OTA_UPDATE_REQUEST = 208;
    public static final int BLUE_PROBE_DETAIL_REQUEST = 209;
    public static final int BLUE_CALIBRATION = 210;

    /**
     * Starts true so the first onResume builds the settings fragment; later resumes rebuild it
     * only after a handled child screen returned RESULT_OK.
     */
    private boolean mustReloadData = true;

    /**
     * Null while the add-device fragment is shown, so every device callback checks it before
     * forwarding.
     */
    private BlueSettingsActivityFragment fragment;
    /**
     * Once true it stays true for the life of the activity and decides the result sent back on up
     * or back.
     */
    private boolean blueStateChanged;
    /**
     * Refreshed on every resume and passed to the discovery, firmware and measure calls.
     */
    private String blueSerial;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_blue_settings );
        getSupportActionBar( ).setDisplayHomeAsUpEnabled( true );
    }

    @Override
    protected void onResume( )
    {
        super.onResume( );

        // A null serial always switches to the add-device fragment, even if settings were shown
        // before.
        blueSerial = BlueDeviceUtils.getCurrentSerial( );
        if ( blueSerial != null )
        {
            if ( mustReloadData )
            {
                startBlueSettingsFragment( );
                mustReloadData = false;
            }
        }
        else
        {
            startNoBlueFragment( );
        }
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item )
    {
        int id = item.getItemId( );

        //noinspection SimplifiableIfStatement
        if ( id == android.R.id.home )
        {
            // Up sets the same result as onBackPressed but, unlike it, does not call
            // cancelBLEActions.
            if ( blueStateChanged )
            {
                Intent returnIntent = new Intent( );
                returnIntent.putExtra( BLUE_STATE_CHANGED, blueStateChanged );
                setResult( Activity.RESULT_OK, returnIntent );
            }
            else
            {
                setResult( Activity.RESULT_CANCELED );
            }

            finish( );
            return true;
        }

        return super.onOptionsItemSelected( item );
    }

    @Override
    public void onBackPressed( )
    {
        cancelBLEActions( );

        if ( blueStateChanged )
        {
            Intent returnIntent = new Intent( );
            returnIntent.putExtra( BLUE_STATE_CHANGED, blueStateChanged );
            setResult( Activity.RESULT_OK, returnIntent );
        }
        else
        {
            setResult( Activity.RESULT_CANCELED );
        }

        super.onBackPressed( );
    }

    private void startBlueSettingsFragment( )
    {
        setTitle( R.string.my_blue_connect );
        fragment = BlueSettingsActivityFragment.newInstance( blueSerial );
        // commitAllowingStateLoss lets the swap run even after the activity state was saved, at
        // the cost of losing the transaction if the activity is later restored.
        getSupportFragmentManager( )
                .beginTransaction( )
                .replace( R.id.container, fragment )
                .commitAllowingStateLoss( );
    }

    private void startNoBlueFragment( )
    {
        cancelBLEActions( );
        // Clearing the reference makes later discovery and firmware callbacks do nothing instead
        // of reaching the removed settings fragment.
        fragment = null;
        setTitle( R.string.add_new_blue );
        // The add-device fragment receives the current pool id, not the device serial.
        NoBlueFragment newBlue = NoBlueFragment.newInstance( SwimmingPoolUtils.getCurrentId( ) );
        getSupportFragmentManager( )
                .beginTransaction( )
                .replace( R.id.container, newBlue )
                .commitAllowingStateLoss( );
    }


    @Override
    protected void restartBlueDone( )
    {

    }

    @Override
    protected void restartBlueFailed( )
    {

    }

    @Override
    protected void bluetoothIsDisable( )
    {

    }

    @Override
    protected void bluetoothIsEnable( )
    {

    }

    @Override
    protected void bluetoothNotCompatible( )
    {

    }

    @Override
    protected void onBlueDiscoverSuccess( String address )
    {
        if ( fragment != null )
        {
            // The address is stored on the fragment before it is told discovery succeeded.
            fragment.setBlueAddress( address );
            fragment.blueDiscovered( );
        }
    }

    @Override
    protected void onBlueDiscoverFailed( )
    {
        if ( fragment != null )
        {
            fragment.blueDiscoverFailed( );
        }
    }

    @Override
    protected void takeMeasureDone( )
    {
        // A finished measure closes the screen with RESULT_OK but without the state-changed extra.
        setResult( Activity.RESULT_OK );
        finish( );
    }

    @Override
    protected void takeMeasureFailed( )
    {

    }

    @Override
    protected void fetchFirmwareDone( final List<Firmware> firmwares )
    {
        if ( fragment != null )
        {
            // fragment is checked here and again inside the runnable, because startNoBlueFragment
            // may clear it before the posted code runs.
            runOnUiThread( new Runnable( )
            {
                @Override
                public void run( )
                {
                    if ( fragment == null )
                    {
                        return;
                    }
                    if ( firmwares != null )
                    {
                        // Version 1 needs a non-empty list and its first entry goes in as the
                        // second argument; other versions need exactly two entries. E.g. a version
                        // 1 device with an empty list falls to the else branch, where size 0 is
                        // not 2, so firmwareFetchedFailed is called; three entries on another
                        // version also fail.
                        if( BlueDeviceUtils.getBlueVersion() == BlueDeviceUtils.BLUE_CONNECT_V1 && !firmwares.isEmpty( ) ){
                            fragment.firmwareFetched( null , firmwares.get( 0 ) );
                        }
                        else
                        {
                            if ( firmwares.size( ) == 2 )
                            {
                                fragment.firmwareFetched( firmwares.get( 0 ) , firmwares.get( 1 ) );
                            }
                            else
                            {
                                fragment.firmwareFetchedFailed( );
                            }
                        }
                    }
                    else
                    {
                        fragment.firmwareFetchedFailed( );
                    }
                }
            } );
        }
    }

    @Override
    protected void fetchFirmwareFailed( )
    {
        // Unlike fetchFirmwareDone, the null check happens only once, on the UI thread.
        runOnUiThread( new Runnable( )
        {
            @Override
            public void run( )
            {
                if ( fragment != null )
                {
                    fragment.firmwareFetchedFailed( );
                }
            }
        } );
    }

    @Override
    public void onDiscoverBlue( )
    {
        // Any running discovery is stopped before a new one starts for the current serial;
        // fetchFirmwareInfo also stops it before fetching.
        stopDiscover( );
        discoverBlue( blueSerial );
    }

    @Override
    public void fetchFirmwareInfo( )
    {
        stopDiscover( );
        fetchFirmware( blueSerial );
    }

    @Override
    public void onUpdateBlue( )
    {
        BlueFirebaseEvent.eventUpdateBlueBlueSettings( this );
        Intent blueConnectOTAActivity = new Intent( this , BlueOTAUpdateActivity.class );
        // isForced is sent as false; the outcome returns through onActivityResult under
        // BLUE_OTA_UPDATE_REQUEST.
        blueConnectOTAActivity.putExtra( "isForced" , false );
        startActivityForResult( blueConnectOTAActivity , BLUE_OTA_UPDATE_REQUEST );
    }

    @Override
    public void onTakeMeasureClick( )
    {
        takeMeasure( blueSerial );
    }

    @Override
    public void onRestartBlueClick( )
    {
        Utils.showAlert( getString( R.string.restart_blue ) , getString( R.string.message_restart_blue_dialog ) , getString( R.string.restart_blue_action ) , this , new DialogInterface.OnClickListener( )
        {
            @Override
            public void onClick( DialogInterface dialog , int which )
            {
                // Restart runs only once the alert's action is clicked; its done and failed
                // callbacks are empty here.
                restartBlue( );
            }
        } , true );
    }

    @Override
    public void onUnlinkClick( )
    {
        // mustReloadData is left unchanged, so a later resume with a serial keeps the add-device
        // fragment until a handled result sets the flag again.
        blueStateChanged = true;
        stopDiscover( );
        startNoBlueFragment( );
    }

    @Override
    protected void onActivityResult( int requestCode , int resultCode , Intent data )
    {
        switch ( requestCode )
        {
            case BLUE_LINK_REQUEST:
            case BLUE_AWAKE_REQUEST:
            case BLUE_STAND_BY_REQUEST:
            case BLUE_REGION_REQUEST:
                // RESULT_OK from these screens, including the link screen started through this
                // activity by NoBlueFragment, makes the next onResume rebuild the settings
                // fragment.
                if ( resultCode == RESULT_OK )
                {
                    blueStateChanged = true;
                    mustReloadData = true;
                }
                break;
            // OTA update results follow the same rule as the codes above.
            case BLUE_OTA_UPDATE_REQUEST:
                if ( resultCode == RESULT_OK )
                {
                    blueStateChanged = true;
                    mustReloadData = true;
                }
                break;
            default:
                super.onActivityResult( requestCode , resultCode , data );
                break;
        }
    }
}
