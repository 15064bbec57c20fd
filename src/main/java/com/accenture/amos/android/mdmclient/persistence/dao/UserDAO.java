/*
 * Keeps the registered user record in TB_USER through the shared database helper. insert,
 * updateUser and deleteUser write it, and the getters read only the first row of an unfiltered
 * select, so they assume there is at most one row. Each reader closes its cursor before returning
 * and gives a default when the table is empty.
 */
package com.accenture.amos.android.mdmclient.persistence.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.accenture.amos.android.mdmclient.persistence.DbConnectorOpenHelper;
import com.accenture.amos.android.mdmclient.persistence.bean.User;

public class UserDAO {

	private static final String TAG = UserDAO.class.getName();

	private DbConnectorOpenHelper helper;

	public static final String USER_TABLE_NAME = "TB_USER";
	public static final String USER_ID_COLUMN = "ID";
	public static final String USER_CLIENT_UID_COLUMN = "CLIENT_UID";
	public static final String USER_PIN_COLUMN = "PIN";
	public static final String USER_MSISDN_FROM_SERVER_COLUMN = "MSISDN_FROM_SERVER";
	public static final String USER_IS_CLIENT_ACTIVE_COLUMN = "IS_CLIENT_ACTIVE";
	public static final String USER_ACTIVATION_TYPE_COLUMN = "ACTIVATION_TYPE";
	public static final String USER_EMAIL_COLUMN = "EMAIL";
	/**
	 * Rows are read by looking each column up by name, so the order here does not matter.
	 */
	public static final String[] USER_COLUMNS = { UserDAO.USER_ID_COLUMN, UserDAO.USER_CLIENT_UID_COLUMN, UserDAO.USER_MSISDN_FROM_SERVER_COLUMN, UserDAO.USER_IS_CLIENT_ACTIVE_COLUMN, UserDAO.USER_PIN_COLUMN, UserDAO.USER_ACTIVATION_TYPE_COLUMN, USER_EMAIL_COLUMN };

	public UserDAO(Context context) {
		this.helper = DbConnectorOpenHelper.getInstance(context);
	}

	/**
	 * The ID is left out so the table assigns it; the helper's insert result is returned as is.
	 */
	public long insert(User user) {
		ContentValues values = new ContentValues();
		values.put(UserDAO.USER_CLIENT_UID_COLUMN, user.getClientUid());
		values.put(UserDAO.USER_MSISDN_FROM_SERVER_COLUMN, user.getMsisdn());
		values.put(UserDAO.USER_IS_CLIENT_ACTIVE_COLUMN, user.getIsClientActive());
		values.put(UserDAO.USER_PIN_COLUMN, user.getPin());
		values.put(UserDAO.USER_ACTIVATION_TYPE_COLUMN, user.getActivationType());
		values.put(UserDAO.USER_EMAIL_COLUMN, user.getEmail());
		return this.helper.insert(USER_TABLE_NAME, values);
	}

	/**
	 * A null where clause removes every row in the table.
	 */
	public void deleteUser() {
		this.helper.delete(USER_TABLE_NAME, null, null);
	}

	/**
	 * Returns null when the table is empty; the value is read from the first row only.
	 */
	public String getClientUid() {
		String serverId = null;
		Cursor cursor = this.helper.select(USER_TABLE_NAME, USER_COLUMNS, null, null, null, null, null);
		if (cursor.getCount() != 0) {
			cursor.moveToFirst();
			serverId = cursor.getString(cursor.getColumnIndex(UserDAO.USER_CLIENT_UID_COLUMN));
			Log.d(TAG, "serverId: " + serverId);
		}
		cursor.close();
		return serverId;
	}

	public String getMsisdn() {
		// The placeholder text is returned when there is no user row, while a stored null comes
		// back as null.
		String msisdn = "Unknow";
		Cursor cursor = this.helper.select(USER_TABLE_NAME, USER_COLUMNS, null, null, null, null, null);
		if (cursor.getCount() != 0) {
			cursor.moveToFirst();
			msisdn = cursor.getString(cursor.getColumnIndex(UserDAO.USER_MSISDN_FROM_SERVER_COLUMN));
		}
		cursor.close();
		return msisdn;
	}

	/**
	 * True only when the stored flag is exactly 1; an empty table or any other value gives false.
	 */
	public boolean isClientActive() {
		boolean ret = false;
		Cursor c = this.helper.select(USER_TABLE_NAME, USER_COLUMNS, null, null, null, null, null);
		if (c.getCount() != 0) {
			c.moveToFirst();
			int isActive = c.getInt(c.getColumnIndex(UserDAO.USER_IS_CLIENT_ACTIVE_COLUMN));
			if (isActive == 1) {
				ret = true;
			}
		}
		c.close();
		return ret;
	}

	/**
	 * Returns null when there is no row. Otherwise every column is copied into a new User, with
	 * ACTIVATION_TYPE read as an int.
	 */
	public User getUser() {
		User user = null;
		int id;
		String clientUid;
		String msisdn;
		int isClientActive;
		String pin;
		String email;
		int serviceType;
		Cursor cursor = this.helper.select(USER_TABLE_NAME, USER_COLUMNS, null, null, null, null, null);
		if (cursor.getCount() != 0) {
			cursor.moveToFirst();
			id = cursor.getInt(cursor.getColumnIndex(UserDAO.USER_ID_COLUMN));
			clientUid = cursor.getString(cursor.getColumnIndex(UserDAO.USER_CLIENT_UID_COLUMN));
			msisdn = cursor.getString(cursor.getColumnIndex(UserDAO.USER_MSISDN_FROM_SERVER_COLUMN));
			isClientActive = cursor.getInt(cursor.getColumnIndex(UserDAO.USER_IS_CLIENT_ACTIVE_COLUMN));
			pin = cursor.getString(cursor.getColumnIndex(UserDAO.USER_PIN_COLUMN));
			serviceType = cursor.getInt(cursor.getColumnIndex(UserDAO.USER_ACTIVATION_TYPE_COLUMN));
			email = cursor.getString(cursor.getColumnIndex(UserDAO.USER_EMAIL_COLUMN));

			user = new User();
			user.setId(id);
			user.setClientUid(clientUid);
			user.setMsisdn(msisdn);
			user.setIsClientActive(isClientActive);
			user.setPin(pin);
			user.setActivationType(serviceType);
			user.setEmail(email);
		}

		cursor.close();

		return user;
	}

	/**
	 * Every column except ID is rewritten, so a field left null in user is stored as null. The row
	 * is chosen by user.getId(), so the user should come from getUser, and the helper's update
	 * result is ignored.
	 */
	public void updateUser(User user) {
		ContentValues values = new ContentValues();
		values.put(UserDAO.USER_MSISDN_FROM_SERVER_COLUMN, user.getMsisdn());
		values.put(UserDAO.USER_CLIENT_UID_COLUMN, user.getClientUid());
		values.put(UserDAO.USER_PIN_COLUMN, user.getPin());
		values.put(UserDAO.USER_IS_CLIENT_ACTIVE_COLUMN, user.getIsClientActive());
		values.put(UserDAO.USER_ACTIVATION_TYPE_COLUMN, user.getActivationType());
		values.put(UserDAO.USER_EMAIL_COLUMN, user.getEmail());
		this.helper.update(USER_TABLE_NAME, user.getId(), values);
	}

}
