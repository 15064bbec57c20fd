/*
 * Reads one TEL value, decodes it with the attribute charset, and reports it with its TYPE values;
 * for example, TEL;HOME;CELL:123 gives types HOME and CELL.
 */
package com.accenture.amos.android.mdmclient.pim.vcard.parser;

import com.accenture.amos.android.mdmclient.pim.common.VReader;

import java.io.IOException;

public class TelPropertyParser extends AbstractPropertyParser {
	
	@Override
	public void parseContent(VReader reader, IContentHandler handler) throws IOException {
		
		String number = new String(reader.parsePropertyValue().toByteArray(), this.charset);
		
		handler.endTel(this.types, number);
	}
}
