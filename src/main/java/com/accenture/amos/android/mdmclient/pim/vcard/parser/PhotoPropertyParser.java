/*
 * Decodes the first PHOTO value as Base64 and hands the raw bytes to the handler; a PHOTO without
 * values is ignored.
 */
package com.accenture.amos.android.mdmclient.pim.vcard.parser;

import android.util.Base64;

import com.accenture.amos.android.mdmclient.pim.common.VReader;

import java.io.IOException;

public class PhotoPropertyParser extends AbstractPropertyParser {

	@Override
	public void parseContent(VReader reader, IContentHandler handler) throws IOException {
		
		if (reader.hasPropertyValues()) {
			
			// Base64.decode throws IllegalArgumentException on malformed input, and nothing
			// catches it here.
			byte[] photo = Base64.decode(reader.parsePropertyValue().toString(), Base64.DEFAULT);
			
			handler.endPhoto(photo);
		}
	}
}
