/*
 * Writes SOAP requests to a stream through an XmlSerializer. A subclass's build calls startRequest
 * to open the envelope, body and operation element. It then writes putHeader or putPushHeader and
 * its own body, and calls endRequest to close all three and flush. The calls must nest in that
 * order, or the tags do not match. The header helpers read the IMEI from the telephony service and
 * the client UID from UserDAO each time they run.
 */
package com.accenture.amos.android.mdmclient.web.xml.builder;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Xml;

import com.accenture.amos.android.mdmclient.persistence.dao.UserDAO;
import com.accenture.amos.android.mdmclient.web.filetransfer.FileManager;

import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.xmlpull.v1.XmlSerializer;

/**
 * The base of the SOAP request builders: writes the header that names the device (IMEI and client
 * UID) as the first child of the operation element.
 */
public abstract class AbstractSOAPBuilder {

	protected Context context;

	public AbstractSOAPBuilder(Context context) {
		this.context = context;
	}

	/**
	 * Writes the whole request to os, and flushes it without closing it.
	 */
	public abstract void build(OutputStream os) throws IOException;

	/**
	 * Starts a request on os: the envelope, its body and the operation element, e.g. xs:changePin.
	 */
	protected XmlSerializer startRequest(OutputStream os, String operation) throws IOException {
		XmlSerializer serializer = Xml.newSerializer();
		// UTF-8 matches the charset that the HTTP handler declares in its Content-Type.
		serializer.setOutput(os, "UTF-8");
		serializer.startDocument(null, null);
		serializer.startTag(null, "SOAP-ENV:Envelope");
		serializer.attribute(null, "xmlns:SOAP-ENV", "http://schemas.xmlsoap.org/soap/envelope/");
		serializer.attribute(null, "xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
		serializer.attribute(null, "xmlns:xs", "http://skeletons.webServicesLayer.portalDM.amos.accenture.com/");
		serializer.startTag(null, "SOAP-ENV:Body");
		// Left open: the caller writes the header and body inside it and must pass the same
		// operation to endRequest.
		serializer.startTag(null, operation);
		return serializer;
	}

	/**
	 * Closes what startRequest opened and flushes the stream.
	 */
	protected void endRequest(XmlSerializer serializer, String operation) throws IOException {
		serializer.endTag(null, operation);
		serializer.endTag(null, "SOAP-ENV:Body");
		serializer.endTag(null, "SOAP-ENV:Envelope");
		// endDocument closes any tag still open; flush pushes the output to os, which stays open
		// for the HTTP handler to close.
		serializer.endDocument();
		serializer.flush();
	}

	/**
	 * Writes the header: the request's file name, the IMEI and the client UID.
	 */
	protected void putHeader(XmlSerializer serializer, String xmlFileName) throws IOException {
		serializer.startTag(null, "header");
		putElement(serializer, "fileName", xmlFileName);
		putDevice(serializer);
		serializer.endTag(null, "header");
	}

	/**
	 * Writes the header of a push request: the IMEI and the client UID.
	 */
	protected void putPushHeader(XmlSerializer serializer) throws IOException {
		serializer.startTag(null, "header");
		putDevice(serializer);
		serializer.endTag(null, "header");
	}

	/**
	 * The name of a request file: prefix, IMEI and time, e.g. D00123456789012345620130206012100.xml.
	 */
	protected String getXmlFileName(String prefix) {
		// Locale.US keeps the date digits in ASCII whatever the device language.
		return prefix + getImei() + new SimpleDateFormat(FileManager.DATE_PATTERN, Locale.US).format(new Date()) + ".xml";
	}

	/**
	 * Writes an element holding text; nothing when text is null.
	 */
	protected void putElement(XmlSerializer serializer, String name, String text) throws IOException {
		// Optional fields are left out rather than written empty.
		if (text != null) {
			serializer.startTag(null, name);
			serializer.text(text);
			serializer.endTag(null, name);
		}
	}

	private void putDevice(XmlSerializer serializer) throws IOException {
		putElement(serializer, "imei", getImei());
		// Looked up through UserDAO each time a header is written.
		putElement(serializer, "clientUid", new UserDAO(context).getClientUid());
	}

	private String getImei() {
		String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		// A device without an IMEI gets an empty string, which putElement still writes as an empty
		// imei element because it skips only null; the file name then has no IMEI part.
		return imei != null ? imei : "";
	}
}
