/*
 * Passes the first RRULE value, decoded with the inherited encoding and charset, to endRrule as
 * raw text; it is not decoded into recurrence calls here.
 */
package com.accenture.amos.android.mdmclient.pim.vcal.parser;

import com.accenture.amos.android.mdmclient.pim.common.VReader;

import java.io.IOException;

/**
 * Parser which handles RRULE property
 * 
 */
public class RRulePropertyParser extends AbstractPropertyParser {

	@Override
	public void parseContent(VReader reader, IVCalHandler handler)
	throws IOException, VCalHandlerException, VCalParserException {
		if (reader.hasPropertyValues()) {
			String rrule = new String(reader.parsePropertyValue(encoding).toByteArray(), charset);
			handler.endRrule(rrule);
		}
	}
}
