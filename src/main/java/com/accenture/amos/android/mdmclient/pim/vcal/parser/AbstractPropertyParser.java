/*
 * Base for vCal property parsers. parse first reads the property's attributes into instance state,
 * then calls the subclass's parseContent to read the values. CHARSET and ENCODING overwrite the
 * defaults ASCII and NONE, and TYPE values accumulate, so subclasses see all of them while reading
 * values.
 */
package com.accenture.amos.android.mdmclient.pim.vcal.parser;

import com.accenture.amos.android.mdmclient.pim.common.VReader;

import java.io.IOException;
import java.util.Vector;

/**
* vCal properties abstract parser
*
*/
public abstract class AbstractPropertyParser implements IAbstractParser {
	
    public static final String CHARSET = "CHARSET";
    public static final String TYPE = "TYPE";
    public static final String ENCODING = "ENCODING";
    protected String charset = "ASCII";
    protected String encoding = "NONE";

    /**
     * TYPE values in arrival order; duplicates are kept.
     */
    protected Vector<String> types = new Vector<String>();

    public void parse(VReader reader, IVCalHandler handler) throws IOException, VCalHandlerException, VCalParserException {
        
    	// 1. parse property attributes
    	parseAttributes(reader);

        // 2. parse property value[s]
        parseContent(reader, handler);
    }

    public void parseAttributes(VReader reader) throws IOException {
        while (reader.hasPropertyAttributes()) {
            String attribute = reader.parsePropertyAttribute();
            String name = "";
            String value = "";

            // An attribute without '=' is a bare type, so HOME is treated as TYPE=HOME. Otherwise
            // the split is at the first '=', so ENCODING=A=B gives the name ENCODING and the value
            // A=B.
            int i = attribute.indexOf('=');
            if (i == -1) {
                name = TYPE;
                value = attribute;
            } else {
                name = attribute.substring(0, i);
                value = attribute.substring(i + 1);
            }

            // Only CHARSET is matched ignoring case; TYPE and ENCODING must match exactly, and any
            // other name is dropped.
            if(name.equalsIgnoreCase(CHARSET)) {
                setCharset(value);
            } else if(name.equals(TYPE)) {
                addType(value);
            } else if(name.equals(ENCODING)) {
                setEncoding(value);
            }
        }
    }

    public void setCharset(String s) {
        charset = s;
    }

    public void addType(String type) {
        types.addElement(type);
    }

    public void setEncoding(String s) {
        encoding = s;
    }

    public abstract void parseContent(VReader reader, IVCalHandler handler) throws IOException, VCalHandlerException, VCalParserException;

}
