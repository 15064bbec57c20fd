/*
 * Parses the SOAP reply of the push update call into a PushNEWSResponse with a result code, a
 * description and an optional NEResponse. parse builds a namespace-aware DOM into the inherited
 * doc field, then takes the first Body and the first pushUpdate element and reads the outer
 * values. When pushUpdate has more than two child nodes, it also reads the first neResponse in the
 * Body. Any exception in these steps is sent to Log.e and rethrown as ParseWSException, without
 * calling the app logger.
 */
package com.accenture.amos.android.mdmclient.web.xml.parser;

import android.content.Context;
import android.util.Log;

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
 * Parser used to get response for push update webservice
 */
public class PushUpdateSOAPParser extends AbstractSOAPParser {

	/** TAG_PUSH_UPDATE of parser */
	public static final String TAG_PUSH_UPDATE = "pushUpdate";
	

	public PushUpdateSOAPParser(Context context) {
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

			Element elem = (Element) doc.getElementsByTagNameNS("*", TAG_BODY)
					.item(0);

			// Matches pushUpdate in any namespace. If there is no such element, root is null and
			// the getTagValue calls below throw, ending in the catch.
			NodeList nodeList = elem.getElementsByTagNameNS("*", TAG_PUSH_UPDATE);

			Element root = (Element) nodeList.item(0);
			PushNEWSResponse response = new PushNEWSResponse();
			
			response.setResultCode(getTagValue(nodeList, root, "resultCode"));
			response.setResultDescription(getTagValue(nodeList, root, "resultDescription"));
			
			// Child nodes include text nodes. For example, the unindented form resultCode plus
			// resultDescription gives a length of 2 and is skipped, and adding neResponse raises
			// it to 3.
			if(root.getChildNodes().getLength() > 2)
			{
				nodeList = elem.getElementsByTagNameNS("*", "neResponse");
			
				root = (Element) nodeList.item(0);
				
				NEResponse neResponse = new NEResponse();
				neResponse.setResultCode(getTagValue(nodeList, root, "resultCode"));
				neResponse.setResultDescription(getTagValue(nodeList, root, "resultDescription"));
				// Update reads the item status from neResponse but not the item code, which only
				// the register parser fills.
				neResponse.setNeItemStatus(getTagValue(nodeList, root, "neItemStatus"));
				
				response.setNeResponse(neResponse);
			}
			
			return response;

		} catch (Exception e) {
			Log.e(TAG, "Exception in PushUpdateSOAPParser.parse(InputStream in)", e);
			throw new ParseWSException("parse(InputStream in)", e);

		}

	}

}
