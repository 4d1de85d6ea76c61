/*
 * Describes one firmware image of either the ADU or the PSoC type, and decodes its build
 * information from a byte array. That information is a major/minor version pair, a build date and
 * time, and a trailing hash rendered as hex. Objects are filled by a constructor and then read
 * through getters.
 */
package com.cysavel.blue.models;

import com.cysavel.blue.utils.Utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class Firmware {

    /**
     * These are the values for type. The constructors store whatever int is passed without
     * checking it against them.
     */
    public static final int ADU_FIRMWARE = 0;
    public static final int PSOC_FIRMWARE = 1;

    private int type;
    private int sofwareVersionMajor;
    private int sofwareVersionMinor;
    private int buildYear;
    private int buildDateMonth;
    private int buildDateDay;
    private int buildTimeHour;
    private int buildTimeMinute;
    private String gitHash;

    private String version;

    /**
     * Leaves every decoded number at zero and gitHash null.
     */
    public Firmware(int type) {
        this.type = type;
    }

    /**
     * Needs at least 8 bytes, or a wrap call throws IndexOutOfBoundsException. The layout is byte
     * 0 major, byte 1 minor, bytes 2-3 year little-endian, byte 4 day, byte 5 month, byte 6
     * minute, byte 7 hour, then the hash.
     */
    public Firmware(int type, byte[] data) {
        this.type = type;
        ByteBuffer dataBuffer = ByteBuffer.wrap(data, 0, 1);
        ByteBuffer sofwareVersionMajorBuffer = ByteBuffer.allocate(1);
        sofwareVersionMajorBuffer = sofwareVersionMajorBuffer.order(ByteOrder.LITTLE_ENDIAN);
        // array() returns the whole input, so the copyOfRange indices pick the byte. The wrapped
        // window only bounds-checks the offset.
        sofwareVersionMajorBuffer.put(Arrays.copyOfRange(dataBuffer.array(), 0, 1));
        sofwareVersionMajor = Utils.getUnsignedByte(sofwareVersionMajorBuffer, 0);

        dataBuffer = ByteBuffer.wrap(data, 1, 1);
        ByteBuffer sofwareVersionMinorBuffer = ByteBuffer.allocate(1);
        sofwareVersionMinorBuffer = sofwareVersionMinorBuffer.order(ByteOrder.LITTLE_ENDIAN);
        sofwareVersionMinorBuffer.put(Arrays.copyOfRange(dataBuffer.array(), 1, 2));
        sofwareVersionMinor = Utils.getUnsignedByte(sofwareVersionMinorBuffer, 0);

        dataBuffer = ByteBuffer.wrap(data, 2, 2);
        ByteBuffer buildYearBuffer = ByteBuffer.allocate(2);
        buildYearBuffer = buildYearBuffer.order(ByteOrder.LITTLE_ENDIAN);
        buildYearBuffer.put(Arrays.copyOfRange(dataBuffer.array(), 2, 4));
        // Example: bytes 0A 01 read little-endian give 0x010A, which is 266.
        buildYear = Utils.getUnsignedShort(buildYearBuffer, 0);

        // In the data, day comes before month and minute before hour, the reverse of the field
        // declaration order.
        dataBuffer = ByteBuffer.wrap(data, 4, 1);
        ByteBuffer buildDateDayBuffer = ByteBuffer.allocate(1);
        buildDateDayBuffer = buildDateDayBuffer.order(ByteOrder.LITTLE_ENDIAN);
        buildDateDayBuffer.put(Arrays.copyOfRange(dataBuffer.array(), 4, 5));
        buildDateDay = Utils.getUnsignedByte(buildDateDayBuffer, 0);

        dataBuffer = ByteBuffer.wrap(data, 5, 1);
        ByteBuffer buildDateMonthBuffer = ByteBuffer.allocate(1);
        buildDateMonthBuffer = buildDateMonthBuffer.order(ByteOrder.LITTLE_ENDIAN);
        buildDateMonthBuffer.put(Arrays.copyOfRange(dataBuffer.array(), 5, 6));
        buildDateMonth = Utils.getUnsignedByte(buildDateMonthBuffer, 0);

        dataBuffer = ByteBuffer.wrap(data, 6, 1);
        ByteBuffer buildTimeMinuteBuffer = ByteBuffer.allocate(1);
        buildTimeMinuteBuffer = buildTimeMinuteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        buildTimeMinuteBuffer.put(Arrays.copyOfRange(dataBuffer.array(), 6, 7));
        buildTimeMinute = Utils.getUnsignedByte(buildTimeMinuteBuffer, 0);

        dataBuffer = ByteBuffer.wrap(data, 7, 1);
        ByteBuffer buildTimeHourBuffer = ByteBuffer.allocate(1);
        buildTimeHourBuffer = buildTimeHourBuffer.order(ByteOrder.LITTLE_ENDIAN);
        buildTimeHourBuffer.put(Arrays.copyOfRange(dataBuffer.array(), 7, 8));
        buildTimeHour = Utils.getUnsignedByte(buildTimeHourBuffer, 0);

        // Each byte from index 8 to the end becomes two uppercase hex digits. %X prints a negative
        // byte in unsigned form, so 0A FF gives "0AFF". With exactly 8 input bytes the hash is
        // empty.
        gitHash = "";
        for (int i = 8; i < data.length; i++) {
            gitHash += String.format("%02X", data[i]);
        }

    }

    public int getType() {
        return type;
    }

    public int getSofwareVersionMajor() {
        return sofwareVersionMajor;
    }

    public int getSofwareVersionMinor() {
        return sofwareVersionMinor;
    }

    public int getBuildYear() {
        return buildYear;
    }

    public int getBuildDateMonth() {
        return buildDateMonth;
    }

    public int getBuildDateDay() {
        return buildDateDay;
    }

    public int getBuildTimeHour() {
        return buildTimeHour;
    }

    public int getBuildTimeMinute() {
        return buildTimeMinute;
    }

    public String getGitHash() {
        return gitHash;
    }

    public String getVersion() {
        return version;
    }

}
