/*
 * Builds the SOAP queryBackup request from a list of QueryParam objects. Each param becomes one
 * queryParam element whose name, condition and value attributes come from its getters. Params are
 * written in list order, and an empty list gives an empty query element. The header comes from the
 * inherited putHeader, fed by getXmlFileName("Q00").
 */
package com.accenture.amos.android.mdmclient.web.xml.builder;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import com.accenture.amos.android.mdmclient.web.xml.QueryParam;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

public class QueryBackupSOAPBuilder extends AbstractSOAPBuilder {

	private static final String TAG = QueryBackupSOAPBuilder.class.getName();
	/**
	 * Stored without copying and only read in build.
	 */
	private List<QueryParam> paramList;

	public QueryBackupSOAPBuilder(Context context, List<QueryParam> paramList) {
		super(context);
		this.paramList = paramList;
	}

	@Override
	public void build(OutputStream os) throws IOException {

		Log.d(TAG, "QueryBackupSOAPBuilder.build()");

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

		// xs:queryBackup
		serializer.startTag(null, "xs:queryBackup");

		// header
		putHeader(serializer, getXmlFileName("Q00"));

		// body
		serializer.startTag(null, "body");

		// query
		serializer.startTag(null, "query");

		// A null list throws NullPointerException here, after the envelope and header have already
		// been written to os.
		for (QueryParam param : paramList) {

			// queryParam
			serializer.startTag(null, "queryParam");

			// All of the data goes into attributes, so each queryParam has no text or child
			// elements. The three attributes always appear in this order.
			serializer.attribute(null, "name", param.getParam());
			serializer.attribute(null, "condition", param.getCondition());
			serializer.attribute(null, "value", param.getValue());

			// /queryParam
			serializer.endTag(null, "queryParam");
		}

		// /query
		serializer.endTag(null, "query");

		// /body
		serializer.endTag(null, "body");

		// These close in the reverse order of their opening calls, which endTag requires.
		serializer.endTag(null, "xs:queryBackup");
		serializer.endTag(null, "SOAP-ENV:Body");
		serializer.endTag(null, "SOAP-ENV:Envelope");

		// After endDocument and flush, os stays open for the caller to close.
		serializer.endDocument();

		// write xml data into the output stream
		serializer.flush();

		Log.d(TAG, "writed xml data into the FileOutputStream.");
	}
}
