/*
 * Discards the current property through reader.skipProperty without calling the handler, so an
 * unrecognised property leaves nothing in the result.
 */
package com.accenture.amos.android.mdmclient.pim.vcal.parser;

import com.accenture.amos.android.mdmclient.pim.common.VReader;

import java.io.IOException;

/**
 * Skip unknown property
 * 
 */
public class UnknownPropertyParser extends AbstractPropertyParser {

	@Override
	public void parseContent(VReader reader, IVCalHandler handler) throws IOException, VCalHandlerException, VCalParserException {
		reader.skipProperty();
	}
}
