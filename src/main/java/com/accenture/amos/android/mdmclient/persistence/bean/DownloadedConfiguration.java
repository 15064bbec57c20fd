/*
 * Mutable record tying a configuration's server id to its device id, alongside a name and a type
 * string. The four constants are the expected type values. The four-value constructor fills
 * everything except the row id, which stays 0 until setId runs.
 */
package com.accenture.amos.android.mdmclient.persistence.bean;

/**
 * Maps a configuration sent by the server to the id it has on the device: a row of TB_DOWNLOADED_CONF.
 */
public class DownloadedConfiguration {

    /**
     * The type setter accepts any string. These constants are only the values callers are meant to
     * pass, and nothing here checks them.
     */
    public static final String TYPE_APN = "APN";
    public static final String TYPE_VPN = "VPN";
    public static final String TYPE_EMAIL = "EMAIL";
    public static final String TYPE_EXCHANGE = "EXCHANGE";

    private long id;
    private String name;
    private String type;
    /**
     * serverId and androidId are plain longs linked only by sitting in the same record, which is
     * what lets one be found from the other.
     */
    private long serverId;
    private long androidId;

    public DownloadedConfiguration() {

    }

    public DownloadedConfiguration(String name, String type, long serverId, long androidId) {
        this.name = name;
        this.type = type;
        this.serverId = serverId;
        this.androidId = androidId;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getServerId() {
        return serverId;
    }

    public void setServerId(long serverId) {
        this.serverId = serverId;
    }

    public long getAndroidId() {
        return androidId;
    }

    public void setAndroidId(long androidId) {
        this.androidId = androidId;
    }
}
