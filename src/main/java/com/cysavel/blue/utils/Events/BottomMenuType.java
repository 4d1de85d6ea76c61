/*
 * Four bottom-menu entries, each carrying a string name identical to its constant, returned by
 * getName.
 */
package com.cysavel.blue.utils.Events;

public enum BottomMenuType {

    Dashboard("Dashboard"),
    MeasuresList("MeasuresList"),
    SwpDoctor("SwpDoctor"),
    Settings("Settings");


    private final String name;

    BottomMenuType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
