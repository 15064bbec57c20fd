/*
 * Keeps a capped log of client events in TB_CLIENT_LOG through the shared DbConnectorOpenHelper.
 * insert adds a row, and once the returned row ID passes MAX_SIZE_QUEUE it deletes the row with
 * the smallest ID, trimming from the oldest end. selectAll reads the entries newest ID first.
 */
package com.accenture.amos.android.mdmclient.persistence.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.accenture.amos.android.mdmclient.persistence.DbConnectorOpenHelper;
import com.accenture.amos.android.mdmclient.persistence.bean.ClientLog;

import java.util.ArrayList;
import java.util.List;

public class ClientLogDAO {

	private static final String TAG = ClientLogDAO.class.getName();

	/**
	 * Threshold checked against the new row's ID, not a row count. With IDs 1 to 100 nothing is
	 * deleted; inserting row ID 101 triggers removal of the lowest ID.
	 */
	private static final long MAX_SIZE_QUEUE = 100;

	public static final String CLIENT_LOG_TABLE_NAME = "TB_CLIENT_LOG";

	public static final String CLIENT_LOG_ID_COLUMN = "ID";
	public static final String CLIENT_LOG_TIMESTAMP_COLUMN = "TIMESTAMP";
	public static final String CLIENT_LOG_TYPE_COLUMN = "TYPE";
	public static final String CLIENT_LOG_DESCRIPTION_COLUMN = "DESCRIPTION";

	public static final String[] CLIENT_LOG_COLUMNS = { CLIENT_LOG_ID_COLUMN,
			CLIENT_LOG_TIMESTAMP_COLUMN, CLIENT_LOG_TYPE_COLUMN,
			CLIENT_LOG_DESCRIPTION_COLUMN };

	private DbConnectorOpenHelper helper;

	public ClientLogDAO(Context context) {
		helper = DbConnectorOpenHelper.getInstance(context);
	}

	/**
	 * Returns null, not an empty list, when the table has no rows.
	 */
	public List<ClientLog> selectAll() {
		List<ClientLog> list = null;
		final Cursor c = helper.select(CLIENT_LOG_TABLE_NAME,
				CLIENT_LOG_COLUMNS, null, null, null, null,
				CLIENT_LOG_ID_COLUMN + " DESC");

		if (c.getCount() != 0) {

			c.moveToFirst();
			list = new ArrayList<ClientLog>();

			do {
				ClientLog item = new ClientLog();
				item.setId(c.getInt(c.getColumnIndex(CLIENT_LOG_ID_COLUMN)));
				item.setTimestamp(c.getString(c
						.getColumnIndex(CLIENT_LOG_TIMESTAMP_COLUMN)));
				item.setType(c.getString(c.getColumnIndex(CLIENT_LOG_TYPE_COLUMN)));
				item.setDescription(c.getString(c
						.getColumnIndex(CLIENT_LOG_DESCRIPTION_COLUMN)));
				list.add(item);
			} while (c.moveToNext());
		}

		c.close();

		return list;
	}

	public void insert(ClientLog clientLog) {
		ContentValues values = new ContentValues();
		values.put(CLIENT_LOG_TIMESTAMP_COLUMN, clientLog.getTimestamp());
		values.put(CLIENT_LOG_TYPE_COLUMN, clientLog.getType());
		values.put(CLIENT_LOG_DESCRIPTION_COLUMN, clientLog.getDescription());

		// helper.insert returns the new row's ID, and that ID is what gets compared against
		// MAX_SIZE_QUEUE below.
		long newRowId = helper.insert(CLIENT_LOG_TABLE_NAME, values);

		// Delete the oldest entry if the queue size rises over MAX_SIZE_QUEUE
		if (newRowId > MAX_SIZE_QUEUE) {
			// The lowest remaining ID is looked up at delete time, and only one row is removed per
			// insert once over the threshold.
			long minRowId = helper.selectMinId(CLIENT_LOG_TABLE_NAME,
					CLIENT_LOG_ID_COLUMN);
			// The where clause is built by joining the numeric minRowId into the text, giving for
			// example ID=5, so no selection args are passed.
			int deleteReturnValue = helper.delete(CLIENT_LOG_TABLE_NAME,
					CLIENT_LOG_ID_COLUMN + "=" + minRowId, null);
			Log.d(TAG, "Deleted row with id=" + minRowId + " in queue "
					+ CLIENT_LOG_TABLE_NAME
					+ ". Result of cancellation: " + deleteReturnValue);
		}
	}

}
