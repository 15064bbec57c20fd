package com.accenture.amos.android.mdmclient.exception;

import com.accenture.amos.android.mdmclient.web.filetransfer.HttpResponse;

/**
 * Can be thrown when a WS error occurs
 */
public class WebServiceException extends Exception {
	private static final long serialVersionUID = 5202768246724609309L;

	/**
	 * Constructor for Exception
	 * 
	 * @param wsName
	 * @param url
	 * @param throwable
	 */
	public WebServiceException(String wsName, String url, Throwable throwable) {
		super(buildMsg(wsName, url), throwable);
	}

	/**
	 * Constructor for Exception
	 * 
	 * @param wsName
	 * @param url
	 * @param response
	 */
	public WebServiceException(String wsName, String url, HttpResponse response) {
		// response must be non-null: its code, message and data are all read.
		super(buildMsg(wsName, url, response));
	}

	/**
	 * Constructor for Exception
	 * 
	 * @param wsName
	 * @param url
	 * @param response
	 * @param throwable
	 */
	public WebServiceException(String wsName, String url, HttpResponse response, Throwable throwable) {
		super(buildMsg(wsName, url, response), throwable);
	}

	/**
	 * Generates the error message to be displayed
	 * 
	 * @param wsName
	 * @param url
	 * @return msg
	 */
	private static String buildMsg(String wsName, String url) {
		StringBuffer tmp = new StringBuffer();
		tmp.append("WebServiceException: ");
		// A null wsName or url shows as the text "null".
		tmp.append("ws name [" + wsName + "] ");
		tmp.append("url [" + url + "] ");
		return tmp.toString();
	}

	/**
	 * Generates the error message to be displayed
	 * 
	 * @param wsName
	 * @param url
	 * @param response
	 * @return msg
	 */
	private static String buildMsg(String wsName, String url, HttpResponse response) {
		StringBuffer tmp = new StringBuffer();
		tmp.append("WebServiceException: ");
		tmp.append("ws name [" + wsName + "] ");
		tmp.append("url [" + url + "] ");
		tmp.append("HTTP rc [" + response.getResponseCode() + "] ");
		tmp.append("HTTP msg [" + response.getResponseMessage() + "] ");
		// Only the first 10 characters of the data are kept, e.g. a 250-character body shows its
		// first 10; getData() must be non-null.
		tmp.append("response [" + truncate(response.getData().toString(), 10) + "] ");
		return tmp.toString();
	}

	/**
	 * Will truncate a string to at most maxLen characters
	 * 
	 * @param string
	 * @param maxLen
	 * @return string
	 */
	private static String truncate(String string, int maxLen) {
		// Null passes through; maxLen must not be negative. Example: "ABCDEFGHIJKL" with 10 gives
		// "ABCDEFGHIJ", "abc" stays "abc".
		return (string == null) ? null : string.substring(0, Math.min(string.length(), maxLen));
	}

}
