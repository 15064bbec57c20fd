/*
 * Writes a PIN change request whose body holds the old PIN, then the new one.
 */
package com.accenture.amos.android.mdmclient.web.xml.builder;

import android.content.Context;

import java.io.IOException;
import java.io.OutputStream;

import org.xmlpull.v1.XmlSerializer;

/**
 * Builds a changePin request: a header, then the current and the new PIN.
 */
public class ChangePinSOAPBuilder extends AbstractSOAPBuilder {

	private String oldPin;

	private String newPin;

	public ChangePinSOAPBuilder(Context context, String oldPin, String newPin) {
		super(context);
		this.oldPin = oldPin;
		this.newPin = newPin;
	}

	@Override
	public void build(OutputStream os) throws IOException {
		XmlSerializer serializer = startRequest(os, "xs:changePin");
		// Shares the D00 file name prefix with the bind and settings requests.
		putHeader(serializer, getXmlFileName("D00"));
		serializer.startTag(null, "body");
		// A null PIN drops its element instead of writing an empty one.
		putElement(serializer, "oldPin", oldPin);
		putElement(serializer, "newPin", newPin);
		serializer.endTag(null, "body");
		endRequest(serializer, "xs:changePin");
	}
}
