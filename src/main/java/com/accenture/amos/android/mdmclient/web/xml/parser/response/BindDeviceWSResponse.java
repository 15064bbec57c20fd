package com.accenture.amos.android.mdmclient.web.xml.parser.response;

/**
 * Extends WSResponse with the data from a bindDevice response.
 * 
 *
 */
public class BindDeviceWSResponse extends WSResponse {

	/**
	 * Both fields stay null until set, and their content is not checked here.
	 */
	private String clientUid;
	
	private String elmLicenseKey;

	/**
	 * @return the clientUid
	 */
	public String getClientUid() {
		return clientUid;
	}

	/**
	 * @param clientUid the clientUid to set
	 */
	public void setClientUid(String clientUid) {
		this.clientUid = clientUid;
	}

	public String getElmLicenseKey() {
		return elmLicenseKey;
	}

	public void setElmLicenseKey(String elmLicenseKey) {
		this.elmLicenseKey = elmLicenseKey;
	}
	
}
