package com.cysavel.blue.utils.Events;

/**
 * How a Blue or a shared pool was linked. Each name string equals the constant's identifier.
 */
public enum LinkType {

    QRCode("QRCode"),
    Manually("Manually");

    private final String name;

    LinkType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
