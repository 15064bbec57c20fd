/*
 * Mutable record of the activated user, filled through setters after the empty constructor. It
 * holds the client uid, msisdn, pin and email as strings, plus two int fields for the active state
 * and the activation type.
 */
package com.accenture.amos.android.mdmclient.persistence.bean;

/**
 * The activated user: the one row of TB_USER.
 */
public class User {

    private long id;
    private String clientUid;
    private String msisdn;
    /**
     * An int rather than a boolean. This class accepts any int and gives no meaning to particular
     * numbers.
     */
    private int isClientActive;
    private String pin;
    /**
     * Likewise an unrestricted int with no range check.
     */
    private int activationType;
    private String email;

    public User() {

    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getClientUid() {
        return clientUid;
    }

    public void setClientUid(String clientUid) {
        this.clientUid = clientUid;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public int getIsClientActive() {
        return isClientActive;
    }

    public void setIsClientActive(int isClientActive) {
        this.isClientActive = isClientActive;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public int getActivationType() {
        return activationType;
    }

    public void setActivationType(int activationType) {
        this.activationType = activationType;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
