/*
 * Reads vCalendar-level properties from a VReader until the input ends, picks a parser for each
 * property name and passes the shared handler to it. VERSION, METHOD and any name not matched all
 * go to UnknownPropertyParser, while BEGIN is parsed against VCALENDAR. A parser or handler
 * exception does not stop the loop: skipVCalendar logs it and tries to skip the current object,
 * then reading resumes with the next property.
 */
package com.accenture.amos.android.mdmclient.pim.vcal.parser;

import android.util.Log;

import com.accenture.amos.android.mdmclient.pim.common.VReader;

import java.io.IOException;

/**
 * Parser for vCalendar object
 *
 */
public class VCalendarObjectParser implements IAbstractParser
{
	private static final String TAG = VCalendarObjectParser.class.getName(); 
	
	public void parse (VReader reader, IVCalHandler handler) throws IOException
	{
		// Reading goes on after an END property, until the reader itself reports the end of input.
		while (!reader.isEnded ())
		{
			String propertyName = reader.parsePropertyName ();

			IAbstractParser propertyParser;
			if (propertyName.equalsIgnoreCase (IVCalProperties.BEGIN))
			{
				propertyParser = new BeginPropertyParser ("VCALENDAR");
			}
			else if (propertyName.equalsIgnoreCase (IVCalProperties.VERSION))
			{
				propertyParser = new UnknownPropertyParser ();
			}
			else if (propertyName.equalsIgnoreCase (IVCalProperties.METHOD))
			{
				propertyParser = new UnknownPropertyParser ();
			}
			else if (propertyName.equalsIgnoreCase (IVCalProperties.TZ))
			{
				propertyParser = new TzPropertyParser ();
			}
			else if (propertyName.equalsIgnoreCase (IVCalProperties.END))
			{
				propertyParser = new EndPropertyParser ();
			}
			else
			{
				propertyParser = new UnknownPropertyParser ();
			}
			
			try 
			{
		      propertyParser.parse(reader, handler);
			} catch (VCalParserException exc)
			{
				// Both exception types get the same recovery; an IOException from the reader is
				// not caught here and leaves parse.
				skipVCalendar (exc, propertyParser, reader, handler);
			}
			catch (VCalHandlerException exc)
			{
				skipVCalendar (exc, propertyParser, reader, handler);
			}
		}
    }
	
	/**
	 * Try to skip the current vCalendar after a parsing or handling error
	 * @param exc
	 * @param propertyParser
	 * @param reader
	 * @param handler
	 */
	private void skipVCalendar(Exception exc, IAbstractParser propertyParser, VReader reader, IVCalHandler handler)
	{
		Log.d(TAG, "Unable to parse vCalendar, skipping to next", exc);
		
		// Skip entire vCalendar object
		try
		{
			IAbstractParser objectParser = new UnknownObjectParser("VCALENDAR");
			objectParser.parse(reader, handler);
		}
		catch (Throwable exc2)
		{
			// Any failure while skipping, IOException included, is logged and dropped so the outer
			// loop can carry on.
			Log.e(TAG, "Unable to skip vCalendar, ignoring...", exc2);
		}
	}
}
