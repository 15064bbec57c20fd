/*
 * Reads up to five N values into fixed slots and reports them as a name; slots that get no value
 * stay empty strings.
 */
package com.accenture.amos.android.mdmclient.pim.vcard.parser;

import com.accenture.amos.android.mdmclient.pim.common.VReader;

import java.io.IOException;

public class NamePropertyParser extends AbstractPropertyParser {
	
	@Override
	public void parseContent(VReader reader, IContentHandler handler) throws IOException {
		
		String[] nameFields = new String[] { "", "", "", "", "" };
		
		int n = 0;
		
		// Example: N:Doe;John;Q fills the slots Doe, John, Q, "", "" and calls endName(John, Doe,
		// Q, "", ""); a sixth value would be read and dropped.
		while (reader.hasPropertyValues()) {
			
			if (n < nameFields.length) { 
				nameFields[n++] = new String(reader.parsePropertyValue().toByteArray(), this.charset);
				
			} else {
				// consume additional value fields
				reader.parsePropertyValue();
			}
		}
		
		// N lists the family name first and the given name second
		handler.endName(nameFields[1], nameFields[0], nameFields[2], nameFields[3], nameFields[4]);
	}
}
