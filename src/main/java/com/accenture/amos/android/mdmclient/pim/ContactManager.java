package com.accenture.amos.android.mdmclient.pim;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.provider.ContactsContract;
import android.util.Log;

import com.accenture.amos.android.mdmclient.persistence.dao.ContactDAO;
import com.accenture.amos.android.mdmclient.pim.common.PimConstant;
import com.accenture.amos.android.mdmclient.pim.vcard.parser.IContentHandler;
import com.accenture.amos.android.mdmclient.pim.vcard.parser.VCardImporter;
import com.accenture.amos.android.mdmclient.pim.vcard.parser.VCardParser;
import com.accenture.amos.android.mdmclient.pim.vcard.serializer.VCard21ContactExporter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Facade class that interacts with {@link android.provider.ContactsContract.RawContacts} for exporting and importing
 * operation and to interact with {@link com.accenture.amos.android.mdmclient.persistence.dao.ContactDAO} for fast query
 * 
 */
public class ContactManager {
	
	public static final String TAG = ContactManager.class.getName();

	private static ContactManager singleton;

	// Application context used for instantiate cursor
	private Context context;

	// ContactDAO used for fast querying database
	private ContactDAO dao;

	/**
	 * Constructor that receives the application context and instantiate the ContactDAO
	 * 
	 * @param aContext
	 */
	private ContactManager(Context aContext) {
		this.context = aContext;
		this.dao = new ContactDAO(context);
	}

	/**
	 * Lazily created on first use. The context from the first call is kept, and later contexts are
	 * ignored.
	 */
	public static ContactManager getInstance(Context aContext) {
		if (singleton == null) {
			singleton = new ContactManager(aContext);
		}
		return singleton;
	}

	/**
	 * Method that receives an InputStream. This InputStream is used to read a vCard content, and then parse to import
	 * all the contact into contacts DB
	 * 
	 * @param aInputStream
	 *            The InputStream containing the vCard
	 * @return The number of imported contacts
	 * @throws IOException
	 */
	public int importContacts(InputStream aInputStream) throws IOException {
		Log.d(TAG, "importContacts - started");
		long elapsed = System.currentTimeMillis();
		VCardParser parser = new VCardParser();

		// Set the content handler
		IContentHandler cnh = new VCardImporter(context);

		// Start to parse VCard content using context
		int contactsProceed = parser.parse(aInputStream, cnh);

		elapsed = System.currentTimeMillis() - elapsed;
		Log.d(TAG, "importContacts - finished");
		Log.d(TAG, "importContacts - elapsed(sec) " + (elapsed / 1000));
		Log.d(TAG, "importContacts - contacts(#) " + contactsProceed);
		return contactsProceed;
	}

	/**
	 * Method used to delete the phone book contacts to begin an import operation
	 * 
	 * @param mode
	 *            PimConstant.LOGICAL_DELETE_MODE or PimConstant.PHYSICAL_DELETE_MODE
	 */
	public void deleteAllContacts(int mode) {
		Log.d(TAG, "deleteAllContacts - started");
		long elapsed = System.currentTimeMillis();

		int rows = -1;
		
		// Local address book account of the device model, with a fallback for unknown models
		String accountType =  PimConstant.device2AddressBookLocalName.get(Build.MODEL + "_" + Build.VERSION.SDK_INT);
		String accountName =  PimConstant.device2AddressBookLocalName.get(Build.MODEL + "_" + Build.VERSION.SDK_INT);
		// Only accountType is checked here. Both come from the same lookup, so both are null
		// together.
		if (accountType == null){
			Log.d(TAG, "Device not supported");
			accountType =  PimConstant.DEFAULT_CONTACTS_ACCOUNT_TYPE;
			accountName =  PimConstant.DEFAULT_CONTACTS_ACCOUNT_NAME;
		}
		switch (mode) {
		case PimConstant.LOGICAL_DELETE_MODE:
			// Logically deleting local contacts
			Log.d(TAG, "Logical delete");
			ContentValues contentValues = new ContentValues();
			contentValues.put(ContactsContract.RawContacts.DELETED, "1");
			// Up to Froyo, local contacts are those with null account type and name, so the
			// looked-up account is not used on this path.
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
				rows = context.getContentResolver().update(ContactsContract.RawContacts.CONTENT_URI, contentValues,
						ContactsContract.RawContacts.ACCOUNT_TYPE + " is null AND " 
								+ ContactsContract.RawContacts.ACCOUNT_NAME + " is null", null);
			} 
			else {
				rows = context.getContentResolver().update(
						ContactsContract.RawContacts.CONTENT_URI,
						contentValues,
						ContactsContract.RawContacts.ACCOUNT_TYPE + "=? AND "
								+ ContactsContract.RawContacts.ACCOUNT_NAME + "=?",
						new String[] { accountType, accountName });
			}
			break;
		case PimConstant.PHYSICAL_DELETE_MODE:
			// Physically deleting the contacts not yet marked as deleted
			Log.d(TAG, "Physical delete");
			// This removes every raw contact whose DELETED column is 0, whatever its account.
			String[] selectionArgs = { "0" };
			rows = context.getContentResolver().delete(ContactsContract.RawContacts.CONTENT_URI,
					ContactsContract.RawContacts.DELETED + "=?", selectionArgs);
			break;
		default:
			break;
		}

		elapsed = System.currentTimeMillis() - elapsed;
		Log.d(TAG, "Row deleted: " + rows);
		Log.d(TAG, "deleteAllContacts - finished");
		Log.d(TAG, "deleteAllContacts - elapsed(sec) " + (elapsed / 1000));
	}

	/**
	 * Method that receives an OutputStream and fill that with the entire phone book. The format of the output are
	 * vCard 2.1 Both Google and Local contact are exported
	 * 
	 * @param aOutputStream
	 *            The OutputStream
	 * @return The number of exported contacts
	 * @throws IOException
	 */
	public int exportContacts(OutputStream aOutputStream) throws IOException {
		
		Log.d(TAG, "exportContacts - started");
		long elapsed = System.currentTimeMillis();
		int contactsExported = 0;

		// Using OutPutStream for writing the result of export operation
		VCard21ContactExporter vCardExporter = new VCard21ContactExporter(aOutputStream, dao);

		Cursor c = null;
		// Only on SDK 9 and 10 is the export done per aggregate contact through its link-priority
		// columns. Every other level exports each raw contact row.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO && Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			// Retrieving all the contact in case of linked contacts
			// _ID field of contact
			c = dao.getAllContacts();
			
			// Phone Book Contacts fetching
			if (c.getCount() != 0) {
				c.moveToFirst();

				do {
					String idContact = c.getString(c.getColumnIndex("_id"));
					// Slots raw_contact_linkpriority1 to 5 are read. A null or "0" slot is treated
					// as empty.
					for (int i = 1; i < 6; i++) {
						String idRawContact = c.getString(c
								.getColumnIndex("raw_contact_linkpriority" + i));
						
						if (idRawContact != null && !idRawContact.equals("0")) {
							// Export the RawContact in vCard format using OutputStream
							Log.d(TAG, "idRawContact:" + idRawContact);
							vCardExporter.export(idRawContact);
							contactsExported++;
						}
					}
					// Thread.yield to let other threads to gain access to CPU
					Thread.yield();
				}					
				while (c.moveToNext());
			} 
		} 
		else {
			c = dao.getAllRawContacts();

			// Phone Book Contacts fetching
			if (c.getCount() != 0) {
				c.moveToFirst();

				do {
					String idContact = c.getString(c.getColumnIndex("_id"));

					// Export the RawContact in vCard format using OutputStream
					vCardExporter.export(idContact);
					contactsExported++;

					// Thread.yield to let other threads to gain access to CPU
					Thread.yield();
				} 
				while (c.moveToNext());
			} 
		}

		// Closing cursor and OutPutStream
		c.close();

		aOutputStream.flush();
		// The caller's stream is flushed and closed here, so nothing more can be written to it
		// after this method returns.
		aOutputStream.close();

		elapsed = System.currentTimeMillis() - elapsed;
		Log.d(TAG, "exportContacts - finished");
		Log.d(TAG, "exportContacts - elapsed(sec) " + (elapsed / 1000));
		Log.d(TAG, "exportContacts - contacts(#) " + contactsExported);
		
		return contactsExported;
	}
}
