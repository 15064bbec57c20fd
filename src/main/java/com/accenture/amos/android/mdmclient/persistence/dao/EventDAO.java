package com.accenture.amos.android.mdmclient.persistence.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.accenture.amos.android.mdmclient.pim.common.CalendarConstants;
import com.accenture.amos.android.mdmclient.pim.common.PimConstant;
import com.accenture.amos.android.mdmclient.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Data Access Object for the Local Calendar events.
 */
public class EventDAO {

	private static final String TAG = EventDAO.class.getName();

	private Context context;

	public EventDAO(Context context) {    
		this.context = context;
	}

	/**
	 * Retrieve the id of Local Calendar.
	 * @return int calendarId
	 * */
	public int getIdLocalCalendar() {

		// Stays -1 when no calendar of the three account types exists.
		int idCal = -1;

		Util.dumpTableUri(context, PimConstant.CALENDAR_CONTENT_URI);
		// With no sort order, the first matching calendar is taken in whatever order the provider
		// returns.
		Cursor cursor = context.getContentResolver().query(
				PimConstant.CALENDAR_CONTENT_URI,
				null,
				CalendarConstants.ACCOUNT_TYPE + "=? OR " + CalendarConstants.ACCOUNT_TYPE + "=? OR " + CalendarConstants.ACCOUNT_TYPE + "=?",
				new String[]{CalendarConstants.ACCOUNT_TYPE_LOCAL, CalendarConstants.LGE_ACCOUNT_TYPE_LOCAL, CalendarConstants.HUAWEI_ACCOUNT_TYPE_LOCAL},
				null);

		if (cursor.moveToNext()) {

			String id = cursor.getString(cursor.getColumnIndex("_id"));

			// Throws NumberFormatException if _id is not a number within int range.
			idCal = Integer.parseInt(id);
		}

		cursor.close();
		return idCal;
	}


	/**
	 * Returns all not deleted events saved in the calendar.
	 * @return Cursor to the set of events
	 */
	public Cursor getAllEvents() {
		// The caller owns this cursor and must close it.
		return context.getContentResolver().query(
				PimConstant.EVENT_CONTENT_URI,
				null,
				"deleted=?",
				new String[]{"0"},
				null);
	}

	/**
	 * Retrieve all the reminder times for an event
	 * @param idEvent : the event id of reminder
	 * @return List : the reminder minutes of the event
	 * */
	public List<Integer> getReminderEvent(long idEvent) {

		List<Integer> result = new ArrayList<Integer>();

		Cursor c = context.getContentResolver().query(
				PimConstant.REMINDER_CONTENT_URI, 
				null, 
				PimConstant.REMINDER_EVENT_ID + "=?",
				new String[]{String.valueOf(idEvent)}, 
				null);

		// Events with no reminders give an empty list.
		if(c.getCount()==0){
			Log.d(TAG, "getReminderEvent getCount()=0");
		}
		else{
			c.moveToFirst();
			do{  
				//retrieve the minutes before the event
				int minutes = c.getInt(c.getColumnIndex(PimConstant.REMINDER_MINUTES));

				result.add(minutes);
			} while(c.moveToNext());
		}

		c.close();

		return result;
	}

	/**
	 * Print all events into the log.
	 */
	public void dumpAllEvents() {
		Util.dumpTableUri(context, PimConstant.EVENT_CONTENT_URI);
	}

	/**
	 * Print not deleted events into the log.
	 */
	public void dumpAllActiveEvents() {
		Cursor cursor = context.getContentResolver().query(
				PimConstant.EVENT_CONTENT_URI,
				null,
				"deleted=?",
				new String[]{"0"},
				null);
		// Closed here because the cursor is not handed to anyone else.
		Util.dumpCursor(cursor);
		cursor.close();
	}

	/**
	 * Delete a local event from its id in the events table (don't physically delete although the entry remains there).
	 * @param eventId
	 * @return int number of rows changed (1/0)
	 */
	public int deleteEventLogically(long eventId) {
		ContentValues values = new ContentValues();
		values.put("deleted", "1");

		// Only events of the local account type and name are flagged; an id from any other account
		// changes nothing and gives 0.
		return context.getContentResolver().update(
				PimConstant.EVENT_CONTENT_URI, 
				values, 
				CalendarConstants.ACCOUNT_TYPE + "=? AND " + CalendarConstants.ACCOUNT_NAME + "=? AND " + CalendarConstants.EVENT_ID + "=?", 
				new String[]{
						CalendarConstants.ACCOUNT_TYPE_LOCAL, 
						CalendarConstants.ACCOUNT_NAME_LOCAL, 
						String.valueOf(eventId)});
	}
}
