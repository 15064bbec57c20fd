package com.accenture.amos.android.mdmclient.gui;

/**
 * Simple holder for one backup's date and element count, both kept as display-ready strings and
 * shown as-is by BackupItemAdapter.
 */
public class BackupItem {
	private String date;
	private String elementsCount;

	public BackupItem() {
	}

	public BackupItem(String date, String elementsCount) {
		this.date = date;
		this.elementsCount = elementsCount;
	}
	
	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getElementsCount() {
		return elementsCount;
	}

	public void setElementsCount(String elementsCount) {
		this.elementsCount = elementsCount;
	}
}
