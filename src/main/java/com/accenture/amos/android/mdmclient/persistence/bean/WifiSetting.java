/*
 * Holds one wireless network entry: three identifiers (id, serverWifiId and androidWifiId) plus
 * security, SSID, credential and EAP text, all mutable through setters without validation.
 * toString lists the fields as bracketed pairs using underscore key names.
 */
package com.accenture.amos.android.mdmclient.persistence.bean;

/**
 * Data object for wifi setting found on server side
 */
public class WifiSetting {

    /**
     * id and serverWifiId are separate longs, so the row identifier and the server's identifier
     * for the same entry can hold different values.
     */
    private long id;
    private long serverWifiId;
    /**
     * The only int identifier, and the only field left out of the full constructor, so it reads 0
     * until setAndroidWifiId is called.
     */
    private int androidWifiId;
    private String security;
    private String ssid;
    private String username;
    private String password;
    private String eapMethod;
    private String phaseTwoAuth;

    public WifiSetting() {

    }

    /**
     * serverWifiId comes right after id and both are long, so swapping them compiles and only
     * shows up as wrong data.
     */
    public WifiSetting(
            long id,
            long serverWifiId,
            String security,
            String ssid,
            String username,
            String password,
            String eapMethod,
            String phaseTwoAuth
    ) {
        this.id = id;
        this.serverWifiId = serverWifiId;
        this.security = security;
        this.ssid = ssid;
        this.username = username;
        this.password = password;
        this.eapMethod = eapMethod;
        this.phaseTwoAuth = phaseTwoAuth;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getServerWifiId() {
        return serverWifiId;
    }

    public void setServerWifiId(long serverWifiId) {
        this.serverWifiId = serverWifiId;
    }

    public int getAndroidWifiId() {
        return androidWifiId;
    }

    public void setAndroidWifiId(int androidWifiId) {
        this.androidWifiId = androidWifiId;
    }

    public String getSecurity() {
        return security;
    }

    public void setSecurity(String security) {
        this.security = security;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEapMethod() {
        return eapMethod;
    }

    public void setEapMethod(String eapMethod) {
        this.eapMethod = eapMethod;
    }

    public String getPhaseTwoAuth() {
        return phaseTwoAuth;
    }

    public void setPhaseTwoAuth(String phaseTwoAuth) {
        this.phaseTwoAuth = phaseTwoAuth;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();

        // Keys here use underscore names rather than the field names; a serverWifiId of 7, for
        // example, prints as "[server_wifi_id:7]", and null text fields print as null.
        buffer.append("[id:" + id + "]");
        buffer.append("[server_wifi_id:" + serverWifiId + "]");
        buffer.append("[android_wifi_id:" + androidWifiId + "]");
        buffer.append("[security:" + security + "]");
        buffer.append("[ssid:" + ssid + "]");
        buffer.append("[username:" + username + "]");
        buffer.append("[password:" + password + "]");
        buffer.append("[eap_method:" + eapMethod + "]");
        buffer.append("[android_wifi_id:" + androidWifiId + "]");
        buffer.append("[phase_two_auth:" + phaseTwoAuth + "]");

        return buffer.toString();
    }
}
