/*
 * Builds the SOAP pushUpdate request. It sends the NE_ITEM_CODE from the default shared
 * preferences plus an attributeList holding the REGISTRATION_ID and a fixed token text. Unlike the
 * register builder, no constructor accepts an id, so both values always come from preferences,
 * read when build runs. The header comes from the inherited putPushHeader, and the output is
 * flushed into the caller's stream without closing it.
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

public class PushUpdateSOAPBuilder extends AbstractSOAPBuilder {

	private static final String TAG = PushUpdateSOAPBuilder.class
			.getName();

	/**
	 * Opened once in the constructor but queried only inside build, so values saved between
	 * construction and build are the ones sent.
	 */
	private SharedPreferences prefs;

	public PushUpdateSOAPBuilder(Context context) {
		super(context);
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	@Override
	public void build(OutputStream os) throws IOException {

		Log.d(TAG, "PushUpdateSOAPBuilder.build()");

		XmlSerializer serializer = Xml.newSerializer();

		// The encoding is passed as null, so the serializer's default applies.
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

		// xs:pushUpdate
		serializer.startTag(null, "xs:pushUpdate");

		// header
		putPushHeader(serializer);

		// body
		serializer.startTag(null, "body");

		// neItemCode
		serializer.startTag(null, "neItemCode");
		// A missing key gives an empty neItemCode element, not an omitted one.
		serializer.text(prefs.getString("NE_ITEM_CODE", ""));
		serializer.endTag(null, "neItemCode");

		// attributeList
		serializer.startTag(null, "attributeList");

		// attribute
		serializer.startTag(null, "attribute");

		// name
		serializer.startTag(null, "name");
		serializer.text("REGISTRATION_ID");
		serializer.endTag(null, "name");

		// value
		serializer.startTag(null, "value");
		// The value is read fresh on each build, and a missing key yields an empty value element.
		serializer.text(prefs.getString("REGISTRATION_ID", ""));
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
		// The token is a literal and is never taken from preferences.
		serializer.text("YOUR_SENDER_AUTH_TOKEN");
		serializer.endTag(null, "value");

		// /attribute
		serializer.endTag(null, "attribute");
		
		// /attributeList
		serializer.endTag(null, "attributeList");

		// /body
		serializer.endTag(null, "body");

		// These close in the reverse order of their opening calls, which endTag requires.
		serializer.endTag(null, "xs:pushUpdate");
		serializer.endTag(null, "SOAP-ENV:Body");
		serializer.endTag(null, "SOAP-ENV:Envelope");

		serializer.endDocument();

		// write xml data into the output stream
		serializer.flush();

		Log.d(TAG, "writed xml data into the FileOutputStream.");
	}
}
