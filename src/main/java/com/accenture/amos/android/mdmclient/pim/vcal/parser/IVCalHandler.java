/*
 * Callback target for the vCalendar parsers: begin and end pairs bracket calendars, events and
 * to-dos, and each other end call delivers one decoded property value.
 */
package com.accenture.amos.android.mdmclient.pim.vcal.parser;

import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Interface used for call-back type handler
 * 
 */
public interface IVCalHandler {

	void beginVcalendar() throws VCalHandlerException;
	void endVcalendar() throws VCalHandlerException;
	
	void beginVevent() throws VCalHandlerException;
	void endVevent() throws VCalHandlerException;
	
	void beginTodo() throws VCalHandlerException;
	void endTodo() throws VCalHandlerException;
	
	void endUID(String uid) throws VCalHandlerException;
	
	void endDtstart(Date date) throws VCalHandlerException;
	void endDtend(Date date) throws VCalHandlerException;
	
	void endSummary(String summary) throws VCalHandlerException;
	void endDescription(String description) throws VCalHandlerException;
	void endLocation(String location) throws VCalHandlerException;
	
	void endClass(String clazz) throws VCalHandlerException;
	
	void endAalarm(Date runTime, long snoozeTimeMs, int repeat, String displayText) throws VCalHandlerException;
	void endDalarm(Date runTime, long snoozeTime, int repeat, String display) throws VCalHandlerException;
	
	/**
	 * endRrule receives the rule text undecoded; RRuleParser can turn it into IRecurrencyHandler
	 * calls.
	 */
	void endRrule(String rrule) throws VCalHandlerException;
	void endExdate(Vector<Date> dates) throws VCalHandlerException;
	
	/**
	 * getCalendarTimeZone is queried at parse time by the DTSTART, DTEND, EXDATE and DALARM
	 * parsers to interpret their date strings, while endTz receives the zone read from a TZ
	 * property.
	 */
	void endTz(TimeZone tz) throws VCalHandlerException;
	TimeZone getCalendarTimeZone();
	
	int countProcessed();
}
