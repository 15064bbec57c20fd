package com.accenture.amos.android.mdmclient.pim;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.util.Log;

import com.accenture.amos.android.mdmclient.persistence.dao.EventDAO;
import com.accenture.amos.android.mdmclient.pim.common.CalendarConstants;
import com.accenture.amos.android.mdmclient.pim.common.PimConstant;
import com.accenture.amos.android.mdmclient.pim.common.VCalUtils;
import com.accenture.amos.android.mdmclient.pim.common.VReader;
import com.accenture.amos.android.mdmclient.pim.vcal.parser.AndroidVCalHandler;
import com.accenture.amos.android.mdmclient.pim.vcal.parser.IVCalHandler;
import com.accenture.amos.android.mdmclient.pim.vcal.parser.VCalHandlerException;
import com.accenture.amos.android.mdmclient.pim.vcal.parser.VCalendarObjectParser;
import com.accenture.amos.android.mdmclient.pim.vcal.serializer.EventBean;
import com.accenture.amos.android.mdmclient.pim.vcal.serializer.VCal10EventExporter;
import com.accenture.amos.android.mdmclient.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Facade class that interacts with the calendar events provider for exporting and importing
 * operation and to interact with {@link com.accenture.amos.android.mdmclient.persistence.dao.EventDAO} for fast query
 * 
 */
public class AgendaManager {

	public static final String TAG = AgendaManager.class.getName();

	private static AgendaManager singleton;

	// Application context used for instantiate cursor
	private Context context;

	// EventDAO used for fast querying database
	private EventDAO dao;

	/**
	 * Constructor that receives the application context and instantiate the EventDAO
	 * 
	 * @param _context
	 */
	private AgendaManager(Context _context) {
		this.context = _context;
		this.dao = new EventDAO(context);
	}

	/**
	 * Lazily created on first use. The context from the first call is kept, and contexts passed on
	 * later calls are ignored.
	 */
	public static AgendaManager getInstance(Context _context) {
		if (singleton == null) {
			singleton = new AgendaManager(_context);
		}
		return singleton;
	}

	/**
	 * Method that receives an OutputStream and fill that with the entire Agenda database. The format of the output are
	 * vCal 1.0 Only events are exported
	 * 
	 * @param ostream
	 *            The OutputStream
	 * @return The number of exported events
	 * @throws IOException
	 */
	public int exportVCalendar(OutputStream ostream) throws IOException {
		Log.d(TAG, "exportVCalendar - started");
		long elapsed = System.currentTimeMillis();
		VCal10EventExporter vCalExporter = new VCal10EventExporter(ostream, dao);
		// Start export
		vCalExporter.startVCalendar();
		int countEvents = 0;
		Cursor cursorEvents = dao.getAllEvents();

		// A null cursor is handled the same way as an empty one, and the export count stays 0.
		if (cursorEvents != null && cursorEvents.getCount() != 0) {
			cursorEvents.moveToFirst();

			do {
				String summary = null;
				String description = null;
				String eventLocation = null;
				String duration = null;
				String rRule = null;
				String exDate = null;
				long idEvent = 0L;
				long dtstart = 0L;
				long dtend = 0L;
				int hasAlarm = 0;
				int visibility = 0;

				idEvent = cursorEvents.getLong(cursorEvents.getColumnIndex(CalendarConstants.EVENT_ID));
				summary = cursorEvents.getString(cursorEvents.getColumnIndex(CalendarConstants.EVENT_SUMMARY));
				description = cursorEvents.getString(cursorEvents.getColumnIndex(CalendarConstants.EVENT_DESCRIPTION));
				eventLocation = cursorEvents.getString(cursorEvents
						.getColumnIndex(CalendarConstants.EVENT_LOCATION));
				dtstart = cursorEvents.getLong(cursorEvents.getColumnIndex(CalendarConstants.EVENT_DTSTART));

				duration = cursorEvents.getString(cursorEvents.getColumnIndex(CalendarConstants.EVENT_DURATION));

				rRule = cursorEvents.getString(cursorEvents.getColumnIndex(CalendarConstants.EVENT_RRULE));
				exDate = cursorEvents.getString(cursorEvents.getColumnIndex(CalendarConstants.EVENT_EXDATE));

				hasAlarm = cursorEvents.getInt(cursorEvents.getColumnIndex(CalendarConstants.EVENT_HAS_ALARM));

				visibility = cursorEvents.getInt(cursorEvents.getColumnIndex(CalendarConstants.EVENT_VISIBLE));

				// Non-recurring events use the stored dtend. Recurring events derive their end
				// from the duration instead, for example dtstart 1,000,000 ms and duration "PT1H"
				// (3,600,000 ms) give dtend 4,600,000.
				if (rRule == null) {
					dtend = cursorEvents.getLong(cursorEvents.getColumnIndex(CalendarConstants.EVENT_DTEND));
				} 
				else {
					if (duration != null) {
						// Timespan expressed as an ISO8601 duration (duration) converted in timespan expressed in
						// millis
						long timeSpan = VCalUtils.calcISO8601duration(duration);
						dtend = dtstart + timeSpan;
					} 
					else {
						// A recurring event with no duration gets a zero-length span, with the end
						// equal to the start.
						dtend = dtstart + 0L;
					}
				}

				// Fill the EventBean with the data retrieved by ContentProvider
				EventBean eventBean = new EventBean();

				eventBean.setId(idEvent);
				eventBean.setSummary(summary);
				eventBean.setDescription(description);
				eventBean.setLocation(eventLocation);

				eventBean.setStartDateTime(dtstart);
				eventBean.setEndDateTime(dtend);
				eventBean.setEventClass(visibility);

				eventBean.setrRule(rRule);
				// Only a stored value of exactly 1 counts as an alarm. Any other value exports as
				// no alarm.
				eventBean.setHasAlarm(hasAlarm == 1);

				// Divide all the date/dateTime into EX-DATE string into a List
				List<String> exceptionDates = new ArrayList<String>();
				if (exDate != null) {
					// StringTokenizer drops empty tokens, so "a;;b" yields two exception dates,
					// not three.
					StringTokenizer tokenizer = new StringTokenizer(exDate, ";");
					while (tokenizer.hasMoreElements()) {
						exceptionDates.add(tokenizer.nextToken());
					}
				}
				eventBean.setExDate(exceptionDates);

				Log.d(TAG, "idEvent: " + idEvent);
				Log.d(TAG, "summary: " + summary);

				// Export the event in vCal format using OutputStream
				vCalExporter.export(eventBean);
				// The count increases after each export call, so it counts events handed to the
				// exporter.
				countEvents++;

				// Thread.yield to let other threads to gain access to CPU
				Thread.yield();
			} 
			while (cursorEvents.moveToNext());
		} 
		else {
			Log.d(TAG, "No Events to export.");
		}
		if (cursorEvents != null) {
			cursorEvents.close();
		}
		vCalExporter.endVCalendar();

		// Seconds come from integer division, so any run under 1000 ms logs 0.
		elapsed = System.currentTimeMillis() - elapsed;
		Log.d(TAG, "exportVCalendar - finished");
		Log.d(TAG, "exportVCalendar - elapsed(sec) " + (elapsed / 1000));
		Log.d(TAG, "exportVCalendar - vEvents/vTodos(#) " + countEvents);

		return countEvents;
	}

	/**
	 * Method used to delete the entire agenda (all Google and local events/tasks)
	 * 
	 * @param mode
	 *            PimConstant.LOGICAL_DELETE_MODE or PimConstant.PHYSICAL_DELETE_MODE
	 * @return The number of Rows deleted
	 */
	public int deleteAllEvents(int mode) {
		Log.d(TAG, "deleteAllEvents - started");
		long elapsed = System.currentTimeMillis();
		int rows = -1;

		String[] selectionArgs = {"0"}; 
		ContentValues contentValues = new ContentValues();

		switch (mode) {
		case PimConstant.LOGICAL_DELETE_MODE:
			// Logically deleting local events/tasks
			contentValues.put("deleted", "1");
			// How local events are selected depends on the SDK. Up to Froyo they are events with
			// null account type and name, before Ice Cream Sandwich they match the local type and
			// name, and from Ice Cream Sandwich on they match the type alone.
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
				rows = context
						.getContentResolver()
						.update(PimConstant.EVENT_CONTENT_URI,
								contentValues,
								CalendarConstants.ACCOUNT_TYPE + " is null AND " + CalendarConstants.ACCOUNT_NAME + " is null",
								null);
			} 
			else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {				
				rows = context
						.getContentResolver()
						.update(PimConstant.EVENT_CONTENT_URI,
								contentValues,
								CalendarConstants.ACCOUNT_TYPE + "=? AND " + CalendarConstants.ACCOUNT_NAME + "=?",
								new String[]{CalendarConstants.ACCOUNT_TYPE_LOCAL,
										CalendarConstants.ACCOUNT_NAME_LOCAL});
			} 
			else {
				rows = context
						.getContentResolver()
						.update(PimConstant.EVENT_CONTENT_URI,
								contentValues,
								CalendarConstants.ACCOUNT_TYPE + "=?",
								new String[]{CalendarConstants.ACCOUNT_TYPE_LOCAL});
			}
			break;
		case PimConstant.PHYSICAL_DELETE_MODE:
			// Physically deleting the events not yet marked as deleted
			rows = context.getContentResolver().delete(PimConstant.EVENT_CONTENT_URI,
					"deleted=?", selectionArgs);
			break;
		default:
			break;
		}

		elapsed = System.currentTimeMillis() - elapsed;
		Log.d(TAG, "Row deleted: " + rows);
		Log.d(TAG, "deleteAllEvents - finished");
		Log.d(TAG, "deleteAllEvents - elapsed(sec) " + (elapsed / 1000));
		return rows;
	}

	/**
	 * Method that receives an InputStream. This InputStream is used to read a vCal content, and then parse to import
	 * all the events into Agenda DB
	 * 
	 * @param istream
	 *            The InputStream containing the vCal
	 * @return The number of imported events.
	 * @throws IOException
	 */
	public int importVCalendar(InputStream istream) throws IOException, VCalHandlerException {
	
		Log.d(TAG, "importVCalendar - started");
		long elapsed = System.currentTimeMillis();

		// Imported events go into the local calendar, whose ID comes from the DAO.
		int idCal = dao.getIdLocalCalendar();
		
		VCalendarObjectParser parser = new VCalendarObjectParser();
		IVCalHandler handler = new AndroidVCalHandler(context, idCal);
		VReader reader = new VReader(istream);

		// Start to parse vCal content into the local calendar
		parser.parse(reader, handler);

		// Get the number of processed events
		int nEvents = handler.countProcessed();

		elapsed = System.currentTimeMillis() - elapsed;
		Log.d(TAG, "importVCalendar - finished");
		Log.d(TAG, "importVCalendar - elapsed(sec) " + (elapsed / 1000));
		Log.d(TAG, "importVCalendar - vEvents/vTodos(#) " + nEvents);
		
		return nEvents;
	}

	/**
	 * Private method for dumping all the events of the Agenda database
	 */
	@SuppressWarnings("unused")
	private void dumpAllEvents() {		
		
		// The cursor is closed after dumping.
		Cursor cc = dao.getAllEvents();
		Util.dumpCursor(cc);
		cc.close();

	}
}
