/*
 * Mutable name and value setting with a long id, built either empty and filled by setters or
 * directly from name and value.
 */
package com.accenture.amos.android.mdmclient.persistence.bean;

/**
 * A client setting: one row of TB_CLIENT_SETTINGS.
 */
public class ClientSetting {

    private long id;
    private String name;
    private String value;

    public ClientSetting() {

    }

    /**
     * Leaves id at 0, so the object can carry a setting before it has an id of its own.
     */
    public ClientSetting(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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
}
