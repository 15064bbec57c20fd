/*
 * Reads the properties of one vEvent from a VReader, hands each name to its own property parser,
 * and gives each parser the shared handler. It stops when the reader ends or once an END property
 * has been handled. Names not matched go to UnknownPropertyParser. When a property parser throws
 * VCalParserException, the rest of the vEvent is skipped with UnknownObjectParser for VEVENT. A
 * VCalHandlerException or IOException is not caught and goes to the caller.
 */
package com.accenture.amos.android.mdmclient.pim.vcal.parser;

import android.util.Log;

import com.accenture.amos.android.mdmclient.pim.common.VReader;

import java.io.IOException;

/**
 * Parser for vEvent object
 * 
 */
public class VEventObjectParser implements IAbstractParser
{
	public static final String TAG = VEventObjectParser.class.getName();

	public void parse(VReader reader, IVCalHandler handler)
			throws IOException, VCalHandlerException, VCalParserException
	{
		// Becomes true once END is reached or the event has been skipped, ending the loop after
		// the current property.
		boolean isEndVEvent = false;
		while (!reader.isEnded() && !isEndVEvent)
		{
			String propertyName = reader.parsePropertyName();

			AbstractPropertyParser propertyParser;
			if (propertyName.equalsIgnoreCase(IVCalProperties.LOCATION))
			{
				propertyParser = new LocationPropertyParser();
			}
			else if (propertyName.equalsIgnoreCase(IVCalProperties.SUMMARY))
			{
				propertyParser = new SummaryPropertyParser();
			}
			else if (propertyName.equalsIgnoreCase(IVCalProperties.DTSTART))
			{
				propertyParser = new DtstartPropertyParser();
			}
			else if (propertyName.equalsIgnoreCase(IVCalProperties.DTEND))
			{
				propertyParser = new DtendPropertyParser();
			}
			else if (propertyName.equalsIgnoreCase(IVCalProperties.DALARM))
			{
				propertyParser = new DalarmPropertyParser();
			}
			else if (propertyName.equalsIgnoreCase(IVCalProperties.UID))
			{
				propertyParser = new UIDPropertyParser();
			}
			else if (propertyName.equalsIgnoreCase(IVCalProperties.DESCRIPTION))
			{
				propertyParser = new DescriptionPropertyParser();
			}
			else if (propertyName.equalsIgnoreCase(IVCalProperties.CLASS))
			{
				propertyParser = new ClassPropertyParser();
			}
			else if (propertyName.equalsIgnoreCase(IVCalProperties.AALARM))
			{
				propertyParser = new AalarmPropertyParser();
			}
			else if (propertyName.equalsIgnoreCase(IVCalProperties.RRULE))
			{
				propertyParser = new RRulePropertyParser();
			}
			else if (propertyName.equalsIgnoreCase(IVCalProperties.EXDATE))
			{
				propertyParser = new ExdatePropertyParser();
			}
			else if (propertyName.equalsIgnoreCase(IVCalProperties.END))
			{
				propertyParser = new EndPropertyParser();
				// Set before END is parsed, so the loop stops after this property whether or not
				// its parser succeeds.
				isEndVEvent = true;
			}
			
			else
			{
				propertyParser = new UnknownPropertyParser();
			}

			try
			{
				propertyParser.parse(reader, handler);
			}catch (VCalParserException exc)
			{
				Log.e(TAG, "Unable to parse vEvent, skipping to next", exc);

				// Skip entire vEvent object				
				try
				{
					AbstractPropertyParser objectParser = new UnknownObjectParser("VEVENT");
					objectParser.parse(reader, handler);
					// Reached only when skipping worked; if skipping fails the flag keeps its
					// value and the loop goes on reading properties as part of this vEvent.
					isEndVEvent = true;
				}catch (Throwable exc2)
				{
					Log.e(TAG, "Unable to skip vEvent, ignoring...", exc2);
				}
			}
		}
	}
}
