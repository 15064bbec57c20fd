/*
 * Parse error whose message carries the element and the offending value; for example, ("DTEND",
 * "abc") reads "Error parsing element [DTEND] value [abc]".
 */
package com.accenture.amos.android.mdmclient.pim.vcal.parser;

/**
 * Exception raised by VCal parser
 * 
 */
public class VCalParserException extends Exception {
	
	private static final long serialVersionUID = 3384719331263162369L;

	public VCalParserException(String element, String value) {
		super("Error parsing element [" + element + "] value [" + value + "]");
	}
}
