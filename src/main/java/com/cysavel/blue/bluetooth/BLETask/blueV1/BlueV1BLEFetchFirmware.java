/*
 * Reads firmware info from a V1 device through two services, ADU and PSoC, and resolves the base
 * class's deferred with a list of Firmware. fetchFirmwares registers both providers before handing
 * over to the base class flow. Once services are discovered, ADU is read first and PSoC next, one
 * request at a time. An ADU failure is tolerated, so the list holds both entries or only the PSoC
 * one. A PSoC failure rejects. Every outcome stops the countdown where it runs, cleans up, then
 * settles.
 */
package com.cysavel.blue.bluetooth.BLETask.blueV1;

import android.content.Context;

import com.cysavel.blue.bluetooth.BLETask.base.BlueBLEDiscover;
import com.cysavel.blue.bluetooth.BLETask.base.BlueBLEFetchFirmwareBase;
import com.cysavel.blue.bluetooth.BlueBLEManager;
import com.cysavel.blue.bluetooth.services.BLEAduFirmwareService;
import com.cysavel.blue.bluetooth.services.BLEPsocFirmwareService;
import com.cysavel.blue.models.Firmware;

import java.util.ArrayList;
import java.util.List;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

public class BlueV1BLEFetchFirmware extends BlueBLEFetchFirmwareBase {

    private static final String TAG = "BlueBLEFetchFirmware";

    private BLEAduFirmwareService aduFirmwareService;
    private BLEPsocFirmwareService psocFirmwareService;

    public BlueV1BLEFetchFirmware(Context context){
        this.context = context;
        blueBLEDiscover = new BlueBLEDiscover(this.context);
    }

    /**
     * Connect and fetch the firmwares available on the given node.
     */
    @Override
    protected void fetchFirmwares(){

        // Both providers are registered with the shared manager before the base class's
        // fetchFirmwares runs.
        this.aduFirmwareService = new BLEAduFirmwareService();
        BlueBLEManager.getInstance().registeredServiceProvider(this.aduFirmwareService);

        this.psocFirmwareService = new BLEPsocFirmwareService();
        BlueBLEManager.getInstance().registeredServiceProvider(this.psocFirmwareService);

        super.fetchFirmwares();
    }


    @Override
    protected void clean() {
        // Unregisters this variant's providers, then lets the base class release its own
        // resources.
        BlueBLEManager.getInstance().unregisteredServiceProvider(this.aduFirmwareService);
        BlueBLEManager.getInstance().unregisteredServiceProvider(this.psocFirmwareService);

        super.clean();
    }

    @Override
    protected void servicesDiscovered() {

        // Shared by the nested callbacks; ADU, when present, always comes before PSoC.
        final List<Firmware> firmwares = new ArrayList<>();

        this.aduFirmwareService.fetchADUFirmwareData().then(new DoneCallback<Firmware>() {
            @Override
            public void onDone(Firmware aduFirmware) {

                firmwares.add(aduFirmware);

                // PSoC is only requested after the ADU read has finished, so the two reads never
                // overlap.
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
                        stopFetchFirmwareCountdown();
                        clean();
                        // A PSoC failure rejects with its exception and discards any ADU entry
                        // already gathered.
                        deferred.reject(result);
                    }
                });


            }
        }).fail(new FailCallback<Exception>() {
            @Override
            public void onFail(Exception result) {
                // An ADU failure is not fatal: PSoC is still fetched and the list resolves with
                // its single entry.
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
                        stopFetchFirmwareCountdown();
                        clean();
                        deferred.reject(result);
                    }
                });
            }
        });


    }

}
