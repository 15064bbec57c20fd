/*
 * Sends an END line to endVcalendar, endVevent or endTodo by comparing its value without regard to
 * case; any other component name is ignored.
 */
package com.accenture.amos.android.mdmclient.pim.vcal.parser;

import com.accenture.amos.android.mdmclient.pim.common.VReader;

import java.io.IOException;

/**
 * end block
 *
 */
public class EndPropertyParser extends AbstractPropertyParser {

	@Override
	public void parseContent(VReader reader, IVCalHandler handler)
	throws IOException, VCalHandlerException, VCalParserException {
		
		if (reader.hasPropertyValues()) {
			// This calls the parsePropertyValue overload without the inherited encoding argument;
			// only the charset is applied.
			String value =  new String(reader.parsePropertyValue().toByteArray(), charset);
			
			if (value.equalsIgnoreCase("VCALENDAR")) {
				handler.endVcalendar();
			}
			else if (value.equalsIgnoreCase("VEVENT")) {
				handler.endVevent();
			}
			else if (value.equalsIgnoreCase("VTODO")) {
				handler.endTodo();
			}
		}		
	}
}
