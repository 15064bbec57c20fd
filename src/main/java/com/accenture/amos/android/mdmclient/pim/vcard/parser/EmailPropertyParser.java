/*
 * Reads one EMAIL value, decodes it with the attribute charset (ASCII by default), and hands it to
 * the handler with the collected TYPE values.
 */
package com.accenture.amos.android.mdmclient.pim.vcard.parser;

import com.accenture.amos.android.mdmclient.pim.common.VReader;

import java.io.IOException;

public class EmailPropertyParser extends AbstractPropertyParser {
	
	@Override
	public void parseContent(VReader reader, IContentHandler handler) throws IOException {
		
		String email = new String(reader.parsePropertyValue().toByteArray(), this.charset);
		
		handler.endEmail(this.types, email);
	}
}
