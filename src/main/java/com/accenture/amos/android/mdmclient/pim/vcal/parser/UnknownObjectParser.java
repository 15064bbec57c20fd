/*
 * Skips a component block that is not handled: it consumes properties until it reaches an END
 * whose value matches objectName, ignoring case, or until the reader ends.
 */
package com.accenture.amos.android.mdmclient.pim.vcal.parser;

import com.accenture.amos.android.mdmclient.pim.common.VReader;

import java.io.IOException;

/**
 * parses objects which are not processed
 */
public class UnknownObjectParser extends AbstractPropertyParser {

	private String objectName;
	
	public UnknownObjectParser(String objectName) {
		this.objectName = objectName;
	}
	
	@Override
	public void parseContent(VReader reader, IVCalHandler handler) throws IOException {
		while (!reader.isEnded()) {
			String propertyName = reader.parsePropertyName();
			// An END for any other component is read and passed over, so a differently named block
			// nested inside does not stop the skip early.
			if (!propertyName.equalsIgnoreCase(IVCalProperties.END)) {
				reader.skipProperty();
			}
			else {
				String value =  new String(reader.parsePropertyValue().toByteArray(), charset);
				if (value.equalsIgnoreCase(this.objectName)) {
					break;
				}
			}
		}
	}
}
