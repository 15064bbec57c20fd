/*
 * Receives parser callbacks one card at a time. beginVcard starts an empty list of data rows, and
 * each end callback for name, organisation, phone, e-mail or photo appends one row tagged with its
 * MIME type. endVcard then inserts the raw contact and every collected row under its id. The rows
 * list is shared by these calls, so beginVcard must run before the other callbacks of each card.
 */
package com.accenture.amos.android.mdmclient.pim.vcard.parser;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.provider.ContactsContract;

import com.accenture.amos.android.mdmclient.pim.common.PimConstant;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * Writes each parsed vCard as a raw contact of the phone's local account, with one data row for
 * its name and for each phone, e-mail, organisation and photo.
 */
public class VCardImporter implements IContentHandler {

	/** vCard TEL types at the index of their phone type code; anything else is TYPE_OTHER (7). */
	private static final List<String> PHONE_TYPES = Arrays.asList(null, "HOME", "CELL", "WORK", null, "FAX", "PAGER");

	/**
	 * Source of the content resolver that endVcard uses for both inserts.
	 */
	private Context context;

	// data rows of the card being read, written at its END
	private List<ContentValues> rows;

	/**
	 * Counts cards whose raw contact and rows were all inserted; it grows by one only at the end
	 * of endVcard.
	 */
	private int countProcessed;

	public VCardImporter(Context context) {
		this.context = context;
	}

	public void beginVcard() {
		rows = new ArrayList<ContentValues>();
	}

	public void endName(String firstName, String lastName, String middleName, String prefix, String suffix) {
		// Adds a name row only when the joined parts are non-empty; five empty strings give length
		// 0 and no row.
		if ((firstName + lastName + middleName + prefix + suffix).length() > 0) {
			ContentValues row = addRow(PimConstant.MIMETYPE_NAME);
			row.put(PimConstant.DATANAME_FAMILY_NAME, lastName);
			row.put(PimConstant.DATANAME_GIVEN_NAME, firstName);
			row.put(PimConstant.DATANAME_ADD_NAME, middleName);
			row.put(PimConstant.DATANAME_PREFIX, prefix);
			row.put(PimConstant.DATANAME_SUFFIX, suffix);
		}
	}

	public void endOrganization(Vector<String> orgUnits) {
		// Only the first unit becomes the company; any further units are dropped.
		if (orgUnits.get(0).length() > 0) {
			addRow(PimConstant.MIMETYPE_ORG).put(PimConstant.DATAORG_COMPANY, orgUnits.get(0));
		}
	}

	public void endTel(Vector<String> types, String number) {
		int type = ContactsContract.CommonDataKinds.Phone.TYPE_OTHER;
		for (String name : types) {
			// Indexes 0 and 4 hold null, so an upper-cased name can only match 1, 2, 3, 5 or 6.
			// Matching ignores case, and the last match wins: types WORK then cell give 2.
			if (PHONE_TYPES.indexOf(name.toUpperCase()) > 0) {
				type = PHONE_TYPES.indexOf(name.toUpperCase());
			}
		}
		ContentValues row = addRow(PimConstant.MIMETYPE_PHONE);
		row.put(PimConstant.DATAPHONE_PHONE_NUMBER, number);
		row.put(PimConstant.DATAPHONE_TYPE, type);
	}

	public void endEmail(Vector<String> types, String email) {
		// the export writes an empty EMAIL for a missing address
		if (email.length() > 0) {
			addRow(PimConstant.MIMETYPE_EMAIL).put(PimConstant.DATAEMAIL_EMAIL, email);
		}
	}

	/**
	 * Added whatever the content, unlike the name, organisation and e-mail rows, which are skipped
	 * when empty.
	 */
	public void endPhoto(byte[] photo) {
		addRow(ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE).put(ContactsContract.CommonDataKinds.Photo.PHOTO, photo);
	}

	public void endVcard() {
		ContentValues rawContact = new ContentValues();
		rawContact.put(ContactsContract.RawContacts.ACCOUNT_TYPE, PimConstant.DEFAULT_CONTACTS_ACCOUNT_TYPE);
		rawContact.put(ContactsContract.RawContacts.ACCOUNT_NAME, PimConstant.DEFAULT_CONTACTS_ACCOUNT_NAME);
		// The raw contact goes in first because every data row needs its id; parseId reads that id
		// from the returned URI.
		long idRawContact = ContentUris.parseId(context.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, rawContact));
		for (ContentValues row : rows) {
			row.put(ContactsContract.Data.RAW_CONTACT_ID, idRawContact);
			context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, row);
		}
		countProcessed++;
	}

	public int countProcessed() {
		return countProcessed;
	}

	/**
	 * Returns the same object stored in rows, so columns the caller puts on it afterwards still
	 * reach the insert in endVcard.
	 */
	private ContentValues addRow(String mimetype) {
		ContentValues row = new ContentValues();
		row.put(ContactsContract.Data.MIMETYPE, mimetype);
		rows.add(row);
		return row;
	}
}
