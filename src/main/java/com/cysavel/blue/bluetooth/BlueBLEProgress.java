/*
 * Names the stages of talking to the device: discovery, connection, taking and sending a measure,
 * firmware fetching and update, sleep, restart and calibration, several with failed or done
 * variants.
 */
package com.cysavel.blue.bluetooth;

/**
 * Progression of the communication between the device and the app.-
 */
public enum BlueBLEProgress {

    /**
     * Declaration order sets each constant's ordinal(), so inserting or reordering constants
     * changes any value built on ordinal().
     */
    DISCOVER,
    DISCOVER_FAILED,
    STOP_DISCOVER,
    CONNEXION,
    TAKE_MEASURE,
    TAKE_MEASURE_IN_PROGRESS,
    TAKE_MEASURE_FAILED,
    TAKE_MEASURE_DONE,
    SEND_MEASURE_PROGRESS,
    MEASURE_SENDED,
    SEND_MEASURE_FAILED,
    FIRMWARES_FETCHING,
    VERSION_FETCHED,
    UPDATE_IN_PROGRESS,
    SLEEP_MODE_IN_PROGRESS,
    RESTART_IN_PROGRESS,
    CALIBRATION_START,
    CALIBRATION_PROGRESS,
    CALIBRATION_DONE,
    CALIBRATION_FAILED;


}
