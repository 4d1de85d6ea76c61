package com.cysavel.blue.blue.change_sensor.model;

/**
 * Actions when a user want to go to next step.
 */
public enum StepAction{
    /**
     * Next.
     */
    next,
    /**
     * Qr code scanning.
     */
    qrCodeScanning,
    /**
     * Enum values travel in StepPageItem parcels by ordinal, so only append new ones.
     */
    bleAction,
    /**
     * retry
     */
    retry,
    productNoValid,
    noValid,
    /**
     * When process reaches end
     */
    finish;
}
