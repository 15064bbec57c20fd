/*
 * Reports the first UID value through endUID. It calls the parsePropertyValue overload without the
 * inherited encoding, so only the charset is applied.
 */
package com.accenture.amos.android.mdmclient.pim.vcal.parser;

import com.accenture.amos.android.mdmclient.pim.common.VReader;

import java.io.IOException;

/**
 * Parser which handles UID property
 * 
 */
public class UIDPropertyParser extends AbstractPropertyParser {
	@Override
	public void parseContent(VReader reader, IVCalHandler handler)
	throws IOException, VCalHandlerException, VCalParserException {
		if (reader.hasPropertyValues()) {
			String uid =  new String(reader.parsePropertyValue().toByteArray(), charset);
			handler.endUID(uid);
		}
	}
}
