package com.cysavel.blue.bluetooth.OTA;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import com.cysavel.blue.bluetooth.BlueBLEManager;
import com.cysavel.blue.bluetooth.services.BLEServiceProvider;

import org.jdeferred.Deferred;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

/**
 * The command characteristic of the OTA bootloader, in the service DC369114-1357-46DF-9695-DB97D195AD15
 * of BlueBLEManager.servicesUUID. Commands are written to it and the bootloader answers each one
 * with a notification on it. Both are packets
 * 0x01 | command or status | data length (u16 LE) | data | checksum (u16 LE) | 0x17,
 * the checksum being the two's complement of the 16-bit sum of the bytes before it. Status 0 is
 * success. One command is in flight at a time.
 */
public class BLEBootloaderService extends BLEServiceProvider {

    public static final String UUID = "00060001-F8CE-11E4-ABF4-0002A5D5C51B".toLowerCase();

    /** Answers the silicon ID (u32 LE), the silicon revision and the bootloader version (3 bytes). */
    public static final int COMMAND_ENTER_BOOTLOADER = 0x38;
    /** Data: array ID, row number (u16 LE), the row's bytes. */
    public static final int COMMAND_PROGRAM_ROW = 0x39;
    /** Answers one byte, the application checksum of the programmed rows. */
    public static final int COMMAND_VERIFY_CHECKSUM = 0x31;
    /** No answer: the device leaves the bootloader and starts the application. */
    public static final int COMMAND_EXIT_BOOTLOADER = 0x3B;

    private static final int START_OF_PACKET = 0x01;
    private static final int END_OF_PACKET = 0x17;

    private Deferred<byte[], Exception, Void> deferred = new DeferredObject<>();
    private boolean expectsAnswer;

    @Override
    public String getUuid() {
        return UUID;
    }

    /**
     * Resolves once the device has taken the configuration descriptor write.
     */
    public Promise<byte[], Exception, Void> setNotification(boolean enable) {
        deferred = new DeferredObject<>();
        expectsAnswer = false;
        BluetoothGattCharacteristic characteristic = BlueBLEManager.getInstance().characteristicFromUUID(UUID);
        if (characteristic == null) {
            deferred.reject(new Exception("no bootloader characteristic"));
        } else {
            BlueBLEManager.getInstance().setCharacteristicNotification(characteristic, enable);
        }
        return deferred.promise();
    }

    /**
     * Resolves with the data of the answer, or, for COMMAND_EXIT_BOOTLOADER, once the write is
     * done.
     */
    public Promise<byte[], Exception, Void> sendCommand(int command, byte[] data) {
        deferred = new DeferredObject<>();
        expectsAnswer = command != COMMAND_EXIT_BOOTLOADER;
        BluetoothGattCharacteristic characteristic = BlueBLEManager.getInstance().characteristicFromUUID(UUID);
        if (characteristic == null) {
            deferred.reject(new Exception("no bootloader characteristic"));
        } else {
            characteristic.setValue(buildPacket(command, data));
            BlueBLEManager.getInstance().writeCharacteristic(characteristic);
        }
        return deferred.promise();
    }

    public static byte[] buildPacket(int command, byte[] data) {
        byte[] packet = new byte[data.length + 7];
        packet[0] = START_OF_PACKET;
        packet[1] = (byte) command;
        packet[2] = (byte) data.length;
        packet[3] = (byte) (data.length >> 8);
        System.arraycopy(data, 0, packet, 4, data.length);
        int checksum = checksum(packet, data.length + 4);
        packet[data.length + 4] = (byte) checksum;
        packet[data.length + 5] = (byte) (checksum >> 8);
        packet[data.length + 6] = END_OF_PACKET;
        return packet;
    }

    /**
     * The data of a successful answer; an exception for a malformed packet or an error status.
     */
    public static byte[] parseAnswer(byte[] packet) throws Exception {
        if (packet == null || packet.length < 7 || (packet[0] & 0xFF) != START_OF_PACKET
                || (packet[packet.length - 1] & 0xFF) != END_OF_PACKET) {
            throw new Exception("malformed bootloader packet");
        }
        int length = (packet[2] & 0xFF) | ((packet[3] & 0xFF) << 8);
        if (packet.length != length + 7) {
            throw new Exception("bootloader packet of a wrong length");
        }
        int checksum = (packet[length + 4] & 0xFF) | ((packet[length + 5] & 0xFF) << 8);
        if (checksum != checksum(packet, length + 4)) {
            throw new Exception("bad bootloader packet checksum");
        }
        if (packet[1] != 0) {
            throw new Exception("bootloader error " + (packet[1] & 0xFF));
        }
        byte[] data = new byte[length];
        System.arraycopy(packet, 4, data, 0, length);
        return data;
    }

    private static int checksum(byte[] bytes, int count) {
        int sum = 0;
        for (int i = 0; i < count; i++) {
            sum += bytes[i] & 0xFF;
        }
        return (0x10000 - (sum & 0xFFFF)) & 0xFFFF;
    }

    @Override
    public void onCharacteristicChanged(BluetoothGattCharacteristic characteristic, BlueBLEManager.BLEResult bleResult) {
        if (!deferred.isPending() || !expectsAnswer) {
            return;
        }
        try {
            deferred.resolve(parseAnswer(characteristic.getValue()));
        } catch (Exception e) {
            deferred.reject(e);
        }
    }

    @Override
    public void onCharacteristicWrite(BluetoothGattCharacteristic characteristic, int status) {
        if (!deferred.isPending()) {
            return;
        }
        if (status != BluetoothGatt.GATT_SUCCESS) {
            deferred.reject(new Exception("bootloader write failed: " + status));
        } else if (!expectsAnswer) {
            deferred.resolve(new byte[0]);
        }
    }

    @Override
    public void onCharacteristicRead(BluetoothGattCharacteristic characteristic, int status) {
    }

    @Override
    public void onDescriptorWrite(BluetoothGattDescriptor descriptor, int status) {
        // Every provider gets every descriptor write: only this characteristic's is taken.
        if (!deferred.isPending() || expectsAnswer || descriptor.getCharacteristic() == null
                || !UUID.equals(descriptor.getCharacteristic().getUuid().toString())) {
            return;
        }
        if (status == BluetoothGatt.GATT_SUCCESS) {
            deferred.resolve(new byte[0]);
        } else {
            deferred.reject(new Exception("bootloader notifications not enabled: " + status));
        }
    }
}
