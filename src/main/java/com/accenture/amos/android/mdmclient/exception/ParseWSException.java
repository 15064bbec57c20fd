package com.accenture.amos.android.mdmclient.exception;

/**
 * Can be thrown when an XSD object can't be parsed
 */
public class ParseWSException extends Exception {
	private static final long serialVersionUID = -3113401956468493985L;

	/**
	 * The no-argument form leaves both message and cause null.
	 */
	public ParseWSException() {
	}

	public ParseWSException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public ParseWSException(String detailMessage) {
		super(detailMessage);
	}

}
