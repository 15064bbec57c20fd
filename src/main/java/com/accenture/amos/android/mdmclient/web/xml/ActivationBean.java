/*
 * Holds the fields of a bind request; BindDeviceSOAPBuilder writes each non-null field as an
 * element of the same name and leaves the others out.
 */
package com.accenture.amos.android.mdmclient.web.xml;

/**
 * The data a bind request sends: each provisioning step fills the fields it has, the others stay null.
 */
public class ActivationBean {

	/**
	 * The IMEI written in the request body, apart from the header IMEI that the builder reads from
	 * the telephony service.
	 */
	private String imei;

	private String pin;

	private String email;

	private String msisdn;

	private String secretQuestion;

	private String secretAnswer;

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getPin() {
		return pin;
	}

	public void setPin(String pin) {
		this.pin = pin;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMsisdn() {
		return msisdn;
	}

	public void setMsisdn(String msisdn) {
		this.msisdn = msisdn;
	}

	public String getSecretQuestion() {
		return secretQuestion;
	}

	public void setSecretQuestion(String secretQuestion) {
		this.secretQuestion = secretQuestion;
	}

	public String getSecretAnswer() {
		return secretAnswer;
	}

	public void setSecretAnswer(String secretAnswer) {
		this.secretAnswer = secretAnswer;
	}
}
