/*
 * Holds a pool-device link as three public strings in a Serializable class, so the values can be
 * passed wherever Java serialization is required. fromList converts a list of SwimmingPoolDevice
 * models into this form element by element.
 */
package com.cysavel.blue.aws.model;

import com.cysavel.blue.model.SwimmingPoolDevice;

import java.io.Serializable;
import java.util.ArrayList;

public class SerializableSwimmingPoolDevice implements Serializable
{
    public String swimmingPoolId;
    public String blueDeviceSerial;
    public String created;

    /**
     * The serial comes first here, then the pool id, unlike the order of the fields; fromList
     * passes the arguments in this order.
     */
    public SerializableSwimmingPoolDevice(String blueDeviceSerial, String swimmingPoolId, String created)
    {
        this.swimmingPoolId = swimmingPoolId;
        this.blueDeviceSerial = blueDeviceSerial;
        this.created = created;
    }

    /**
     * Keeps the input order. A null list throws NullPointerException from the for-each, and an
     * empty list gives an empty result.
     */
    public static ArrayList<SerializableSwimmingPoolDevice> fromList(ArrayList<SwimmingPoolDevice> swimmingPoolDeviceList)
    {
        ArrayList<SerializableSwimmingPoolDevice> serializableSwimmingPoolDeviceArrayList = new ArrayList<>();
        for(SwimmingPoolDevice swimmingPoolDevice : swimmingPoolDeviceList)
            serializableSwimmingPoolDeviceArrayList.add(new SerializableSwimmingPoolDevice(swimmingPoolDevice.getBlueDeviceSerial(), swimmingPoolDevice.getSwimmingPoolId(), swimmingPoolDevice.getCreated()));
        return serializableSwimmingPoolDeviceArrayList;
    }
}
