/*
 * Reads the first TZ value, converts it with VCalUtils.parseISO8601tz and reports the resulting
 * TimeZone through endTz. Unlike the date parsers, this one wraps no exception in
 * VCalParserException.
 */
package com.accenture.amos.android.mdmclient.pim.vcal.parser;

import com.accenture.amos.android.mdmclient.pim.common.VCalUtils;
import com.accenture.amos.android.mdmclient.pim.common.VReader;

import java.io.IOException;
import java.util.TimeZone;

/**
 * Parser which handles TZ property
 * 
 */
public class TzPropertyParser extends AbstractPropertyParser {

	@Override
	public void parseContent(VReader reader, IVCalHandler handler)
	throws IOException, VCalHandlerException, VCalParserException {
		
		if (reader.hasPropertyValues()) {
			String timezoneStr = new String(reader.parsePropertyValue(encoding).toByteArray(), charset);
			TimeZone tz = VCalUtils.parseISO8601tz(timezoneStr);
			handler.endTz(tz);
		}
	}

}
