/*
 * Builds the SOAP pushRegister request that reports the push registration id, and writes it as XML
 * into the caller's stream. One constructor takes an explicit id. The other leaves the id null, so
 * build falls back to the REGISTRATION_ID default shared preference, or to an empty string when
 * nothing is stored. The body is an attributeList of two name/value pairs, and the second pair
 * carries a fixed token text. The header comes from the inherited putPushHeader.
 */
package com.accenture.amos.android.mdmclient.web.xml.builder;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.OutputStream;

import org.xmlpull.v1.XmlSerializer;

public class PushRegisterSOAPBuilder extends AbstractSOAPBuilder {
	
private static final String TAG = PushRegisterSOAPBuilder.class.getName();
	
	private SharedPreferences prefs;
	/**
	 * Stays null when the one-argument constructor is used, and build checks this to decide where
	 * the id comes from.
	 */
	private String registrationId;

	public PushRegisterSOAPBuilder(Context context, String registrationId) {
		super(context);
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		this.registrationId = registrationId;
	}

	/**
	 * No id is stored here, so the registration id is read from preferences when build runs, not
	 * at construction.
	 */
	public PushRegisterSOAPBuilder(Context context) {
		super(context);
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	@Override
	public void build(OutputStream os) throws IOException {

		Log.d(TAG, "PushRegisterSOAPBuilder.build()");

		XmlSerializer serializer = Xml.newSerializer();

		// The encoding is passed as null, so the serializer's own default applies instead of the
		// UTF-8 named by InventorySOAPBuilder.
		serializer.setOutput(os, null);

		serializer.startDocument(null, null);

		// SOAP-ENV:Envelope
		serializer.startTag(null, "SOAP-ENV:Envelope");
		serializer.attribute(null, "xmlns:SOAP-ENV",
				"http://schemas.xmlsoap.org/soap/envelope/");
		serializer.attribute(null, "xmlns:xsi",
				"http://www.w3.org/2001/XMLSchema-instance");
		serializer
				.attribute(null, "xmlns:xs",
						"http://skeletons.webServicesLayer.portalDM.amos.accenture.com/");

		// SOAP-ENV:Body
		serializer.startTag(null, "SOAP-ENV:Body");

		// xs:pushRegister
		serializer.startTag(null, "xs:pushRegister");

		// header
		putPushHeader(serializer);

		// body
		serializer.startTag(null, "body");

		// attribute list
		serializer.startTag(null, "attributeList");

		// attribute
		serializer.startTag(null, "attribute");

		// name
		serializer.startTag(null, "name");
		serializer.text("REGISTRATION_ID");
		serializer.endTag(null, "name");

		// value
		serializer.startTag(null, "value");
		// For example, a builder created with "abc" writes "abc" whatever the preferences hold.
		// One created without an id, with no stored value, writes an empty value element.
		serializer
				.text(registrationId != null ? registrationId : prefs
						.getString("REGISTRATION_ID", ""));
		serializer.endTag(null, "value");

		// /attribute
		serializer.endTag(null, "attribute");

		// attribute
		serializer.startTag(null, "attribute");

		// name
		serializer.startTag(null, "name");
		serializer.text("SENDER_AUTH_TOKEN");
		serializer.endTag(null, "name");

		// value
		serializer.startTag(null, "value");
		// This value is a literal and is not read from the constructor arguments or from
		// preferences.
		serializer.text("YOUR_SENDER_AUTH_TOKEN");
		serializer.endTag(null, "value");

		// /attribute
		serializer.endTag(null, "attribute");

		// /attribute list
		serializer.endTag(null, "attributeList");

		// /body
		serializer.endTag(null, "body");

		// These close in the reverse order of their opening calls, which endTag requires.
		serializer.endTag(null, "xs:pushRegister");
		serializer.endTag(null, "SOAP-ENV:Body");
		serializer.endTag(null, "SOAP-ENV:Envelope");

		// After endDocument and flush, the stream is left open for the caller to close.
		serializer.endDocument();

		// write xml data into the output stream
		serializer.flush();

		Log.d(TAG, "writed xml data into the FileOutputStream.");
	}
}
