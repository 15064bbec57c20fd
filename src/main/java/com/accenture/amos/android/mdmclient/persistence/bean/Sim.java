/*
 * Mutable SIM record holding a long id plus the iccid and imsi strings, built empty and filled
 * through setters. Both strings are null until set.
 */
package com.accenture.amos.android.mdmclient.persistence.bean;

/**
 * A SIM record: a row of TB_SIM.
 */
public class Sim {

    private long id;
    private String iccid;
    private String imsi;

    public Sim() {

    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getIccid() {
        return iccid;
    }

    public void setIccid(String iccid) {
        this.iccid = iccid;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }
}
