package com.accenture.amos.android.mdmclient.web.xml.parser;

import android.content.Context;

import com.accenture.amos.android.mdmclient.Logger;
import com.accenture.amos.android.mdmclient.exception.ParseWSException;
import com.accenture.amos.android.mdmclient.web.xml.parser.response.WSResponse;

import java.io.InputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 
 * Generic class to parse a soap message
 * 
 */

public abstract class AbstractSOAPParser {

	/** Class name for debug */
	public static final String TAG = AbstractSOAPParser.class.getName();
	
	
	/** Generic tag **/
	public static final String TAG_BODY = "Body";
	
	/** The xml document built to obtain data information */
	protected Document doc;
	/** The base context */
	protected Context context;
	
	protected Logger logger;

	/**
	 * The constructor
	 * 
	 * @param context
	 *            The base context
	 */
	public AbstractSOAPParser(Context context)
	{
		
		this.context = context;
		// Each parser owns its own Logger, built from the context given here; subclasses use it to
		// report parse failures.
		this.logger = new Logger(context);
	}


	/**
	 * Parse the soap message
	 * 
	 * @param is
	 *            The input stream to parse
	 * @throws ParseWSException
	 *             If a parsing exception is encountered
	 */
	public abstract WSResponse parse(InputStream is)
			throws ParseWSException;

	
	/**
	 * Reads the text of the first element with the given tag name below the root element.
	 * 
	 * @param nodeList the NodeList containing the right element child
	 * @param rootElement the element that contains the desired response value
	 * @param responseTag the tag name of the desired response
	 * @return the right result value or an empty string if not found
	 */
	protected static String getTagValue(NodeList nodeList, Element rootElement, String responseTag)
	{
		// Returned unchanged when the tag is absent or its first match has no child, e.g. an empty
		// <resultCode/>.
		String resultValue = "";
		// The nodeList argument is replaced here. The search covers all descendants of rootElement
		// and matches the full tag name, prefix included.
		nodeList = rootElement.getElementsByTagName(responseTag);
		if ( nodeList.getLength() != 0 )
		{
			Element element = (Element) nodeList.item(0);
			// Only the first child node is read. The callers' normalize() merges adjacent text, so
			// a text child holds the whole value. If that child is an element, getNodeValue()
			// yields null.
			Node node = element.getChildNodes().item(0);
			
			if ( node != null )
			{
				resultValue = node.getNodeValue();
			}
		}
		
		return resultValue;

	}
	
}
