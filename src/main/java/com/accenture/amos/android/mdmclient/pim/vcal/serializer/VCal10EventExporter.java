/*
 * Writes calendar events as vCalendar 1.0 text through one VWriter over the given stream. A caller
 * calls startVCalendar for the header, then export once per EventBean to write a BEGIN:VEVENT to
 * END:VEVENT block, then endVCalendar. Reminder offsets are looked up in the EventDAO by event id,
 * and a stored RRULE string is converted by RRuleSerializer into the vCalendar 1.0 repeat format.
 */
package com.accenture.amos.android.mdmclient.pim.vcal.serializer;

import android.util.Log;

import com.accenture.amos.android.mdmclient.persistence.dao.EventDAO;
import com.accenture.amos.android.mdmclient.pim.common.PimConstant;
import com.accenture.amos.android.mdmclient.pim.common.VCalUtils;
import com.accenture.amos.android.mdmclient.pim.common.VWriter;
import com.accenture.amos.android.mdmclient.pim.vcal.parser.IVCalProperties;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

/**
 * 
 * Class to serialize an event in vcalendar format
 * 
 */
public class VCal10EventExporter
{
	public static final String TAG = VCal10EventExporter.class.getName();
	
    /**
     * All output goes through this single writer: header, every event and footer.
     */
    private VWriter writer;
    /**
     * Used only to fetch reminder offsets for events whose alarm flag is set.
     */
    private EventDAO eventDao;
     
    public VCal10EventExporter(OutputStream ostream,EventDAO eventDao)
    {
    	writer = new VWriter(ostream);
    	this.eventDao = eventDao;
    }
    
    /**
     * 
     * @param event the event which content must be serialized
     * @throws IOException
     */
    public void export (EventBean event) throws IOException
    {
    	
    	// Null text fields are left out, but UID, DTSTART, DTEND, BEGIN and END are written for
    	// every event.
    	exportBegin (this.writer);
    	
    	exportUID(event.getId(), writer);
    	
    	if (event.getDescription() != null)
    		exportDescription(event.getDescription(), this.writer);
    	
    	if (event.getLocation() != null)
    		exportLocation(event.getLocation(), this.writer);

    	if (event.getSummary() != null)
    		exportSummary(event.getSummary(), this.writer);
    	
    	exportStartDateTime(event.getStartDateTime(), writer);
    	
    	exportEndDateTime(event.getEndDateTime(), this.writer);
    	
    	if(event.isHasAlarm())
    		exportReminder(event.getId(), event.getStartDateTime(), this.writer);
    	
    	exportClass (event.getEventClass(), this.writer);
    	
    	if (event.getrRule() != null)
    		exportRrule (event.getrRule(), this.writer);
    	
    	// getExDate must not return null; an empty list writes no EXDATE line.
    	if (!event.getExDate().isEmpty())
    		exportExdate (event.getExDate(), this.writer);
    	
    	exportEnd(this.writer);
    }
    
    /**
     * write the headers of vCalendar
     * @throws IOException
     */
	public void startVCalendar () throws IOException
	{
		// export writes only the VEVENT block, so this must come once before the first export and
		// endVCalendar once after the last.
		this.writer.writeProperty(IVCalProperties.BEGIN, "VCALENDAR");
		this.writer.writeProperty(IVCalProperties.PRODID,  "-//ExampleCorp//AndroidMDMClient//EN");
		this.writer.writeProperty(IVCalProperties.VERSION,  "1.0");
		
	}

	/**
	 * write the end of vCalendar
	 * @throws IOException
	 */
	public void endVCalendar () throws IOException
	{
		this.writer.writeProperty(IVCalProperties.END, "VCALENDAR");
	}
	
	private void  exportBegin(VWriter writer) throws IOException
	{
		writer.writeProperty(IVCalProperties.BEGIN, "VEVENT");
	}
	
	private void exportEnd(VWriter writer) throws IOException
	{
		writer.writeProperty(IVCalProperties.END, "VEVENT");
	}
	
    private void exportDescription(String note, VWriter writer) throws IOException
	{
			// DESCRIPTION and SUMMARY are declared as UTF-8 quoted-printable, LOCATION only as
			// UTF-8; the text itself is passed to VWriter unchanged.
			writer.writeProperty(IVCalProperties.DESCRIPTION, new String[]{"CHARSET=utf-8", "ENCODING=QUOTED-PRINTABLE"}, new String[]{note});
	}
	
	private void exportLocation(String location, VWriter writer) throws IOException
	{
		writer.writeProperty(IVCalProperties.LOCATION, new String[]{"CHARSET=utf-8"}, new String[]{location});
	}
	
	private void exportSummary(String summary, VWriter writer) throws IOException
	{
		writer.writeProperty(IVCalProperties.SUMMARY, new String[]{"CHARSET=utf-8", "ENCODING=QUOTED-PRINTABLE"}, new String[]{summary});
	}
	
	private void exportStartDateTime(long dtstart, VWriter writer) throws IOException
	{
		// The start time in milliseconds is turned into an ISO 8601 string by VCalUtils.
		writer.writeProperty(IVCalProperties.DTSTART, VCalUtils.toISO8601(dtstart));
	}
	
	private void exportEndDateTime(long dtend, VWriter writer) throws IOException
	{
		writer.writeProperty(IVCalProperties.DTEND, VCalUtils.toISO8601(dtend));
	}
	
	private void exportUID(long uid, VWriter writer) throws IOException
	{
		writer.writeProperty(IVCalProperties.UID, String.valueOf(uid));
	}
 
	private void exportReminder (long idEvent,long dtstart, VWriter writer) throws IOException
	{
		// An empty offset list writes no DALARM line even though the event has its alarm flag set.
		List<Integer> listAlarmOffset = eventDao.getReminderEvent(idEvent);
		
		// Each offset counts minutes before the start: an offset of 15 gives a run time of dtstart
		// minus 900000 ms.
		for(Integer alarm: listAlarmOffset)
		{
			// alarm offsets are in minutes
			String runTimeStr 	= VCalUtils.toISO8601(dtstart - alarm * 1000 * 60);
			// Every alarm gets a five-minute snooze (an ISO 8601 duration), one repeat and an
			// empty display text, written in that order after the run time as the DALARM values.
			String snoozeTimeStr = "PT5M";
			int repeatCount = 1;
			String displayStr = "";
			
			writer.writeProperty(IVCalProperties.DALARM, new String[]{"CHARSET=utf-8"}, new String[]{runTimeStr, snoozeTimeStr, String.valueOf(repeatCount), displayStr});
		}
	}
	
	private void exportClass (int eventClass, VWriter writer) throws IOException
	{
		// A class value other than the three constants writes no CLASS line.
		switch (eventClass)
		{
			case PimConstant.EVENT_CLASS_TYPE_CONFIDENTIAL:
				writer.writeProperty(IVCalProperties.CLASS, "CONFIDENTIAL");
				break;
			case PimConstant.EVENT_CLASS_TYPE_PRIVATE:
				writer.writeProperty(IVCalProperties.CLASS, "PRIVATE");
				break;
			case PimConstant.EVENT_CLASS_TYPE_PUBLIC:
				writer.writeProperty(IVCalProperties.CLASS, "PUBLIC");
				break;
			default:
				break;
		}
	}
	
	private void exportRrule (String theRule, VWriter writer)
	{
		if (theRule != null)
		{
			RRuleSerializer rrSerialize = new RRuleSerializer (theRule);
			try
			{
				// For example FREQ=WEEKLY;INTERVAL=2;BYDAY=MO,WE;COUNT=10 serializes to "W2 MO WE
				// #10". Any Exception is caught and logged, whether it is the serializer's error
				// for a missing or unknown FREQ or an IOException from the writer. The RRULE line
				// is then left out while the rest of the event is still written.
				writer.writeProperty(IVCalProperties.RRULE, rrSerialize.serialize ());
			}
			catch (Exception exc)
			{
				Log.e(TAG, "Unable to serialize RRULE, skipping", exc);
			}
		}
	}

	private void exportExdate (List<String> exDate, VWriter writer) throws IOException
	{
		// The dates are copied into an array in list order, and null is passed as the parameter
		// list.
		String []values = new String[exDate.size()];
		for (int j = 0; j < exDate.size(); j++)
		{
			values[j] = exDate.get( j); 
		}
		writer.writeProperty(IVCalProperties.EXDATE, null, values);
	}
}
