/*
 * Reads, clears and adds rows of the TB_BACKUP table through the shared DbConnectorOpenHelper
 * instance, mapping each row to and from a BackupDataItem. Rows are read back sorted on the DATE
 * column in descending order. insert never writes the ID column.
 */
package com.accenture.amos.android.mdmclient.persistence.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.accenture.amos.android.mdmclient.persistence.DbConnectorOpenHelper;
import com.accenture.amos.android.mdmclient.persistence.bean.BackupDataItem;

import java.util.LinkedList;
import java.util.List;

public class BackupDAO {

	public static final String BACKUP_TABLE_NAME = "TB_BACKUP";

	public static final String BACKUP_ID_COLUMN = "ID";
	public static final String BACKUP_DATE_COLUMN = "DATE";
	public static final String BACKUP_CONTACTS_COLUMN = "CONTACTS";
	public static final String BACKUP_EVENTS_COLUMN = "EVENTS";
	public static final String BACKUP_BACKUPID_COLUMN = "BACKUP_ID";

	/**
	 * Column set passed to every select. selectAll looks each column up by name, so reordering
	 * this array does not change which field gets which value.
	 */
	public static final String[] BACKUP_COLUMNS = { BACKUP_ID_COLUMN,
			BACKUP_DATE_COLUMN, BACKUP_CONTACTS_COLUMN, BACKUP_EVENTS_COLUMN,
			BACKUP_BACKUPID_COLUMN };

	private DbConnectorOpenHelper helper;

	public BackupDAO(Context context) {
		helper = DbConnectorOpenHelper.getInstance(context);
	}

	/**
	 * Returns null, not an empty list, when the table has no rows, so callers must check for null
	 * before iterating.
	 */
	public List<BackupDataItem> selectAll() {
		List<BackupDataItem> list = null;
		Cursor cursor = null;

		try {
			cursor = helper.select(BACKUP_TABLE_NAME, BACKUP_COLUMNS, null,
					null, null, null, BACKUP_DATE_COLUMN + " DESC");

			// A new cursor sits before the first row, so moveToFirst is needed first; the do-while
			// then reads that row before it advances.
			if (cursor.getCount() != 0) {
				cursor.moveToFirst();
				list = new LinkedList<BackupDataItem>();

				do {
					BackupDataItem item = new BackupDataItem();
					item.setId(cursor.getInt(cursor
							.getColumnIndex(BACKUP_ID_COLUMN)));
					item.setDate(cursor.getString(cursor
							.getColumnIndex(BACKUP_DATE_COLUMN)));
					item.setTotalContacts(cursor.getInt(cursor
							.getColumnIndex(BACKUP_CONTACTS_COLUMN)));
					item.setTotalEvents(cursor.getInt(cursor
							.getColumnIndex(BACKUP_EVENTS_COLUMN)));
					item.setBackupId(cursor.getInt(cursor
							.getColumnIndex(BACKUP_BACKUPID_COLUMN)));
					list.add(item);
				} while (cursor.moveToNext());
			}

		} finally {
			// Closes the cursor even if a column read throws. The null check covers a select that
			// threw before cursor was assigned.
			if (cursor != null) {
				cursor.close();
			}
		}

		return list;
	}

	public boolean deleteAll() {
		// True only if the helper reports more than zero rows removed, so clearing an already
		// empty table gives false.
		return helper.delete(BACKUP_TABLE_NAME, null, null) > 0;
	}

	public void insert(BackupDataItem backupDataItem) {
		ContentValues backupContentValues = new ContentValues();

		backupContentValues.put(BACKUP_DATE_COLUMN, backupDataItem.getDate());
		backupContentValues.put(BACKUP_CONTACTS_COLUMN,
				backupDataItem.getTotalContacts());
		backupContentValues.put(BACKUP_EVENTS_COLUMN,
				backupDataItem.getTotalEvents());
		backupContentValues.put(BACKUP_BACKUPID_COLUMN,
				backupDataItem.getBackupId());

		helper.insert(BACKUP_TABLE_NAME, backupContentValues);
	}

}
