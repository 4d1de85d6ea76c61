/*
 * Holds what every Blue Extender BLE task shares: a jdeferred deferred with its promise, the
 * Bluetooth manager, and builders for the newline-terminated command strings that subclasses send
 * through the manager's writeCommand.
 */
package com.cysavel.blue.BluetoothBlueExtender.BLEBlueExtenderTask;

import com.cysavel.blue.BlueApplication;
import com.cysavel.blue.BluetoothBlueExtender.BlueExtenderBluetoothManager;

import org.jdeferred.Deferred;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

public class BlueExtenderBLEBase {

    /**
     * Subclasses replace this pair in their promise methods, so a write callback settles whichever
     * deferred was created last.
     */
    protected Deferred deferred = new DeferredObject();
    protected Promise promise = deferred.promise();
    protected BlueExtenderBluetoothManager mBlueExtenderBluetoothManager;

    /**
     * The manager comes from BlueExtenderBluetoothManager.getInstance with the application
     * context.
     */
    public BlueExtenderBLEBase() {
        //setup bluetooth manager
        mBlueExtenderBluetoothManager = BlueExtenderBluetoothManager.getInstance(BlueApplication.getAppContext());
    }


    protected String generateCommand(final String command) {
        final StringBuilder builder = new StringBuilder();
        builder.append(command);
        builder.append("\n");
        return builder.toString();
    }

    /**
     * Joins command and argument with one space, e.g. ("WIFI STASSID", "Home") gives "WIFI STASSID
     * Home\n".
     */
    protected String generateCommand(final String command, final String commandSpec) {
        final StringBuilder builder = new StringBuilder();
        builder.append(command);
        builder.append(" ");
        builder.append(commandSpec);

        builder.append("\n");

        return builder.toString();
    }
}
