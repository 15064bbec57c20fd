package com.accenture.amos.android.mdmclient.pim.common;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * This utility class provides the basic helper functions (conversion, etc) used
 * in conjunction with VCard and VCal.
 */ 
public class VCalUtils {

	private static final long ONE_DAY_IN_MSECS = 24 * 60 * 60 * 1000L;

	/**
	 * Converts the given time in milliseconds since epoch into UTC time (ISO8601 date)
	 * Example: 1.6.2010 23:15:00 -> 20100601T211500Z
	 * 
	 * @param dateTime time in milliseconds since epoch
	 * @return date/time value
	 */
	public static String toISO8601(long dateTime) {
		// Locale.US keeps the digits ASCII whatever the device locale is. 'T' and 'Z' are
		// literals. Example: 0 ms gives 19700101T000000Z.
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
		df.setTimeZone(TimeZone.getTimeZone("UTC"));
		return df.format(new Date(dateTime));
	}

	/**
	 * Parse a VCAL TIMEZONE value and return the timezone object.
	 * 
	 * @param tz value to parse
	 * @return timezone
	 */
	public static TimeZone parseISO8601tz(String tz) {
		// The offset is appended to "GMT", e.g. "+0100" gives "GMT+0100". TimeZone.getTimeZone
		// returns GMT for an id it cannot parse.
		return TimeZone.getTimeZone("GMT" + tz);
	}

	/**
	 * Convert an ISO8601 date time string to a Date, using system default timezone
	 * 
	 * @param date ISO 8601 date string
	 * @return date
	 * @throws Exception if the ISO 8601 date string does not comply with the required format for parsing
	 */
	public static Date parseISO8601date(String date) throws Exception {
		return parseISO8601date(date, TimeZone.getDefault());
	}

	/**
	 * Convert an ISO8601 date time string to a Date, using the given timezone
	 * (or the system default timezone if none is given) unless the string is in UTC
	 * 
	 * @param date ISO 8601 date string
	 * @param tz timezone to use
	 * @return date
	 * @throws Exception if the ISO 8601 date string does not comply with the required format for parsing
	 */
	public static Date parseISO8601date(String date, TimeZone tz) throws Exception {
		// Needs at least 15 characters (yyyyMMddTHHmmss), so the substrings below cannot run past
		// the end.
		if (date.length() < "yyyyMMddTHHmmss".length()) {
			throw new Exception("Invalid ISO8601 date: " + date);
		}
		int idx = 0;
		Calendar c;

		int yyyy, MM, dd, HH, mm, ss;
		try {
			yyyy = Integer.parseInt(date.substring(idx, idx+=4));
			MM = Integer.parseInt(date.substring(idx, idx+=2));
			dd = Integer.parseInt(date.substring(idx, idx+=2));
			// The character at index 8 is skipped without being checked.
			++idx; // skip T
			HH = Integer.parseInt(date.substring(idx, idx+=2));
			mm = Integer.parseInt(date.substring(idx, idx+=2));
			ss = Integer.parseInt(date.substring(idx, idx+=2));
			++idx; // now idx = 16
			// Only a string of exactly 16 characters ending in Z or z is read as UTC. Anything
			// longer, or with another suffix, uses the given or default zone.
			if (date.length() == idx && (date.charAt(15) == 'Z' /*UTC designator*/ || date.charAt(15) == 'z')) {
				// GMT, calendar time, not local time!
				c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
			} else {
				// a time local to a time zone
				if(tz == null) {
					c = Calendar.getInstance(TimeZone.getDefault());
				} else {
					c = Calendar.getInstance(tz);
				}
			}
			c.set(Calendar.YEAR, yyyy);
			// Calendar months are 0-based, so "06" is stored as 5 (June).
			c.set(Calendar.MONTH, MM-1);
			c.set(Calendar.DATE, dd);
			c.set(Calendar.HOUR_OF_DAY, HH);
			c.set(Calendar.MINUTE, mm);
			c.set(Calendar.SECOND, ss);
			c.set(Calendar.MILLISECOND, 0);
		} catch (NumberFormatException e) {
			throw new Exception("Invalid ISO8601 date: " + date);
		}
		return c.getTime();
	}

	/**
	 * Calculates the duration of the ISO8601 time or date duration string
	 * 
	 * @param duration string
	 * @return duration in milliseconds 
	 */
	public static long calcISO8601duration(String duration) {
		// Fields are added to the current GMT time and the start is subtracted. Years and months
		// therefore count their real length from now, e.g. P1M is 28 to 31 days.
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		Date startDate = cal.getTime();
		String value;
		int amount;
		boolean isTimeMode = false;
		StringBuffer readValue = new StringBuffer();
		// Digits collect in readValue until a designator letter. 'M' means months before 'T' and
		// minutes after it. Example: "PT1H30M" gives 5,400,000 ms.
		for (int idx=0; idx<duration.length(); ++idx) {
			char currChar = duration.charAt(idx);
			switch (currChar) {
			case 'P':
				break; // skip this
			case 'T':
				isTimeMode = true;
				break;
			case 'Y':
				value = readValue.toString();
				amount = Integer.parseInt(value);
				addToCalendar(cal, Calendar.YEAR, amount);
				readValue = new StringBuffer();
				break;
			case 'M':
				value = readValue.toString();
				amount = Integer.parseInt(value);
				if (isTimeMode) {
					addToCalendar(cal, Calendar.MINUTE, amount);
				} else {
					addToCalendar(cal, Calendar.MONTH, amount);
				}
				readValue = new StringBuffer();
				break;
			case 'D':
				value = readValue.toString();
				amount = Integer.parseInt(value);
				addToCalendar(cal, Calendar.DATE, amount);
				readValue = new StringBuffer();
				break;
			case 'W':
				value = readValue.toString();
				amount = Integer.parseInt(value);
				addToCalendar(cal, Calendar.DATE, amount * 7);
				readValue = new StringBuffer();
				break;
			case 'H':
				value = readValue.toString();
				amount = Integer.parseInt(value);
				addToCalendar(cal, Calendar.HOUR_OF_DAY, amount);
				readValue = new StringBuffer();
				break;
			case 'S':
				value = readValue.toString();
				amount = Integer.parseInt(value);
				addToCalendar(cal, Calendar.SECOND, amount);
				readValue = new StringBuffer();
				break;
			default:
				readValue.append(currChar);
			}
		}
		Date endDate = cal.getTime();
		return endDate.getTime() - startDate.getTime(); 
	}

	private static void addToCalendar(Calendar cal, int fieldType, int value) {
		// A lenient Calendar normalizes out-of-range values, so adding 70 minutes carries into the
		// hour.
		cal.set(fieldType, cal.get(fieldType) + value);
	}

	/**
	 * Converts the given milliseconds since epoch and the duration to an ISO8601 duration string
	 * 
	 * @param startTime milliseconds since epoch
	 * @param durationSeconds duration in seconds
	 * @return ISO8601 duration string
	 */
	public static String toTimeDuration(long startTime, long durationSeconds) {

		StringBuffer buffer = new StringBuffer("P");

		Calendar cstart = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		cstart.setTime(new Date(startTime));

		Calendar cend = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		cend.setTime(new Date((durationSeconds * 1000) + startTime));

		// Smallest field first. Each call steps cstart until that field matches, and the lenient
		// carry moves the larger fields along. Example: 10:50 plus 1200 s ends at 11:10. The
		// minutes take 20 steps and carry the hour, so the hours difference is 0 and the result is
		// "PT20M".
		int secs = calcDifference(Calendar.SECOND, cend, cstart);
		int mins = calcDifference(Calendar.MINUTE, cend, cstart);
		int hours = calcDifference(Calendar.HOUR_OF_DAY, cend, cstart);
		int days = calcDifference(Calendar.DATE, cend, cstart);
		int months = calcDifference(Calendar.MONTH, cend, cstart);
		int years = calcDifference(Calendar.YEAR, cend, cstart);

		if (years > 0) {
			buffer.append(years);
			buffer.append("Y");
		}
		if (months > 0) {
			buffer.append(months);
			buffer.append("M");
		}
		if (days > 0) {
			buffer.append(days);
			buffer.append("D");
		}

		if ((hours > 0) || (mins > 0) || (secs > 0)) {
			buffer.append("T");
		}

		if (hours > 0) {
			buffer.append(hours);
			buffer.append("H");
		}
		if (mins > 0) {
			buffer.append(mins);
			buffer.append("M");
		}
		if (secs > 0) {
			buffer.append(secs);
			buffer.append("S");
		}

		// A zero duration yields just "P".
		return buffer.toString();
	}

	/**
	 * Calculates the difference between the to given date objects. It counts how often it has to add up the before date to
	 * reach the value of the after date.
	 * 
	 * @param fieldType constant from calendar (e.g. Calendar.DATE)
	 * @param cAfter
	 * @param cBefore
	 * @return the number of increments of the field
	 */
	private static int calcDifference(int fieldType, Calendar cAfter, Calendar cBefore) {
		int valueAfter = cAfter.get(fieldType);
		int difference = 0;

		// Steps only upward. Wrapping fields such as seconds 59 to 60 normalize back to 0 through
		// the lenient Calendar.
		while (cBefore.get(fieldType) != valueAfter) {
			cBefore.set(fieldType, cBefore.get(fieldType) + 1);
			difference++;
		}
		return difference;
	}

	/**
	 * Encode a string using quoted-printable encoding as defined by rfc2045. Spaces followed by a line feed
	 * and tabs followed by a line feed or at the end are encoded, too.
	 * 
	 * @param input string
	 * @return encoded string in UTF-8
	 * @throws IOException
	 * @throws UnsupportedEncodingException
	 */
	public static String encodeQuotedPrintable(String input) throws UnsupportedEncodingException, IOException {
		if (input == null) {
			return null;
		}
		byte[] utf8 = input.getBytes("UTF-8");

		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		int counter = 0;
		char[] HEX_CHARS = "0123456789ABCDEF".toCharArray();
		for (int i = 0; i < utf8.length; i++) {
			// The soft break "=" CRLF is written before the next byte once 74 or more output
			// characters are on the line, but not inside an escaped semicolon "\;", which the
			// reader must find whole.
			if (counter >= 74 && !(utf8[i] == ';' && utf8[i - 1] == '\\')) {
				// soft line break
				buffer.write('=');
				buffer.write('\r');
				buffer.write('\n');
				counter = 0;
			}
			// Printable ASCII except '=' passes through as is. A space passes unless it is
			// followed by LF, and a tab passes unless it is followed by LF or at the end. Bytes of
			// 128 and above are negative as Java bytes, so they fail the range test and get encoded.
			if (utf8[i] != '=' && utf8[i] >= 33 && utf8[i] <= 126
					|| (utf8[i] == ' ' && (i + 1 >= utf8.length || utf8[i + 1] != '\n'))
					|| (utf8[i] == '\t' && i + 1 < utf8.length && utf8[i + 1] != '\n')) {
				buffer.write(utf8[i]);
				counter++;
			} else {
				buffer.write('=');
				// The masks undo sign extension: the byte 0xC3 (-61) is written as "=C3".
				buffer.write(HEX_CHARS[(utf8[i] & 0xF0) >>> 4]);
				buffer.write(HEX_CHARS[utf8[i] & 0x0F]);
				counter += 3;
			}
		}
		// The output holds only ASCII characters, so the default charset does not change the
		// result.
		return new String(buffer.toByteArray());
	}

	/**
	 * Determine of a given string value needs QUOTE-PRINTABLE encoding.
	 * 
	 * @param value
	 * @return true, if QUOTE-PRINTABLE is needed
	 */
	public static boolean isQPneeded (String value) {
		// Only CR or LF makes QP necessary. Non-ASCII characters alone do not.
		for (int i=0; i<value.length(); ++i) {
			char c = value.charAt(i);
			if ((c == '\n') || (c == '\r')) {
				return true;
			}
		}
		return false;
	}

	public static boolean isAllDayEvent(Date dtStart, Date dtEnd) {
		final int expectedAllDayHour = 0;
		final int expectedAllDayMinute = 0;
		boolean begins = false;
		boolean ends = false;

		Calendar dateBegins = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		dateBegins.setTime(dtStart);

		if(dateBegins.get(Calendar.HOUR_OF_DAY) == expectedAllDayHour && 
				dateBegins.get(Calendar.MINUTE) == expectedAllDayMinute) {
			begins = true;
		}

		long duration = dtEnd.getTime() - dtStart.getTime();

		// Allows 999 ms either side of 24 hours. The start must be at 00:00 GMT; its seconds are
		// not checked.
		if (ONE_DAY_IN_MSECS - 999 <= duration && duration <= ONE_DAY_IN_MSECS + 999) {
			ends = true;
		}

		if(begins && ends) return true;
		else return false;

	}

}
