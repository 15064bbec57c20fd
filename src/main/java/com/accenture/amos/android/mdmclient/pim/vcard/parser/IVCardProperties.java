/*
 * Property names that VCardParser matches case-insensitively; VERSION and TITLE have no parser of
 * their own and are skipped.
 */
package com.accenture.amos.android.mdmclient.pim.vcard.parser;

public interface IVCardProperties {
	
	String BEGIN = "BEGIN";
	
	String VERSION = "VERSION";
	
	String NAME = "N";
	
	String ORG = "ORG";
	
	String TITLE = "TITLE";
	
	String TEL = "TEL";
	
	String PHOTO = "PHOTO";
	
	String EMAIL = "EMAIL";
	
	String END = "END";
}
