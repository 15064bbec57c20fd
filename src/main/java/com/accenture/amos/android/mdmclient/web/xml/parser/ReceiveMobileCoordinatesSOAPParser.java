/*
 * Parses a SOAP reply to a coordinates upload into a WSResponse holding its result code and
 * description. The stream becomes a DOM stored in the inherited doc field. The first Body element,
 * and then the first ReceiveCoordinates element inside it, are found by local name under any
 * namespace. The two values are read from that element through the inherited getTagValue. Parse
 * failures are logged and rethrown as ParseWSException, as is a missing Body or ReceiveCoordinates
 * element.
 */
package com.accenture.amos.android.mdmclient.web.xml.parser;

import android.content.Context;
import android.util.Log;

import com.accenture.adp.R;
import com.accenture.amos.android.mdmclient.exception.ParseWSException;
import com.accenture.amos.android.mdmclient.web.xml.parser.response.WSResponse;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ReceiveMobileCoordinatesSOAPParser extends AbstractSOAPParser {

	public static final String TAG_RECEIVE_MOBILE_COORDINATE = "ReceiveCoordinates";

	public ReceiveMobileCoordinatesSOAPParser(Context context) throws ParseWSException {
		super(context);

	}

	@Override
	public WSResponse parse(InputStream in) throws ParseWSException {
		// parse the data using the Factory
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Namespace awareness lets getElementsByTagNameNS with "*" match prefixed SOAP
			// elements by their local name.
			dbf.setNamespaceAware(true);
			// SOAP responses carry no DTD; refuse one to keep external entities out
			try {
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException e) {
				// the platform parser does not support this feature
			}
			dbf.setExpandEntityReferences(false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			doc = db.parse(in);
			// Normalizing merges adjacent text nodes, so each tag value is read as a single text
			// node.
			doc.getDocumentElement().normalize();

		} catch (Exception e) {
			Log.e(TAG, "Exception in ReceiveMobileCoordinatesSOAPParser.parse(InputStream in)", e);
			logger.error(R.string.connect_to_server_parsing_error);
			throw new ParseWSException("parse(InputStream in)", e);

		}

		NodeList nodeList = doc.getElementsByTagNameNS("*", TAG_BODY);
		// On an empty NodeList, item(0) returns null, and the check below turns that into a
		// ParseWSException.
		Element element = (Element) nodeList.item(0);
		if (element == null) throw new ParseWSException("parse(InputStream in): no Body");
		
		nodeList = element.getElementsByTagNameNS("*", TAG_RECEIVE_MOBILE_COORDINATE);
		Element receiveMobileCoordinateElement = (Element) nodeList.item(0);
		if (receiveMobileCoordinateElement == null) throw new ParseWSException("parse(InputStream in): no " + TAG_RECEIVE_MOBILE_COORDINATE);
		
		
		
		WSResponse response = new WSResponse();
		// At this point nodeList holds the ReceiveCoordinates matches, not the Body matches.
		response.setResultCode(getTagValue(nodeList, receiveMobileCoordinateElement, "resultCode"));
		response.setResultDescription(getTagValue(nodeList, receiveMobileCoordinateElement, "resultDescription"));

		return response;
	}

}
