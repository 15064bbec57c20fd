/*
 * Records timestamped byte totals in TB_DATA_TRAFFIC through the shared DbConnectorOpenHelper.
 * After each insert pushes the row count over MAX_SIZE_QUEUE, it deletes the row with the lowest
 * ID to hold the table at that size. getTotalRows counts rows by fetching them, selectByRange
 * reads rows between two millisecond timestamps, and deleteRow removes one row by ID.
 */
package com.accenture.amos.android.mdmclient.persistence.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.accenture.amos.android.mdmclient.persistence.DbConnectorOpenHelper;
import com.accenture.amos.android.mdmclient.persistence.bean.DataTraffic;

import java.util.LinkedList;
import java.util.List;

public class DataTrafficDAO {
	public static final String DATA_TRAFFIC_TABLE_NAME = "TB_DATA_TRAFFIC";
	public static final String DATA_TRAFFIC_ID_COLUMN = "ID";
	public static final String DATA_TRAFFIC_TIMESTAMP_COLUMN = "TIMESTAMP";
	public static final String DATA_TRAFFIC_TOTAL_BYTE_RX_TX_COLUMN = "TOTAL_BYTE_RX_TX";
	public static final String[] DATA_TRAFFIC_COLUMNS = {
			DATA_TRAFFIC_ID_COLUMN, DATA_TRAFFIC_TIMESTAMP_COLUMN,
			DATA_TRAFFIC_TOTAL_BYTE_RX_TX_COLUMN };
	public static final String TAG = DataTrafficDAO.class.getName();
	/**
	 * Cap on the actual row count, unlike ClientLogDAO, which compares the new row's ID.
	 */
	public static final int MAX_SIZE_QUEUE = 8760;

	private DbConnectorOpenHelper helper;

	public DataTrafficDAO(Context context) {
		helper = DbConnectorOpenHelper.getInstance(context);
	}

	public void insert(DataTraffic dataTraffic) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(DATA_TRAFFIC_TIMESTAMP_COLUMN,
				dataTraffic.getTimestamp());
		contentValues.put(DATA_TRAFFIC_TOTAL_BYTE_RX_TX_COLUMN,
				dataTraffic.getTotalByteTxRx());

		helper.insert(DATA_TRAFFIC_TABLE_NAME, contentValues);

		// Counts after inserting, so at 8760 rows the next insert makes 8761 and one row is
		// removed, bringing it back to 8760. Only one row goes per insert, so a table already far
		// over the cap shrinks by one each time.
		if (getTotalRows() > MAX_SIZE_QUEUE) {
			long minId = helper.selectMinId(DATA_TRAFFIC_TABLE_NAME,
					DATA_TRAFFIC_ID_COLUMN);
			int returnVal = deleteRow(minId);

			// A deleteRow result of exactly 1 is taken as success. Both outcomes are logged at
			// warning level.
			if (returnVal == 1)
				Log.w(TAG, "Oldest row has been deleted.");
			else
				Log.w(TAG, "Generic error: row not deleted.");
		}
	}

	/**
	 * Counts by selecting every row and reading the cursor's count.
	 */
	public int getTotalRows() {
		Cursor cursor = null;

		try {
			cursor = helper.select(DATA_TRAFFIC_TABLE_NAME,
					DATA_TRAFFIC_COLUMNS, null, null, null, null, null);

			return cursor.getCount();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Both bounds are exclusive, so a row stamped exactly at the start or end time is left out.
	 * The timestamps are passed as string selection args. Returns null, not an empty list, when
	 * nothing matches.
	 */
	public List<DataTraffic> selectByRange(long startDateInMillis,
			long endDateInMillis) {
		Cursor cursor = null;
		List<DataTraffic> result = null;

		try {

			cursor = helper.select(DATA_TRAFFIC_TABLE_NAME,
					DATA_TRAFFIC_COLUMNS, DATA_TRAFFIC_TIMESTAMP_COLUMN
							+ ">? AND " + DATA_TRAFFIC_TIMESTAMP_COLUMN + "<?",
					new String[] { String.valueOf(startDateInMillis),
							String.valueOf(endDateInMillis) }, null, null, null);

			if (cursor.getCount() != 0) {
				cursor.moveToFirst();
				result = new LinkedList<DataTraffic>();

				do {
					DataTraffic dataTraffic = new DataTraffic();
					dataTraffic.setId(cursor.getLong(cursor
							.getColumnIndex(DataTrafficDAO.DATA_TRAFFIC_ID_COLUMN)));
					dataTraffic.setTimestamp(cursor.getLong(cursor
							.getColumnIndex(DataTrafficDAO.DATA_TRAFFIC_TIMESTAMP_COLUMN)));
					dataTraffic.setTotalByteTxRx(cursor.getLong(cursor
							.getColumnIndex(DataTrafficDAO.DATA_TRAFFIC_TOTAL_BYTE_RX_TX_COLUMN)));
					result.add(dataTraffic);
				} while (cursor.moveToNext());
			} else {
				Log.w(TAG, DATA_TRAFFIC_TABLE_NAME + " is empty.");
			}
			return result;
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	/**
	 * Returns the helper's delete result for the one ID; insert treats 1 as success.
	 */
	public int deleteRow(long id) {
		return helper.delete(DATA_TRAFFIC_TABLE_NAME, DATA_TRAFFIC_ID_COLUMN
				+ "=?", new String[] { String.valueOf(id) });
	}

}
