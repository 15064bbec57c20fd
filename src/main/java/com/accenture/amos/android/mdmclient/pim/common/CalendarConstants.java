/*
 * Holds the column names and account values used when reading and writing calendar provider rows.
 * The final fields are fixed strings, while the five non-final account and visibility fields are
 * filled once by the static block when the class loads, based on the running SDK level.
 */
package com.accenture.amos.android.mdmclient.pim.common;

import android.os.Build;

public class CalendarConstants {

	public static final String HUAWEI_ACCOUNT_TYPE_LOCAL = "com.android.huawei.phone";
	public static final String LGE_ACCOUNT_TYPE_LOCAL = "com.lge.sync";

	/**
	 * These five are assigned only in the static block below, so they are set before any code can
	 * read them.
	 */
	public static String ACCOUNT_TYPE;
	public static String ACCOUNT_TYPE_LOCAL;
	public static String ACCOUNT_NAME;
	public static String ACCOUNT_NAME_LOCAL;
	public static String EVENT_VISIBLE;

	public static final String CALENDAR_ID = "calendar_id";

	public static final String EVENT_ID = "_id";

	public static final String EVENT_DURATION    = "duration";
	public static final String EVENT_DTSTART     = "dtstart";
	public static final String EVENT_DTEND       = "dtend";
	public static final String EVENT_TIMEZONE    = "eventTimezone";
	public static final String EVENT_SUMMARY     = "title";
	public static final String EVENT_LOCATION    = "eventLocation";
	public static final String EVENT_DESCRIPTION = "description";
	public static final String EVENT_ALL_DAY     = "allDay";
	public static final String EVENT_RRULE       = "rrule";
	public static final String EVENT_EXDATE      = "exdate";
	public static final String EVENT_HAS_ALARM   = "hasAlarm";

	static {
		// Below Ice Cream Sandwich, the legacy sync column names and lowercase "local" are used;
		// from that level on, account_type, account_name, uppercase "LOCAL" and accessLevel are
		// used.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			ACCOUNT_TYPE = "_sync_account_type";
			ACCOUNT_TYPE_LOCAL = "local";
			ACCOUNT_NAME = "_sync_account";
			ACCOUNT_NAME_LOCAL = "local";
			EVENT_VISIBLE = "visibility";
		} else {
			ACCOUNT_TYPE = "account_type";
			ACCOUNT_TYPE_LOCAL = "LOCAL";
			ACCOUNT_NAME = "account_name";
			ACCOUNT_NAME_LOCAL = "LOCAL";
			EVENT_VISIBLE = "accessLevel";
		}
	}

}
