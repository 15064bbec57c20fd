/*
 * Holds one name and value pair fixed at construction: both fields are private and have no
 * setters, so a Requisite never changes after it is built.
 */
package com.accenture.amos.android.mdmclient.inventory;

/**
 * A name/value pair of the inventory.
 */
public class Requisite {

    private String name;
    private String value;

    public Requisite(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
