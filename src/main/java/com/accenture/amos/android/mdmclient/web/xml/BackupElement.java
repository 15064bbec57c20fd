/*
 * Carries one backup entry with its date, type, count and id, ordered by date.
 */
package com.accenture.amos.android.mdmclient.web.xml;

import java.util.Date;

/**
 * A backup held by the server, as listed by a backup query. Backups sort newest first.
 */
public class BackupElement implements Comparable<BackupElement> {

	private Date date;

	private String type;

	private String count;

	private String backupId;

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getBackupId() {
		return backupId;
	}

	public void setBackupId(String backupId) {
		this.backupId = backupId;
	}

	@Override
	public int compareTo(BackupElement another) {
		// Reversed comparison, so a sort puts the latest date first: a backup from a later day
		// compares below one from an earlier day. Both dates must be set.
		return another.date.compareTo(date);
	}
}
