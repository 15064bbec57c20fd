/*
 * Reads and writes the stored SIM identity (ICCID and IMSI) in TB_SIM through the shared database
 * helper; selectInfoSim reads back what insert or update wrote.
 */
package com.accenture.amos.android.mdmclient.persistence.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.accenture.amos.android.mdmclient.persistence.DbConnectorOpenHelper;
import com.accenture.amos.android.mdmclient.persistence.bean.Sim;

public class SimDAO {

	private DbConnectorOpenHelper helper;

	public static final String SIM_TABLE_NAME = "TB_SIM";
	public static final String SIM_ID_COLUMN = "ID";
	public static final String SIM_ICCID_COLUMN = "ICCID";
	public static final String SIM_IMSI_COLUMN = "IMSI";
	public static final String[] SIM_COLUMNS = { SIM_ID_COLUMN, SIM_ICCID_COLUMN, SIM_IMSI_COLUMN };

	public SimDAO(Context context) {
		this.helper = DbConnectorOpenHelper.getInstance(context);
	}

	/**
	 * Returns null when the table is empty; with several rows only the first one the query returns
	 * is used.
	 */
	public Sim selectInfoSim() {
		Sim sim = null;
		Cursor c = this.helper.select(SIM_TABLE_NAME, SIM_COLUMNS, null, null, null, null, null);
		if (c.getCount() != 0) {
			c.moveToFirst();
			sim = new Sim();
			sim.setId(c.getLong(c.getColumnIndex(SIM_ID_COLUMN)));
			sim.setImsi(c.getString(c.getColumnIndex(SIM_IMSI_COLUMN)));
			sim.setIccid(c.getString(c.getColumnIndex(SIM_ICCID_COLUMN)));
		}
		c.close();
		return sim;
	}

	public long insert(Sim sim) {
		ContentValues values = new ContentValues();
		values.put(SIM_ICCID_COLUMN, sim.getIccid());
		values.put(SIM_IMSI_COLUMN, sim.getImsi());
		// The ID is left out so the table assigns it; the helper's insert result is returned as
		// is.
		return this.helper.insert(SIM_TABLE_NAME, values);
	}

	public boolean update(Sim sim) {
		ContentValues values = new ContentValues();
		values.put(SIM_ICCID_COLUMN, sim.getIccid());
		values.put(SIM_IMSI_COLUMN, sim.getImsi());
		// The row is matched by sim.getId(), so the Sim should be the one read by selectInfoSim.
		return this.helper.update(SIM_TABLE_NAME, sim.getId(), values);
	}

}
