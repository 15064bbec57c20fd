package com.accenture.amos.android.mdmclient.web.xml.parser.response;

/**
 * Represent the outcome of a web service invocation.
 * 
 *
 */
public class WSResponse {

	/**
	 * Ok response, operation completed and pin sent.
	 */
	public static final String RC_OK_PIN_SENT = "1";

	/**
	 * Ok response, operation completed.
	 */
	public static final String RC_OK = "0";

	/**
	 * Generic error response code, see description for details.
	 */
	public static final String RC_GENERIC_FAILURE = "11";

	/**
	 * IMEI not found error response code.
	 */
	public static final String RC_IMEI_NOT_FOUND = "12";

	/**
	 * Client is not active error response code.
	 */
	public static final String RC_CLIENT_NOT_ACTIVE = "13";

	/**
	 * Wrong attribute passed error response code.
	 */
	public static final String RC_WRONG_ATTRIBUTE = "14";

	/**
	 * Authentication Failed error response code.
	 */
	public static final String RC_AUTHENTICATION_FAILED = "15";

	/**
	 * Invalid servicePin error response code.
	 */
	public static final String RC_INVALID_SERVICE_PIN = "16";

	/**
	 * BindingError error response code.
	 */
	public static final String RC_BINDING_ERROR = "17";

	/**
	 * MissingDataError error response code.
	 */
	public static final String RC_MISSING_DATA_ERROR = "18";
	
	/**
	 * InvalidRequest error response code.
	 */
	public static final String RC_INVALID_REQUEST = "19";
	
	/**
	 * e-mail already assigned error response code.
	 */
	public static final String RC_EMAIL_ALREADY_ASSIGNED = "20";
	
	/**
	 * Correct push response
	 */
	public static final String RC_PUSH_OK = "3000";
	
	
	/**
	 * Result code of the operation.
	 */
	private String resultCode;
	
	/**
	 * Optional description of the result.
	 */
	private String resultDescription;

	/**
	 * @return the resultCode
	 */
	public String getResultCode() {
		// Codes are strings, so compare them with equals against the RC_ constants. For example, a
		// code of "0" equals RC_OK. The value is null if no code was set.
		return resultCode;
	}

	/**
	 * @param resultCode
	 *            the resultCode to set
	 */
	public void setResultCode(String resultCode) {
		// The code is stored as given and is not checked against the RC_ constants, so unknown
		// codes pass through unchanged.
		this.resultCode = resultCode;
	}

	/**
	 * @return the resultDescription
	 */
	public String getResultDescription() {
		// Null until set. The description is optional and may be absent for any code.
		return resultDescription;
	}

	/**
	 * @param resultDescription
	 *            the resultDescription to set
	 */
	public void setResultDescription(String resultDescription) {
		this.resultDescription = resultDescription;
	}


}
