/*
 * Gathers the fixed values for calendar and contact access in one place. These include the
 * calendar, event and reminder content URIs, reminder column names, integer codes for event class
 * and delete mode, contact data column names, MIME types, and a map from device key to address
 * book account name.
 */
package com.accenture.amos.android.mdmclient.pim.common;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class PimConstant {

	public static final String EVENT_UID = "";
	public static final String DEFAULT_CONTACTS_ACCOUNT_NAME = "vnd.sec.contact.phone";
	public static final String DEFAULT_CONTACTS_ACCOUNT_TYPE = "vnd.sec.contact.phone";
	/**
	 * All three URIs share the same content authority and differ only in their last path segment.
	 */
	public static final Uri CALENDAR_CONTENT_URI = Uri.parse("content://com.android.calendar/calendars");
	public static final Uri EVENT_CONTENT_URI = Uri.parse("content://com.android.calendar/events");
	public static final Uri REMINDER_CONTENT_URI = Uri.parse("content://com.android.calendar/reminders"); 
	public static final String REMINDER_EVENT_ID = "event_id";
	public static final String REMINDER_METHOD = "method";
	public static final String REMINDER_MINUTES = "minutes";

	/**
	 * The four class type codes run from 0 to 3.
	 */
	public static final int EVENT_CLASS_TYPE_DEFAULT = 0;
	public static final int EVENT_CLASS_TYPE_CONFIDENTIAL = 1;
	public static final int EVENT_CLASS_TYPE_PRIVATE = 2;
	public static final int EVENT_CLASS_TYPE_PUBLIC = 3;

	public static final int LOGICAL_DELETE_MODE = 0;
	public static final int PHYSICAL_DELETE_MODE = 1;
	/**
	 * Data columns of a structured name entry
	 */ 
	public static final String DATANAME_FAMILY_NAME = "data3";
	public static final String DATANAME_GIVEN_NAME = "data2";
	public static final String DATANAME_PREFIX = "data4";
	public static final String DATANAME_ADD_NAME = "data5";
	public static final String DATANAME_SUFFIX = "data6";
	// data columns of a MIMETYPE_PHONE entry
	public static final String DATAPHONE_PHONE_NUMBER = "data1";
	/**
	 * This has the same column name as DATANAME_GIVEN_NAME, so the meaning of a data column
	 * depends on the MIME type of its row.
	 */
	public static final String DATAPHONE_TYPE = "data2";
	// data column of a MIMETYPE_EMAIL entry
	public static final String DATAEMAIL_EMAIL = "data1";
	// data column of a MIMETYPE_ORG entry
	public static final String DATAORG_COMPANY = "data1";

	/**
	 * The map is filled by an instance initializer in an anonymous HashMap subclass. The final
	 * modifier fixes only the reference, not the entries.
	 */
	public static final Map<String, String> device2AddressBookLocalName = new HashMap<String, String>() {
		// The anonymous subclass inherits HashMap's serializability, so it declares its own
		// serialVersionUID.
		private static final long serialVersionUID = -8251244722308828913L;

		{
			// This single entry maps to the same string as DEFAULT_CONTACTS_ACCOUNT_NAME.
			put("GT-S5830_10", "vnd.sec.contact.phone");
		}
	};

	// MIME types
	public static final String MIMETYPE_PHONE = "vnd.android.cursor.item/phone_v2";
	public static final String MIMETYPE_EMAIL = "vnd.android.cursor.item/email_v2"; 
	public static final String MIMETYPE_ORG = "vnd.android.cursor.item/organization"; 
	public static final String MIMETYPE_NAME = "vnd.android.cursor.item/name";
}
