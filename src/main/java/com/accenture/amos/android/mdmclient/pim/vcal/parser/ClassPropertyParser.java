/*
 * Reads the first value of a CLASS property, decodes it with the inherited encoding and charset,
 * and reports it through endClass; a CLASS line with no value produces no callback.
 */
package com.accenture.amos.android.mdmclient.pim.vcal.parser;

import com.accenture.amos.android.mdmclient.pim.common.VReader;

import java.io.IOException;

/**
 * Parser which handles CLASS property
 * 
 */
public class ClassPropertyParser extends AbstractPropertyParser {

	@Override
	public void parseContent(VReader reader, IVCalHandler handler)
	throws IOException, VCalHandlerException, VCalParserException {
		if (reader.hasPropertyValues()) {
			String clazz = new String(reader.parsePropertyValue(encoding).toByteArray(), charset);
			handler.endClass(clazz);
		}
	}
}
