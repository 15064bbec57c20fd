/*
 * Stores device locations in TB_GPS_LOCATION as a bounded queue and reads them back as
 * LocationPoint beans, using the DbConnectorOpenHelper taken in the constructor. insert adds a row
 * with SENT set to 0. If the table then holds more than MAX_SIZE_QUEUE rows, insert removes the
 * row with the smallest ID. Points read with selectAll can be flagged through setLocationAsSent,
 * after which deleteLocationSent removes every row whose SENT is 1.
 */
package com.accenture.amos.android.mdmclient.persistence.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.util.Log;

import com.accenture.amos.android.mdmclient.persistence.DbConnectorOpenHelper;
import com.accenture.amos.android.mdmclient.persistence.bean.LocationPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Data Access Object for the table TB_GPS_LOCATION of the M.D.M. Client DB.
 */
public class GPSLocationDAO {

	public static final String TAG = GPSLocationDAO.class.getName();

	public static final String GPS_LOCATION_TABLE_NAME = "TB_GPS_LOCATION";

	public static final String GPS_LOCATION_ID_COLUMN = "ID";
	public static final String GPS_LOCATION_DATETIME_COLUMN = "DATETIME";
	public static final String GPS_LOCATION_LATITUDE_COLUMN = "LATITUDE";
	public static final String GPS_LOCATION_LONGITUDE_COLUMN = "LONGITUDE";
	public static final String GPS_LOCATION_ACCURACY_COLUMN = "ACCURACY";
	public static final String GPS_LOCATION_ALTITUDE_COLUMN = "ALTITUDE";
	public static final String GPS_LOCATION_SPEED_COLUMN = "SPEED";
	public static final String GPS_LOCATION_SENT_COLUMN = "SENT";

	/**
	 * Row limit checked after each insert. Only one row is removed per insert, so a table already
	 * above the limit shrinks by at most one row each time.
	 */
	public static final int MAX_SIZE_QUEUE = 100;

	public static final String[] GPS_LOCATION_COLUMNS = {
		GPS_LOCATION_ID_COLUMN,
		GPS_LOCATION_DATETIME_COLUMN,
		GPS_LOCATION_LATITUDE_COLUMN,
		GPS_LOCATION_LONGITUDE_COLUMN,
		GPS_LOCATION_ACCURACY_COLUMN,
		GPS_LOCATION_ALTITUDE_COLUMN,
		GPS_LOCATION_SPEED_COLUMN,
		GPS_LOCATION_SENT_COLUMN
	};

	private DbConnectorOpenHelper helper;

	public GPSLocationDAO(Context context) {
		helper = DbConnectorOpenHelper.getInstance(context);
	}

	/**
	 * Insert a new location; drops the oldest row when the table exceeds MAX_SIZE_QUEUE rows.
	 * @param location Location
	 */
	public void insert(Location location){

		// Prepare the Column-Value Map
		ContentValues values = new ContentValues();
		// Location.getTime() gives the fix time in milliseconds since the epoch.
		values.put(GPS_LOCATION_DATETIME_COLUMN, location.getTime());
		values.put(GPS_LOCATION_LATITUDE_COLUMN, location.getLatitude());
		values.put(GPS_LOCATION_LONGITUDE_COLUMN, location.getLongitude());
		// New rows start unsent; setLocationAsSent later sets this to 1.
		values.put(GPS_LOCATION_SENT_COLUMN, 0);
		// Accuracy is truncated to int, so 12.7 m is stored as 12. Accuracy, altitude and speed
		// are put only when the fix reports them; otherwise those columns are left out of the
		// insert.
		if (location.hasAccuracy())
			values.put(GPS_LOCATION_ACCURACY_COLUMN, (int) location.getAccuracy());
		if (location.hasAltitude())
			values.put(GPS_LOCATION_ALTITUDE_COLUMN, location.getAltitude());
		if (location.hasSpeed())
			values.put(GPS_LOCATION_SPEED_COLUMN, location.getSpeed());

		// Insert
		long ret = helper.insert(
				GPS_LOCATION_TABLE_NAME,
				values);

		// Only a positive id counts as success here; the method returns nothing, so a failed
		// insert shows only in the log.
		if(ret > 0)
			Log.d(TAG, "New GPS Location added with id: " + ret);
		else
			Log.d(TAG, "Fail to add GPS Location");


		// The size is found by loading every row through selectAll. With the limit of 100, a table
		// holding 101 rows triggers one delete of the row with the lowest ID, which the log
		// reports as the oldest.
		if (selectAll().size()>MAX_SIZE_QUEUE) {
			long minId = helper.selectMinId(GPS_LOCATION_TABLE_NAME, GPS_LOCATION_ID_COLUMN);
			int rowDeleted = delete(minId);
			Log.w(TAG, "Oldest row has been deleted. Result: " + rowDeleted);
		}
	}

	/**
	 * Select all the LocationPoint stored in DB.
	 */
	public List<LocationPoint> selectAll(){
		List<LocationPoint> result = new ArrayList<LocationPoint>();
		// No filter, so both sent and unsent points are returned.
		Cursor c = helper.select(GPS_LOCATION_TABLE_NAME, GPS_LOCATION_COLUMNS, null, null, null, null, null);

		if(c.getCount() == 0)
			Log.d(TAG, "TB_GPS_LOCATION is empty.");
		else {
			c.moveToFirst();
			do{
				LocationPoint location = new LocationPoint();
				location.setId(c.getLong(c.getColumnIndex(GPS_LOCATION_ID_COLUMN)));
				location.setDatetime(c.getLong(c.getColumnIndex(GPS_LOCATION_DATETIME_COLUMN)));
				location.setLatitude(c.getDouble(c.getColumnIndex(GPS_LOCATION_LATITUDE_COLUMN)));
				location.setLongitude(c.getDouble(c.getColumnIndex(GPS_LOCATION_LONGITUDE_COLUMN)));
				location.setAccuracy(c.getInt(c.getColumnIndex(GPS_LOCATION_ACCURACY_COLUMN)));
				location.setAltitude(c.getDouble(c.getColumnIndex(GPS_LOCATION_ALTITUDE_COLUMN)));
				location.setSpeed(c.getFloat(c.getColumnIndex(GPS_LOCATION_SPEED_COLUMN)));

				result.add(location);
			}while(c.moveToNext());
		}
		c.close();
		return result;
	}


	/**
	 * Marks each point's row as sent by its id. A failed update does not stop the loop, and
	 * failures are reported only by one error log line after all points are tried.
	 */
	public void setLocationAsSent(List<LocationPoint> points) {
		boolean ret = true;

		ContentValues values = new ContentValues();
		values.put(GPS_LOCATION_SENT_COLUMN, 1);

		for(LocationPoint p : points) {

			boolean updated = helper.update(GPS_LOCATION_TABLE_NAME, p.getId(), values);
			if(!updated) {
				ret = false;
			}
		}

		if(!ret) {
			Log.e(TAG, "GPSLocationDAO.setAsSent() method failed.");
		}
	}

	/**
	 * Removes every row whose SENT is 1 and returns the value helper.delete gives back.
	 */
	public int deleteLocationSent() {
		return helper.delete(GPS_LOCATION_TABLE_NAME,
				"sent=?",
				new String[]{String.valueOf(1)});
	}

	/**
	 * Removes the row with this id; insert calls it to trim the queue.
	 */
	public int delete(long id) {
		return helper.delete(GPS_LOCATION_TABLE_NAME,
				"id=?",
				new String[]{String.valueOf(id)});
	}

}
