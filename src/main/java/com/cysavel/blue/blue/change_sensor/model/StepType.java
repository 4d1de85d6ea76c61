/*
 * Page kinds a StepPageItem carries; they are parceled by ordinal, so constant order matters.
 */
package com.cysavel.blue.blue.change_sensor.model;

public enum StepType {
    step, list, slider, bleAction
}
