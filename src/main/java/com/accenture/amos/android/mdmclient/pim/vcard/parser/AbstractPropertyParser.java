/*
 * Base of the property parsers. parse first reads every attribute of the current property, keeping
 * CHARSET and TYPE values in fields, and then calls the subclass's parseContent to read the value
 * and report it to the handler. Because this state lives in the instance, each instance serves a
 * single property.
 */
package com.accenture.amos.android.mdmclient.pim.vcard.parser;

import com.accenture.amos.android.mdmclient.pim.common.VReader;

import java.io.IOException;
import java.util.Vector;

public abstract class AbstractPropertyParser {

	public static final String TYPE = "TYPE";
	
	public static final String CHARSET = "CHARSET";
	
	// default charset in vcard 2.1
	protected String charset = "ASCII";
	
	/**
	 * Collects every TYPE value in attribute order, duplicates included; subclasses pass this same
	 * Vector to the handler.
	 */
	protected Vector<String> types = new Vector<String>();
	
	public void parse(VReader reader, IContentHandler handler) throws IOException {
		this.parseAttributes(reader);
		this.parseContent(reader, handler);
	}
	
	public void parseAttributes(VReader reader) throws IOException {
		
		while (reader.hasPropertyAttributes()) {
			
			String param = reader.parsePropertyAttribute();
			
			// split of attribute against =
			int delim = param.indexOf('=');
			
			String paramName;
			
			String paramValue;
			
			if (delim == -1) {
				/*
				 * We encountered TEL;HOME... which means a type attribute 
				 * given without its name, so it is treated as TYPE.
				 */
				paramName = TYPE;
				
				paramValue = param;
				
			} else {
				// Only the first = splits, so TYPE=HOME gives TYPE and HOME, and the value may
				// itself contain =.
				paramName = param.substring(0, delim);
				
				paramValue = param.substring(delim + 1);
			}
			
			// any other attribute is consumed and ignored
			if (paramName.equalsIgnoreCase(CHARSET)) {
				
				this.setCharset(paramValue);
				
			} else  if (paramName.equalsIgnoreCase(TYPE)) {
				
				this.addType(paramValue);
				
			}
		}
	}
	
	public abstract void parseContent(VReader reader, IContentHandler handler) throws IOException;
	
	public void setCharset(String charset) {
		this.charset = charset;
	}
	
	public void addType(String type) {
		this.types.addElement(type);
	}
}
