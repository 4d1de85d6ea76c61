/*
 * Tests CyacdFile.parse on the firmware image bundled in the assets and on small hand-written
 * images. For each kind of malformed input, it checks the exact IllegalArgumentException message.
 * Text is fed through a helper as US-ASCII bytes. The refused helper fails the test if parsing
 * succeeds and compares the message when parsing throws.
 */
package com.cysavel.blue.bluetooth.OTA;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The firmware image the OTA update sends, and the images it must refuse before connecting.
 */
public class CyacdFileTest {

    private static CyacdFile parse(String text) throws IOException {
        return CyacdFile.parse(new ByteArrayInputStream(text.getBytes(StandardCharsets.US_ASCII)));
    }

    /**
     * Only IllegalArgumentException is caught. An IOException or any other exception propagates
     * and fails the test with its own error.
     */
    private static void refused(String text, String why) throws IOException {
        try {
            parse(text);
            fail("accepted: " + text);
        } catch (IllegalArgumentException e) {
            assertEquals(why, e.getMessage());
        }
    }

    @Test
    public void theBundledFirmwareIsReadRowByRow() throws IOException {
        // The relative path resolves against the working directory, so the test must run from the
        // module root where src/main/assets lives.
        try (InputStream in = new FileInputStream("src/main/assets/blue-ble-application_v1.4.0.cyacd")) {
            CyacdFile firmware = CyacdFile.parse(in);
            assertEquals(0x2E1234ABL, firmware.getSiliconId());
            // The bundled image has 16 rows numbered in file order, so row 15 sits at index 15.
            // Each row carries 64 data bytes.
            assertEquals(16, firmware.getRows().size());
            assertEquals(15, firmware.getRows().get(15).getRowNumber());
            assertEquals(64, firmware.getRows().get(0).getData().length);
        }
        // Row 0x0102 of array 1 with the bytes 0A 0B; checksum 0x100 - (1+1+2+0+2+0x0A+0x0B) = 0xE5.
        CyacdFile small = parse("010203040000\n\n:01010200020A0BE5\n");
        assertEquals(0x01020304L, small.getSiliconId());
        assertEquals(1, small.getRows().get(0).getArrayId());
        assertEquals(0x0102, small.getRows().get(0).getRowNumber());
        assertArrayEquals(new byte[]{0x0A, 0x0B}, small.getRows().get(0).getData());
        // The application checksum works out to 0x100 - 0x0A - 0x0B = 0xEB. Unlike the row
        // checksum, it leaves out the array, row number and length bytes.
        assertEquals(0x100 - 0x0A - 0x0B, small.getApplicationChecksum());
    }

    @Test
    public void malformedImagesAreRefused() throws IOException {
        refused("", "empty firmware file");
        // The header here has only 8 hex digits where 12 are needed.
        refused("01020304\n:01010200020A0BE5", "line 1: header must be 12 hex digits");
        // A valid header with no row line is still refused.
        refused("010203040000", "firmware file without rows");
        // The final header byte 01 is read as checksum type 1, which is refused.
        refused("010203040001\n:01010200020A0BE5", "unsupported checksum type 1");
        // Same row as the valid case, but with checksum E6 instead of the computed E5.
        refused("010203040000\n:01010200020A0BE6", "line 2: bad row checksum");
        // The length field says 3, but only the two data bytes 0A 0B follow before the checksum.
        refused("010203040000\n:01010200030A0BE5", "line 2: row length 3 does not match its data");
        refused("010203040000\n01010200020A0BE5", "line 2: a row is ':' followed by hex bytes");
    }
}
