/*
 * Writes a bind request from an ActivationBean. The operation name is a constructor argument, so
 * BindTabletDeviceSOAPBuilder can send the same body under another operation.
 */
package com.accenture.amos.android.mdmclient.web.xml.builder;

import android.content.Context;

import com.accenture.amos.android.mdmclient.web.xml.ActivationBean;

import java.io.IOException;
import java.io.OutputStream;

import org.xmlpull.v1.XmlSerializer;

/**
 * Builds a bindDevice request: a header, then a body with the activation data that is set (IMEI,
 * MSISDN, e-mail, PIN, secret question and answer).
 */
public class BindDeviceSOAPBuilder extends AbstractSOAPBuilder {

	private ActivationBean activationBean;

	/**
	 * Used both to open and to close the operation element, so the two always match.
	 */
	private String operation;

	public BindDeviceSOAPBuilder(Context context, ActivationBean activationBean) {
		this(context, activationBean, "xs:bindDevice");
	}

	protected BindDeviceSOAPBuilder(Context context, ActivationBean activationBean, String operation) {
		super(context);
		this.activationBean = activationBean;
		this.operation = operation;
	}

	@Override
	public void build(OutputStream os) throws IOException {
		XmlSerializer serializer = startRequest(os, operation);
		// D00 is the file name prefix shared with the change-PIN and settings requests.
		putHeader(serializer, getXmlFileName("D00"));
		serializer.startTag(null, "body");
		// Elements follow this fixed order; a null field is left out.
		putElement(serializer, "imei", activationBean.getImei());
		putElement(serializer, "msisdn", activationBean.getMsisdn());
		putElement(serializer, "email", activationBean.getEmail());
		putElement(serializer, "pin", activationBean.getPin());
		putElement(serializer, "secretQuestion", activationBean.getSecretQuestion());
		putElement(serializer, "secretAnswer", activationBean.getSecretAnswer());
		serializer.endTag(null, "body");
		endRequest(serializer, operation);
	}
}
