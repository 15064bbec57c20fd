/*
 * Builds the SOAP pushUnregister request, whose body carries only the NE_ITEM_CODE value from the
 * default shared preferences. The preferences are opened in the constructor but read during build,
 * so the code sent is whatever is stored at that moment. The header comes from the inherited
 * putPushHeader. The XML is written and flushed into the caller's stream, which is not closed
 * here.
 */
package com.accenture.amos.android.mdmclient.web.xml.builder;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.OutputStream;

import org.xmlpull.v1.XmlSerializer;

public class PushUnregisterSOAPBuilder extends AbstractSOAPBuilder {
	
	private static final String TAG = PushUnregisterSOAPBuilder.class.getName();
	
	private SharedPreferences prefs;
	
	public PushUnregisterSOAPBuilder(Context context) {
		super(context);
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	@Override
	public void build(OutputStream os) throws IOException {
		
		Log.d(TAG, "PushUnregisterSOAPBuilder.build()");
		
		XmlSerializer serializer = Xml.newSerializer();
		
        // The encoding is passed as null, so the serializer's default applies.
        serializer.setOutput(os, null);
          
        serializer.startDocument(null, null);
		
        // SOAP-ENV:Envelope
        serializer.startTag(null, "SOAP-ENV:Envelope");
        serializer.attribute(null, "xmlns:SOAP-ENV", "http://schemas.xmlsoap.org/soap/envelope/");
        serializer.attribute(null, "xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
        serializer.attribute(null, "xmlns:xs", "http://skeletons.webServicesLayer.portalDM.amos.accenture.com/");
        
        // SOAP-ENV:Body
        serializer.startTag(null, "SOAP-ENV:Body");
        
        // xs:pushUnregister
        serializer.startTag(null, "xs:pushUnregister");

        //header
        putPushHeader(serializer);

        // body
        serializer.startTag(null, "body");

        // neItemcode
        serializer.startTag(null, "neItemCode");
        // If the key is missing, an empty neItemCode element is sent rather than the element being
        // left out.
        serializer.text(prefs.getString("NE_ITEM_CODE", ""));
        serializer.endTag(null, "neItemCode");

        // /body
        serializer.endTag(null, "body");

        // These close in the reverse order of their opening calls, which endTag requires.
        serializer.endTag(null, "xs:pushUnregister");
        serializer.endTag(null, "SOAP-ENV:Body");
        serializer.endTag(null, "SOAP-ENV:Envelope");

        // The stream stays open after flush, and closing it is the caller's job.
        serializer.endDocument();

        //write xml data into the output stream
        serializer.flush();
        
        Log.d(TAG, "writed xml data into the FileOutputStream.");
	}
}
