/*
 * Passes the first LOCATION value, decoded with the inherited encoding and charset, to
 * endLocation; a LOCATION line without a value is ignored and no callback is made.
 */
package com.accenture.amos.android.mdmclient.pim.vcal.parser;

import com.accenture.amos.android.mdmclient.pim.common.VReader;

import java.io.IOException;

/**
 * Parser which handles LOCATION property
 * 
 */
public class LocationPropertyParser extends AbstractPropertyParser {

	@Override
	public void parseContent(VReader reader, IVCalHandler handler)
			throws IOException, VCalHandlerException, VCalParserException {
		if (reader.hasPropertyValues()) {
			String location = new String(reader.parsePropertyValue(encoding).toByteArray(), charset);
			handler.endLocation(location);
		}
	}
}
