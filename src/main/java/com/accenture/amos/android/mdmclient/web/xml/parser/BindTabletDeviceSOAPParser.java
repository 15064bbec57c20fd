/*
 * Parses the SOAP reply of the bind tablet call into the same BindDeviceWSResponse type used for
 * the bind device call, filled with a result code, a description and a client uid. parse builds a
 * namespace-aware DOM into the inherited doc field, which each call replaces. It then locates the
 * first Body and the first BindTabletDevice element inside it, and reads each value through
 * getTagValue. A stream that cannot be parsed is logged and wrapped in ParseWSException. A reply
 * lacking either element also raises ParseWSException, but from outside the try block, so no
 * logging takes place.
 */
package com.accenture.amos.android.mdmclient.web.xml.parser;

import android.content.Context;
import android.util.Log;

import com.accenture.adp.R;
import com.accenture.amos.android.mdmclient.exception.ParseWSException;
import com.accenture.amos.android.mdmclient.web.xml.parser.response.BindDeviceWSResponse;
import com.accenture.amos.android.mdmclient.web.xml.parser.response.WSResponse;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Parser used to get response for bind tablet webservice
 */
public class BindTabletDeviceSOAPParser extends AbstractSOAPParser 
{
	
	/** TAG_BIND_TABLET_DEVICE_RESPONSE of parser */
	public static final String TAG_BIND_TABLET_DEVICE_RESPONSE = "BindTabletDevice";
	
	/**
	 * The constructor
	 * 
	 * @param context
	 *            The context
	 * @throws ParseWSException
	 */
	public BindTabletDeviceSOAPParser(Context context) throws ParseWSException {
		super(context);
	}

	@Override
	public WSResponse parse(InputStream is) throws ParseWSException 
	{
		Element root;
		
		try 
		{
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Required for the wildcard getElementsByTagNameNS lookups below, which match elements
			// by local name whatever namespace prefix the server uses.
			dbf.setNamespaceAware(true);
			// Reject DOCTYPE declarations where the parser supports it
			try {
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException ignored) {
			}
			DocumentBuilder db = dbf.newDocumentBuilder();
			doc = db.parse(is);
			// After merging, each leaf element holds its text as a single first child node, which
			// is the only node getTagValue reads.
			doc.getDocumentElement().normalize();			
		} 
		catch (Exception e) 
		{
			Log.e(TAG, "Exception in BindTabletDeviceSOAPParser.parse(InputStream in)", e);
			// The user-facing message comes from a string resource id, so its wording lives in the
			// app resources rather than in this class.
			logger.error(R.string.connect_to_server_parsing_error);
			throw new ParseWSException("parse(InputStream in)", e);			
		}

		NodeList nodeList = doc.getElementsByTagNameNS("*", TAG_BODY);

		// A reply without a Body, or without a BindTabletDevice element in it, is not a bind
		// response.
		Element elem = (Element) nodeList.item(0);
		if (elem == null) throw new ParseWSException("parse(InputStream in): no " + TAG_BODY);
		
		nodeList = elem.getElementsByTagNameNS("*", TAG_BIND_TABLET_DEVICE_RESPONSE);
						
		root = (Element) nodeList.item(0);
		if (root == null) throw new ParseWSException("parse(InputStream in): no " + TAG_BIND_TABLET_DEVICE_RESPONSE);
		// This reuses the bind device response class, so callers read the client uid from a tablet
		// bind exactly as they do from a device bind.
		BindDeviceWSResponse response = new BindDeviceWSResponse();
		response.setResultCode(getTagValue(nodeList, root, "resultCode"));
		response.setResultDescription(getTagValue(nodeList, root, "resultDescription"));
		response.setClientUid(getTagValue(nodeList, root, "clientUid"));
		
		return response;
	}

}
