package com.accenture.amos.android.mdmclient.util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;
import java.util.TimeZone;

/**
 * String utilities.
 */
public class StringUtil {

	/** The Constant SMS_COMMAND_SEPARATOR. */
	public static final String SMS_COMMAND_SEPARATOR = "|";

	/**
	 * Gets the time zone.
	 * 
	 * @return the time zone
	 */
	public static String getTimeZone() {

		TimeZone tz = TimeZone.getDefault();
		// Uses the standard-time short name even during daylight time, e.g. "(PST)
		// America/Los_Angeles" all year.
		return "(" + TimeZone.getTimeZone(tz.getID()).getDisplayName(false, TimeZone.SHORT) + ") " + tz.getID();
	}

	public static List<String> getCommandTokens(final String commandDecoded) {

		final List<String> result = new ArrayList<String>();

		// StringTokenizer skips empty tokens, so "a||b|" gives [a, b].
		final StringTokenizer st = new StringTokenizer(commandDecoded, SMS_COMMAND_SEPARATOR);
		while (st.hasMoreElements()) {
			result.add(st.nextToken());
		}
		return result;
	}

	/**
	 * Return string from bytearray.
	 * 
	 * @param arrayByte the array of bytes
	 * @return a string
	 */
	public static String toString(final byte[] arrayByte) {
		String result= "";
		int i=0;

		while (i < arrayByte.length) {
			result+= (char) arrayByte[i++];
		}
		return result;
	}

	/**
	 * Return bytearray from string.
	 * 
	 * @param str the String to parsing into a array of byte
	 * @return the array of byte
	 */
	public static byte[] toByteArray(String str) {
		final char[] arrayChar = str.toCharArray();
		final byte[] arrayByte = new byte[arrayChar.length];
		int i=0;

		while (i < arrayChar.length) {
			arrayByte[i] = (byte) arrayChar[i++];
		}

		return arrayByte;
	}

	/**
	 * Format seconds to a valid string with format including hours, minutes and seconds.
	 * 
	 * @param seconds The number of seconds
	 * @return A String in format HH:MM:SS, which is the equivalent to the given seconds
	 */
	public static String formatTime(long seconds) {

		// For example, 3725 gives "01:02:05". Hours are not capped, so 360000 gives "100:00:00".
		String hour = String.valueOf(seconds / 3600);
		String minute = String.valueOf((seconds % 3600) / 60);
		String second = String.valueOf((seconds % 3600) % 60);
		if(hour.length()<2)
		{
			hour = "0" + hour;
		}
		hour += ":";
		if(minute.length()<2)
		{
			minute = "0" + minute;
		}
		minute += ":";

		if(second.length()<2)
		{
			second = "0" + second;
		}
		return hour + minute + second;
	}

	public static String getCurrentTime (String format, long offset) {
		long tsLong = Calendar.getInstance().getTimeInMillis();
		// The offset is in milliseconds, and the result is formatted in the default time zone.
		Date d = new Date(tsLong + offset);
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		return formatter.format(d);
	}

	public static String toMB(String string) {

		// Drops a two-character unit suffix, divides by 1024 and truncates to three decimals. For
		// example, "1500kB" gives "1.464 MB".
		Double doub = Double.parseDouble(string.substring(0,  string.length()-2))/1024;
		Long res = (long) (doub*1000);
		doub = res/1000.0;
		return doub + " MB";
	}


	public static Boolean stringToBoolean(String boolString) {
		// Anything other than an empty string or a case-insensitive "false" counts as true,
		// including "0" and "no".
		if(boolString.equals("")){
			return null;
		} else if(boolString.equalsIgnoreCase("false")){
			return false;
		} else {
			return true;
		}
	}

	public static boolean isNullOrBlank(String param) {
        return param == null || param.trim().length() == 0;
    }
}
