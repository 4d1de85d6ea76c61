/*
 * Reads firmware info from a Blue Connect V1 device through the PSoC service alone and resolves
 * the base class's deferred with a one-entry Firmware list. fetchFirmwares registers the provider
 * before the base class flow runs. Once services are discovered, a single PSoC read settles the
 * result, with cleanup done first on both paths.
 */
package com.cysavel.blue.bluetooth.BLETask.blueconnect;

import android.content.Context;

import com.cysavel.blue.bluetooth.BLETask.base.BlueBLEDiscover;
import com.cysavel.blue.bluetooth.BLETask.base.BlueBLEFetchFirmwareBase;
import com.cysavel.blue.bluetooth.BlueBLEManager;
import com.cysavel.blue.bluetooth.services.BLEPsocFirmwareService;
import com.cysavel.blue.models.Firmware;

import java.util.ArrayList;
import java.util.List;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

public class BlueConnectV1BLEFetchFirmware extends BlueBLEFetchFirmwareBase {

    private static final String TAG = "BlueConnectV1BLEFetchFirmware";


    private BLEPsocFirmwareService psocFirmwareService;

    public BlueConnectV1BLEFetchFirmware(Context context){
        this.context = context;
        blueBLEDiscover = new BlueBLEDiscover(this.context);
    }

    /**
     * Connect and fetch the firmwares available on the given node.
     */
    @Override
    protected void fetchFirmwares(){

        // The provider is registered with the shared manager before the base class's
        // fetchFirmwares runs.
        this.psocFirmwareService = new BLEPsocFirmwareService();
        BlueBLEManager.getInstance().registeredServiceProvider(this.psocFirmwareService);

        super.fetchFirmwares();
    }


    @Override
    protected void clean() {
        // Removes the PSoC provider from the shared manager before the base class cleanup.
        BlueBLEManager.getInstance().unregisteredServiceProvider(this.psocFirmwareService);

        super.clean();
    }

    @Override
    protected void servicesDiscovered() {

        final List<Firmware> firmwares = new ArrayList<>();

        // A single read decides the result; on success the list always holds exactly one entry.
        psocFirmwareService.fetchPsocFirmwareData().done(new DoneCallback<Firmware>() {
            @Override
            public void onDone(Firmware psocFirmware) {

                stopFetchFirmwareCountdown();

                firmwares.add(psocFirmware);
                clean();
                deferred.resolve(firmwares);
            }
        }).fail(new FailCallback<Exception>() {
            @Override
            public void onFail(Exception result) {
                // Rejects with the read's exception after cleaning up; no partial list is
                // returned.
                clean();
                deferred.reject(result);
            }
        });

    }

}
