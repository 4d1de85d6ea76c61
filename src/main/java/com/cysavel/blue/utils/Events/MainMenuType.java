/*
 * Fourteen main-menu entries, each holding a string name spelled exactly as its constant and
 * returned by getName. Dashboard, MeasuresList and Settings use the same names as in
 * BottomMenuType.
 */
package com.cysavel.blue.utils.Events;

public enum MainMenuType {

    Dashboard("Dashboard"),
    MeasuresList("MeasuresList"),
    Guidance("Guidance"),
    Settings("Settings"),
    MyPool("MyPool"),
    MyBlueConnect("MyBlueConnect"),
    MyBlueExtender("MyBlueExtender"),
    VirtualPoolCare("VirtualPoolCare"),
    MyAccount("MyAccount"),
    Preferences("Preferences"),
    Support("Support"),
    Manuals("Manuals"),
    Assistance("Assistance"),
    About("About");



    private final String name;

    MainMenuType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
