/*
 * Parses the SOAP reply of the push register call into a PushNEWSResponse that holds the outer
 * result code and description, plus an optional NEResponse. parse builds a namespace-aware DOM
 * into the inherited doc field, takes the first Body and the first pushRegister element, and reads
 * the outer values. It then fills the nested NEResponse from the first neResponse element found
 * anywhere in the Body. Every step runs inside one try block, so a missing Body or pushRegister
 * surfaces as a NullPointerException. That exception is logged with the push register failure
 * message and rethrown as ParseWSException.
 */
package com.accenture.amos.android.mdmclient.web.xml.parser;

import android.content.Context;
import android.util.Log;

import com.accenture.adp.R;
import com.accenture.amos.android.mdmclient.exception.ParseWSException;
import com.accenture.amos.android.mdmclient.web.xml.parser.response.NEResponse;
import com.accenture.amos.android.mdmclient.web.xml.parser.response.PushNEWSResponse;
import com.accenture.amos.android.mdmclient.web.xml.parser.response.WSResponse;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Parser used to get response for push register webservice
 */
public class PushRegisterSOAPParser extends AbstractSOAPParser {

	/** TAG_PUSH_REGISTER of parser */
	public static final String TAG_PUSH_REGISTER = "pushRegister";
	

	public PushRegisterSOAPParser(Context context) {
		super(context);
	}

	@Override
	public WSResponse parse(InputStream is) throws ParseWSException {

		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setNamespaceAware(true);
			// Reject DOCTYPE declarations where the parser supports it
			try {
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException ignored) {
			}
			DocumentBuilder db = dbf.newDocumentBuilder();
			doc = db.parse(is);
			doc.getDocumentElement().normalize();

			// There is no null check here; if the reply has no Body, elem is null and the next
			// call throws, landing in the catch below.
			Element elem = (Element) doc.getElementsByTagNameNS("*", TAG_BODY)
					.item(0);

			NodeList nodeList = elem.getElementsByTagNameNS("*", TAG_PUSH_REGISTER);

			Element root = (Element) nodeList.item(0);
			PushNEWSResponse response = new PushNEWSResponse();
			
			response.setResultCode(getTagValue(nodeList, root, "resultCode"));
			response.setResultDescription(getTagValue(nodeList, root, "resultDescription"));

			// Read only when the reply holds an neResponse, indented or not.
			if(elem.getElementsByTagNameNS("*", "neResponse").getLength() > 0)
			{
				// The search runs over the whole Body rather than under pushRegister, and only the
				// first neResponse found is read.
				nodeList = elem.getElementsByTagNameNS("*", "neResponse");
			
				root = (Element) nodeList.item(0);
				
				NEResponse neResponse = new NEResponse();
				neResponse.setResultCode(getTagValue(nodeList, root, "resultCode"));
				neResponse.setResultDescription(getTagValue(nodeList, root, "resultDescription"));
				// neResponse fills four fields, code, description, item code and item status, each
				// defaulting to an empty string when absent.
				neResponse.setNeItemCode(getTagValue(nodeList, root, "neItemCode"));
				neResponse.setNeItemStatus(getTagValue(nodeList, root, "neItemStatus"));
				
				response.setNeResponse(neResponse);
			}
			
			return response;

		} catch (Exception e) {
			Log.e(TAG, "Exception in PushRegisterSOAPParser.parse(InputStream in)", e);
			// This uses a register-specific failure message, not the generic parsing error used by
			// the other parsers.
			logger.error(R.string.push_register_failed_error);
			throw new ParseWSException("parse(InputStream in)", e);

		}

	}

}
