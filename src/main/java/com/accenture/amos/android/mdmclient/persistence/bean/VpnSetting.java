/*
 * Mutable VPN record holding an id, type, name, server and encryption flag, filled through
 * setters. It also offers a bracketed text form of all five fields.
 */
package com.accenture.amos.android.mdmclient.persistence.bean;

/**
 * Data object for vpn setting found on server side.
 */
public class VpnSetting {

    private long id;
    private String type;
    private String name;
    private String server;
    private boolean encryptionEnabled;

    public VpnSetting() {

    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public boolean isEncryptionEnabled() {
        return encryptionEnabled;
    }

    public void setEncryptionEnabled(boolean encryptionEnabled) {
        this.encryptionEnabled = encryptionEnabled;
    }

    @Override
    public String toString() {
        // Writes every field in brackets in a fixed order. For example, id 3, type L2TP, name
        // Office, server s1 and encryption on give
        // [id:3][type:L2TP][name:Office][server:s1][encryptionEnabled:true]. A null string shows
        // as null.
        return "[id:" + id + "][type:" + type + "][name:" + name + "][server:" + server
                + "][encryptionEnabled:" + encryptionEnabled + "]";
    }
}
