/*
 * Passes the first SUMMARY value, decoded with the inherited encoding and charset, to endSummary;
 * a SUMMARY line without a value is ignored and no callback is made.
 */
package com.accenture.amos.android.mdmclient.pim.vcal.parser;

import com.accenture.amos.android.mdmclient.pim.common.VReader;

import java.io.IOException;

/**
 * Parser which handles SUMMARY property
 * 
 */
public class SummaryPropertyParser extends AbstractPropertyParser {

	@Override
	public void parseContent(VReader reader, IVCalHandler handler)
			throws IOException, VCalHandlerException, VCalParserException {
		
		if (reader.hasPropertyValues()) {
			String summary =  new String(reader.parsePropertyValue(encoding).toByteArray(), charset);
			handler.endSummary(summary);
		}		
		
	}
}
