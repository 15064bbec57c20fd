/*
 * Holds one access point configuration as plain mutable fields, filled either all at once by the
 * full constructor or one field at a time through setters after the empty constructor. Nothing is
 * checked or normalised on the way in. toString renders every field, in declaration order, as a
 * run of bracketed name:value pairs.
 */
package com.accenture.amos.android.mdmclient.persistence.bean;

/**
 * Data object for apn setting found on server side
 */
public class ApnSetting {

    /**
     * Row identifier; after the empty constructor it reads 0 until setId is called.
     */
    private long id;
    private String type;
    private String name;
    private String apn;
    /**
     * authType, mcc, mnc and the MMS values are held as text, so they are kept exactly as given,
     * leading zeros included, and are never parsed here.
     */
    private String authType;
    private String mcc;
    private String mmsPort;
    private String mmsProxy;
    private String mmsc;
    private String mnc;
    private String user;
    private String password;
    /**
     * Unlike mmsPort, this port is an int, so an absent value reads as 0 rather than null.
     */
    private int port;
    private String proxy;
    private String server;

    public ApnSetting() {

    }

    /**
     * Every field is taken by position, and most neighbouring parameters are Strings, so swapping
     * two of them, for example mcc and mnc, still compiles and only shows up as wrong data.
     */
    public ApnSetting(
            long id,
            String type,
            String name,
            String apn,
            String authType,
            String mcc,
            String mmsPort,
            String mmsProxy,
            String mmsc,
            String mnc,
            String user,
            String password,
            int port,
            String proxy,
            String server
    ) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.apn = apn;
        this.authType = authType;
        this.mcc = mcc;
        this.mmsPort = mmsPort;
        this.mmsProxy = mmsProxy;
        this.mmsc = mmsc;
        this.mnc = mnc;
        this.user = user;
        this.password = password;
        this.port = port;
        this.proxy = proxy;
        this.server = server;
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

    public String getApn() {
        return apn;
    }

    public void setApn(String apn) {
        this.apn = apn;
    }

    public String getAuthType() {
        return authType;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public String getMcc() {
        return mcc;
    }

    public void setMcc(String mcc) {
        this.mcc = mcc;
    }

    public String getMmsPort() {
        return mmsPort;
    }

    public void setMmsPort(String mmsPort) {
        this.mmsPort = mmsPort;
    }

    public String getMmsProxy() {
        return mmsProxy;
    }

    public void setMmsProxy(String mmsProxy) {
        this.mmsProxy = mmsProxy;
    }

    public String getMmsc() {
        return mmsc;
    }

    public void setMmsc(String mmsc) {
        this.mmsc = mmsc;
    }

    public String getMnc() {
        return mnc;
    }

    public void setMnc(String mnc) {
        this.mnc = mnc;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getProxy() {
        return proxy;
    }

    public void setProxy(String proxy) {
        this.proxy = proxy;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    @Override
    public String toString() {
        // Each field is concatenated before it is appended, so a null field prints as the text
        // null; an unset proxy, for example, yields "[proxy:null]" and an unset port yields
        // "[port:0]".
        StringBuffer buffer = new StringBuffer();

        buffer.append("[id:" + id + "]");
        buffer.append("[type:" + type + "]");
        buffer.append("[name:" + name + "]");
        buffer.append("[apn:" + apn + "]");
        buffer.append("[authType:" + authType + "]");
        buffer.append("[mcc:" + mcc + "]");
        buffer.append("[mmsPort:" + mmsPort + "]");
        buffer.append("[mmsProxy:" + mmsProxy + "]");
        buffer.append("[mmsc:" + mmsc + "]");
        buffer.append("[mnc:" + mnc + "]");
        buffer.append("[user:" + user + "]");
        buffer.append("[password:" + password + "]");
        buffer.append("[port:" + port + "]");
        buffer.append("[proxy:" + proxy + "]");
        buffer.append("[server:" + server + "]");

        return buffer.toString();
    }
}
