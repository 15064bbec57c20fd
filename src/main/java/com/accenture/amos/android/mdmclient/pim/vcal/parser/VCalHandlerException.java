/*
 * Error type thrown by handler callbacks. One constructor builds its message from a wrapped
 * exception's message; the other builds it from an element and value pair.
 */
package com.accenture.amos.android.mdmclient.pim.vcal.parser;

/**
 * Exception raised by IVCalHandler
 * 
 */
public class VCalHandlerException extends Exception {

	private static final long serialVersionUID = -1084149785181562611L;

	public VCalHandlerException(String message, Exception exc) {
		super("VCalHandlerException: " + message + " " + exc.getMessage());
	}

	public VCalHandlerException(String element, String value) {
		super("Error handling element [" + element + "] value [" + value + "]");
	}
}
