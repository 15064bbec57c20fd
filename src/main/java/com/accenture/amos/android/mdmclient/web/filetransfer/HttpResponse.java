/*
 * A plain holder filled by FileTransferHandler. The code and message are fixed at construction,
 * while headers and data are filled afterwards through getHeaders and setData.
 */
package com.accenture.amos.android.mdmclient.web.filetransfer;

import java.util.Hashtable;

/**
 * The outcome of a file transfer request: status code and message, the response headers (names in
 * lower case) and the body text.
 */
public class HttpResponse {

	private int responseCode;

	private String responseMessage;

	private Hashtable<String, String> headers = new Hashtable<String, String>();

	/**
	 * Starts as empty text, so a response without a body never returns null data.
	 */
	private Object data = "";

	public HttpResponse(int responseCode, String responseMessage) {
		this.responseCode = responseCode;
		this.responseMessage = responseMessage;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public String getResponseMessage() {
		return responseMessage;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public Hashtable<String, String> getHeaders() {
		return headers;
	}

	/**
	 * Lookups are case-sensitive, so names must be given in lower case to match the stored keys.
	 */
	public boolean hasHeaderField(String name) {
		return headers.containsKey(name);
	}

	public String getHeaderField(String name) {
		return headers.get(name);
	}

	public int getIntHeaderField(String name) {
		// Throws NumberFormatException for a non-number and NullPointerException when the header
		// is absent; check hasHeaderField first.
		return Integer.parseInt(headers.get(name).trim());
	}
}
