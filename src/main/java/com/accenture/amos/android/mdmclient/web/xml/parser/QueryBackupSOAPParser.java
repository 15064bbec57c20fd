/*
 * Parses the SOAP reply of the query backup call into a QueryBackupWSResponse with a result code,
 * a description and a list of BackupElement objects. parse builds a namespace-aware DOM into the
 * inherited doc field, takes the first Body and the first QueryBackup element, and reads the code
 * and description. It then hands the QueryBackup element to parseBackupList, which turns each
 * backupElement's attributes into an object and parses its date. Everything runs inside one try
 * block, so a missing element or a bad date is logged and rethrown as ParseWSException.
 */
package com.accenture.amos.android.mdmclient.web.xml.parser;

import android.content.Context;
import android.util.Log;

import com.accenture.adp.R;
import com.accenture.amos.android.mdmclient.exception.ParseWSException;
import com.accenture.amos.android.mdmclient.web.xml.BackupElement;
import com.accenture.amos.android.mdmclient.web.xml.parser.response.QueryBackupWSResponse;
import com.accenture.amos.android.mdmclient.web.xml.parser.response.WSResponse;

import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Parser used to get response for query backup webservice
 */
public class QueryBackupSOAPParser extends AbstractSOAPParser {

	/** TAG_QUERY_BACKUP of parser */
	public static final String TAG_QUERY_BACKUP = "QueryBackup";

	public QueryBackupSOAPParser(Context context) {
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
			// Only the first QueryBackup in the Body is used; its subtree supplies both the result
			// fields and the backup list.
			NodeList nodeList = elem.getElementsByTagNameNS("*",
					TAG_QUERY_BACKUP);

			Element root = (Element) nodeList.item(0);
			QueryBackupWSResponse response = new QueryBackupWSResponse();

			response.setResultCode(getTagValue(nodeList, root, "resultCode"));
			response.setResultDescription(getTagValue(nodeList, root,
					"resultDescription"));
			// parseBackupList throws when backupList is absent or a date fails to parse, and the
			// catch below wraps either failure.
			response.setBackupList(parseBackupList(root));

			return response;

		} catch (Exception e) {
			Log.e(TAG, "Exception in QueryBackupSOAPParser.parse(InputStream in)", e);
			logger.error(R.string.connect_to_server_parsing_error);
			throw new ParseWSException("parse(InputStream in)", e);
		}
	}

	/**
	 * Parse something like this 
	 * 
	 * <backupList><backupElement date="2013-02-06T13:21:00+0100"
	 *   type="MCIPHONE20" count="1" backupId="50903455-3ea8-4178-8b00-6b0ac254b4d7"/></backupList>
	 *             
	 * @param rootElement
	 *            The parent element to search in
	 * @return The list of backups
	 * @throws ParseException
	 */
	private List<BackupElement> parseBackupList(Element rootElement) throws ParseException {

		// Entries are added in document order. A backupList with no backupElement children yields
		// an empty list rather than null.
		List<BackupElement> backupList = new ArrayList<BackupElement>();

		// get all the backupElement
		Element topElement = (Element)rootElement.getElementsByTagName("backupList").item(0);
		// If QueryBackup holds no backupList, topElement is null and this call throws, which the
		// catch in parse wraps.
		NodeList nodeListBackup = topElement.getElementsByTagName("backupElement");
		Log.d(TAG, "parseBackupList backup found: " + nodeListBackup.getLength());

		for (int i = 0; i < nodeListBackup.getLength(); i++) {
			Element aBackupElement = (Element) nodeListBackup.item(i);
			// getAttribute returns an empty string for a missing attribute. For a missing date,
			// that empty string then makes the date parse below throw ParseException.
			String date = aBackupElement.getAttribute("date");
			String type = aBackupElement.getAttribute("type");
			String count = aBackupElement.getAttribute("count");
			String backupId = aBackupElement.getAttribute("backupId");

			BackupElement backupElement = new BackupElement();
			// The pattern takes the offset in the Z form, such as +0100 in the example above.
			// Locale.US keeps the parse from depending on the device's default locale.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
			backupElement.setDate(sdf.parse(date));
			backupElement.setType(type);
			// The count is kept as the raw attribute string, with no numeric conversion, so a
			// non-numeric value passes through unchanged.
			backupElement.setCount(count);
			backupElement.setBackupId(backupId);
			
			backupList.add(backupElement);
		}

		return backupList;
	}
}
