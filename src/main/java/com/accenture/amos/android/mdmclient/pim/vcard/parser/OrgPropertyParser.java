/*
 * Collects every ORG value, decoded with the attribute charset, and reports them in order; an ORG
 * with no values sends nothing.
 */
package com.accenture.amos.android.mdmclient.pim.vcard.parser;

import com.accenture.amos.android.mdmclient.pim.common.VReader;

import java.io.IOException;
import java.util.Vector;

public class OrgPropertyParser extends AbstractPropertyParser {
	
	@Override
	public void parseContent(VReader reader, IContentHandler handler) throws IOException {
		
		Vector<String> values = new Vector<String>();
		
		while (reader.hasPropertyValues()) {
			values.addElement(new String(reader.parsePropertyValue().toByteArray(), this.charset));
		}
		
		// So endOrganization always gets at least one unit.
		if (!values.isEmpty()) { 
			handler.endOrganization(values);
		}
	}
}
