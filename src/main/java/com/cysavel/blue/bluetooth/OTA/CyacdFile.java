package com.cysavel.blue.bluetooth.OTA;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A bootloadable firmware image (.cyacd text): a header line of 12 hex digits (silicon ID on 4
 * bytes, silicon revision, checksum type), then one line per flash row,
 * ":" + array ID (1 byte) + row number (2 bytes) + data length (2 bytes) + data + checksum (1 byte),
 * big-endian, the checksum being the two's complement of the sum of the row's other bytes. Only
 * checksum type 0 (summation) is supported.
 */
public class CyacdFile {

    /**
     * One flash row of the image.
     */
    public static class Row {
        private final int arrayId;
        private final int rowNumber;
        private final byte[] data;

        Row(int arrayId, int rowNumber, byte[] data) {
            this.arrayId = arrayId;
            this.rowNumber = rowNumber;
            this.data = data;
        }

        public int getArrayId() {
            return arrayId;
        }

        public int getRowNumber() {
            return rowNumber;
        }

        public byte[] getData() {
            return data.clone();
        }
    }

    private final long siliconId;
    private final int siliconRevision;
    private final List<Row> rows;

    private CyacdFile(long siliconId, int siliconRevision, List<Row> rows) {
        this.siliconId = siliconId;
        this.siliconRevision = siliconRevision;
        this.rows = Collections.unmodifiableList(rows);
    }

    /**
     * Reads the whole image. Blank lines are skipped; anything else that is not a well-formed
     * header or row, or a row whose checksum is wrong, throws IllegalArgumentException naming the
     * line.
     */
    public static CyacdFile parse(InputStream inputStream) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.US_ASCII));
        String header = null;
        List<Row> rows = new ArrayList<>();
        String line;
        int lineNumber = 0;
        while ((line = reader.readLine()) != null) {
            lineNumber++;
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            if (header == null) {
                if (!line.matches("[0-9A-Fa-f]{12}")) {
                    throw new IllegalArgumentException("line " + lineNumber + ": header must be 12 hex digits");
                }
                header = line;
            } else {
                rows.add(parseRow(line, lineNumber));
            }
        }
        if (header == null) {
            throw new IllegalArgumentException("empty firmware file");
        }
        if (rows.isEmpty()) {
            throw new IllegalArgumentException("firmware file without rows");
        }
        byte[] bytes = hex(header);
        if (bytes[5] != 0) {
            // The bootloader checks its packets with the summation checksum (type 0) only.
            throw new IllegalArgumentException("unsupported checksum type " + (bytes[5] & 0xFF));
        }
        long siliconId = ((bytes[0] & 0xFFL) << 24) | ((bytes[1] & 0xFF) << 16) | ((bytes[2] & 0xFF) << 8) | (bytes[3] & 0xFF);
        return new CyacdFile(siliconId, bytes[4] & 0xFF, rows);
    }

    private static Row parseRow(String line, int lineNumber) {
        if (!line.startsWith(":") || !line.substring(1).matches("([0-9A-Fa-f]{2})+")) {
            throw new IllegalArgumentException("line " + lineNumber + ": a row is ':' followed by hex bytes");
        }
        byte[] bytes = hex(line.substring(1));
        if (bytes.length < 6) {
            throw new IllegalArgumentException("line " + lineNumber + ": row too short");
        }
        int length = ((bytes[3] & 0xFF) << 8) | (bytes[4] & 0xFF);
        if (bytes.length != 6 + length) {
            throw new IllegalArgumentException("line " + lineNumber + ": row length " + length + " does not match its data");
        }
        int sum = 0;
        for (int i = 0; i < bytes.length - 1; i++) {
            sum += bytes[i] & 0xFF;
        }
        if (((0x100 - (sum & 0xFF)) & 0xFF) != (bytes[bytes.length - 1] & 0xFF)) {
            throw new IllegalArgumentException("line " + lineNumber + ": bad row checksum");
        }
        byte[] data = new byte[length];
        System.arraycopy(bytes, 5, data, 0, length);
        return new Row(bytes[0] & 0xFF, ((bytes[1] & 0xFF) << 8) | (bytes[2] & 0xFF), data);
    }

    private static byte[] hex(String text) {
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    public long getSiliconId() {
        return siliconId;
    }

    public int getSiliconRevision() {
        return siliconRevision;
    }

    public List<Row> getRows() {
        return rows;
    }

    /**
     * What the bootloader answers to a checksum verification once every row is programmed: the
     * two's complement of the sum of all the rows' data bytes.
     */
    public int getApplicationChecksum() {
        int sum = 0;
        for (Row row : rows) {
            for (byte b : row.data) {
                sum += b & 0xFF;
            }
        }
        return (0x100 - (sum & 0xFF)) & 0xFF;
    }
}
