/*
 * Extends the generic web service response with the NE item code and item status that a push call
 * returns.
 */
package com.accenture.amos.android.mdmclient.web.xml.parser.response;

/**
 * The push (NE) part of a push response: the item code and its status beside the result.
 */
public class NEResponse extends WSResponse {

	private String neItemCode;

	private String neItemStatus;

	public String getNeItemCode() {
		return neItemCode;
	}

	public void setNeItemCode(String neItemCode) {
		this.neItemCode = neItemCode;
	}

	public void setNeItemStatus(String neItemStatus) {
		this.neItemStatus = neItemStatus;
	}
}
