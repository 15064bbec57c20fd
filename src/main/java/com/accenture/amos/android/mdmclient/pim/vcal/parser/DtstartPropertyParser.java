/*
 * Converts the first DTSTART value into a Date, read in the handler's calendar time zone, and
 * reports it through endDtstart; a property with no value produces no callback.
 */
package com.accenture.amos.android.mdmclient.pim.vcal.parser;

import com.accenture.amos.android.mdmclient.pim.common.VCalUtils;
import com.accenture.amos.android.mdmclient.pim.common.VReader;

import java.io.IOException;
import java.util.Date;

/**
 * Parser which handles DTSTART property
 * 
 */
public class DtstartPropertyParser extends AbstractPropertyParser {

	@Override
	public void parseContent(VReader reader, IVCalHandler handler)
	throws IOException, VCalHandlerException, VCalParserException {
		if (reader.hasPropertyValues()) {
			String dtstartString = new String(reader.parsePropertyValue(encoding).toByteArray(), charset);
			// Failures from date parsing and from the handler are both rethrown as
			// VCalParserException carrying the raw DTSTART text, so the caller sees the offending
			// value.
			try {
				Date dtstart = VCalUtils.parseISO8601date(dtstartString, handler.getCalendarTimeZone());
				handler.endDtstart(dtstart);
			} catch (Exception e) {
				throw new VCalParserException("DTSTART", dtstartString);
			}
		}
	}
}
