/*
 * Turns a SOAP reply from the management server into a DownloadSettingsWSResponse. parse builds a
 * DOM into the inherited doc field and finds the Body and the DownloadSettings element inside it.
 * It then reads resultCode and resultDescription and branches on the code. On success it runs the
 * private section parsers in a fixed order, each filling one part of the response from the same
 * root element. On IMEI-not-found it stores a preference flag and broadcasts an intent, and for
 * any other code it fills default client settings from ApplicationProperties.
 */
package com.accenture.amos.android.mdmclient.web.xml.parser;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import com.accenture.adp.R;
import com.accenture.amos.android.mdmclient.ApplicationProperties;
import com.accenture.amos.android.mdmclient.exception.ParseWSException;
import com.accenture.amos.android.mdmclient.persistence.bean.ApnSetting;
import com.accenture.amos.android.mdmclient.persistence.bean.BlackListedApp;
import com.accenture.amos.android.mdmclient.persistence.bean.ClientSetting;
import com.accenture.amos.android.mdmclient.persistence.bean.EmailSetting;
import com.accenture.amos.android.mdmclient.persistence.bean.EncryptionPolicy;
import com.accenture.amos.android.mdmclient.persistence.bean.Shortcut;
import com.accenture.amos.android.mdmclient.persistence.bean.VpnSetting;
import com.accenture.amos.android.mdmclient.persistence.bean.WifiSetting;
import com.accenture.amos.android.mdmclient.web.xml.CommandBean;
import com.accenture.amos.android.mdmclient.web.xml.TrafficCounter;
import com.accenture.amos.android.mdmclient.web.xml.parser.response.DownloadSettingsWSResponse;
import com.accenture.amos.android.mdmclient.web.xml.parser.response.WSResponse;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/*** SOAP XML parser for downloadSettings*/
public class DownloadSettingsSOAPParser extends AbstractSOAPParser{

	/**
	* This tag entry exists for the recognition of answers calls download settings.
    */
	public static final String TAG_DOWNLOAD_CLIENT_SETTINGS = "DownloadSettings";
	/**
	* This tag entry exists for the recognition of APN settings list.
    */
	public static final String APN_SETTINGS_TAG = "apnSettings";
	/**
	* This tag entry exists for the recognition of a single APN.
    */
	public static final String APN_TAG = "apn";
	/**
	* This tag entry exists for the recognition of blacklist.
    */
	public static final String BLACK_LIST_TAG = "blacklist";
	/**
	* This tag entry exists for the recognition of blacklisted app.
    */
	public static final String BLACK_LISTED_APP_TAG = "blackListedApp";	
	/**
	* This tag entry exists for the recognition of traffic counter.
    */
	public static final String TRAFFIC_COUNTER_TAG = "trafficCounter";
	/**
	* This tag entry exists for the recognition of MONTHS_PERIOD.
    */
	public static final String MONTHS_PERIOD_ATTRIBUTE = "monthsPeriod";
	/**
	* This tag entry exists for the recognition of START_DAY.
    */
	public static final String START_DAY_ATTRIBUTE = "startDay";
	/**
	* This tag entry exists for the recognition of EMAIL SETTING.
    */
	public static final String EMAIL_SETTINGS_TAG = "emailSettings";
	/**
	* This tag entry exists for the recognition of EMAIL SETTING
    */
	public static final String EMAIL_TAG = "email";
	/**
	* This tag entry exists for the recognition of Encryption Policy
    */
	public static final String ENCRYPTION_POLICY_TAG = "encryptionPolicy";
	/**
	* This tag entry exists for the recognition of force device encryption
    */
	public static final String FORCE_DEVICE_ENCRYPTION_TAG = "forceDeviceEncryption";
	/**
	* This tag entry exists for the recognition of force storage encryption.
    */
	public static final String FORCE_STORAGE_ENCRYPTION_TAG = "forceStorageEncryption";
	/**
	* This tag entry exists for the recognition of shortcut VALUE.
    */
	public static final String SHORTCUT_VALUE_ATTRIBUTE = "value";
	
	/**
	 * The name, type and value attributes of a shortcut element are read by both parseShortcutList
	 * and parseKioskMode. The value attribute becomes the shortcut's action.
	 */
	public static final String SHORTCUT_LIST_TAG = "shortcutList";
	public static final String SHORTCUT_NAME_ATTRIBUTE = "name";
	public static final String SHORTCUT_TAG = "shortcut";
	public static final String SHORTCUT_TYPE_ATTRIBUTE = "type";
	
	/**
	* This tag entry exists for the recognition of kiosk mode.
    */
	public static final String KIOSK_TAG = "kiosk";
	/**
	* This tag entry exists for the recognition of kiosk mode enabled flag.
    */
	public static final String KIOSK_ENABLE_ATTRIBUTE = "enabled";
	/**
	* This tag entry exists for the recognition of kiosk shortcut.
    */
	public static final String KIOSK_SHORTCUT_TAG = "kshortcut";
	/**
	* This tag entry exists for the recognition of blacklisted app package.
    */
	public static final String PACKAGE_ATTRIBUTE = "package";

	
	/**
	 * Supplies the GPS and connection intervals used as default settings when the result code is
	 * neither OK nor IMEI-not-found.
	 */
	private ApplicationProperties applicationProperties;
	/**
	 * Default shared preferences of the app. parse writes to them only on the IMEI-not-found
	 * branch.
	 */
	private SharedPreferences prefs;

	/**
	 * Hands the context to the superclass before anything else. The inherited context field is
	 * what later sends the broadcast in parse.
	 */
	public DownloadSettingsSOAPParser(Context context) throws ParseWSException {
		super(	context);
		applicationProperties = ApplicationProperties.getInstance(context);
		prefs =  PreferenceManager.getDefaultSharedPreferences(context);
	}
	
	/***
	 	Parse the response message from server and provides the server commands, the client settings and the policies.	 
	 */
	@Override
	public WSResponse parse(InputStream in) throws ParseWSException {
		// Only failures inside this try block, up to normalize, are logged and wrapped in
		// ParseWSException.
		try{
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Namespace awareness is required because Body and DownloadSettings are found with
			// getElementsByTagNameNS and the "*" wildcard. Without it, elements have no local name
			// and those lookups find nothing.
			dbf.setNamespaceAware(true);
			// reject DOCTYPE declarations to prevent external entity resolution
			try {
				// A parser that does not recognise this feature name throws
				// ParserConfigurationException. The catch then falls back to not expanding entity
				// references.
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException pce) {
				dbf.setExpandEntityReferences(false);
			}
			DocumentBuilder db = dbf.newDocumentBuilder();
			// The parsed document is stored in the inherited doc field, and all later lookups
			// start from it. normalize merges adjacent text nodes, so a text value is read as one
			// node rather than several pieces.
			doc = db.parse(in);
			doc.getDocumentElement().normalize();
		} catch (Exception e) {
			Log.e(TAG, "Exception in DownloadSettingsSOAPParser.parse(InputStream in)", e);
			
            // Records the parsing error through the inherited logger, using a string resource id,
            // before the exception is rethrown.
            logger.error(R.string.connect_to_server_parsing_error);

			// Failures while building and parsing the document, and a reply without a Body or a
			// DownloadSettings element, end as ParseWSException. Errors in the element walk below,
			// such as a NumberFormatException from an id, leave parse() unwrapped.
			throw new ParseWSException("parse(InputStream in)", e);
		}		
		
		//get Body element and DownloadSettings root element
		Element bodyElement = (Element)doc.getElementsByTagNameNS("*", TAG_BODY).item(0);		
		// item(0) returns null when nothing matches, so this catches a reply without a Body. If
		// there are several Body elements, only the first in document order is used.
		if (bodyElement == null) throw new ParseWSException("parse(InputStream in): no Body");
		// The search covers all descendants in any namespace, so DownloadSettings does not have to
		// be a direct child of Body.
		NodeList nodeList = bodyElement.getElementsByTagNameNS("*", TAG_DOWNLOAD_CLIENT_SETTINGS);
		Element rootElement = (Element) nodeList.item(0);
		if (rootElement == null) throw new ParseWSException("parse(InputStream in): no " + TAG_DOWNLOAD_CLIENT_SETTINGS);

		DownloadSettingsWSResponse response = new DownloadSettingsWSResponse();
		// resultCode and resultDescription are read from the DownloadSettings element with the
		// inherited getTagValue helper.
		response.setResultCode(getTagValue(nodeList, rootElement, "resultCode"));
		response.setResultDescription(getTagValue(nodeList, rootElement, "resultDescription"));		
		
		// In this branch, commands and settings are read with item(0) and are then dereferenced,
		// so an OK reply must contain both elements. Every later section is optional and yields an
		// empty list, a default object or null when its element is absent.
		if(response.getResultCode().equals(WSResponse.RC_OK)){  //RESULT CODE = 0 (SUCCESS)
			
			//set server commands
			parseServerCommands(rootElement, response);
			
			// set server settings
			parseServerSettings(rootElement, response);
			
			// parse Wifi settings
			parseWifiSettings(rootElement, response);
			
			// parse APN settings
			parseApnSettings(rootElement, response);

			// parse VPN settings
			parseVpnSettings(rootElement, response);

			//parse setting email
			parseEmailSettings(rootElement, response);

			//parse Encryption Policy
			parseEncryptionPolicy(rootElement, response);
			
			// parse Black List
			parseBlackList(rootElement, response);
			
			//parse TrafficCounter
			parseTrafficCounter(rootElement, response);
			
			//parse Shortcut list
			parseShortcutList(rootElement, response);
			
			//parse Kiosk Mode
			parseKioskMode(rootElement, response);

		}
		else if(response.getResultCode().equals(WSResponse.RC_IMEI_NOT_FOUND)){
			// commit() writes synchronously, so the service_status flag is stored before the
			// broadcast below goes out.
			prefs.edit().putBoolean("service_status", true).commit();
			// The intent carries only an action and no component, so it reaches every receiver
			// registered for that action through the inherited context.
			Intent intent = new Intent();
			intent.setAction("com.accenture.amos.dialog.receiver");
			context.sendBroadcast(intent);
		} else {
			// For any other result code, no commands or sections are parsed. The response gets
			// four settings: GPS disabled, plus collect, send and connection intervals taken from
			// ApplicationProperties. The numbers are converted to strings because ClientSetting
			// holds string values.
			List<ClientSetting> settings=new ArrayList<ClientSetting>();
			//default settings
			settings.add(new ClientSetting("GPS_ENABLED", "false"));
			settings.add(new ClientSetting("GPS_COLLECT_INTVL", String.valueOf(applicationProperties.getGpsCollectPeriod())));
			settings.add(new ClientSetting("GPS_SEND_INTVL", String.valueOf(applicationProperties.getGpsSendPeriod())));
			settings.add(new ClientSetting("CONNECTION_INTVL", String.valueOf(applicationProperties.getDefaultConnectionIntvl())));
			response.setSettings(settings);
		}

		// On the IMEI-not-found branch, the returned response carries only the result code and
		// description.
		return response;
	}

	/***
	 * parse server commands
	 * @param rootElement
	 * @param response
	 */
	private void parseServerCommands(Element rootElement, DownloadSettingsWSResponse response) {
		// getElementsByTagName searches every descendant, so the first "commands" element anywhere
		// under the root is used, in document order.
		Element commandsElement = (Element)rootElement.getElementsByTagName("commands").item(0);
        NodeList nodeList = commandsElement.getElementsByTagName("command");
        List<CommandBean> commandList = new LinkedList<CommandBean>();
        
        for(int i = 0; i < nodeList.getLength(); i++) {
            Element commandElement = (Element) nodeList.item(i);
            String cmdType = commandElement.getAttribute("type");
            // The id must be a decimal int. A missing attribute reads as an empty string, and both
            // that and a value like "x1" throw NumberFormatException. That exception leaves parse.
            int commandId = Integer.parseInt(commandElement.getAttribute("id"));
            Log.d(TAG, new StringBuilder("command type=")
            		.append(cmdType).append(", id=")
            		.append(commandId).toString());
            CommandBean cmd = new CommandBean();
            cmd.setType(cmdType);
            cmd.setId(commandId);
            // The param search is limited to descendants of this command, so one command's params
            // never mix with another's.
            NodeList nodeListParam = commandElement.getElementsByTagName("param");
            Map<String, String> paramsMap = new HashMap<String, String>();
            
            for(int j = 0; j < nodeListParam.getLength(); j++){
            	Element paramElement = (Element)nodeListParam.item(j);
            	String paramName = paramElement.getAttribute("name");
            	String textContent;
				// On Honeycomb or newer devices the text comes from getTextContent. On older
				// devices it comes from the inherited getTagValue, called with the param list and
				// the current element.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					textContent = paramElement.getTextContent();
				} else { 
					textContent = getTagValue(nodeListParam, paramElement, "param");
				} 
            	
            	Log.d(TAG, new StringBuilder("command param=[")
            						.append(paramName).append(", ")
            						.append(textContent).append("]").toString());
            	// Params go into a HashMap, so a repeated name keeps only its last value, and the
            	// map does not preserve document order.
            	paramsMap.put(paramName, textContent);
            }
            cmd.setParameters(paramsMap);
            // LinkedList keeps the commands in document order, so they are delivered in the order
            // the server listed them.
            commandList.add(cmd);
            
        }
        response.setCommands(commandList);
	}

	
	/***
	 * parse server settings
	 * @param rootElement
	 * @param response
	 */
	 private void parseServerSettings(Element rootElement, DownloadSettingsWSResponse response){
		 Log.d(TAG, "parseServerSettings [START]");
			List<ClientSetting> settings=new ArrayList<ClientSetting>();
			NodeList nodeList = rootElement.getElementsByTagName("settings");
			Element settingsElement = (Element) nodeList.item(0);
			// Each property element found below the first settings element becomes one
			// ClientSetting. Its name and value are read with getTagValue.
			nodeList = settingsElement.getElementsByTagName("property");
			
			for(int i=0;i<nodeList.getLength();i++)
			{
				Element nodeElement = (Element) nodeList.item(i);
				ClientSetting setting = new ClientSetting();
				setting.setName(getTagValue(nodeList, nodeElement, "name"));
				setting.setValue(getTagValue(nodeList, nodeElement, "value"));
				Log.d(TAG, "parseServerSettings [" + setting.getName() + "][" + setting.getValue() +  "]");
				settings.add(setting);
			}
			
			// This list replaces the response's settings. That only matters because parse fills
			// settings here and in the failure branch, never both.
			response.setSettings(settings);
			Log.d(TAG, "parseServerSettings [END]");
	 }
		
	 /***
	  * set Wifi Settings
	  * @param rootElement
	  * @param response
	  */
	 private void parseWifiSettings(Element rootElement, DownloadSettingsWSResponse response){
		Log.d(TAG, "parseWifiSettings [START]");
		List<WifiSetting> wifiList=new ArrayList<WifiSetting>();
		NodeList nodeList = rootElement.getElementsByTagName("wifiSettings");
		WifiSetting wifi;
		Element wifiSettingsElement = null, wifiElement;
		// If there is no wifiSettings element, nodeList becomes null, the loop is skipped and an
		// empty list is still stored. The response therefore never receives a null wifi list.
		if (nodeList.getLength() != 0)
			wifiSettingsElement = (Element) nodeList.item(0);
		if (wifiSettingsElement != null)
			nodeList = wifiSettingsElement.getElementsByTagName("wifi");
		else
			nodeList = null;
		if (nodeList != null){
			for(int i=0; i<nodeList.getLength(); i++){
				wifiElement = (Element) nodeList.item(i);
				wifi = new WifiSetting();
				// The id goes through attributeExists because Long.parseLong("") would throw. The
				// other wifi attributes only use hasAttribute, so an empty string is stored as it
				// is. A non-numeric id still throws out of parse.
				if(attributeExists(wifiElement, "id"))
					wifi.setServerWifiId(Long.parseLong(wifiElement.getAttribute("id")));
				if(wifiElement.hasAttribute("security"))
					wifi.setSecurity(wifiElement.getAttribute("security"));
				if(wifiElement.hasAttribute("ssid"))
					wifi.setSsid(wifiElement.getAttribute("ssid"));
				if(wifiElement.hasAttribute("password"))
					wifi.setPassword(wifiElement.getAttribute("password"));
				if(wifiElement.hasAttribute("username"))
					wifi.setUsername(wifiElement.getAttribute("username"));
				if(wifiElement.hasAttribute("eap_method"))
					wifi.setEapMethod(wifiElement.getAttribute("eap_method"));
				if(wifiElement.hasAttribute("phase_two_auth"))
					wifi.setPhaseTwoAuth(wifiElement.getAttribute("phase_two_auth"));

				wifiList.add(wifi);
				Log.d(TAG, "parseWifiSettings: "+wifi.toString());
			}	
		}
		response.setWifiSettings(wifiList);
		Log.d(TAG, "parseWifiSettings, #"+wifiList.size());
		Log.d(TAG, "parseWifiSettings [END]");
	}
		
		
	/***
	* set APN settings
	* @param rootElement
	* @param response
	*/
	private void parseApnSettings(Element rootElement, DownloadSettingsWSResponse response) {
		Log.d(TAG, "parseApnSettings [START]");
		List<ApnSetting> apnList = new ArrayList<ApnSetting>();
		// Same lookup pattern as the wifi settings. Here every attribute is checked with
		// attributeExists, so an empty attribute leaves its setter uncalled and the ApnSetting
		// default stays.
		NodeList nodeList = rootElement.getElementsByTagName(APN_SETTINGS_TAG);
		ApnSetting apn; Element apnSettingsElement = null, apnElement;
		if (nodeList.getLength() != 0)
			apnSettingsElement = (Element) nodeList.item(0);
		if (apnSettingsElement != null)
			nodeList = apnSettingsElement.getElementsByTagName(APN_TAG);
		else
			nodeList = null;
		if (nodeList != null){
			for(int i=0; i<nodeList.getLength(); i++){
				apnElement = (Element) nodeList.item(i);
				apn = new ApnSetting();
				if(attributeExists(apnElement, "id"))
					apn.setId(Long.parseLong(apnElement.getAttribute("id")));
				if(attributeExists(apnElement, "type"))
					apn.setType(apnElement.getAttribute("type"));
				if(attributeExists(apnElement, "name"))
					apn.setName(apnElement.getAttribute("name"));
				if(attributeExists(apnElement, "apn"))
					apn.setApn(apnElement.getAttribute("apn"));
				if(attributeExists(apnElement, "authType"))
					apn.setAuthType(apnElement.getAttribute("authType"));
				if(attributeExists(apnElement, "mcc"))
					apn.setMcc(apnElement.getAttribute("mcc"));
				if(attributeExists(apnElement, "mmsPort"))
					apn.setMmsPort(apnElement.getAttribute("mmsPort"));
				if(attributeExists(apnElement, "mmsProxy"))
					apn.setMmsProxy(apnElement.getAttribute("mmsProxy"));
				if(attributeExists(apnElement, "mmsc"))
					apn.setMmsc(apnElement.getAttribute("mmsc"));
				if(attributeExists(apnElement, "mnc"))
					apn.setMnc(apnElement.getAttribute("mnc"));
				if(attributeExists(apnElement, "user"))
					apn.setUser(apnElement.getAttribute("user"));
				if(attributeExists(apnElement, "password"))
					apn.setPassword(apnElement.getAttribute("password"));
				// The port is parsed as an int without a catch. A value like "80a" throws
				// NumberFormatException out of parse, unlike the email ports below, which are only
				// logged.
				if(attributeExists(apnElement, "port"))
					apn.setPort(Integer.parseInt(apnElement.getAttribute("port")));
				if(attributeExists(apnElement, "proxy"))
					apn.setProxy(apnElement.getAttribute("proxy"));
				if(attributeExists(apnElement, "server"))
					apn.setServer(apnElement.getAttribute("server"));
				apnList.add(apn);
				Log.d(TAG, "parseApnSettings: "+apn.toString());
			}	
		}
		response.setApnSettings(apnList);
		Log.d(TAG, "parseApnSettings [END]");
}

	/***
	* set VPN Settings
	* @param rootElement
	* @param response
	*/
	private void parseVpnSettings(Element rootElement, DownloadSettingsWSResponse response) {
        Log.d(TAG, "parseVpnSettings [START]");
        List<VpnSetting> vpnList = new ArrayList<VpnSetting>();
        // An absent vpnSettings element yields an empty list, in the same way as the wifi and APN
        // sections.
        NodeList nodeList = rootElement.getElementsByTagName("vpnSettings");
        VpnSetting vpn;
        Element vpnSettingsElement = null, vpnElement;
        if (nodeList.getLength() != 0)
            vpnSettingsElement = (Element) nodeList.item(0);
        if (vpnSettingsElement != null)
            nodeList = vpnSettingsElement.getElementsByTagName("vpn");
        else
            nodeList = null;
        if (nodeList != null){
            for(int i=0; i<nodeList.getLength(); i++){
                vpnElement = (Element) nodeList.item(i);
                vpn = new VpnSetting();
                if(attributeExists(vpnElement, "id"))
                    vpn.setId(Long.parseLong(vpnElement.getAttribute("id")));
                if(attributeExists(vpnElement, "type"))
                    vpn.setType(vpnElement.getAttribute("type"));
                if(attributeExists(vpnElement, "name"))
                    vpn.setName(vpnElement.getAttribute("name"));
                if(attributeExists(vpnElement, "server"))
                    vpn.setServer(vpnElement.getAttribute("server"));
                if(attributeExists(vpnElement, "encryptionEnabled"))
                    vpn.setEncryptionEnabled(Boolean.valueOf(vpnElement.getAttribute("encryptionEnabled")));
                vpnList.add(vpn);
                Log.d(TAG, "parseVpnSettings: "+vpn.toString());
            }
        }
        response.setVpnSettings(vpnList);
        Log.d(TAG, "parseVpnSettings [END]");
    }

	/***
	 * set Email Settings
	 * @param rootElement
	 * @param response
	 */
	 private void parseEmailSettings(Element rootElement, DownloadSettingsWSResponse response){
		Log.d(TAG, "parseEmailSettings [START]");
		List<EmailSetting> emailList=new ArrayList<EmailSetting>();
		// Every attribute is optional, and empty ones count as absent through attributeExists.
		// Only id is parsed without a catch.
		NodeList nodeList = rootElement.getElementsByTagName(EMAIL_SETTINGS_TAG);
		EmailSetting email;
		Element settingEmailElement = null, emailElement;
		if (nodeList.getLength() != 0)
			settingEmailElement = (Element) nodeList.item(0);
		if (settingEmailElement != null)
			nodeList = settingEmailElement.getElementsByTagName(EMAIL_TAG);
		else
			nodeList = null;
		if (nodeList != null){
			for(int i=0; i<nodeList.getLength(); i++){
				emailElement = (Element) nodeList.item(i);
				email = new EmailSetting();
				if(attributeExists(emailElement, "id")){
					email.setId(Long.parseLong(emailElement.getAttribute("id")));
				}
				if(attributeExists(emailElement, "accountType")){
					email.setAccountType(emailElement.getAttribute("accountType"));
				}
				if(attributeExists(emailElement, "popServerName"))
					email.setPopServerName(emailElement.getAttribute("popServerName"));
				// A port that cannot be parsed logs a warning and leaves p at -1, so the setter is
				// skipped. For example, "993x" leaves the port unset, and a literal "-1" is
				// skipped the same way.
				if(attributeExists(emailElement, "popServerPort")){
					int p = -1;
					try{
						p = Integer.parseInt(emailElement.getAttribute("popServerPort"));
					}catch(Exception e){
						Log.w(TAG, "invalid \"popServerPort\" value");
					}
					if(p!=-1)
						email.setPopServerPort(p);
				}
				if(attributeExists(emailElement, "popProtectionType")){
					String pt = emailElement.getAttribute("popProtectionType");
					// The protection type becomes a boolean. "SSL/TLS" or "STARTTLS" in any case
					// gives true, and any other value such as "NONE" gives false. The two
					// encrypted modes are therefore not told apart.
					if(pt.equalsIgnoreCase("SSL/TLS") || pt.equalsIgnoreCase("STARTTLS"))
						email.setPopProtectionType(true);
					else
						email.setPopProtectionType(false);
				}
				if(attributeExists(emailElement, "popAuthMethod"))
					email.setPopAuthMethod(emailElement.getAttribute("popAuthMethod"));
				if(attributeExists(emailElement, "popRemoveFromServer")){
					email.setPopRemoveFromServer(emailElement.getAttribute("popRemoveFromServer"));
				}
				if(attributeExists(emailElement, "imapServerName")){
					email.setImapServerName(emailElement.getAttribute("imapServerName"));
				}
				if(attributeExists(emailElement, "imapServerPort")){
					int p = -1;
					try{
						p = Integer.parseInt(emailElement.getAttribute("imapServerPort"));
					}catch(Exception e){
						Log.w(TAG, "invalid \"imapServerPort\" value");
					}
					if(p!=-1)
						email.setImapServerPort(p);
				}
				if(attributeExists(emailElement, "imapProtectionType")){
					String pt = emailElement.getAttribute("imapProtectionType");
					// Same boolean mapping as the POP protection type: SSL/TLS or STARTTLS gives
					// true, anything else gives false.
					if(pt.equalsIgnoreCase("SSL/TLS") || pt.equalsIgnoreCase("STARTTLS"))
						email.setImapProtectionType(true);
					else
						email.setImapProtectionType(false);
				}
				if(attributeExists(emailElement, "imapAuthMethod")){
					email.setImapAuthMethod(emailElement.getAttribute("imapAuthMethod"));
				}
				if(attributeExists(emailElement, "imapPrefixPath")){
					email.setImapPrefixPath(emailElement.getAttribute("imapPrefixPath"));
				}
				if(attributeExists(emailElement, "smtpServerName")){
					email.setSmtpServerName(emailElement.getAttribute("smtpServerName"));
				}
				if(attributeExists(emailElement, "smtpServerPort")){
					int p = -1;
					try{
						p = Integer.parseInt(emailElement.getAttribute("smtpServerPort"));
					}catch(Exception e){
						Log.w(TAG, "invalid \"smtpServerPort\" value");
					}
					if(p!=-1)
						email.setSmtpServerPort(p);
				}
				if(attributeExists(emailElement, "smtpProtectionType")){
					String pt = emailElement.getAttribute("smtpProtectionType");
					// Same boolean mapping as for POP and IMAP.
					if(pt.equalsIgnoreCase("SSL/TLS") || pt.equalsIgnoreCase("STARTTLS"))
						email.setSmtpProtectionType(true);
					else
						email.setSmtpProtectionType(false);
				}
				if(attributeExists(emailElement, "smtpRequestAuth")){
					String pt = emailElement.getAttribute("smtpRequestAuth");
					// Only "true" or "false", ignoring case, sets the flag. Any other value leaves
					// the EmailSetting default in place.
					if(pt.equalsIgnoreCase("true"))
						email.setSmtpRequestAuth(true);
					else if(pt.equalsIgnoreCase("false"))
						email.setSmtpRequestAuth(false);
				}
				if(attributeExists(emailElement, "smtpAuthMethod")){
					email.setSmtpAuthMethod(emailElement.getAttribute("smtpAuthMethod"));
				}
				if(attributeExists(emailElement, "exchangeServerName")){
					email.setExchangeServerName(emailElement.getAttribute("exchangeServerName"));
				}
				if(attributeExists(emailElement, "exchangeSslEnabled")){
					// Same as smtpRequestAuth: an unrecognised value sets nothing.
					String pt = emailElement.getAttribute("exchangeSslEnabled");
					if(pt.equalsIgnoreCase("true"))
						email.setExchangeSslEnabled(true);
					else if(pt.equalsIgnoreCase("false"))
						email.setExchangeSslEnabled(false);
				}
				if(attributeExists(emailElement, "exchangeSslCertEnabled")){
					String pt = emailElement.getAttribute("exchangeSslCertEnabled");
					if(pt.equalsIgnoreCase("true"))
						email.setExchangeSslCertEnabled(true);
					else if(pt.equalsIgnoreCase("false"))
						email.setExchangeSslCertEnabled(false);
				}
				emailList.add(email);
				Log.d(TAG, "parseEmailSettings: " + email.toString());
			}	
		}
		response.setEmailSettings(emailList);
		Log.d(TAG, "parseEmailSettings [END]");
	}
	 
	 /***
	  * parse Encryption Policy
	  * @param rootElement
	  * @param response
	  */
	 private void parseEncryptionPolicy(Element rootElement, DownloadSettingsWSResponse response){
		Log.d(TAG, "parseEncryptionPolicy [START]");
		// The policy object is stored even when no encryptionPolicy element exists. Both flags
		// then keep their EncryptionPolicy defaults.
		EncryptionPolicy encryptionPolicy = new EncryptionPolicy();
		NodeList nodeList = rootElement.getElementsByTagName(ENCRYPTION_POLICY_TAG);
		Element encryptionPolicyElement;
		if (nodeList.getLength() != 0){
			encryptionPolicyElement = (Element) nodeList.item(0);
			// Each flag is set only for "true" or "false" in any case. Other values, such as "1",
			// leave the default. Only the first encryptionPolicy element is read.
			if(attributeExists(encryptionPolicyElement, FORCE_DEVICE_ENCRYPTION_TAG))
				if (encryptionPolicyElement.getAttribute(FORCE_DEVICE_ENCRYPTION_TAG).equalsIgnoreCase("true")){
					encryptionPolicy.setForceDeviceEncryption(true);
				}
				else if (encryptionPolicyElement.getAttribute(FORCE_DEVICE_ENCRYPTION_TAG).equalsIgnoreCase("false")){
					encryptionPolicy.setForceDeviceEncryption(false);
				}
			if(attributeExists(encryptionPolicyElement, FORCE_STORAGE_ENCRYPTION_TAG))
				if (encryptionPolicyElement.getAttribute(FORCE_STORAGE_ENCRYPTION_TAG).equalsIgnoreCase("true")){
					encryptionPolicy.setForceStorageEncryption(true);
				}
				else if (encryptionPolicyElement.getAttribute(FORCE_STORAGE_ENCRYPTION_TAG).equalsIgnoreCase("false")){
					encryptionPolicy.setForceStorageEncryption(false);
				}
		}
		response.setEncryptionPolicy(encryptionPolicy);
		Log.d(TAG, "parseEncryptionPolicy [END]");
	}
		
	/***
	  * parse Black List
	  * @param rootElement
	  * @param response
	  */
	private void parseBlackList(Element rootElement, DownloadSettingsWSResponse response) {
        Log.d(TAG, "parseBlackList [START]");
        List<BlackListedApp> blackList = new LinkedList<BlackListedApp>(); 
        // Only the first blacklist element is used. When it is missing, the response gets an empty
        // list.
        Element blacklistElement = (Element)rootElement.getElementsByTagName(BLACK_LIST_TAG).item(0);
        if (blacklistElement != null){
            NodeList nodeList = blacklistElement.getElementsByTagName(BLACK_LISTED_APP_TAG);
	        for(int i = 0; i < nodeList.getLength(); i++) {
	            Element blackListedAppElement = (Element)nodeList.item(i);
	            BlackListedApp blackListedApp = new BlackListedApp();
	            // A blackListedApp without a package attribute gives an empty package name,
	            // because getAttribute returns "" for a missing attribute.
	            blackListedApp.setPackageName(blackListedAppElement.getAttribute(PACKAGE_ATTRIBUTE));
	            Log.d(TAG, "parseBlackListedApp [" + blackListedApp.getPackageName()  + "]");
	            blackList.add(blackListedApp);
	        }
        }
        response.setBlackList(blackList);
        Log.d(TAG, "parseBlackList [END]");
    }
	
	/***
	 * parse Traffic Counter
	 * @param rootElement
	 * @param response
	 */
	private void parseTrafficCounter(Element rootElement, DownloadSettingsWSResponse response) {
		Log.d(TAG, "parseTrafficCounter [START]");
		// Unlike the list sections, the traffic counter stays null when its element is absent, and
		// null is what goes into the response.
		TrafficCounter trafficCounter = null;
		Element trafficCounterElement = (Element)rootElement.getElementsByTagName(TRAFFIC_COUNTER_TAG).item(0);
		if (trafficCounterElement != null){
            trafficCounter = new TrafficCounter();
            // Both attributes are passed on as raw strings without checks. A missing attribute
            // arrives as "".
            String monthsPeriod = trafficCounterElement.getAttribute(MONTHS_PERIOD_ATTRIBUTE);
            String startDay = trafficCounterElement.getAttribute(START_DAY_ATTRIBUTE);
            trafficCounter.setMonthsPeriod(monthsPeriod);
            trafficCounter.setStartDay(startDay);
		}
		response.setTrafficCounter(trafficCounter);
		Log.d(TAG, "parseTrafficCounter [END]");
	}
		
	
	/**
	 * Parse of the shortcutList Tag
	 * @param rootElement
	 * @param response
	 */
	private void parseShortcutList(Element rootElement, DownloadSettingsWSResponse response) {
		Log.d(TAG, "parseShortcutList [START]");
		List<Shortcut> shortcutList = new LinkedList<Shortcut>();
		// Only the first shortcutList element is searched. When it is absent, an empty list is
		// stored.
		Element shortcutListElement = (Element)rootElement.getElementsByTagName(SHORTCUT_LIST_TAG).item(0);
		if (shortcutListElement != null){
            NodeList nodeList = shortcutListElement.getElementsByTagName(SHORTCUT_TAG);
	        for(int i = 0; i < nodeList.getLength(); i++) {
	            Element shortcutElement = (Element) nodeList.item(i);
	            Shortcut shortcut = new Shortcut();
	            // Missing attributes become empty strings. No shortcut is dropped for lacking a
	            // name or type.
	            shortcut.setName(shortcutElement.getAttribute(SHORTCUT_NAME_ATTRIBUTE));
	            shortcut.setType(shortcutElement.getAttribute(SHORTCUT_TYPE_ATTRIBUTE));
	            shortcut.setAction(shortcutElement.getAttribute(SHORTCUT_VALUE_ATTRIBUTE));
	            Log.d(TAG, "parse Shortcut [name=" + shortcut.getName()  + ", type=" + shortcut.getType() + ", action=" + shortcut.getAction() + "]");
	            shortcutList.add(shortcut);
	        }
		}
        response.setShortcutList(shortcutList);
        Log.d(TAG, "parseShortcutList [END]");

    }
	
	/**
	 * Parse of the Kiosk Mode Tag
	 * @param rootElement
	 * @param response
	 */
	private void parseKioskMode(Element rootElement, DownloadSettingsWSResponse response) {
		Log.d(TAG, "parseKioskMode [START]");
		List<Shortcut> kioskShortcutList = new LinkedList<Shortcut>();
		Element kioskElement = (Element)rootElement.getElementsByTagName(KIOSK_TAG).item(0);
		if (kioskElement != null){
            // A kiosk element without an enabled attribute gives "" here, so it fails the check
            // below.
            String enable = kioskElement.getAttribute(KIOSK_ENABLE_ATTRIBUTE);
            // Only a valid boolean "enabled" value sets the kiosk mode and its shortcuts
    		if (kioskElement != null && (enable.equals("true") || enable.equals("false"))){
    			// The match is exact and case-sensitive. "TRUE" fails it, which leaves the kiosk
    			// flag unset and ignores every kshortcut.
    			response.setKioskModeEnabled(Boolean.parseBoolean(enable));
    			Log.d(TAG, "Kiosk Mode enabled: " + response.isKioskModeEnabled());
    			// kshortcut elements are searched only below the kiosk element, so they never
    			// appear in the ordinary shortcut list unless they also sit under shortcutList.
    			NodeList nodeList = kioskElement.getElementsByTagName(KIOSK_SHORTCUT_TAG);
    	        if (nodeList != null && nodeList.getLength()>0) {
    		        for(int i = 0; i < nodeList.getLength(); i++) {
    		            Element kshortcutElement = (Element)nodeList.item(i);
    		            Shortcut shortcut = new Shortcut();
    		            shortcut.setName(kshortcutElement.getAttribute(SHORTCUT_NAME_ATTRIBUTE));
    		            shortcut.setType(kshortcutElement.getAttribute(SHORTCUT_TYPE_ATTRIBUTE));
    		            shortcut.setAction(kshortcutElement.getAttribute(SHORTCUT_VALUE_ATTRIBUTE));
    		            Log.d(TAG, "parse Shortcut [name=" + shortcut.getName()  + ", type=" + shortcut.getType() + ", action=" + shortcut.getAction() + "]");
    		            kioskShortcutList.add(shortcut);
    		        }
    	        }
        	}
		}
        // Always a list: empty when kiosk is absent or its enabled value is rejected.
        response.setKioskShortcutList(kioskShortcutList);
        Log.d(TAG, "parseKioskMode [END]");
    }
	
	/**
	 * True only when the attribute is present and non-empty. For example, id="" returns false,
	 * which keeps the numeric parsers from receiving an empty string.
	 */
	public static boolean attributeExists(Element e, String attribute) {
		return e.hasAttribute(attribute)&&!e.getAttribute(attribute).isEmpty();
	}
}
