/*
 * Parses the SOAP reply of the change PIN call into a plain WSResponse that carries only a result
 * code and a description. parse builds a namespace-aware DOM into the inherited doc field and
 * normalizes it. It then takes the first Body, in any namespace, and the first ChangePin element
 * beneath it, and reads both values with getTagValue. Any failure while building the document is
 * logged and wrapped in ParseWSException. An absent Body or ChangePin element throws
 * ParseWSException directly, without logging.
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

/**
 * Parser used to get response for changePin webservice
 */
public class ChangePinSOAPParser extends AbstractSOAPParser 
{
	
	public static final String TAG_CHANGE_PIN_RESPONSE = "ChangePin";
	

	public ChangePinSOAPParser(Context context) throws ParseWSException 
	{
		super(context);
	}

	@Override
	public WSResponse parse(InputStream is) throws ParseWSException 
	{
		Element root;
		try 
		{
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// The "*" namespace wildcard in the lookups below only matches by local name when the
			// factory is namespace-aware.
			dbf.setNamespaceAware(true);
			// Reject DOCTYPE declarations where the parser supports it
			try {
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException ignored) {
			}
			DocumentBuilder db = dbf.newDocumentBuilder();
			doc = db.parse(is);
			// Normalizing joins split text nodes so the single first child that getTagValue reads
			// holds the full value.
			doc.getDocumentElement().normalize();			
		} 
		catch (Exception e) 
		{
			Log.e(TAG, "Exception in ChangePinSOAPParser.parse(InputStream in)", e);
			logger.error(R.string.connect_to_server_parsing_error);
			throw new ParseWSException("parse(InputStream in)", e);			
		}

		NodeList nodeList = doc.getElementsByTagNameNS("*", TAG_BODY);

		// A reply without a Body, or without a ChangePin element in it, is not a change-pin
		// response.
		Element elem = (Element) nodeList.item(0);
		if (elem == null) throw new ParseWSException("parse(InputStream in): no " + TAG_BODY);
		
		nodeList = elem.getElementsByTagNameNS("*", TAG_CHANGE_PIN_RESPONSE);
						
		root = (Element) nodeList.item(0);
		if (root == null) throw new ParseWSException("parse(InputStream in): no " + TAG_CHANGE_PIN_RESPONSE);
		// No subclass is needed here, since a change PIN reply carries nothing beyond the code and
		// the description.
		WSResponse response = new WSResponse();
		response.setResultCode(getTagValue(nodeList, root, "resultCode"));
		response.setResultDescription(getTagValue(nodeList, root, "resultDescription"));
		
		return response;
	}

}
