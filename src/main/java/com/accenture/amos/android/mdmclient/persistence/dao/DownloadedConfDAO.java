/*
 * Maps DownloadedConfiguration beans to and from rows of the TB_DOWNLOADED_CONF table, using the
 * DbConnectorOpenHelper obtained in the constructor. Writes copy the bean's type, server id, name
 * and Android id into a ContentValues map. insert lets the database assign the ID, while update
 * and delete find the row by the bean's id. Each finder runs a select with its own WHERE clause,
 * reads the returned Cursor row by row into new beans, closes the cursor and returns a list that
 * is empty when nothing matches.
 */
package com.accenture.amos.android.mdmclient.persistence.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.accenture.amos.android.mdmclient.persistence.DbConnectorOpenHelper;
import com.accenture.amos.android.mdmclient.persistence.bean.DownloadedConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Data Access Object for the table TB_DOWNLOADED_CONF of the M.D.M. Client DB.
 */
public class DownloadedConfDAO {

	public static final String TAG = DownloadedConfDAO.class.getName();

	public static final String DOWNLOADED_CONF_TABLE_NAME = "TB_DOWNLOADED_CONF";

	public static final String DOWNLOADED_CONF_ID_COLUMN = "ID";
	public static final String DOWNLOADED_CONF_TYPE_COLUMN = "TYPE";
	public static final String DOWNLOADED_CONF_SERVER_ID_COLUMN = "SERVER_ID";
	public static final String DOWNLOADED_CONF_NAME_COLUMN = "NAME";
	public static final String DOWNLOADED_CONF_ANDROID_ID_COLUMN = "ANDROID_ID";

	/**
	 * Projection shared by every finder; values are read back by column name through
	 * getColumnIndex, so the order in this array does not change how the beans are filled.
	 */
	public static final String[] DOWNLOADED_CONF_COLUMNS = {
		DOWNLOADED_CONF_ID_COLUMN,
		DOWNLOADED_CONF_NAME_COLUMN,
		DOWNLOADED_CONF_TYPE_COLUMN,
		DOWNLOADED_CONF_SERVER_ID_COLUMN,
		DOWNLOADED_CONF_ANDROID_ID_COLUMN
	};

	/**
	 * Every read and write in this class goes through this helper.
	 */
	private DbConnectorOpenHelper helper;

	public DownloadedConfDAO(Context context) {
		helper = DbConnectorOpenHelper.getInstance(context);
	}

	/**
	 * Insert a new DownloadedConfiguration.
	 * @param conf DownloadedConfiguration
	 * @return long id of the inserted row
	 */
	public long insert(DownloadedConfiguration conf) {

		// Prepare the Column-Value Map
		ContentValues values = new ContentValues();
		// ID is not put, so the row id comes from the database; the value helper.insert returns is
		// what callers get back as the new id.
		values.put(DOWNLOADED_CONF_TYPE_COLUMN, conf.getType());
		values.put(DOWNLOADED_CONF_SERVER_ID_COLUMN, conf.getServerId());
		values.put(DOWNLOADED_CONF_NAME_COLUMN, conf.getName());
		values.put(DOWNLOADED_CONF_ANDROID_ID_COLUMN, conf.getAndroidId());

		// Insert
		long ret = helper.insert(
				DOWNLOADED_CONF_TABLE_NAME,
				values);

		// -1 is treated as the failure value; any other result is logged as success. Either way it
		// is returned unchanged, so callers must test for -1 themselves.
		if(ret != -1)
			Log.d(TAG, "Insert conf successful");
		else
			Log.w(TAG, "Insert conf failed");

		return ret;
	}

	/**
	 * Find all entries in the DB table.
	 * @return The List of all entries.
	 */
	public List<DownloadedConfiguration> selectAll(){
		List<DownloadedConfiguration> result = new ArrayList<DownloadedConfiguration>();
		// No filter, grouping or ordering, so the list follows whatever row order the database
		// returns.
		Cursor c = helper.select(DOWNLOADED_CONF_TABLE_NAME, DOWNLOADED_CONF_COLUMNS, null, null, null, null, null);

		// The count check guards the do-while below, which reads the current row before it
		// advances; on an empty cursor moveToFirst would leave no row to read.
		if(c.getCount() == 0)
			Log.d(TAG, "TB_DOWNLOADED_CONF is empty.");
		else {
			c.moveToFirst();
			do{
				DownloadedConfiguration conf = new DownloadedConfiguration();
				conf.setId(c.getLong(c.getColumnIndex(DOWNLOADED_CONF_ID_COLUMN)));
				conf.setName(c.getString(c.getColumnIndex(DOWNLOADED_CONF_NAME_COLUMN)));
				conf.setType(c.getString(c.getColumnIndex(DOWNLOADED_CONF_TYPE_COLUMN)));
				conf.setServerId(c.getLong(c.getColumnIndex(DOWNLOADED_CONF_SERVER_ID_COLUMN)));
				conf.setAndroidId(c.getLong(c.getColumnIndex(DOWNLOADED_CONF_ANDROID_ID_COLUMN)));

				result.add(conf);
			}while(c.moveToNext());
		}
		// Closed on both branches before returning; the beans already hold the values read from
		// it.
		c.close();
		return result;
	}

	/**
	 * Update a conf into the TB_DOWNLOADED_CONF.
	 * @param conf the configuration to update, matched by its id
	 * @return true if update is success
	 */
	public boolean update(DownloadedConfiguration conf) {

		// Prepare the Column-Value Map
		ContentValues values = new ContentValues();
		// All four non-id columns are rewritten from the bean, so fields left unset on it
		// overwrite the stored values instead of keeping them; the row is matched by conf.getId()
		// and the helper's boolean is returned as is.
		values.put(DOWNLOADED_CONF_TYPE_COLUMN, conf.getType());
		values.put(DOWNLOADED_CONF_SERVER_ID_COLUMN, conf.getServerId());
		values.put(DOWNLOADED_CONF_NAME_COLUMN, conf.getName());
		values.put(DOWNLOADED_CONF_ANDROID_ID_COLUMN, conf.getAndroidId());

		// Update
		return helper.update(
				DOWNLOADED_CONF_TABLE_NAME,
				conf.getId(),
				values);
	}

	/**
	 * Returns the rows whose TYPE equals type and whose SERVER_ID equals serverId. type is bound
	 * as a parameter, and String.valueOf turns a null type into the text "null". serverId is
	 * written into the SQL as a decimal literal: serverId 42 and type "wifi" give TYPE=? AND
	 * SERVER_ID=42 with the argument wifi.
	 */
	public List<DownloadedConfiguration> findByServerId(long serverId, String type) {
		List<DownloadedConfiguration> result = new ArrayList<DownloadedConfiguration>();
		Cursor c = helper.select(
				DOWNLOADED_CONF_TABLE_NAME,
				DOWNLOADED_CONF_COLUMNS,
				DOWNLOADED_CONF_TYPE_COLUMN + "=? AND " + DOWNLOADED_CONF_SERVER_ID_COLUMN + "=" + serverId,
				new String[]{String.valueOf(type)},
				null,
				null,
				null);


		// Same guarded cursor walk as selectAll; no match yields an empty list.
		if(c.getCount() != 0) {
			c.moveToFirst();
			do {
				DownloadedConfiguration conf = new DownloadedConfiguration();
				conf.setId(c.getLong(c.getColumnIndex(DOWNLOADED_CONF_ID_COLUMN)));
				conf.setName(c.getString(c.getColumnIndex(DOWNLOADED_CONF_NAME_COLUMN)));
				conf.setType(c.getString(c.getColumnIndex(DOWNLOADED_CONF_TYPE_COLUMN)));
				conf.setServerId(c.getLong(c.getColumnIndex(DOWNLOADED_CONF_SERVER_ID_COLUMN)));
				conf.setAndroidId(c.getLong(c.getColumnIndex(DOWNLOADED_CONF_ANDROID_ID_COLUMN)));

				result.add(conf);
			} while (c.moveToNext());
		}
		else
			Log.d(TAG, DOWNLOADED_CONF_TABLE_NAME + " is empty.");

		c.close();

		return result;
	}

	/**
	 * Find all the configurations of a given type having the given name in the DB table.
	 * @param name name of the configuration.
	 * @param type type of the configuration
	 * @return The List of matching configurations
	 */
	public List<DownloadedConfiguration> findByName(String name, String type){

		// Find query
		List<DownloadedConfiguration> result = new ArrayList<DownloadedConfiguration>();
		// type and name are bound in that order to match the two placeholders, and a row must
		// match both to be returned.
		Cursor c = helper.select(
				DOWNLOADED_CONF_TABLE_NAME,
				DOWNLOADED_CONF_COLUMNS,
				DOWNLOADED_CONF_TYPE_COLUMN + "=? AND " + DOWNLOADED_CONF_NAME_COLUMN + "=?",
				new String[]{String.valueOf(type), String.valueOf(name)},
				null,
				null,
				null);

		if(c.getCount() == 0)
			Log.d(TAG, "TB_DOWNLOADED_CONF is empty.");
		else {
			c.moveToFirst();
			do{
				DownloadedConfiguration conf = new DownloadedConfiguration();
				conf.setId(c.getLong(c.getColumnIndex(DOWNLOADED_CONF_ID_COLUMN)));
				conf.setName(c.getString(c.getColumnIndex(DOWNLOADED_CONF_NAME_COLUMN)));
				conf.setType(c.getString(c.getColumnIndex(DOWNLOADED_CONF_TYPE_COLUMN)));
				conf.setServerId(c.getLong(c.getColumnIndex(DOWNLOADED_CONF_SERVER_ID_COLUMN)));
				conf.setAndroidId(c.getLong(c.getColumnIndex(DOWNLOADED_CONF_ANDROID_ID_COLUMN)));

				result.add(conf);
			}while(c.moveToNext());
		}
		c.close();

		return result;
	}

	/**
	 * Find all the Confs from a given type in the DB table.
	 * @param type type of the configuration
	 * @return The List of configurations of that type
	 */
	public List<DownloadedConfiguration> findByType(String type){

		// Find query
		List<DownloadedConfiguration> result = new ArrayList<DownloadedConfiguration>();
		// Only TYPE is filtered, so every row of that type is returned whatever its name or server
		// id.
		Cursor c = helper.select(
				DOWNLOADED_CONF_TABLE_NAME,
				DOWNLOADED_CONF_COLUMNS,
				DOWNLOADED_CONF_TYPE_COLUMN + "=?",
				new String[]{String.valueOf(type)},
				null,
				null,
				null);

		if(c.getCount() == 0)
			Log.d(TAG, "TB_DOWNLOADED_CONF is empty.");
		else {
			c.moveToFirst();
			do{
				DownloadedConfiguration conf = new DownloadedConfiguration();
				conf.setId(c.getLong(c.getColumnIndex(DOWNLOADED_CONF_ID_COLUMN)));
				conf.setName(c.getString(c.getColumnIndex(DOWNLOADED_CONF_NAME_COLUMN)));
				conf.setType(c.getString(c.getColumnIndex(DOWNLOADED_CONF_TYPE_COLUMN)));
				conf.setServerId(c.getLong(c.getColumnIndex(DOWNLOADED_CONF_SERVER_ID_COLUMN)));
				conf.setAndroidId(c.getLong(c.getColumnIndex(DOWNLOADED_CONF_ANDROID_ID_COLUMN)));

				result.add(conf);
			}while(c.moveToNext());
		}
		c.close();

		return result;
	}

	/**
	 * Matches on the bean's id alone; its other fields are ignored.
	 */
	public boolean delete(DownloadedConfiguration conf) {

		int ret = helper.delete(
				DOWNLOADED_CONF_TABLE_NAME,
				"id=?",
				new String[]{String.valueOf(conf.getId())});

		// true only when exactly one row was removed; an id with no row gives false.
		return ret==1;
	}
}
