package com.accenture.amos.android.mdmclient.web.xml.parser.response;

import com.accenture.amos.android.mdmclient.web.xml.BackupElement;

import java.util.List;

/**
 * Extends WSResponse with the data from a QueryBackup response.
 * 
 *
 */
public class QueryBackupWSResponse extends WSResponse {

	/**
	 * Null until set, not empty, so callers must check before iterating. The list is stored
	 * without copying.
	 */
	private List<BackupElement> backupList;

	/**
	 * @return the backupList
	 */
	public List<BackupElement> getBackupList() {
		return backupList;
	}

	/**
	 * @param backupList the backupList to set
	 */
	public void setBackupList(List<BackupElement> backupList) {
		this.backupList = backupList;
	}

}
