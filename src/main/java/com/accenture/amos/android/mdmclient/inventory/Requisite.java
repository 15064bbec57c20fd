package com.accenture.amos.android.mdmclient.inventory;

/**
 * A name/value pair of the inventory.
 */
public class Requisite {

    private String name;
    private String value;

    public Requisite() {

    }

    public Requisite(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "Requisite[name=" + name + ", value=" + value + "]";
    }
}
