/*
 * Holds the key, frequency and weekday tokens that AndroidRecurrencyHandler joins into KEY=VALUE;
 * segments, using the names of the iCalendar RRULE format.
 */
package com.accenture.amos.android.mdmclient.pim.vcal.parser;

public class AndroidRepeatRule {

	public static final String FREQUENCY = "FREQ";
	public static final String FREQUENCY_DAILY = "DAILY";
	public static final String FREQUENCY_WEEKLY = "WEEKLY";
	public static final String FREQUENCY_MONTHLY = "MONTHLY";
	public static final String FREQUENCY_YEARLY = "YEARLY";
	public static final String INTERVAL = "INTERVAL";
	public static final String UNTIL_DATE = "UNTIL";
	public static final String COUNT = "COUNT";
	public static final String BY_MONTH_DAY = "BYMONTHDAY";
	public static final String BY_YEAR_DAY = "BYYEARDAY";
	public static final String BY_DAY = "BYDAY";
	public static final String BY_MONTH = "BYMONTH";
	/**
	 * Two-letter weekday codes; the handler maps java.util.Calendar day constants onto them.
	 */
	public static final String SUNDAY = "SU";
	public static final String MONDAY = "MO";
	public static final String TUESDAY = "TU";
	public static final String WEDNESDAY = "WE";
	public static final String THURSDAY = "TH";
	public static final String FRIDAY = "FR";
	public static final String SATURDAY = "SA";
	/**
	 * When weekdays are added, this key is written with SUNDAY as its value.
	 */
	public static final String WEEK_START = "WKST";

}
