/*
 * Reads a vCard stream property by property: each name picks a fresh parser, which consumes that
 * property's attributes and value and reports to the handler. Fresh instances reset the charset to
 * ASCII and empty the TYPE list for every property. The result is the count the handler reports
 * once the reader has ended.
 */
package com.accenture.amos.android.mdmclient.pim.vcard.parser;

import com.accenture.amos.android.mdmclient.pim.common.VReader;

import java.io.IOException;
import java.io.InputStream;

public class VCardParser {
	
	public int parse(InputStream istream, IContentHandler handler) throws IOException {
		
		VReader reader = new VReader(istream);
		
		while (!reader.isEnded()) {
			
			String propertyName;
			final AbstractPropertyParser parser;
			
			propertyName	= reader.parsePropertyName();
			
			System.out.println(propertyName);
			
			if (propertyName.equalsIgnoreCase(IVCardProperties.BEGIN)) {
				
				parser = new BeginPropertyParser();
				
			} else if (propertyName.equalsIgnoreCase(IVCardProperties.NAME)) {
				
				parser = new NamePropertyParser();
			
			} else if (propertyName.equalsIgnoreCase(IVCardProperties.TEL)) {
				
				parser = new TelPropertyParser();
			
			} else if (propertyName.equalsIgnoreCase(IVCardProperties.EMAIL)) {
				
				parser = new EmailPropertyParser();
			
			} else if (propertyName.equalsIgnoreCase(IVCardProperties.ORG)) {
				
				parser = new OrgPropertyParser();
			
			} else if (propertyName.equalsIgnoreCase(IVCardProperties.PHOTO)) {
				
				parser = new PhotoPropertyParser();
			
			} else if (propertyName.equalsIgnoreCase(IVCardProperties.END)) {
				
				parser = new EndPropertyParser();
			
			} else {
				parser = new UnknownPropertyParser();
			}
			
			// Runs for every name, unknown ones included, so each property's value is read or
			// skipped before the next name is read.
			parser.parse(reader, handler);
		}
		
		return handler.countProcessed();
	}
}
