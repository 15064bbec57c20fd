/*
 * Collects every EXDATE value into one list of Dates, each parsed in the handler's calendar time
 * zone, and hands the whole list to endExdate.
 */
package com.accenture.amos.android.mdmclient.pim.vcal.parser;

import com.accenture.amos.android.mdmclient.pim.common.VCalUtils;
import com.accenture.amos.android.mdmclient.pim.common.VReader;

import java.io.IOException;
import java.util.Date;
import java.util.Vector;

/**
 * Parser which handles EXDATE property
 * 
 */
public class ExdatePropertyParser extends AbstractPropertyParser {

	@Override
	public void parseContent(VReader reader, IVCalHandler handler)
			throws IOException, VCalParserException, VCalHandlerException {
		
		Vector<Date> dates = new Vector<Date>();
		// The loop runs until the reader has no more values. A single date that fails to parse
		// aborts the whole property with its raw text, and no partial list is delivered.
		while (reader.hasPropertyValues()) {
			String exdateStr = new String(reader.parsePropertyValue(encoding).toByteArray(), charset);
			try {
				Date exdateDate = VCalUtils.parseISO8601date(exdateStr, handler.getCalendarTimeZone());
				dates.addElement(exdateDate);
			}
			catch (Exception e) {
				throw new VCalParserException("EXDATE failure to parse date", exdateStr);
			}
		}
		
		// This is still called, with an empty list, when the property carries no values.
		handler.endExdate(dates);
	}
}
