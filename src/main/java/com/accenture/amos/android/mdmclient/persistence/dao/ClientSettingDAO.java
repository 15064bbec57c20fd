/*
 * Stores client configuration as name/value text pairs in TB_CLIENT_SETTINGS through the shared
 * DbConnectorOpenHelper. Reads go by setting name through getSetting, or fetch the whole table;
 * writes either update rows by their ID or insert a new row. setProperty and setBooleanProperty
 * combine the two: they look the name up first, insert when it is missing and otherwise update the
 * found row, so callers need not know whether a setting exists. Typed getters and setters wrap
 * these with string conversion, while roaming uses its own "0"/"1" encoding.
 */
package com.accenture.amos.android.mdmclient.persistence.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.accenture.amos.android.mdmclient.persistence.DbConnectorOpenHelper;
import com.accenture.amos.android.mdmclient.persistence.bean.ClientSetting;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ClientSettingDAO {

	private static final String TAG = ClientSettingDAO.class.getName();

	/**
	 * Roaming and reboot flags are stored as "0"/"1", while GPS values and the boolean helpers use
	 * "true"/"false". The two encodings are not interchangeable when read back.
	 */
	public static final String ALLOW_ROAMING_FALSE = "0";
	public static final String ALLOW_ROAMING_TRUE = "1";

	public static final String SYSTEM_REBOOT_FALSE = "0";
	public static final String SYSTEM_REBOOT_TRUE = "1";

	public static final String GPS_ENABLED_TRUE = "true";
	public static final String GPS_ENABLED_FALSE = "false";

	public static final String CLIENT_SETTINGS_TABLE_NAME = "TB_CLIENT_SETTINGS";

	public static final String CLIENT_SETTINGS_ID_COLUMN = "ID";
	public static final String CLIENT_SETTINGS_NAME_COLUMN = "SETTING_NAME";
	public static final String CLIENT_SETTINGS_VALUE_COLUMN = "SETTING_VALUE";

	/**
	 * Values of the SETTING_NAME column that identify single settings. getSetting and the property
	 * helpers match them exactly through a "=?" selection.
	 */
	public static final String CONNECTION_INTVL_SETTING = "CONNECTION_INTVL";
	public static final String TIME_REQUEST_SETTING = "TIME_REQUEST";
	public static final String LARGE_ACCOUNT_SETTING = "LA_NUMBER";
	public static final String PRIMARY_IMSI_SETTING = "PRIMARY_IMSI";
	public static final String PRIVATE_IMSI_SETTING = "PRIVATE_IMSI";
	public static final String INFO_URL_SETTING = "SERVICE_INFO_URL";
	public static final String BT_ENABLED_SETTINGS = "BT_ENABLED";
	public static final String PWD_COMPLEXITY_SETTINGS = "PWD_COMPLEXITY";
	public static final String PWD_MIN_LENGTH_SETTINGS = "PWD_MIN_LENGTH";
	public static final String PWD_POLICY_ENABLED_SETTINGS = "PWD_POLICY_ENABLED";
	public static final String PWD_SCREEN_LOCK_SETTINGS = "PWD_SCREEN_LOCK";
	public static final String PWD_EXPIRE_DAYS_SETTINGS = "PWD_EXPIRE_DAYS";

	public static final String GPS_ENABLED_SETTING = "GPS_ENABLED";
	public static final String GPS_COLLECT_INTVL_SETTING = "GPS_COLLECT_INTVL";
	public static final String GPS_SEND_INTVL_SETTING = "GPS_SEND_INTVL";

	public static final String ALLOW_ROAMING_SETTING = "ALLOW_ROAMING";
	public static final String SYSTEM_REBOOT_SETTING = "SYSTEM_REBOOT";

	public static final String ENCRYPT_DEVICE_POLICY = "ENCRYPT_DEVICE_POLICY";
	public static final String ENCRYPT_STORAGE_POLICY = "ENCRYPT_STORAGE_POLICY";

	public static final String[] CLIENT_SETTINGS_COLUMNS = {
			CLIENT_SETTINGS_ID_COLUMN, CLIENT_SETTINGS_NAME_COLUMN,
			CLIENT_SETTINGS_VALUE_COLUMN };

	private DbConnectorOpenHelper helper;

	public ClientSettingDAO(Context context) {
		helper = DbConnectorOpenHelper.getInstance(context);
	}

	/**
	 * Returns null, not an empty list, when the table is empty.
	 */
	public List<ClientSetting> getSettings() {
		List<ClientSetting> list = null;
		final Cursor c = helper.select(CLIENT_SETTINGS_TABLE_NAME,
				CLIENT_SETTINGS_COLUMNS, null, null, null, null, null);

		if (c.getCount() != 0) {

			c.moveToFirst();
			list = new ArrayList<ClientSetting>();

			do {
				ClientSetting item = new ClientSetting();
				item.setId(c.getInt(c.getColumnIndex(CLIENT_SETTINGS_ID_COLUMN)));
				item.setName(c.getString(c
						.getColumnIndex(CLIENT_SETTINGS_NAME_COLUMN)));
				item.setValue(c.getString(c
						.getColumnIndex(CLIENT_SETTINGS_VALUE_COLUMN)));
				list.add(item);
			} while (c.moveToNext());
		}

		c.close();

		return list;
	}

	/**
	 * Each row is updated by its ID, writing both name and value. The loop stops at the first
	 * failure and returns false, and rows updated before it stay changed because no transaction
	 * wraps the loop. An empty list returns true. The reused ContentValues has both keys
	 * overwritten on each pass.
	 */
	public boolean update(final List<ClientSetting> settings) {
		ContentValues v = new ContentValues();

		for (ClientSetting setting : settings) {
			v.put(CLIENT_SETTINGS_NAME_COLUMN, setting.getName());
			v.put(CLIENT_SETTINGS_VALUE_COLUMN, setting.getValue());

			boolean r = helper.update(CLIENT_SETTINGS_TABLE_NAME,
					setting.getId(), v);
			if (!r) {
				Log.e(TAG, "Updating setting " + setting.getName() + " failed.");
				return false;
			}
		}

		return true;
	}

	/**
	 * Returns the helper's insert result, with -1 logged as failure. setProperty and
	 * setBooleanProperty count only results above 0 as success.
	 */
	public long insert(ClientSetting setting) {
		ContentValues v = new ContentValues();

		v.put(CLIENT_SETTINGS_NAME_COLUMN, setting.getName());
		v.put(CLIENT_SETTINGS_VALUE_COLUMN, setting.getValue());
		long result = helper.insert(CLIENT_SETTINGS_TABLE_NAME, v);

		if (result != -1)
			Log.d(TAG, "Insert setting successful");
		else
			Log.w(TAG, "Insert setting failed");

		return result;
	}

	/**
	 * Returns null when no row has this name. When several rows share the name, only the first row
	 * the cursor gives is used.
	 */
	public ClientSetting getSetting(final String settingName) {
		ClientSetting item = null;

		final Cursor c = helper.select(CLIENT_SETTINGS_TABLE_NAME,
				CLIENT_SETTINGS_COLUMNS, CLIENT_SETTINGS_NAME_COLUMN + "=?",
				new String[] { settingName }, null, null, null);

		if (c.getCount() != 0) {

			c.moveToFirst();

			item = new ClientSetting();
			item.setId(c.getInt(c.getColumnIndex(CLIENT_SETTINGS_ID_COLUMN)));
			item.setName(c.getString(c
					.getColumnIndex(CLIENT_SETTINGS_NAME_COLUMN)));
			item.setValue(c.getString(c
					.getColumnIndex(CLIENT_SETTINGS_VALUE_COLUMN)));
		}

		c.close();

		return item;
	}

	/**
	 * Reads the roaming row directly and is true only when its value is exactly "1". A missing row
	 * or any other value gives false.
	 */
	public boolean userHasAllowedRoaming() {
		boolean allowRoaming = false;

		final Cursor c = helper.select(CLIENT_SETTINGS_TABLE_NAME,
				CLIENT_SETTINGS_COLUMNS, CLIENT_SETTINGS_NAME_COLUMN + "=?",
				new String[] { ALLOW_ROAMING_SETTING }, null, null, null);

		if (c.getCount() != 0) {
			c.moveToFirst();

			String acceptedValue = c.getString(c
					.getColumnIndex(CLIENT_SETTINGS_VALUE_COLUMN));

			if (acceptedValue.equals(ALLOW_ROAMING_TRUE)) {
				allowRoaming = true;
			}
		}

		c.close();

		return allowRoaming;
	}

	/**
	 * Requires the ALLOW_ROAMING row to exist already, because it updates the fetched setting and
	 * never inserts one. The boolean is written as "1" or "0".
	 */
	public boolean allowRoaming(final boolean allowRoaming) {
		ClientSetting clientSetting = getSetting(ALLOW_ROAMING_SETTING);

		if (allowRoaming)
			clientSetting.setValue(ALLOW_ROAMING_TRUE);
		else
			clientSetting.setValue(ALLOW_ROAMING_FALSE);

		return update(Collections.singletonList(clientSetting));
	}

	/**
	 * String.valueOf stores "true" or "false", which getBooleanProperty reads back. The storage
	 * policy setter below works the same way.
	 */
	public boolean setEncryptDevicePolicy(boolean value) {
		return setProperty(ENCRYPT_DEVICE_POLICY, String.valueOf(value));
	}

	public boolean getEncryptDevicePolicy() {
		return getBooleanProperty(ENCRYPT_DEVICE_POLICY, false);
	}

	public boolean setEncryptStoragePolicy(boolean value) {
		return setProperty(ENCRYPT_STORAGE_POLICY, String.valueOf(value));
	}

	public boolean getEncryptStoragePolicy() {
		return getBooleanProperty(ENCRYPT_STORAGE_POLICY, false);
	}

	/**
	 * Stored as decimal text, so 30 becomes "30". getPwdExpireDays gives 0 when the row is absent.
	 */
	public boolean setPwdExpireDays(int value) {
		return setProperty(PWD_EXPIRE_DAYS_SETTINGS, String.valueOf(value));
	}

	public int getPwdExpireDays() {
		return getIntegerProperty(PWD_EXPIRE_DAYS_SETTINGS, 0);
	}

	/**
	 * Get a boolean property from the CLIENT_SETTINGS table
	 * 
	 * @param propertyName
	 *            Name of the property to search
	 * @param defaultValue
	 *            Default value in case the property is not found
	 * @return The property value or the default one (if the property is not
	 *         found)
	 */
	private boolean getBooleanProperty(final String propertyName,
			final boolean defaultValue) {
		// Boolean.valueOf gives true only for "true", ignoring case, so a stored "1" reads as
		// false. A null value also reads as false.
		ClientSetting clientSetting = getSetting(propertyName);

		if (clientSetting != null) {
			return Boolean.valueOf(clientSetting.getValue());
		}

		return defaultValue;
	}

	private int getIntegerProperty(final String propertyName, final int defaultValue) {
		ClientSetting clientSetting = getSetting(propertyName);

		if (clientSetting != null) {
			// Integer.valueOf throws NumberFormatException when the stored text is not a decimal
			// integer, for example an empty value. Only a missing row falls back to defaultValue.
			return Integer.valueOf(clientSetting.getValue());
		}

		return defaultValue;
	}

	/**
	 * Update a boolean property in the CLIENT_SETTINGS table
	 * 
	 * @param propertyName
	 *            Name of the property to update
	 * @param value
	 *            New value of the property
	 * @return True if the update was successful, false otherwise
	 */
	public boolean setBooleanProperty(final String propertyName,
			final boolean value) {
		// Same lookup, then insert or update, as setProperty, with the value written as "true" or
		// "false". A new row counts as success only when the insert result is above 0.
		ClientSetting clientSetting = getSetting(propertyName);

		if (clientSetting == null) {
			clientSetting = new ClientSetting(propertyName, String.valueOf(value));
			return insert(clientSetting) > 0;
		} else {
			clientSetting.setValue(String.valueOf(value));
		}

		return update(Collections.singletonList(clientSetting));
	}

	/**
	 * Update a property in the CLIENT_SETTINGS table
	 * 
	 * @param propertyName
	 *            Name of the property to update
	 * @param propertyValue
	 *            New value of the property
	 * @return True if the update was successful, false otherwise
	 */
	public boolean setProperty(final String propertyName,
			final String propertyValue) {

		// The lookup decides the path: a missing name inserts a new row, and an existing one has
		// its value replaced through an update by ID.
		final ClientSetting clientSetting = getSetting(propertyName);

		final boolean result;

		if (clientSetting == null) {
			ClientSetting setting = new ClientSetting(propertyName, propertyValue);
			final long ret = insert(setting);
			result = (ret > 0);
		} else {
			clientSetting.setValue(propertyValue);
			result = update(Collections.singletonList(clientSetting));
		}

		return result;
	}

}
