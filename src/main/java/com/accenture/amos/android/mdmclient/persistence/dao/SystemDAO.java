/*
 * Reads and changes system data through Android content providers rather than the app's own
 * database: call durations from the call log and APN rows in the telephony carriers table.
 * getVoiceTraffic sums call log durations for one call type, optionally within a date window.
 * insertAPN builds an APN row from command tokens and the current network operator, then makes it
 * the preferred APN through setDefaultAPN. eraseAllAPNs deletes the carrier rows whose current
 * column is set.
 */
package com.accenture.amos.android.mdmclient.persistence.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.List;

public class SystemDAO {

	private static final String TAG = SystemDAO.class.getName();

	private Context context;

	private static final String URL_APN = "content://telephony/carriers";
	private static final Uri APN_TABLE_URI = Uri.parse(URL_APN);
	private static final Uri APN_PREFERRED_TABLE_URI = Uri.parse(URL_APN + "/preferapn");

	public SystemDAO(Context context) {
		this.context = context;

	}

	/**
	 * type is compared with CallLog.Calls.TYPE, for example CallLog.Calls.OUTGOING_TYPE; durations
	 * are summed as stored, so two matching calls of 30 and 45 seconds give 75. Returns 0 when the
	 * query gives null or no rows.
	 */
	public long getVoiceTraffic(final int type) {
		long durationTot = 0;

		Cursor cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, CallLog.Calls.DEFAULT_SORT_ORDER);
		if (cursor != null) {
			// Get duration
			int durationIndex = cursor.getColumnIndex(CallLog.Calls.DURATION);

			// Both column indexes are looked up once and reused for every row.
			int typeIndex = cursor.getColumnIndex(CallLog.Calls.TYPE);

			if (cursor.moveToFirst() == true) {
				do {
					int voiceTypeCalls = cursor.getInt(typeIndex);
					int voiceTime = cursor.getInt(durationIndex);

					if (voiceTypeCalls == type) {
						durationTot = durationTot + voiceTime;
					}
				} while (cursor.moveToNext() == true);
			}
		} else {
			Log.d(TAG, "android.provider.CallLog.Calls is null.");
		}
		if (cursor != null) {
			cursor.close();
		}
		return durationTot;
	}

	/**
	 * from and to are compared inclusively with CallLog.Calls.DATE, which holds milliseconds since
	 * the epoch, so a call dated exactly at to is counted.
	 */
	public long getVoiceTraffic(final int type, final long from, final long to) {
		Cursor cursor = null;
		long durationTot = 0;

		try {

			cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, CallLog.Calls.DEFAULT_SORT_ORDER);

			// The count check guards the do-while, which reads a row before testing moveToNext.
			if (cursor == null || cursor.getCount() == 0) {
				Log.d(TAG, "Error during android.provider.CallLog.Calls query: cursor null or do not return any row");

			} else {
				cursor.moveToFirst();
				do {

					int typeCall = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.TYPE));
					int durationCall = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.DURATION));
					long dateCall = cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DATE));

					if (typeCall == type) {

						if (dateCall >= from && dateCall <= to) {
							durationTot = durationTot + durationCall;
						}
					}
				} while (cursor.moveToNext() == true);

			}

		}

		finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return durationTot;
	}

	public void eraseAllAPNs() {
		Cursor c = context.getContentResolver().query(APN_TABLE_URI, null, null, null, null);
		int result = 0;

		// Only rows with a non-null current value are deleted; rows where it is null are kept.
		if (c != null && (c.getCount() != 0)) {
			if (c.moveToFirst()) {
				do {
					String current = c.getString(c.getColumnIndex("current"));
					if (current != null) {
						String currentId = c.getString(c.getColumnIndex("_id"));

						// Each matching row is deleted by its own _id while the query cursor is
						// still being walked.
						result = context.getContentResolver().delete(APN_TABLE_URI, "_id=" + currentId, null);

						Log.d(TAG, "getContentResolver().delete(): " + result);
					}
				}

				while (c.moveToNext());
			}
		}

		if (c != null) {
			c.close();
		}
	}

	/**
	 * listCommandToken must hold at least five entries, with index 3 used as the APN name and
	 * index 4 as the access point. Returns the new row's ID only when that ID is positive and
	 * setDefaultAPN succeeds; otherwise it returns -1.
	 */
	public long insertAPN(List<String> listCommandToken) {

		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		ContentValues values = new ContentValues();
		// The network operator string is split after three characters, so "22201" gives mcc "222"
		// and mnc "01". Without a network the string is empty, and so are mcc and mnc.
		String mcc = tm.getNetworkOperator().length() > 3 ? tm.getNetworkOperator().substring(0, 3) : "";
		String mnc = tm.getNetworkOperator().length() > 3 ? tm.getNetworkOperator().substring(3) : "";
		Log.d(TAG, "APN name: " + listCommandToken.get(3));
		Log.d(TAG, "APN apn: " + listCommandToken.get(4));
		Log.d(TAG, "APN numeric: " + tm.getNetworkOperator());
		Log.d(TAG, "APN mcc:" + mcc);
		Log.d(TAG, "APN mnc: " + mnc);

		values.put("name", listCommandToken.get(3));
		values.put("apn", listCommandToken.get(4));
		values.put("port", "80");
		values.put("numeric", tm.getNetworkOperator());
		values.put("mcc", mcc);
		values.put("mnc", mnc);
		values.put("current", 1);

		int retInt = -1;
		long insertedId = retInt;

		try {
			Uri ret = context.getContentResolver().insert(APN_TABLE_URI, values);
			Log.d(TAG, "getContentResolver().insert(): return = " + ret.toString());
			// The new row's ID is the last path segment of the returned URI, so a URI ending in
			// /carriers/42 gives 42.
			retInt = Integer.parseInt(ret.getLastPathSegment());
		} catch (SecurityException e) {
			Log.e("APN", "Android OS 4.x: No permission to write APN settings.");
			return insertedId;
		} catch (Exception e) {
			Log.d("APN", "Add new APN failed!!!");
			return insertedId;
		} // try

		if ((retInt > 0) && setDefaultAPN(retInt)) {
			Log.d("APN", "Set default APN correctly!!!");
			insertedId = retInt;
		} else {
			Log.d("APN", "Set default APN failed!!!");
		}

		return insertedId;
	};

	/**
	 * Writes the ID as apn_id into the preferapn table, then queries that table for the same _id.
	 * True means the query returned a cursor, whether or not a row matched; an SQLException gives
	 * false.
	 */
	private boolean setDefaultAPN(int id) {
		Log.d("APN", "Set as default APN...");
		boolean res = false;
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = new ContentValues();

		values.put("apn_id", id);
		try {
			resolver.update(APN_PREFERRED_TABLE_URI, values, null, null);
			Cursor c = resolver.query(APN_PREFERRED_TABLE_URI, new String[] { "name", "apn" }, "_id=" + id, null, null);
			if (c != null) {
				res = true;
				c.close();
			}
		} catch (SQLException e) {
			Log.d("APN", e.getMessage());
		}

		return res;
	}
}
