/*
 * Receives vCal parser callbacks and turns each VEVENT into a row inserted into the Android
 * calendar content provider. beginVevent opens a ContentValues for the calendar id given at
 * construction, and the end callbacks fill it. endVevent then reconciles end time and duration,
 * inserts the row, keeps the new event id and adds a reminder if an alarm was seen. Time zone,
 * start date and alarm time are instance state shared across callbacks. The time zone from endTz
 * applies to later rule and storage handling and is reset when a calendar begins or ends.
 */
package com.accenture.amos.android.mdmclient.pim.vcal.parser;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.accenture.amos.android.mdmclient.pim.common.CalendarConstants;
import com.accenture.amos.android.mdmclient.pim.common.PimConstant;
import com.accenture.amos.android.mdmclient.pim.common.VCalUtils;
import com.accenture.amos.android.mdmclient.util.Util;

import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

/**
 * vCal event handler
 * 
 */
public class AndroidVCalHandler implements IVCalHandler {

	public final static String TAG = AndroidVCalHandler.class.getName();

	private int idCal;
	private Context context;
	private TimeZone tz = TimeZone.getDefault();
	private Date alarmRunTime;
	private ContentValues event;
	private Date dtStart;
	private int countProcessed;

	private long idEvent;

	/**
	 * This is 31,536,000,000 ms; multiplying by 1000L makes the product a long, because the value
	 * exceeds the int range.
	 */
	private static final long ONE_YEAR_INTVL_MS = 365 * 24 * 3600 * 1000L;

	public AndroidVCalHandler(Context ctx, int idCal) {
		this.context = ctx;
		this.idCal = idCal;
	}

	public TimeZone getCalendarTimeZone() {
		return tz;
	}

	public int countProcessed() {
		return countProcessed;
	}

	public void beginVevent() throws VCalHandlerException {
		Log.d(TAG, "beginVevent");

		event = new ContentValues();
		event.put(CalendarConstants.CALENDAR_ID, idCal);
	}

	public void endVevent() {
		Log.d(TAG, "endVevent");

		try {
			if (event != null) {
				//Android API >= 14: event time zone is specified
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
					event.put(CalendarConstants.EVENT_TIMEZONE, tz.getID());

				//fix for duration & rrule usage
				if(event.containsKey(CalendarConstants.EVENT_DTEND) && event.containsKey(CalendarConstants.EVENT_DURATION)) {
					// When both end and duration are present, a recurring event keeps DURATION and
					// a single event keeps DTEND.
					if(event.containsKey(CalendarConstants.EVENT_RRULE)) {
						event.remove(CalendarConstants.EVENT_DTEND);
					} else {
						event.remove(CalendarConstants.EVENT_DURATION);
					}
				}
				
				//Android API >= 14: all-day event with rrule property gets a dtend fifty years after dtstart
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && event.containsKey(CalendarConstants.EVENT_ALL_DAY) && event.containsKey(CalendarConstants.EVENT_RRULE)) {
					
					// Example: a dtstart of 0 gets a dtend of 50 × 31,536,000,000 =
					// 1,576,800,000,000 ms.
					event.put(CalendarConstants.EVENT_DTEND, event.getAsLong(CalendarConstants.EVENT_DTSTART) + 50 * ONE_YEAR_INTVL_MS);
					event.remove(CalendarConstants.EVENT_DURATION);
					
				}
				
				Util.dumpContentValues(event);
								
				//store event into content provider
				Uri uri = context.getContentResolver().insert(PimConstant.EVENT_CONTENT_URI, event);
				// The new event id is taken from the returned URI. The alarm step below must
				// follow the insert, because insertReminder uses idEvent.
				idEvent = parseUri(uri.toString());
				
				countProcessed ++;
			}

			//handle alarm
			if(alarmRunTime != null) {
				setAlarm(alarmRunTime);
				alarmRunTime = null;
			}
			
		} catch (Throwable thr) {
			// Failures are logged rather than propagated, and the event cleanup in finally still
			// runs.
			Log.e(TAG, "Unable to store vEvent", thr);
			Util.dumpContentValues(event);
		} finally {
			doEventCleanup();
		}
	}
	
	/**
	 * Collects characters from the end of the URI back to the last '/', so a URI ending in
	 * /events/42 gives 42. A non-numeric tail makes parseLong throw.
	 */
	private long parseUri(String uri) {
		
		String id_str = "";
		int i = uri.length() - 1;
		char k = 0;
		
		while((i > 0) && (k = uri.charAt(i)) != '/') {
			id_str = k + id_str;
			i--;
		}
		
		Log.d(TAG, "idEvent: " + id_str);
		return Long.parseLong(id_str);
	}

	public void beginVcalendar() {
		Log.d(TAG, "beginVcalendar");
		// Clears the alarm and restores the default time zone, so state from a previous calendar
		// is not carried over.
		doCalendarCleanup();
	}

	public void endTz(TimeZone tz) throws VCalHandlerException {
		Log.d(TAG, "endTz: " + tz);
		this.tz = tz;
	}

	public void endVcalendar() {
		Log.d(TAG, "endVcalendar");
		doCalendarCleanup();
	}

	public void beginTodo() {
		Log.d(TAG, "beginTodo");
	}

	public void endTodo() {
		Log.d(TAG, "endTodo");
	}

	public void endLocation(String location) {
		Log.d(TAG, "endLocation: " + location);
		// These callbacks assume beginVevent has already created event.
		event.put(CalendarConstants.EVENT_LOCATION, location);
	}

	public void endSummary(String summary) {
		Log.d(TAG, "endSummary: " + summary);
		event.put(CalendarConstants.EVENT_SUMMARY, summary);
	}

	public void endDtstart(Date dtstart) {
		Log.d(TAG, "endDtstart: " + dtstart);
		dtStart = dtstart;
		event.put(CalendarConstants.EVENT_DTSTART, dtstart.getTime());
	}

	public void endDtend(Date dtend) {
		Log.d(TAG, "endDtend: " + dtend);
		event.put(CalendarConstants.EVENT_DTEND, dtend.getTime());

		// This needs dtStart from endDtstart, so DTSTART must be handled before DTEND.
		if (VCalUtils.isAllDayEvent(dtStart, dtend)) {
			event.put(CalendarConstants.EVENT_ALL_DAY, "1");
		} else {
			// The duration is in whole seconds; for example, 90 minutes gives P5400S.
			long durationSecs = (dtend.getTime() - dtStart.getTime()) / 1000;
			String endDurationStr = "P" + durationSecs + "S";
			Log.d(TAG, "endDuration: " + endDurationStr);
			event.put(CalendarConstants.EVENT_DURATION, endDurationStr);
		}
	}

	public void endDalarm(Date runTime, long snoozeTime, int repeat, String display) {
		Log.d(TAG, "endDalarm: runTime: " + runTime + ", snoozeTimeMs: " + snoozeTime + ", repeatCount: " + repeat + ", display: " + display);
		// Only the latest alarm's run time is kept; the reminder itself is created in endVevent
		// after the insert.
		alarmRunTime = runTime;
		event.put(CalendarConstants.EVENT_HAS_ALARM, 1);
	}

	public void endAalarm(Date runTime, long snoozeTime, int repeat, String file) {
		Log.d(TAG, "endDalarm: runTime: " + runTime + ", snoozeTimeMs: " + snoozeTime + ", repeatCount: " + repeat + ", file: " + file);
		alarmRunTime = runTime;
		event.put(CalendarConstants.EVENT_HAS_ALARM, 1);
	}

	public void endUID(String uid) {
		Log.d(TAG, "endUID: " + uid);
	}

	public void endDescription(String note) {
		Log.d(TAG, "endDescription: " + note);
		event.put(CalendarConstants.EVENT_DESCRIPTION, note);
	}

	public void endClass(String clazz) {
		Log.d(TAG, "endClass: " + clazz);

		// Class values that match none of these get the default visibility.
		if (clazz.equalsIgnoreCase("PUBLIC")) {
			event.put(CalendarConstants.EVENT_VISIBLE, PimConstant.EVENT_CLASS_TYPE_PUBLIC);
		} else if (clazz.equalsIgnoreCase("PRIVATE")) {
			event.put(CalendarConstants.EVENT_VISIBLE, PimConstant.EVENT_CLASS_TYPE_PRIVATE);
		} else if (clazz.equalsIgnoreCase("CONFIDENTIAL")) {
			event.put(CalendarConstants.EVENT_VISIBLE, PimConstant.EVENT_CLASS_TYPE_CONFIDENTIAL);
		} else {
			event.put(CalendarConstants.EVENT_VISIBLE, PimConstant.EVENT_CLASS_TYPE_DEFAULT);
		}
	}

	public void endRrule(String rule) {
		Log.d(TAG, "endRrule: " + rule);

		AndroidRecurrencyHandler rrhandler = new AndroidRecurrencyHandler();
		RRuleParser ruleParser = new RRuleParser();

		ruleParser.setTimeZone(tz);
		try {
			ruleParser.parse(rule, rrhandler);
		} catch (Exception exc) {
			// A rule that fails to parse leaves the event without a recurrence rule.
			Log.e(TAG, "Unable to parse rule, ignoring... " + rule, exc);
			return;
		}

		Log.d(TAG, "rrule: " + rrhandler.getRule());
		event.put(CalendarConstants.EVENT_RRULE, rrhandler.getRule());
	}

	public void endExdate(Vector<Date> entries) {
		Log.d(TAG, "endExdate, size: " + entries.size());

		String dateList = "";
		for (int i = 0; i < entries.size(); i++) {
			Date entry = entries.elementAt(i);
			// Each date is followed by ';', so two dates give d1;d2;.
			dateList += VCalUtils.toISO8601(entry.getTime()) + ";";
		}

		event.put(CalendarConstants.EVENT_EXDATE, dateList);
	}

	private void setAlarm(Date runTime) {
		//compute alarm in seconds
		int alarmInSeconds = (int) Math.ceil(((double) (dtStart.getTime() - runTime.getTime()) / (1000 * 60))) * 60;
		
		//alarm after event start: use the absolute offset
		if(alarmInSeconds < 0) {
			Log.d(TAG, "Inconsistency: alarm is set after event, fixed");
			alarmInSeconds = -alarmInSeconds;
		}
		
		insertReminder(alarmInSeconds);
	}

	private void insertReminder(int seconds) {
		ContentValues values = new ContentValues();
		values.put(PimConstant.REMINDER_EVENT_ID, idEvent);
		// Stored in minutes; setAlarm always passes whole minutes, so the division loses nothing.
		values.put(PimConstant.REMINDER_MINUTES, seconds / 60);
		values.put(PimConstant.REMINDER_METHOD, 1);
		context.getContentResolver().insert(PimConstant.REMINDER_CONTENT_URI, values);
	}

	private void doCalendarCleanup() {
		alarmRunTime = null;
		tz = TimeZone.getDefault();
	}

	private void doEventCleanup() {
		// Only per-event state is cleared; tz stays in effect for the rest of the calendar.
		alarmRunTime = null;
		dtStart = null;
	}

}
