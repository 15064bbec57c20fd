/*
 * Serializes a list of Requisite objects into a SOAP envelope holding a receiveInventory request,
 * and streams the XML straight into the caller's OutputStream. The constructor stores the list.
 * build walks it once, in order, and writes one requisite element per entry: a running id, a type
 * taken from the name, the name itself and a values block. An ApplicationRequisite expands into
 * one value per Application, with package, version and size data. Every other requisite gets a
 * single value holding its string. The header comes from the inherited putHeader, fed by
 * getXmlFileName("D00").
 */
package com.accenture.amos.android.mdmclient.web.xml.builder;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import com.accenture.amos.android.mdmclient.inventory.Application;
import com.accenture.amos.android.mdmclient.inventory.ApplicationRequisite;
import com.accenture.amos.android.mdmclient.inventory.Requisite;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

public class InventorySOAPBuilder extends AbstractSOAPBuilder {

	private static final String TAG = InventorySOAPBuilder.class.getName();
	/**
	 * Assigned without copying and only read in build, so changes made to the list before build
	 * runs show up in the output.
	 */
	private List<Requisite> inventory;

	public InventorySOAPBuilder(Context context, List<Requisite> inventory) {
		super(context);
		this.inventory = inventory;
	}

	@Override
	public void build(OutputStream os) throws IOException {
		
		Log.d(TAG, "InventorySOAPBuilder.build()");
		
		XmlSerializer serializer = Xml.newSerializer();
		
        // UTF-8 is named explicitly here, while the other builders in this package pass null and
        // leave the encoding to the serializer.
        serializer.setOutput(os, "UTF-8"); //Sets character encoding to UTF-8
          
        serializer.startDocument(null, null);
		
        // SOAP-ENV:Envelope
        serializer.startTag(null, "SOAP-ENV:Envelope");
        // The namespaces are declared as plain attributes because every tag is written with a
        // prefixed name and a null namespace, so the serializer itself manages no prefixes.
        serializer.attribute(null, "xmlns:SOAP-ENV", "http://schemas.xmlsoap.org/soap/envelope/");
        serializer.attribute(null, "xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
        serializer.attribute(null, "xmlns:xs", "http://skeletons.webServicesLayer.portalDM.amos.accenture.com/");
        
        // SOAP-ENV:Body
        serializer.startTag(null, "SOAP-ENV:Body");
        
        // xs:receiveInventory
        serializer.startTag(null, "xs:receiveInventory");

        // header
        putHeader(serializer, getXmlFileName("D00"));

        // body
        serializer.startTag(null, "body");

        // inventory
        serializer.startTag(null, "inventory");

        // The id is pre-incremented inside the loop, so the first requisite gets 1, the second 2,
        // and so on. Because it is a local, it restarts at 1 on every build call.
        int id = 0; // sequential id for each requisite
        // An empty list yields an empty inventory element. A null list throws NullPointerException
        // before any requisite is written.
        for (Requisite requisite:inventory) {

            // requisite
            serializer.startTag(null, "requisite");

            // id
            serializer.startTag(null, "id");
            serializer.text(String.valueOf(++id));
            serializer.endTag(null, "id");

            // type
            serializer.startTag(null, "type");
            // requisite names start with "inventory.", so the category
            // ("hardware" or "software") begins at index 10
            serializer.text(requisite.getName().substring(10, 18).equals("hardware") 
                    ? "inventoryhardware"
                    : "inventorysoftware");
            // The type text above comes from substring(10, 18), which throws
            // StringIndexOutOfBoundsException for names shorter than 18 characters. Any name whose
            // characters 10 to 17 are not exactly "hardware" is sent as inventorysoftware.
            serializer.endTag(null, "type");

            // name
            serializer.startTag(null, "name");
            serializer.text(requisite.getName());
            serializer.endTag(null, "name");

            // values
            serializer.startTag(null, "values");

            // Application requisites produce one value element per app. All other requisites
            // produce exactly one value element.
            if (requisite instanceof ApplicationRequisite) {
                ApplicationRequisite applicationRequisite = (ApplicationRequisite)requisite;

                // An empty app list leaves the values element empty for this requisite.
                for(Application app:applicationRequisite.getAppList()) { // writes list of values

                    // value
                    serializer.startTag(null, "value");

                    // name
                    serializer.startTag(null, "name");
                    serializer.text(app.getName());
                    serializer.endTag(null, "name");

                    // packageName
                    serializer.startTag(null, "packageName");
                    serializer.text(app.getPackageName());
                    serializer.endTag(null, "packageName");

                    // version
                    serializer.startTag(null, "version");
                    serializer.text(app.getVersion());
                    serializer.endTag(null, "version");

                    // The exact requisite name picks the per-app fields. The
                    // installed-applications requisite gets memused and a launch count. Every
                    // other application requisite gets pid and an optional memused.
                    if (requisite.getName().equals("inventory.software.application.installed")) {
                        // memused
                        serializer.startTag(null, "memused");
                        // For installed apps, memused is always written as an empty element rather
                        // than left out.
                        serializer.text("");
                        serializer.endTag(null, "memused");
                        // launchCountPerMonth
                        serializer.startTag(null, "launchCountPerMonth");
                        serializer.text(app.getUsagePerMonth());
                        serializer.endTag(null, "launchCountPerMonth");
                    } else {
                        // pid
                        serializer.startTag(null, "pid");
                        serializer.text(app.getPid());
                        serializer.endTag(null, "pid");
                        // memused
                        if (!app.getMemoryUsed().trim().equals("0")) {
                            // Reached only when the trimmed memory string is not exactly "0". For
                            // example, " 0 " is dropped, while "00" or an empty string still
                            // produce a memused element.
                            serializer.startTag(null, "memused");
                            serializer.text(app.getMemoryUsed().trim());
                            serializer.endTag(null, "memused");
                        }
                    }

                    // totalSize
                    if (!app.getTotalSize().trim().equals("0")) {
                        // The same trimmed "0" check applies to totalSize on both branches above,
                        // so a zero size is omitted from the value entirely.
                        serializer.startTag(null, "totalSize");
                        serializer.text(app.getTotalSize().trim());
                        serializer.endTag(null, "totalSize");
                    }

                    // /value
                    serializer.endTag(null, "value");
                }
            } else {

                // value
                serializer.startTag(null, "value");

                // name
                serializer.startTag(null, "name");
                // A null value is written as an empty name element rather than skipped, so every
                // plain requisite still carries one value with one name.
                serializer.text(requisite.getValue() != null
                        ? requisite.getValue() // String
                        : ""); // EMPTY
                serializer.endTag(null, "name");

                // /value
                serializer.endTag(null, "value");
            }

            // /values
            serializer.endTag(null, "values");

            // /requisite
            serializer.endTag(null, "requisite");
        }

        // /inventory
        serializer.endTag(null, "inventory");

        // /body
        serializer.endTag(null, "body");

        // Each endTag has to match the innermost open tag, so these close in the reverse order of
        // the opening calls.
        serializer.endTag(null, "xs:receiveInventory");
        serializer.endTag(null, "SOAP-ENV:Body");
        serializer.endTag(null, "SOAP-ENV:Envelope");

        // Only flush follows, and os is never closed here, so closing the stream stays with the
        // caller.
        serializer.endDocument();

        //write xml data into the output stream
        serializer.flush();

        Log.d(TAG, "writed xml data into the FileOutputStream.");
	}
}
