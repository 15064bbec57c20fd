/*
 * Mutable record of one server backup, built empty and then filled field by field through setters.
 * Until a setter runs, the counts and ids stay 0 and the date stays null.
 */
package com.accenture.amos.android.mdmclient.persistence.bean;

/**
 * A backup kept on the server: a row of TB_BACKUP.
 */
public class BackupDataItem {

    private long id;
    private String date;
    private int totalContacts;
    private int totalEvents;
    /**
     * A second long besides id; the two are set independently, and setId never touches this one.
     */
    private long backupId;

    public BackupDataItem() {

    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getTotalContacts() {
        return totalContacts;
    }

    public void setTotalContacts(int totalContacts) {
        this.totalContacts = totalContacts;
    }

    public int getTotalEvents() {
        return totalEvents;
    }

    public void setTotalEvents(int totalEvents) {
        this.totalEvents = totalEvents;
    }

    public long getBackupId() {
        return backupId;
    }

    public void setBackupId(long backupId) {
        this.backupId = backupId;
    }
}
