/*
 * Passes the first DESCRIPTION value, decoded with the inherited encoding and charset, to
 * endDescription; a DESCRIPTION line without a value is ignored and no callback is made.
 */
package com.accenture.amos.android.mdmclient.pim.vcal.parser;

import com.accenture.amos.android.mdmclient.pim.common.VReader;

import java.io.IOException;

/**
 * Parser which handles DESCRIPTION property
 * 
 */
public class DescriptionPropertyParser extends AbstractPropertyParser {

	@Override
	public void parseContent(VReader reader, IVCalHandler handler)
			throws IOException, VCalHandlerException, VCalParserException {
		
		if (reader.hasPropertyValues()) {
			String note = new String(reader.parsePropertyValue(encoding).toByteArray(), charset);
			handler.endDescription(note);
		}
	}
}
