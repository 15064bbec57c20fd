/*
 * Stores and reads launcher shortcuts in the TB_SHORTCUT table through the shared database helper,
 * with each row flagged for kiosk mode or normal mode. Inserts go through contains, which reads
 * the rows of the same mode with selectAll, so a shortcut equal to one already stored in that mode
 * is not written again. Rows are removed by their ID alone.
 */
package com.accenture.amos.android.mdmclient.persistence.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.accenture.amos.android.mdmclient.persistence.DbConnectorOpenHelper;
import com.accenture.amos.android.mdmclient.persistence.bean.Shortcut;

import java.util.LinkedList;
import java.util.List;

public class ShortcutDAO {

	private DbConnectorOpenHelper helper;

	public static final String SHORTCUT_TABLE_NAME = "TB_SHORTCUT";
	public static final String SHORTCUT_ID_COLUMN = "ID";
	public static final String SHORTCUT_NAME_COLUMN = "NAME";
	public static final String SHORTCUT_TYPE_COLUMN = "TYPE";
	public static final String SHORTCUT_ACTION_COLUMN = "ACTION";
	public static final String SHORTCUT_KIOSK_MODE_COLUMN = "KIOSK_MODE";

	/**
	 * Column list passed to every select; rows are read by looking each column up by name, so the
	 * order here does not affect parsing.
	 */
	public static final String[] SHORTCUT_COLUMNS = { SHORTCUT_ID_COLUMN, SHORTCUT_NAME_COLUMN, SHORTCUT_TYPE_COLUMN, SHORTCUT_ACTION_COLUMN, SHORTCUT_KIOSK_MODE_COLUMN };

	public ShortcutDAO(Context context) {
		this.helper = DbConnectorOpenHelper.getInstance(context);
	}

	/**
	 * Skipped silently when an equal shortcut is already stored for the same mode. ID is not
	 * written, so the table assigns it.
	 */
	public void insert(Shortcut shortcut) {
		if (!this.contains(shortcut)) {
			ContentValues values = new ContentValues();
			values.clear();
			values.put(SHORTCUT_NAME_COLUMN, shortcut.getName());
			values.put(SHORTCUT_TYPE_COLUMN, shortcut.getType());
			values.put(SHORTCUT_ACTION_COLUMN, shortcut.getAction());
			values.put(SHORTCUT_KIOSK_MODE_COLUMN, shortcut.isInKiosk());
			this.helper.insert(SHORTCUT_TABLE_NAME, values);
		}
	}

	/**
	 * Matches only on the stored ID, so the shortcut must carry its row ID, as the ones built by
	 * selectAll do; returns the helper's delete result.
	 */
	public int delete(Shortcut shortcut) {
		return this.helper.delete(SHORTCUT_TABLE_NAME, SHORTCUT_ID_COLUMN + "=?", new String[] { String.valueOf(shortcut.getId()) });
	}

	/**
	 * A null kiosk returns every row, while true or false keeps only rows whose KIOSK_MODE is 1 or
	 * 0. The list is never null and is empty when no row matches.
	 */
	public List<Shortcut> selectAll(Boolean kiosk) {
		Cursor cursor = null;
		List<Shortcut> list;
		try {
			if (kiosk != null) {
				// The filter compares with "1" or "0", the same encoding the read loop tests with
				// == 1.
				int k = kiosk ? 1 : 0;
				String selection = SHORTCUT_KIOSK_MODE_COLUMN + "=?";
				String kioskModeAttribute = String.valueOf(k);
				cursor = this.helper.select(SHORTCUT_TABLE_NAME, SHORTCUT_COLUMNS, selection, new String[] { kioskModeAttribute }, null, null, null);
			} else {
				cursor = this.helper.select(SHORTCUT_TABLE_NAME, SHORTCUT_COLUMNS, null, null, null, null, null);
			}

			list = new LinkedList<Shortcut>();
			// The count check is needed because the do-while reads a row before testing
			// moveToNext, which an empty cursor cannot supply.
			if (cursor.getCount() != 0) {

				cursor.moveToFirst();

				do {
					Shortcut shortcut = new Shortcut();
					shortcut.setId(cursor.getLong(cursor.getColumnIndex(SHORTCUT_ID_COLUMN)));
					shortcut.setName(cursor.getString(cursor.getColumnIndex(SHORTCUT_NAME_COLUMN)));
					shortcut.setType(cursor.getString(cursor.getColumnIndex(SHORTCUT_TYPE_COLUMN)));
					shortcut.setAction(cursor.getString(cursor.getColumnIndex(SHORTCUT_ACTION_COLUMN)));
					// Any stored value other than 1 reads back as not in kiosk mode.
					shortcut.setInKiosk(cursor.getInt(cursor.getColumnIndex(SHORTCUT_KIOSK_MODE_COLUMN)) == 1);
					list.add(shortcut);
				} while (cursor.moveToNext());
			}

		} finally {
			// The finally block closes the cursor even when reading a row throws.
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * Loads the rows of the shortcut's own mode (kiosk or not) and compares each with
	 * Shortcut.equals, so the cost grows with the number of rows.
	 */
	public boolean contains(Shortcut shortcut) {
		boolean contains = false;
		List<Shortcut> shortcuts = this.selectAll(shortcut.isInKiosk());
		if (!shortcuts.isEmpty()) {
			for (Shortcut shortcutDb : shortcuts) {
				if (shortcutDb.equals(shortcut)) {
					contains = true;
					break;
				}
			}
		}
		return contains;
	}

}
