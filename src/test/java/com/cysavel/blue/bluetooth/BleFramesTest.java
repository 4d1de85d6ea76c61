/*
 * Checks how raw probe bytes are decoded into the app's models: measure frames of two probe
 * generations, the flash settings of each generation and how they are written back, firmware
 * information, and the search for manufacturer data in an advertising record. Measure frames are
 * wrapped in a GATT characteristic by a helper, so the models read them the way they read a value
 * received from the probe. Each expected value can be worked out by hand from the bytes given in
 * its test.
 */
package com.cysavel.blue.bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothGattCharacteristic;

import com.cysavel.blue.models.BlueConnectFlashSettingsData;
import com.cysavel.blue.models.BlueConnectRawMeasure;
import com.cysavel.blue.models.BlueFlashSettingsData;
import com.cysavel.blue.models.BlueRawMeasure;
import com.cysavel.blue.models.Firmware;
import com.cysavel.blue.utils.BLEUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;

/**
 * What the app reads from the probe's bytes: measure frames, flash settings, firmware
 * information, and the manufacturer data of its advertising.
 */
@RunWith(RobolectricTestRunner.class)
public class BleFramesTest {

    /**
     * Builds a characteristic whose value holds the given ints. The cast keeps only the low byte
     * of each int, so values such as 0xE4 can be written without a (byte) cast at every call.
     */
    private static BluetoothGattCharacteristic frame(int... bytes) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(
                UUID.fromString("F3300003-F0A2-9B06-0C59-1BC4763B5C00"), 0, 0);
        byte[] value = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            value[i] = (byte) bytes[i];
        }
        c.setValue(value);
        return c;
    }

    @Test
    public void measureFramesOfBothGenerationsAreDecodedAndUploadedWhole() {
        // The first byte 0x13 gives version 1 (high nibble) and message id 3 (low nibble). Byte 3,
        // 0x2A, is sensor serial 42. The rest are big-endian values: 0x012C = 300 temperature,
        // 0x02E4 = 740 pH, 0x02BC = 700 ORP, 0x1388 = 5000 conductivity, and 0x00010002 = 65538
        // timestamp.
        BlueRawMeasure v1 = new BlueRawMeasure(frame(0x13, 0, 0, 0x2A, 0x01, 0x2C, 0x02, 0xE4,
                0x02, 0xBC, 0x13, 0x88, 0x00, 0x01, 0x00, 0x02), "0A1B2C3D");
        assertEquals(1, v1.getVersion());
        assertEquals(3, v1.getMessageId());
        assertEquals(300, v1.getTemperature());
        assertEquals(740, v1.getPh());
        assertEquals(700, v1.getOrp());
        assertEquals(5000, v1.getConductivity());
        assertEquals(65538, v1.getTimestamp());
        com.cysavel.blue.model.BlueRawMeasure upload = v1.getBlueRaw();
        assertEquals("1.0.0", upload.getVersion());
        assertEquals("42", upload.getBlueSensorSerial());
        assertEquals("0A1B2C3D", upload.getBlueDeviceSerial());
        // The upload carries the whole frame as uppercase hex, not the decoded fields, together
        // with version "1.0.0" and the two serials.
        assertEquals("1300002A012C02E402BC138800010002", upload.getData());

        // A generation-2 frame starts with 0x20, which is version 2. Its conductivity bytes FF FF
        // give 65535, so the value is read unsigned. Its upload has version "2.0.0" and no sensor
        // serial.
        BlueConnectRawMeasure v2 = new BlueConnectRawMeasure(frame(0x20, 0, 0, 0, 0x01, 0x2C,
                0x02, 0xE4, 0x02, 0xBC, 0xFF, 0xFF), "0A1B2C3D");
        assertEquals(2, v2.getVersion());
        assertEquals(300, v2.getTemperature());
        assertEquals(700, v2.getOrp());
        assertEquals(65535, v2.getConductivity());
        assertEquals("2.0.0", v2.getBlueRaw().getVersion());
        assertNull(v2.getBlueRaw().getBlueSensorSerial());
    }

    @Test
    public void flashSettingsAreReadAndWrittenBackWithTheirPrefix() {
        // Version-1 settings are little-endian pairs. 2D 00 is a wake period of 45, and 6B 00 is a
        // counter of 107.
        BlueFlashSettingsData v1 = new BlueFlashSettingsData(new byte[]{0x2D, 0, 0x6B, 0, 3, 0, 1, 0});
        assertEquals(45, v1.getWakePeriod());
        assertEquals(107, v1.getSigfoxPeriodCounter());
        v1.setMeasureAndSendFlag(0);
        // Writing back adds the two-byte prefix B0 07 before the settings. The measure-and-send
        // flag, now 0, is the last pair.
        assertArrayEquals(new byte[]{(byte) 0xB0, 0x07, 0x2D, 0, 0x6B, 0, 3, 0, 0, 0}, v1.getBlueFlashSettingsData());

        // The wake period E0 10 00 00, read little-endian, is 0x10E0 = 4320. After it come Sigfox
        // 1, beacon 0 and Blue 1, then 9, then the measure sequence number 7.
        BlueConnectFlashSettingsData v2 = new BlueConnectFlashSettingsData(
                new byte[]{(byte) 0xE0, 0x10, 0, 0, 1, 0, 1, 9, 7});
        assertEquals(4320, v2.getWakePeriod());
        assertTrue(v2.isSigfoxActive());
        assertFalse(v2.isBeaconActive());
        assertTrue(v2.isBlueActive());
        assertEquals(7, v2.getMeasureSequenceNumber());
        // Setting Blue inactive writes 0 into both bytes after the beacon flag, the 9 included.
        // The sequence number 7 is kept, and the same B0 07 prefix is added.
        v2.setBlueActive(false);
        assertArrayEquals(new byte[]{(byte) 0xB0, 0x07, (byte) 0xE0, 0x10, 0, 0, 1, 0, 0, 0, 7},
                v2.getBlueConnectFlashSettingsData());
    }

    @Test
    public void firmwareInformationGivesItsVersionDateAndGitHash() {
        // Byte 0 is major 1 and byte 1 is minor 4. Bytes 2 and 3 give the year 0x07E2 = 2018,
        // little-endian. Byte 5 is month 12 and byte 7 is hour 9. The last two bytes become the
        // git hash "1FAB" in uppercase hex.
        Firmware psoc = new Firmware(Firmware.PSOC_FIRMWARE, new byte[]{1, 4, (byte) 0xE2, 0x07, 17, 12, 30, 9,
                0x1F, (byte) 0xAB});
        assertEquals(1, psoc.getSofwareVersionMajor());
        assertEquals(4, psoc.getSofwareVersionMinor());
        assertEquals(2018, psoc.getBuildYear());
        assertEquals(12, psoc.getBuildDateMonth());
        assertEquals(9, psoc.getBuildTimeHour());
        assertEquals("1FAB", psoc.getGitHash());
        // An eight-byte ADU block has no git hash; the getter returns an empty string rather than
        // null.
        assertEquals("", new Firmware(Firmware.ADU_FIRMWARE, new byte[8]).getGitHash());
    }

    @Test
    public void theManufacturerDataIsFoundAmongTheAdvertisingStructures() {
        // Advertising structures are a length byte followed by that many bytes. Here 2 covers the
        // flags 01 06, 5 covers type 09 and the name "blue", and 4 covers type FF and then 59 00
        // 42. The three bytes after type FF are returned, and the zero length that follows ends
        // the scan.
        byte[] record = {2, 0x01, 0x06, 5, 0x09, 'b', 'l', 'u', 'e', 4, (byte) 0xFF, 0x59, 0x00, 0x42, 0, 0};
        assertArrayEquals(new byte[]{0x59, 0x00, 0x42}, BLEUtils.parseFromBytes(record));
        // A record with no structure of type FF gives null. The scan stops at the zero length.
        assertNull(BLEUtils.parseFromBytes(new byte[]{2, 0x01, 0x06, 0, 0}));
        // A structure that claims more bytes than the record holds is not read past its end.
        assertNull(BLEUtils.parseFromBytes(new byte[]{9, (byte) 0xFF, 1, 2}));
        // A null record gives null instead of an exception.
        assertNull(BLEUtils.parseFromBytes(null));
    }
}
