/*
 * Receives events from the property parsers as a vCard is read, one end call per recognised
 * property; VCardParser returns countProcessed once input ends.
 */
package com.accenture.amos.android.mdmclient.pim.vcard.parser;

import java.util.Vector;

public interface IContentHandler {
	
	void beginVcard();

	void endName(String firstName, String lastName, String middleName, String prefix, String suffix);
	
	void endOrganization(Vector<String> orgUnits);
	
	void endTel(Vector<String> types, String number);
	
	void endEmail(Vector<String> types, String email);
	
	void endPhoto(byte[] photo);
	
	void endVcard();
	
	int countProcessed();
}
