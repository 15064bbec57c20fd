/*
 * Thin wrappers over SimpleDateFormat that use the device's default locale and time zone. A new
 * formatter is created on every call, so no formatter is shared between threads.
 */
package com.accenture.amos.android.mdmclient.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date formatting and parsing with a pattern.
 */
public class DateUtils {

	/**
	 * millis are epoch milliseconds, rendered in the default time zone.
	 */
	public static String formatDate(long millis, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(millis));
	}

	/**
	 * Parses the text; text that does not match the pattern throws IllegalArgumentException.
	 */
	public static Date parseDate(String text, String pattern) {
		try {
			return new SimpleDateFormat(pattern).parse(text);
		} catch (ParseException e) {
			// Unchecked, so callers need no throws clause; the ParseException is kept as the
			// cause.
			throw new IllegalArgumentException(e);
		}
	}
}
