/*
 * Mutable record of one activity log entry, filled through setters after the empty constructor;
 * every text field stays null until it is set.
 */
package com.accenture.amos.android.mdmclient.persistence.bean;

/**
 * An entry of the activity log shown to the user: a row of TB_CLIENT_LOG.
 */
public class ClientLog {

    private long id;
    private String timestamp;
    private String type;
    private String description;

    public ClientLog() {

    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Joins timestamp and description with one space and leaves type out. A null field appears as
     * the word null, so a missing timestamp gives "null Started".
     */
    @Override
    public String toString() {
        // The line shown in the log list.
        return timestamp + " " + description;
    }
}
