/*
 * Handles a BEGIN property: its value is skipped unread and the handler is told a new vCard
 * starts.
 */
package com.accenture.amos.android.mdmclient.pim.vcard.parser;

import com.accenture.amos.android.mdmclient.pim.common.VReader;

import java.io.IOException;

public class BeginPropertyParser extends AbstractPropertyParser {
	
	@Override
	public void parseContent(VReader reader, IContentHandler handler) throws IOException {
		
		reader.skipProperty();
		
		handler.beginVcard();
	}
}
