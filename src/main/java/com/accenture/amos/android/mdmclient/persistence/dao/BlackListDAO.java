/*
 * Stores and reads package names in TB_BLACK_LIST through the shared DbConnectorOpenHelper,
 * converting between rows and BlackListedApp beans.
 */
package com.accenture.amos.android.mdmclient.persistence.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.accenture.amos.android.mdmclient.persistence.DbConnectorOpenHelper;
import com.accenture.amos.android.mdmclient.persistence.bean.BlackListedApp;

import java.util.LinkedList;
import java.util.List;

public class BlackListDAO {

	public static final String BLACK_LIST_TABLE_NAME = "TB_BLACK_LIST";

	public static final String BLACK_LIST_ID_COLUMN = "ID";
	public static final String BLACK_LIST_PACKAGE_COLUMN = "PACKAGE";

	public static final String[] BLACK_LIST_COLUMNS = { BLACK_LIST_ID_COLUMN,
			BLACK_LIST_PACKAGE_COLUMN };

	private DbConnectorOpenHelper helper;

	public BlackListDAO(Context context) {
		helper = DbConnectorOpenHelper.getInstance(context);
	}

	/**
	 * Writes one row per app and reuses a single ContentValues, cleared on each pass so no value
	 * carries over. An empty list writes nothing.
	 */
	public void insert(List<BlackListedApp> apps) {
		ContentValues values = new ContentValues();
		for (BlackListedApp app : apps) {
			values.clear();
			values.put(BLACK_LIST_PACKAGE_COLUMN, app.getPackageName());
			helper.insert(BLACK_LIST_TABLE_NAME, values);
		}
	}

	/**
	 * Returns an empty list rather than null when the table is empty. No ordering is passed, so
	 * rows come back in whatever order the select gives.
	 */
	public List<BlackListedApp> selectAll() {
		Cursor cursor = null;
		try {
			cursor = helper.select(BLACK_LIST_TABLE_NAME, BLACK_LIST_COLUMNS,
					null, null, null, null, null);
			List<BlackListedApp> blackListedApps = new LinkedList<BlackListedApp>();

			if (cursor.getCount() != 0) {
				cursor.moveToFirst();
				do {
					BlackListedApp app = new BlackListedApp();
					app.setId(cursor.getLong(cursor
							.getColumnIndex(BLACK_LIST_ID_COLUMN)));
					app.setPackageName(cursor.getString(cursor
							.getColumnIndex(BLACK_LIST_PACKAGE_COLUMN)));
					blackListedApps.add(app);
				} while (cursor.moveToNext());
			}

			return blackListedApps;
		} finally {
			if (cursor != null)
				cursor.close();
		}

	}

	/**
	 * Returns the helper's delete result unchanged, where BackupDAO reduces it to a boolean.
	 */
	public int deleteAll() {
		return helper.delete(BLACK_LIST_TABLE_NAME, null, null);
	}

}
