/*
 * Maps WifiSetting beans to and from rows of TB_WIFI_SETTINGS through the DbConnectorOpenHelper
 * obtained in the constructor. insert copies a bean's fields into ContentValues and returns the
 * helper's row id, or -1 on failure. selectAll walks a cursor over every row and rebuilds one bean
 * per row. update rewrites only the descriptive columns of the row whose ID equals the bean's id,
 * while delete matches rows by SSID instead of by id. The server and Android wifi ids are
 * therefore written at insert time and never changed afterwards.
 */
package com.accenture.amos.android.mdmclient.persistence.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.accenture.amos.android.mdmclient.persistence.DbConnectorOpenHelper;
import com.accenture.amos.android.mdmclient.persistence.bean.WifiSetting;

import java.util.ArrayList;
import java.util.List;

/**
 * Database DAO class for the WifiSettings entity
 * 
 */
public class WifiSettingsDAO {

	public static final String TAG = WifiSettingsDAO.class.getName();

	// Table name
	public static final String WIFI_SETTINGS_TABLE_NAME = "TB_WIFI_SETTINGS";
	// Columns names
	public static final String WIFI_SETTINGS_ID_COLUMN = "ID";
	public static final String WIFI_SETTINGS_SERVER_WIFI_ID_COLUMN = "SERVER_WIFI_ID";
	public static final String WIFI_SETTINGS_ANDROID_WIFI_ID_COLUMN = "ANDROID_WIFI_ID";
	public static final String WIFI_SETTINGS_SECURITY_COLUMN = "SECURITY";
	public static final String WIFI_SETTINGS_SSID_COLUMN = "SSID";
	public static final String WIFI_SETTINGS_USERNAME_COLUMN = "USERNAME";
	public static final String WIFI_SETTINGS_PASSWORD_COLUMN = "PASSWORD";
	public static final String WIFI_SETTINGS_EAP_METHOD_COLUMN = "EAP_METHOD";
	public static final String WIFI_SETTINGS_PHASE_TWO_AUTH_COLUMN = "PHASE_TWO_AUTH";

	/**
	 * Projection used by selectAll; each column is later located by name with getColumnIndex, so
	 * the order of this array does not affect reading.
	 */
	public static final String WIFI_SETTINGS_COLUMNS[] = new String[] {
		WIFI_SETTINGS_ID_COLUMN, WIFI_SETTINGS_SERVER_WIFI_ID_COLUMN,
		WIFI_SETTINGS_ANDROID_WIFI_ID_COLUMN, WIFI_SETTINGS_SECURITY_COLUMN,
		WIFI_SETTINGS_SSID_COLUMN, WIFI_SETTINGS_USERNAME_COLUMN,
		WIFI_SETTINGS_PASSWORD_COLUMN, WIFI_SETTINGS_EAP_METHOD_COLUMN,
		WIFI_SETTINGS_PHASE_TWO_AUTH_COLUMN 
	};

	// Instance of DbConnectorOpenHelper used to perform operations
	private DbConnectorOpenHelper dbHelper;

	/**
	 * Constructor which receives the application context which need for creating DbConnectorOpenHelper
	 * 
	 * @param aContext
	 */
	public WifiSettingsDAO(Context aContext) {
		dbHelper = DbConnectorOpenHelper.getInstance(aContext);
	}

	/**
	 * Insert a WifiSetting in local database
	 * 
	 * @param wifiSetting
	 * @return
	 */
	public long insert(WifiSetting wifiSetting) {
		ContentValues values = new ContentValues();
		values.put(WIFI_SETTINGS_SERVER_WIFI_ID_COLUMN, wifiSetting.getServerWifiId());
		values.put(WIFI_SETTINGS_ANDROID_WIFI_ID_COLUMN, wifiSetting.getAndroidWifiId());
		values.put(WIFI_SETTINGS_SECURITY_COLUMN, wifiSetting.getSecurity());
		values.put(WIFI_SETTINGS_SSID_COLUMN, wifiSetting.getSsid());

		// Null username, password, EAP method and phase-two values are left out of the
		// ContentValues, so the insert does not name those columns at all.
		if (wifiSetting.getUsername() != null) {
			values.put(WIFI_SETTINGS_USERNAME_COLUMN, wifiSetting.getUsername());
		} 
		if (wifiSetting.getPassword() != null) {
			values.put(WIFI_SETTINGS_PASSWORD_COLUMN, wifiSetting.getPassword());
		} 
		if (wifiSetting.getEapMethod() != null) {
			values.put(WIFI_SETTINGS_EAP_METHOD_COLUMN, wifiSetting.getEapMethod());
		}
		if (wifiSetting.getPhaseTwoAuth() != null) {
			values.put(WIFI_SETTINGS_PHASE_TWO_AUTH_COLUMN, wifiSetting.getPhaseTwoAuth());
		} 

		// The helper's result is passed back unchanged; -1 is the failure value checked below, and
		// any other value is logged as success.
		long res = dbHelper.insert(WIFI_SETTINGS_TABLE_NAME, values);
		if (res != -1) {
			Log.d(TAG, "Insert WIFI successful");
		} 
		else {
			Log.w(TAG, "Insert WIFI failed");
		}

		return res;
	}

	/**
	 * Select all the WifiSettings stored into local database
	 * 
	 * @return List containing WifiSettings object
	 */
	public List<WifiSetting> selectAll() {
		List<WifiSetting> listWifiList = new ArrayList<WifiSetting>();

		// Retrieve of wifi settings from LocalDB
		Cursor c = dbHelper.select(WIFI_SETTINGS_TABLE_NAME, WIFI_SETTINGS_COLUMNS, null,
				null, null, null, null);

		// An empty table skips the loop and returns an empty list, never null; moveToFirst is
		// required because the do body reads the current row before moveToNext is first called.
		if (c.getCount() != 0) {
			c.moveToFirst();
			do{
				WifiSetting wifiSetting = new WifiSetting();
				wifiSetting.setId(c.getLong(c.getColumnIndex(WIFI_SETTINGS_ID_COLUMN)));
				wifiSetting.setServerWifiId(c.getLong(c.getColumnIndex(WIFI_SETTINGS_SERVER_WIFI_ID_COLUMN)));
				// The Android wifi id is read as an int, whereas the server wifi id above is read
				// as a long.
				wifiSetting.setAndroidWifiId(c.getInt(c.getColumnIndex(WIFI_SETTINGS_ANDROID_WIFI_ID_COLUMN)));
				wifiSetting.setSecurity((c.getString(c.getColumnIndex(WIFI_SETTINGS_SECURITY_COLUMN))));
				wifiSetting.setSsid((c.getString(c.getColumnIndex(WIFI_SETTINGS_SSID_COLUMN))));
				wifiSetting.setPassword((c.getString(c.getColumnIndex(WIFI_SETTINGS_PASSWORD_COLUMN))));
				wifiSetting.setUsername((c.getString(c.getColumnIndex(WIFI_SETTINGS_USERNAME_COLUMN))));
				wifiSetting.setEapMethod((c.getString(c.getColumnIndex(WIFI_SETTINGS_EAP_METHOD_COLUMN))));
				wifiSetting.setPhaseTwoAuth((c.getString(c.getColumnIndex(WIFI_SETTINGS_PHASE_TWO_AUTH_COLUMN))));

				listWifiList.add(wifiSetting);
			} 
			while (c.moveToNext());
		} 
		else {
			Log.d(TAG, WIFI_SETTINGS_TABLE_NAME + " is empty.");
		}	

		c.close();

		return listWifiList;
	}


	/**
	 * Update a Wifi into local database
	 * 
	 * @param wifiSetting
	 * @return
	 */
	public boolean update(WifiSetting wifiSetting) {
		ContentValues values = new ContentValues();

		// Unlike insert, null fields are put here as well, so a bean with a null password clears
		// the stored password instead of keeping it.
		values.put(WIFI_SETTINGS_SECURITY_COLUMN, wifiSetting.getSecurity());
		values.put(WIFI_SETTINGS_SSID_COLUMN, wifiSetting.getSsid());
		values.put(WIFI_SETTINGS_USERNAME_COLUMN, wifiSetting.getUsername());
		values.put(WIFI_SETTINGS_PASSWORD_COLUMN, wifiSetting.getPassword());
		values.put(WIFI_SETTINGS_EAP_METHOD_COLUMN, wifiSetting.getEapMethod());
		values.put(WIFI_SETTINGS_PHASE_TWO_AUTH_COLUMN, wifiSetting.getPhaseTwoAuth());

		// The row is chosen by the bean's id, which selectAll fills from the ID column; the result
		// is whatever the helper's update reports.
		return dbHelper.update(WIFI_SETTINGS_TABLE_NAME, wifiSetting.getId(), values);
	}

	/**
	 * Delete a wifi into local database
	 * 
	 * @param wifiSetting
	 * @return
	 */
	public boolean delete(WifiSetting wifiSetting) {
		// If wifi with SSID 'ssid' exists, delete it
		int res = dbHelper.delete(WIFI_SETTINGS_TABLE_NAME, WIFI_SETTINGS_SSID_COLUMN + "=?",
				new String[]{wifiSetting.getSsid()});
		// True only when exactly one row was removed: no matching SSID gives 0 and false, and two
		// rows sharing an SSID are both deleted but also give false.
		return res == 1;
	}

}
