/*
 * Queries the Android contacts provider through the context's ContentResolver. It returns raw
 * cursors for contact listings and pulls name, phone, organization and email fields for one raw
 * contact ID. Each per-field method queries the Data table filtered by raw contact ID and MIME
 * type, walks every matching row, collects the field values and closes its cursor before
 * returning. Callers own the cursors returned by getAllRawContacts and getAllContacts and must
 * close them.
 */
package com.accenture.amos.android.mdmclient.persistence.dao;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactDAO {

	private static final String TAG = ContactDAO.class.getName();

	private Context context;

	public ContactDAO(Context context) {
		this.context = context;
	}

	/**
	 * Keeps raw contacts whose DELETED flag is 0 and whose contact ID is set. All columns are
	 * returned because the projection is null.
	 */
	public Cursor getAllRawContacts() {
		String where = null;
		String[] whereVal = null;

		where = ContactsContract.RawContacts.DELETED + "=? AND "
				+ ContactsContract.CommonDataKinds.Phone.CONTACT_ID
				+ " is not null";
		whereVal = new String[] { "0" };

		return context.getContentResolver().query(
				ContactsContract.RawContacts.CONTENT_URI, null, where,
				whereVal, null);
	}

	/**
	 * Returns every aggregated contact with all columns; the caller must close the cursor.
	 */
	public Cursor getAllContacts() {
		return context.getContentResolver().query(
				ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
	}

	/**
	 * The id is matched against RAW_CONTACT_ID, so it must be a raw contact ID. Name parts are
	 * added in the order family, given, middle, prefix, suffix, and nulls are skipped, so list
	 * positions do not identify a part: a contact with only a given name and a suffix yields two
	 * entries.
	 */
	public List<String> getDataNameByContactId(final String idContact) {
		final Cursor cData = context.getContentResolver().query(
				ContactsContract.Data.CONTENT_URI,
				null,
				ContactsContract.Data.RAW_CONTACT_ID + "=? AND "
						+ ContactsContract.Data.MIMETYPE + "=?",
				new String[] { idContact,
						ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE },
				null);

		final List<String> listInfoName = new ArrayList<String>();

		// An empty result still returns an empty list, never null.
		if (cData.getCount() != 0) {

			cData.moveToFirst();

			do {
				final String familyName = cData
						.getString(cData
								.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME));
				if (familyName != null) {
					listInfoName.add(familyName);
				}

				final String givenName = cData
						.getString(cData
								.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME));
				if (givenName != null) {
					listInfoName.add(givenName);
				}

				final String addName = cData
						.getString(cData
								.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME));
				if (addName != null) {
					listInfoName.add(addName);
				}
				final String prefix = cData
						.getString(cData
								.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.PREFIX));
				if (prefix != null) {
					listInfoName.add(prefix);
				}
				final String suffix = cData
						.getString(cData
								.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.SUFFIX));
				if (suffix != null) {
					listInfoName.add(suffix);
				}
			} while (cData.moveToNext());
		} else {
			Log.d(TAG, "getDataNameByContactId getCount()=" + "0");
		}
		cData.close();

		return listInfoName;
	}

	public Map<String, Integer> getDataPhoneByContactId(final String idContact) {

		final Cursor c = context.getContentResolver().query(
				ContactsContract.Data.CONTENT_URI,
				null,
				ContactsContract.Data.RAW_CONTACT_ID + "=? AND "
						+ ContactsContract.Data.MIMETYPE + "=?",
				new String[] { idContact,
						ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE },
				null);

		final Map<String, Integer> map = new HashMap<String, Integer>();

		if (c.getCount() != 0) {

			c.moveToFirst();

			do {

				String phoneNumber = c
						.getString(c
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
				// TYPE is read as text and then parsed. A missing type falls back to TYPE_OTHER
				// before parsing.
				String type = c
						.getString(c
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
				if (type == null) {
					type = String.valueOf(ContactsContract.CommonDataKinds.Phone.TYPE_OTHER);
				}
				// Keyed by number, so when the same number appears twice the later row's type
				// replaces the earlier one. A null number becomes a null key, which HashMap
				// accepts.
				map.put(phoneNumber, Integer.parseInt(type));

			} while (c.moveToNext());
		} else {

			Log.d(TAG, "getDataPhoneByContactId getCount()=" + "0");
		}

		c.close();

		return map;
	}

	public List<String> getDataOrgByContactId(final String idContact) {

		final Cursor c = context.getContentResolver().query(
				ContactsContract.Data.CONTENT_URI,
				null,
				ContactsContract.Data.RAW_CONTACT_ID + "=? AND "
						+ ContactsContract.Data.MIMETYPE + "=?",
				new String[] { idContact,
						ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE },
				null);

		final List<String> listInfoOrg = new ArrayList<String>();

		if (c.getCount() != 0) {

			c.moveToFirst();

			do {
				final String company = c
						.getString(c
								.getColumnIndex(ContactsContract.CommonDataKinds.Organization.COMPANY));
				// Null company values are added as they are, unlike the name lookup, which skips
				// nulls.
				listInfoOrg.add(company);

			} while (c.moveToNext());
		} else {

			Log.d(TAG, "getDataOrgByContactId getCount()=" + "0");
		}

		c.close();

		return listInfoOrg;
	}

	public List<String> getDataEMailByContactId(final String idContact) {

		final Cursor c = context.getContentResolver().query(
				ContactsContract.Data.CONTENT_URI,
				null,
				ContactsContract.Data.RAW_CONTACT_ID + "=? AND "
						+ ContactsContract.Data.MIMETYPE + "=?",
				new String[] { idContact,
						ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE },
				null);

		final List<String> listInfoEMail = new ArrayList<String>();

		if (c.getCount() != 0) {

			c.moveToFirst();

			do {
				final String email = c
						.getString(c
								.getColumnIndex(ContactsContract.CommonDataKinds.Email.ADDRESS));
				// As with organizations, a null address is still added to the list.
				listInfoEMail.add(email);

			} while (c.moveToNext());
		} else {

			Log.d(TAG, "getDataEMailByContactId getCount()=" + "0");
		}

		c.close();

		return listInfoEMail;
	}

}
