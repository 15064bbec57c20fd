/*
 * Converts the first DTEND value into a Date, read in the handler's calendar time zone, and
 * reports it through endDtend; a property with no value produces no callback.
 */
package com.accenture.amos.android.mdmclient.pim.vcal.parser;

import com.accenture.amos.android.mdmclient.pim.common.VCalUtils;
import com.accenture.amos.android.mdmclient.pim.common.VReader;

import java.io.IOException;
import java.util.Date;

/**
 * Parser which handles DTEND property
 * 
 */
public class DtendPropertyParser extends AbstractPropertyParser {

	@Override
	public void parseContent(VReader reader, IVCalHandler handler)
	throws IOException, VCalHandlerException, VCalParserException {
		if (reader.hasPropertyValues()) {
			String dtendString = new String(reader.parsePropertyValue(encoding).toByteArray(), charset);
			// Failures from date parsing and from the handler are both rethrown as
			// VCalParserException carrying the raw text, so the caller sees the offending value.
			try {
				Date dtend = VCalUtils.parseISO8601date(dtendString, handler.getCalendarTimeZone());
				handler.endDtend(dtend);
			} catch (Exception e) {
				throw new VCalParserException("DTEND", dtendString);
			}
		}
	}
}
