/*
 * Unlike the real calendar provider, this schema accepts events without dtstart or eventTimezone
 * and has no instances table.
 */
package standin;

/**
 * Stands in for the phone's calendar provider (authority com.android.calendar): calendars with
 * one local calendar, events and their reminders. Deleting an event deletes its reminders.
 */
public class CalendarProvider extends TableProvider {

	public static final String AUTHORITY = "com.android.calendar";

	@Override
	protected String[] schema() {
		return new String[] {
				"CREATE TABLE calendars (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_type TEXT, account_name TEXT)",
				"INSERT INTO calendars (account_type, account_name) VALUES ('LOCAL', 'LOCAL')",
				"CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar_id INTEGER NOT NULL,"
						+ " title TEXT, description TEXT, eventLocation TEXT, dtstart INTEGER, dtend INTEGER,"
						+ " duration TEXT, allDay INTEGER NOT NULL DEFAULT 0, rrule TEXT, exdate TEXT,"
						+ " hasAlarm INTEGER NOT NULL DEFAULT 0, eventTimezone TEXT, accessLevel INTEGER NOT NULL DEFAULT 0,"
						+ " deleted INTEGER NOT NULL DEFAULT 0)",
				"CREATE TABLE reminders (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER NOT NULL,"
						+ " minutes INTEGER, method INTEGER)",
				"CREATE TRIGGER event_deleted AFTER DELETE ON events BEGIN"
						+ " DELETE FROM reminders WHERE event_id = old._id; END" };
	}
}
