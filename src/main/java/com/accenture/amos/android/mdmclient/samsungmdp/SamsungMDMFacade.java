package com.accenture.amos.android.mdmclient.samsungmdp;

import android.app.enterprise.Account;
import android.content.Context;
import android.os.Build;

import com.accenture.amos.android.mdmclient.Const;
import com.accenture.amos.android.mdmclient.persistence.bean.BlackListedApp;
import com.accenture.amos.android.mdmclient.persistence.bean.WifiSetting;
import com.accenture.amos.android.mdmclient.util.Util;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * This class acts as a facade for point of access or communication with the Samsung Enterprise
 * Mobility/MDP API-enabled functionalities of the MDM Client. This class is targeted to work
 * for an application that has support for Samsung Mobility and enterprise solutions
 * like KNOX. 
 * 
 */

public class SamsungMDMFacade {
	
	// Attribute declaration
	private Context context;

	/**
	 * The context is kept and handed to a fresh helper on every call. The facade holds no other
	 * state, so no two calls share a helper instance.
	 */
	public SamsungMDMFacade(Context context) {
		this.context = context;
	}

	/**
	 * This method is responsible for checking whether the device is MDM capable or not.
	 * 
	 * @return true or false
	 */
	public boolean isMDMCapable() {
		boolean isCapable =	false;
		// The class probe runs first so that the helper below is built only when the enterprise
		// class can be loaded. Only ClassNotFoundException is caught, so any other error from the
		// helper reaches the caller.
		try {
			// Checks that the enterprise device manager class is available
			Class.forName("android.app.enterprise.EnterpriseDeviceManager");
			// Does additional checks on the device
			DeviceManagerConfiguration dmc = new DeviceManagerConfiguration(context);
			// The class being present is not enough on its own; the helper's own check decides the
			// result.
			isCapable =	dmc.isMDMCapable21();
		} catch (ClassNotFoundException ex) {
			// A missing enterprise class means the device is reported as not MDM capable.
			isCapable =	false;
		} 
		return isCapable;
	}

	/**
	 * This method checks whether a device is KNOX capable or not.
	 * 
	 * @return true or false
	 */
	public boolean isKNOXCapable() {
		boolean isCapable =	false;
		// The result is true only when the container class loads and the model is not in
		// Const.DEVICES_WITH_KNOX_ISSUE.
		try {
			// Checks that the enterprise container manager class is available
			Class.forName("com.sec.enterprise.knox.EnterpriseContainerManager");
			// The check uses Build.MODEL as the device reports it. Adding a model to that list
			// turns off KNOX handling for it both here and in hideSystemBar.
			if(Util.isContainedInArray(Build.MODEL, Const.DEVICES_WITH_KNOX_ISSUE)){
				isCapable =	false;
			} else {
				isCapable =	true;
			}
		} catch (ClassNotFoundException ex) {
			// A missing container class means the device is reported as not KNOX capable.
			isCapable =	false;
		} 
		return isCapable;
	}

	/**
	 * To activate the Enterprise License Management key
	 * @param key - the enterprise license key
	 */
	public void activateELM(String key) {
		// The key is passed on unchanged. Nothing is returned, so activation success is not
		// reported to the caller here.
		new MdpSecurityConfiguration(context).activateELM(key);
	}

	
	//------------------------------------------------------------------//
	//--------------------Configuration of APN--------------------------//
	//------------------------------------------------------------------//
	
	/**
	 * To fetch the list of available APNs in the list of device.
	 * @return the APN bean list of fetched APNs.
	 */
	public ArrayList<APNBean> getAPNList() {
		return (new MdpApnConfiguration(context)).getAPNList();
	}

	/**
	 * To fetch the preferred APN details.
	 * @return the APN bean for the read preferred APN.
	 */
	public APNBean getPreferredAPN() {
		return (new MdpApnConfiguration(context)).getPreferredAPN();
	}

	/**
	 * To set an APN as preferred APN.
	 * @param id - the ID of APN.
	 * @return true or false
	 */
	public boolean setPreferredAPN(long id) {
		return (new MdpApnConfiguration(context)).setPreferredAPN(id);
	}

	/**
	 * To add an APN to the list of available APNs.
	 * @param name - the APN name
	 * @param displayName - the display name in case of MMS.
	 * @param username - the user name for the APN.
	 * @param mcc - the mobile country code.
	 * @param mnc - the mobile network identifier.
	 * @param mmsc - the multimedia message center.
	 * @param mmsProxy - the multimedia message services proxy.
	 * @return the ID of the adding APN.
	 */
	public long addAPN(String name, String displayName, String username,
			String mcc, String mnc, String mmsc, String mmsProxy) {
		// The returned ID is the value that setPreferredAPN, updateAPN and deleteAPN take.
		return (new MdpApnConfiguration(context)).addAPN(name,
				displayName, username, mcc, mnc, mmsc, mmsProxy);
	}

	/**
	 * To update details of an APN of list of available APNs.
	 * @param id - the ID for the specific APN
	 * @param name - name of the APN
	 * @param displayName - the display name in case of MMS.
	 * @param mcc - the mobile country code.
	 * @param mnc - the mobile network identifier.
	 * @return true or false
	 */
	public boolean updateAPN(long id, String name, String displayName, String mcc,
			String mnc) {
		// Only the name, display name, MCC and MNC can be changed here. The username, MMSC and MMS
		// proxy set by addAPN are not passed on.
		return (new MdpApnConfiguration(context)).updateAPN(id,
				name, displayName, mcc, mnc);
	}

	/**
	 * To delete a specific APN of the list of available APNs.
	 * @param id - the ID for the APN.
	 * @return true or false
	 */
	public boolean deleteAPN(long id) {
		return (new MdpApnConfiguration(context)).deleteAPN(id);
	}
	
	//------------------------------------------------------------------//
	//----------------Configuration of Password Protocol----------------//
	//------------------------------------------------------------------//
	
	/**
	 * To check whether an MMS configuration with a specific ID exists or not.
	 * @param id - the ID.
	 * @return true or false
	 */
	public boolean existMMSId(long id) {
		// The ID checked here is the one returned by configMMS.
		return (new MdpMmsConfiguration(context)).existMMSId(id);
	}

	/**
	 * To set the password policy based on screen lock, expire days, minimum password length and 
	 * password complexity.
	 * @param screenLock - the screen lock configuration.
	 * @param expireDays - the duration for password expiration.
	 * @param minimumLength - the minimum length for password.
	 * @param complexity - the password complexity as per type defined in the specification.
	 * @return true or false
	 */
	public boolean setPasswordPolicy(int screenLock, int expireDays, int minimumLength, int complexity) {
		// Values are passed in the order screen lock, expire days, minimum length, complexity. The
		// separate getters below read each one back.
		return (new MdpPasswordConfiguration(context)).setPasswordPolicy(screenLock,
				expireDays, minimumLength, complexity);
	}

	/**
	 * To reset the existing password policy.
	 * @return true or false
	 */
	public boolean resetPasswordPolicy() {
		// This clears the policy as a whole; there is no per-field reset.
		return (new MdpPasswordConfiguration(context)).resetPasswordPolicy();
	}

	//------------------------------------------------------------------//
	//------------Configuration of MMS------------------------//
	//------------------------------------------------------------------//

	/**
	 * To set the MMS message with specific details.
	 * @param name - name of the MMS
	 * @param apn - the access point name
	 * @param mmsc - the multimedia message center.
	 * @param mmsProxy - the multimedia message services proxy.
	 * @param mmsPort - port of the MMS service.
	 * @param mcc - the mobile country code.
	 * @param mnc - the mobile network identifier.
	 * @param username - the username for the MMS
	 * @param password - the password of the MMS
	 * @return the ID for the MMS
	 */
	public long configMMS(String name, String apn, String mmsc, String mmsProxy, String mmsPort,
			String mcc, String mnc, String username, String password){
		// The returned ID is the value that updateMMS, deleteMMS and existMMSId take.
		return (new MdpMmsConfiguration(context)).configMMS(name,
				apn, mmsc, mmsProxy, mmsPort, mcc, mnc, username, password);
	}

	/**
	 * To update an MMS message having a specific ID with the new details.
	 * @param mmsId - the ID of MMS.
	 * @param name - name of the MMS
	 * @param apn - the access point name
	 * @param mmsc - the multimedia message center.
	 * @param mmsProxy - the multimedia message services proxy.
	 * @param mmsPort - port of the MMS service.
	 * @param mcc - the mobile country code.
	 * @param mnc - the mobile network identifier.
	 * @param username - the username for the MMS
	 * @param password - the password of the MMS
	 * @return true or false
	 */
	public boolean updateMMS(long mmsId, String name, String apn, String mmsc, String mmsProxy, 
			String mmsPort, String mcc, String mnc, String username, String password){
		// Every field of the entry is passed again, so callers must supply the full set, not just
		// the values that change.
		return (new MdpMmsConfiguration(context)).updateMMS(mmsId,
				name, apn, mmsc, mmsProxy, mmsPort, mcc, mnc, username, password);
	}

	/**
	 * To delete a specific MMS configuration by using the ID of the particular MMS message entry.
	 * @param id - the ID of the MMS
	 * @return true or false
	 */
	public boolean deleteMMS(long id){
		return (new MdpMmsConfiguration(context)).deleteMMS(id);
	}
	
	//------------------------------------------------------------------//
	//--------------Configuration of Virtual Private Network (VPN)--------------//
	//------------------------------------------------------------------//
	
	/**
	 * To add a VPN configuration to the available VPN configurations.
	 * @param vpnType - the VPN type as per specification.
	 * @param vpnName - the name of the VPN
	 * @param serverAddress - the address of the VPN server.
	 * @param useEncryption - whether encryption is used or not.
	 * @return true or false
	 */
	public boolean addVPN(int vpnType, String vpnName, String serverAddress, boolean useEncryption) {
		// A VPN is identified by its name from here on: updateVPN, deleteVPN and isVpnPresent all
		// look it up by that name. The type is set only here; updateVPN cannot change it.
		return (new MdpVpnConfiguration(context)).addVPN(vpnType, vpnName, serverAddress, useEncryption);
	}

	/**
	 * To update the VPN configuration after adding a VPN configuration.
	 * @param vpnName - the name of the VPN
	 * @param serverAddress - the new address of the VPN server.
	 * @param useEncryption - whether encryption is used or not.
	 * @return true or false
	 */
	public boolean updateVPN(String vpnName, String serverAddress, boolean useEncryption) {
		return (new MdpVpnConfiguration(context)).updateVPN(vpnName,
				serverAddress, useEncryption);
	}

	/**
	 * To delete a specific VPN configuration from the existing VPN configuration list.
	 * @param vpnName - the name of the VPN
	 * @return true or false
	 */
	public boolean deleteVPN(String vpnName) {
		return (new MdpVpnConfiguration(context)).deleteVPN(vpnName);
	}

	/**
	 * To check whether a particular VPN is present in the available VPN configurations or not.
	 * @param vpnName - the VPN name
	 * @return true or false
	 */
	public boolean isVpnPresent(String vpnName) {
		return (new MdpVpnConfiguration(context)).isVpnPresent(vpnName);
	}
	
	//------------------------------------------------------------------//
	//-----------Device Security configuration------------------------//
	//------------------------------------------------------------------//

	/**
	 * To encrypt the internal data of the device.
	 * @return true or false
	 */
	public boolean encryptInternalData() {
		return (new MdpSecurityConfiguration(context)).encryptInternalData();
	}

	/**
	 * To encrypt the external data.
	 * @return true or false
	 */
	public boolean encryptExternalData() {
		return (new MdpSecurityConfiguration(context)).encryptExternalData();
	}

	/**
	 * To check whether the external data is encrypted
	 * @return true or false
	 */
	public boolean isExternalDataEncrypted() {
		return (new MdpSecurityConfiguration(context)).isExternalDataEncrypted();
	}

	/**
	 * To check whether the internal data is encrypted
	 * @return true or false
	 */
	public boolean isInternalDataEncrypted() {
		return (new MdpSecurityConfiguration(context)).isInternalDataEncrypted();
	}

	/**
	 * To check whether internal data encryption is required or not.
	 * @return true or false
	 */
	public boolean isInternalDataEncryptionRequired() {
		return (new MdpSecurityConfiguration(context)).isInternalDataEncryptionRequired();
	}

	/**
	 * To check whether external data encryption is required or not.
	 * @return true or false
	 */
	public boolean isExternalDataEncryptionRequired() {
		return (new MdpSecurityConfiguration(context)).isExternalDataEncryptionRequired();
	}

	/**
	 * To un-encrypt the external data.
	 * @return true or false
	 */
	public boolean unencryptExternalData() {
		return (new MdpSecurityConfiguration(context)).unencryptExternalData();
	}

	/**
	 * To un-encrypt the internal data.
	 * @return true or false
	 */
	public boolean unencryptInternalData() {
		return (new MdpSecurityConfiguration(context)).unencryptInternalData();
	}

	/**
	 * To wipe all the data present in the device
	 * @return true or false
	 */
	public boolean wipeAllData() {
		// This calls wipeData on the security helper, which works on the data of the whole device.
		// wipeApplicationData, by contrast, works on one package.
		return (new MdpSecurityConfiguration(context)).wipeData();
	}
	
	//------------------------------------------------------------------//
	//--------------------Bluetooth Configuration---------------------------//
	//------------------------------------------------------------------//
	
	/**
	 * To turn the Bluetooth connectivity on or off.
	 * @param enableOrDisable - indicating whether to be true or false.
	 * @return - true or false
	 */
	public boolean enableBluetooth(boolean enableOrDisable) {
		return (new MdpBluetoothConfiguration(context)).enableBluetooth(enableOrDisable);
	}

	//------------------------------------------------------------------//
	//--------------Email configurations using SDP API--------------------------//
	//------------------------------------------------------------------//
	
	/**
	 * To add an email configuration using the specified details.
	 * @param emailAddress - email address of the user
	 * @param incomingServerAddress - the incoming address of the server
	 * @param incomingServerType - protocol of the incoming server
	 * @param incomingServerPort - the incoming port of the server
	 * @param incomingUserLogin - login username of the user
	 * @param incomingServerPassword - the incoming server login password
	 * @param outGoingServerType - protocol of the outgoing server
	 * @param outGoingServerAddress - the outgoing address of the server
	 * @param outGoingServerPort - the outgoing port of the server
	 * @param outGoingUserLogin - the outgoing user login name
	 * @param outGoingServerPassword - the outgoing server login password
	 * @return
	 */
	public long AddEmail(String emailAddress, String incomingServerAddress,
			String incomingServerType, int incomingServerPort,
			String incomingUserLogin, String incomingServerPassword,
			String outGoingServerType, String outGoingServerAddress,
			int outGoingServerPort, String outGoingUserLogin,
			String outGoingServerPassword) {
		// The returned account ID can be found again later through getEmailAccountId, using the
		// address, incoming server address and protocol.
		return (new MdpEmailConfiguration(context)).AddEmail(
				emailAddress, incomingServerAddress, incomingServerType,
				incomingServerPort, incomingUserLogin, incomingServerPassword,
				outGoingServerType, outGoingServerAddress, outGoingServerPort,
				outGoingUserLogin, outGoingServerPassword);
	}

	/**
	 * To get the email account ID.
	 * @param emailAddress - email address of the user.
	 * @param inComingServerAddress - the incoming address of the server.
	 * @param inComingProtocol - protocol of the incoming server.
	 * @return the email account ID.
	 */
	public long getEmailAccountId(String emailAddress,
			String inComingServerAddress, String inComingProtocol) {
		return (new MdpEmailConfiguration(context)).getEmailAccountId(emailAddress,
				inComingServerAddress, inComingProtocol);
	}

	/**
	 * To get the email account details using the account ID.
	 * @param accountId - the email account ID
	 * @return - the email account details using the account ID.
	 */
	public Account getEmailAccountDetails(long accountId) {
		// The account ID must be the one from AddEmail or getEmailAccountId.
		return (new MdpEmailConfiguration(context)).getEmailAccountDetails(accountId);
	}

	/**
	 * To get the details of all available email accounts.
	 * @return the details of all available email accounts.
	 */
	public List<Account> getAllEmails() {
		return (new MdpEmailConfiguration(context)).getAllEmails();
	}

	/**
	 * To get the Exchange Account ID
	 * @param activeSyncDomain - the active sync domain name
	 * @param activeSyncUserName - the active sync username
	 * @param activeSyncHost - the active sync host name
	 * @return - the Exchange Account ID
	 */
	public long getExchangeAccountId(String activeSyncDomain,
			String activeSyncUserName, String activeSyncHost) {
		return (new MdpEmailConfiguration(context)).getExchangeAccountId(activeSyncDomain,
				activeSyncUserName, activeSyncHost);
	}

	/**
	 * To get the details of specific Exchange accounts using the account ID
	 * @param accountId - the account ID for the specific account
	 * @return - the details of mentioned or related Exchange account
	 */
	public Account getExchangeAccountDetails(long accountId) {
		return (new MdpEmailConfiguration(context)).getExchangeAccountDetails(accountId);
	}

	/**
	 * To get the details of available Exchange accounts in the email list
	 * @return - the details of accounts
	 */
	public List<Account> getAllExchange() {
		return (new MdpEmailConfiguration(context)).getAllExchange();
	}

	/**
	 * To update the email using the specified details of the configurations set previously
	 * @param accountId - the account ID
	 * @param incomingServerType - protocol of the incoming server 
	 * @param incomingServerPort - the incoming port of the server
	 * @param incomingServerSsl - whether secured channel is used or not for incoming connection
	 * @param incomingServerPrefix - path prefix used for the incoming connection
	 * @param outGoingServerType - protocol of the outgoing server.
	 * @param outGoingServerPort - the outgoing port of the server.
	 * @param outGoingServerSsl - whether secured channel is used or not for outgoing connection
	 * @return
	 */
	public boolean UpdateEmail(long accountId, String incomingServerType,
			int incomingServerPort, boolean incomingServerSsl, String incomingServerPrefix,
			String outGoingServerType, int outGoingServerPort,
			boolean outGoingServerSsl) {
		// The address, server addresses, logins and passwords cannot be changed here. Only the
		// server types, ports, SSL flags and incoming prefix are passed.
		return (new MdpEmailConfiguration(context)).UpdateEmail(
				accountId, incomingServerType, incomingServerPort, incomingServerSsl,
				incomingServerPrefix, outGoingServerType, outGoingServerPort,
				outGoingServerSsl);
	}

	/**
	 * To delete an existing email using the ID of email account
	 * @param accountId - the ID of the email account
	 * @return
	 */
	public boolean DeleteEmail(long accountId) {
		return (new MdpEmailConfiguration(context)).DeleteEmail(accountId);
	}

	/**
	 * To add an Exchange account using the specific configurations of the related accounts
	 * @param emailAddress - email address of the user
	 * @param activeSyncUserName - the active sync username
	 * @param activeSyncDomain - the active sync domain name
	 * @param serverAddress - the server address
	 * @param accountPassword - the account password
	 * @return
	 */
	public long AddExchangeAccount(String emailAddress,
			String activeSyncUserName, String activeSyncDomain, String serverAddress,
			String accountPassword) {
		// This short overload passes five values. The overload below also sets the display name,
		// sync days and interval, notification flags and SSL/TLS options.
		return (new MdpEmailConfiguration(context)).AddExchangeAccount(
				emailAddress, activeSyncUserName, activeSyncDomain, serverAddress,
				accountPassword);
	}

	/**
	 * To add an Exchange account using the specific configurations of the related accounts
	 * @param accountDisplayName - the display name of the account
	 * @param emailAddress - email address of the user
	 * @param activeSyncUserName - the active sync username
	 * @param activeSyncDomain - the active sync domain name
	 * @param activeSyncMailDays - the days for mail synchronization
	 * @param activeSyncMailInterval - the interval for mail synchronization
	 * @param isActiveAccount - whether the account will be the default account or not
	 * @param senderName - the sender name
	 * @param syncProtocolVersion - the sync protocol version
	 * @param emailSignature - the email signature to be used
	 * @param deliveryNotificationVibrateAlways - whether vibration delivery notification will be
	 * always set or not
	 * @param deliveryNotificationVibrateSilently - whether vibration delivery notification is 
	 * used when silent
	 * @param incomingServerAddress - the incoming address of the server
	 * @param incomingServerSetSSL - whether to set SSL or not for the incoming server
	 * @param incomingServerSetTLS - whether to set TLS or not for the incoming server
	 * @param acceptAllCertificates - whether all certificates are accepted
	 * @param incomingServerPassword - the incoming server password
	 * @param incomingServerPrefix - the incoming server path prefix
	 * @return
	 */
	public long AddExchangeAccount(String accountDisplayName, String emailAddress,
			String activeSyncUserName, String activeSyncDomain,	int activeSyncMailDays,
			int activeSyncMailInterval, boolean isActiveAccount, String senderName,
			String syncProtocolVersion, String emailSignature,
			boolean deliveryNotificationVibrateAlways,
			boolean deliveryNotificationVibrateSilently,
			String incomingServerAddress, boolean incomingServerSetSSL,
			boolean incomingServerSetTLS,boolean acceptAllCertificates,
			String incomingServerPassword, String incomingServerPrefix) {
		// All eighteen values are passed positionally in the same order. Several adjacent booleans
		// can be swapped without a compile error, so argument order matters.
		return (new MdpEmailConfiguration(context)).AddExchangeAccount(
				accountDisplayName, emailAddress, activeSyncUserName, activeSyncDomain,
				activeSyncMailDays, activeSyncMailInterval, isActiveAccount, senderName, 
				syncProtocolVersion, emailSignature, deliveryNotificationVibrateAlways,
				deliveryNotificationVibrateSilently,incomingServerAddress, incomingServerSetSSL,
				incomingServerSetTLS, acceptAllCertificates,incomingServerPassword, 
				incomingServerPrefix);
	}

	/**
	 * To delete an existing Exchange account using the ID of that account
	 * @param accountId - the ID for the Exchange account 
	 * @return
	 */
	public boolean DeleteExchangeAccount(long accountId) {
		return (new MdpEmailConfiguration(context)).DeleteExchangeAccount(accountId);
	}

	/**
	 * To update the SSL settings of an existing Exchange account
	 * @param accountId - the ID of the account to be updated
	 * @param setSSL - indicating whether SSL is to be set
	 * @param acceptAllSSLCertificate - indicating whether all SSL certificates are accepted
	 * @return
	 */
	public boolean UpdateExchangeAccount(long accountId, boolean setSSL,
			boolean acceptAllSSLCertificate) {
		// Only the SSL flag and the accept-all-certificates flag can be changed on an existing
		// Exchange account.
		return (new MdpEmailConfiguration(context)).UpdateExchangeAccount(
				accountId, setSSL, acceptAllSSLCertificate);
	}
	
	//------------------------------------------------------------------//
	//----------Device Restriction configuration------------------//
	//------------------------------------------------------------------//
	
	/**
	 * To set whether Bluetooth facility is allowed or not
	 * @param allowBluetooth - true or false according to the Bluetooth availability
	 * @return true or false
	 */
	public boolean allowBluetooth(boolean allowBluetooth) {
		// Each allow setter here passes its flag unchanged and returns the helper's result. The
		// matching getter further down reads the setting back.
		return (new MdpRestrictionConfiguration(context)).allowBluetooth(allowBluetooth);
	}
	
	/**
	 * To set whether Bluetooth tethering is allowed or not
	 * @param allowBluetoothTethering - true or false according the Bluetooth tethering facility
	 * @return true or false
	 */
	public boolean allowBluetoothTethering(boolean allowBluetoothTethering) {
		return (new MdpRestrictionConfiguration(context)).allowBluetoothTethering(
				allowBluetoothTethering);
	}

	/**
	 * To set whether handheld device's cellular data facility is accessed
	 * @param allowCellularData - true or false according to the cellular data
	 * @return true or false
	 */
	public boolean allowCellularData(boolean allowCellularData) {
		return (new MdpRestrictionConfiguration(context)).allowCellularData(allowCellularData);
	}

	
	/**
	 * To set whether clipboard operations are accessed or not
	 * @param allowClipboard - true or false according to clipboard operation availability
	 * @return true or false
	 */
	public boolean allowClipboard(boolean allowClipboard) {
		return (new MdpRestrictionConfiguration(context)).allowClipboard(allowClipboard);
	}

	/**
	 * To set whether device settings are accessible or not
	 * @param allowDeviceSettings - true or false according to accessibility of device settings
	 * @return true or false
	 */
	public boolean allowDeviceSettings(boolean allowDeviceSettings) {
		return (new MdpRestrictionConfiguration(context)).allowDeviceSettings(allowDeviceSettings);
	}

	/**
	 * To set whether factory reset operation will be allowed or not
	 * @param allowFactoryReset - true or false according to factory reset operation
	 * @return true or false
	 */
	public boolean allowFactoryReset(boolean allowFactoryReset) {
		return (new MdpRestrictionConfiguration(context)).allowFactoryReset(allowFactoryReset);
	}

	/**
	 * To set whether Google based backup will be allowed or not
	 * @param allowGoogleBackup - true or false according to Google backup
	 * @return true or false
	 */
	public boolean allowGoogleBackup(boolean allowGoogleBackup) {
		return (new MdpRestrictionConfiguration(context)).allowGoogleBackup(allowGoogleBackup);
	}

	/**
	 * To set whether home key operation will be allowed or not
	 * @param allowHomeKey - true or false according to accessibility of home key operation
	 * @return true or false
	 */
	public boolean allowHomeKey(boolean allowHomeKey) {
		return (new MdpRestrictionConfiguration(context)).allowHomeKey(allowHomeKey);
	}

	/**
	 * To set whether installation of third party applications will be allowed or not
	 * @param allowInstallThirdPartyApplication - true or false according to third party 
	 * installation availability
	 * @return true or false
	 */
	public boolean allowInstallThirdPartyApplication(boolean allowInstallThirdPartyApplication) {
		return (new MdpRestrictionConfiguration(context)).allowInstallThirdPartyApplication(
				allowInstallThirdPartyApplication);
	}

	/**
	 * To set whether microphones will be allowed or not
	 * @param allowMicrophone - true or false according to microphone availability
	 * @return true or false
	 */
	public boolean allowMicrophone(boolean allowMicrophone) {
		return (new MdpRestrictionConfiguration(context)).allowMicrophone(allowMicrophone);
	}

	/**
	 * To set whether NFCs will be allowed or not
	 * @param allowNFC - true or false according to NFC availability
	 * @return true or false
	 */
	public boolean allowNFC(boolean allowNFC) {
		return (new MdpRestrictionConfiguration(context)).allowNFC(allowNFC);
	}

	/**
	 * To set whether screen capture will be allowed or not
	 * @param allowScreenCapture - true and false according to screen capture availability
	 * @return true or false
	 */
	public boolean allowScreenCapture(boolean allowScreenCapture) {
		return (new MdpRestrictionConfiguration(context)).allowScreenCapture(allowScreenCapture);
	}

	/**
	 * To set whether outgoing SMS is allowed or not
	 * @param allow - whether outgoing SMS is allowed
	 * @return true or false
	 */
	public boolean allowOutgoingSms(boolean  allow) {
		return (new MdpRestrictionConfiguration(context)).allowOutgoingSms(allow);
	}

	/**
	 * To set whether tethering will be allowed or not
	 * @param allowTethering - true or false according to tethering availability
	 * @return true or false
	 */
	public boolean allowTethering(boolean allowTethering) {
		return (new MdpRestrictionConfiguration(context)).allowTethering(allowTethering);
	}

	/**
	 * To set whether USB tethering will be allowed or not
	 * @param allowUsbTethering - true or false according to USB tethering availability
	 * @return - true or false
	 */
	public boolean allowUsbTethering(boolean allowUsbTethering) {
		return (new MdpRestrictionConfiguration(context)).allowUsbTethering(allowUsbTethering);
	}

	/**
	 * To set whether use of camera will be allowed or not
	 * @param allowUseOfCamera - the value to be set as per accessibility or use of Camera
	 * @return - true or false
	 */
	public boolean allowUseOfCamera(boolean allowUseOfCamera) {
		return (new MdpRestrictionConfiguration(context))
				.allowUseOfCamera(allowUseOfCamera);
	}

	/**
	 * To set whether the use of external SD cards will be allowed or not
	 * @param allowUseOfSdCard - whether to use SD card or not
	 * @return - true or false
	 */
	public boolean allowUseOfSdCard(boolean allowUseOfSdCard) {
		return (new MdpRestrictionConfiguration(context)).allowUseOfSdCard(allowUseOfSdCard);
	}

	/**
	 * To set whether Wi-Fi will be allowed or not.
	 * @param allowWifi - whether to allow Wifi or not.
	 * @return - true or false 
	 */
	public boolean allowWifi(boolean allowWifi) {
		return (new MdpRestrictionConfiguration(context)).allowWifi(allowWifi);
	}

	/**
	 * To set whether Wi-Fi tethering will be allowed or not.
	 * @param allowWifiTethering - whether to allow Wi-Fi tethering or not
	 * @return - true or false
	 */
	public boolean allowWifiTethering(boolean allowWifiTethering) {
		return (new MdpRestrictionConfiguration(context)).allowWifiTethering(allowWifiTethering);
	}
	
	/**
	 * To set whether application will be allowed synchronization or not in roaming 
	 * @param allowRoamingAppSynchronization - value indicating whether application is allowed
	 * synchronization or not.
	 */
	public void allowRoamingAppSynchronization(boolean allowRoamingAppSynchronization) {
		(new MdpRestrictionConfiguration(context)).allowRoamingAppSynchronization(
				allowRoamingAppSynchronization);
	}

	/**
	 * To set whether data is allowed or not in roaming
	 * @param allowRoamingData - value indicating whether data is allowed or not.
	 */
	public void allowRoamingData(boolean allowRoamingData) {
		(new MdpRestrictionConfiguration(context)).allowRoamingData(allowRoamingData);
	}

	/**
	 * To set whether PUSH is allowed or not in roaming
	 * @param allowRoamingPush - value indicating whether push is allowed or not in roaming.
	 */
	public void allowRoamingPush(boolean allowRoamingPush) {
		(new MdpRestrictionConfiguration(context)).allowRoamingPush(allowRoamingPush);
	}

	/**
	 * To set whether voice is allowed or not in roaming
	 * @param allowRoamingVoiceCall - value indicating voice call is allowed or not
	 */
	public void allowRoamingVoiceCalls(boolean allowRoamingVoiceCall) {
		(new MdpRestrictionConfiguration(context)).allowRoamingVoiceCalls(allowRoamingVoiceCall);
	}

	/**
	 * To set whether Safe Mode start up boot is allowed.
	 * @param allowSafeMode - whether safe mode boot will be allowed or not.
	 */
	public void allowSafeMode(boolean allowSafeMode) {
		(new MdpRestrictionConfiguration(context)).allowSafeMode(allowSafeMode);
	}

	/**
	 * Unlike most allow setters, this returns nothing, so the outcome can only be seen through
	 * isLockScreenShortcutAllowed.
	 */
	public void allowLockScreenShortcut(boolean shortcut) {
		(new MdpRestrictionConfiguration(context)).allowLockScreenShortcut(shortcut);
	}

	/**
	 * This returns nothing; the outcome can only be seen through isLockScreenWidgetAllowed.
	 */
	public void allowLockScreenWidget(boolean widget) {
		(new MdpRestrictionConfiguration(context)).allowLockScreenWidget(widget);
	}
	
	/**
	 * Method to check whether HomeKey is allowed or not
	 * @return true or false
	 */
	public boolean isHomeKeyAllowed() {
		// Each getter here builds a fresh restriction helper and returns its answer unchanged.
		return (new MdpRestrictionConfiguration(context)).isHomeKeyAllowed();
	}

	/**
	 * Method to check whether Samsung Bluetooth is allowed or not
	 * @return true or false
	 */
	public boolean isBluetoothAllowed() {
		return (new MdpRestrictionConfiguration(context)).isBluetoothAllowed();
	}

	/**
	 * Method to check whether Samsung Bluetooth tethering is allowed or not 
	 * @return true or false
	 */
	public boolean isBluetoothTetheringAllowed() {
		return (new MdpRestrictionConfiguration(context)).isBluetoothTetheringAllowed();
	}

	/**
	 * Method to check whether Samsung cellular data is allowed or not
	 * @return true or false
	 */
	public boolean isCellularDataAllowed() {
		return (new MdpRestrictionConfiguration(context)).isCellularDataAllowed();
	}

	/**
	 * Method to check whether Samsung clipboard is allowed or not
	 * @return true or false
	 */
	public boolean isClipboardAllowed() {
		return (new MdpRestrictionConfiguration(context)).isClipboardAllowed();
	}

	/**
	 * Method to check whether Samsung device settings are allowed or not
	 * @return true or false
	 */
	public boolean isDeviceSettingsAllowed() {
		return (new MdpRestrictionConfiguration(context)).isDeviceSettingsAllowed();
	}

	/**
	 * Method to check whether factory reset is allowed or not
	 * @return true or false
	 */
	public boolean isFactoryResetAllowed() {
		return (new MdpRestrictionConfiguration(context)).isFactoryResetAllowed();
	}

	/**
	 * Method to check whether Google backup is allowed or not for Samsung device
	 * @return true or false
	 */
	public boolean isGoogleBackupAllowed() {
		return (new MdpRestrictionConfiguration(context)).isGoogleBackupAllowed();
	}

	/**
	 * Method to check whether Samsung third-party installation is allowed or not
	 * @return true or false
	 */
	public boolean isInstallThirdPartyApplicationAllowed() {
		return (new MdpRestrictionConfiguration(context)).isInstallThirdPartyApplicationAllowed();
	}

	/**
	 * Method to check whether Samsung microphone is allowed or not
	 * @return true or false
	 */
	public boolean isMicrophoneAllowed() {
		return (new MdpRestrictionConfiguration(context)).isMicrophoneAllowed();
	}

	/**
	 * Method to check whether Samsung NFC is allowed or not
	 * @return true or false
	 */
	public boolean isNFCAllowed() {
		return (new MdpRestrictionConfiguration(context)).isNFCAllowed();
	}

	/**
	 * Method to check whether Samsung screen capture is allowed or not
	 * @return true or false
	 */
	public boolean isScreenCaptureAllowed() {
		return (new MdpRestrictionConfiguration(context)).isScreenCaptureAllowed();
	}

	/**
	 * Method to check whether Samsung tethering is allowed or not
	 * @return true or false
	 */
	public boolean isTetheringAllowed() {
		return (new MdpRestrictionConfiguration(context)).isTetheringAllowed();
	}

	/**
	 * Method to check whether Samsung USB tethering is allowed or not
	 * @return true or false
	 */
	public boolean isUsbTetheringAllowed() {
		return (new MdpRestrictionConfiguration(context)).isUsbTetheringAllowed();
	}

	/**
	 * Method to check whether Samsung camera is allowed or not
	 * @return true or false
	 */
	public boolean isCameraAllowed() {
		return (new MdpRestrictionConfiguration(context)).isCameraAllowed();
	}

	/**
	 * Method to check whether SD card use is allowed or not
	 * @return true or false
	 */
	public boolean isSdCardAllowed() {
		return (new MdpRestrictionConfiguration(context)).isSdCardAllowed();
	}

	/**
	 * Method to check whether Samsung WiFi connection is allowed or not
	 * @return true or false
	 */
	public boolean isWifiAllowed() {
		return (new MdpRestrictionConfiguration(context)).isWifiAllowed();
	}

	/**
	 * Method to check whether Samsung WiFi tethering is allowed or not
	 * @return true or false
	 */
	public boolean isWifiTetheringAllowed() {
		return (new MdpRestrictionConfiguration(context)).isWifiTetheringAllowed();
	}

	/**
	 * Method to check whether Samsung roaming voice calls is allowed or not
	 * @return true or false
	 */
	public boolean isRoamingVoiceCallsAllowed() {
		return (new MdpRestrictionConfiguration(context)).isRoamingVoiceCallsAllowed();
	}

	/**
	 * Method to check whether Samsung roaming application synchronization is allowed or not
	 * @return true or false
	 */
	public boolean isRoamingAppSynchronizationAllowed() {
		return (new MdpRestrictionConfiguration(context)).isRoamingAppSynchronizationAllowed();
	}

	/**
	 * Method to check whether Samsung roaming data is allowed or not
	 * @return true or false
	 */
	public boolean isRoamingDataAllowed() {
		return (new MdpRestrictionConfiguration(context)).isRoamingDataAllowed();
	}

	/**
	 * Method to check whether Samsung roaming push is allowed or not
	 * @return true or false
	 */
	public boolean isRoamingPushAllowed() {
		return (new MdpRestrictionConfiguration(context)).isRoamingPushAllowed();
	}

	/**
	 * Method to check whether Samsung safe mode is allowed or not
	 * @return true or false
	 */
	public boolean isSafeModeAllowed() {
		return (new MdpRestrictionConfiguration(context)).isSafeModeAllowed();
	}

	/**
	 * Method to check whether Samsung lock screen shortcut is allowed or not
	 * @return true or false
	 */
	public boolean isLockScreenShortcutAllowed() {
		return (new MdpRestrictionConfiguration(context)).isLockScreenShortcutAllowed();
	}

	/**
	 * Method to check whether Samsung lock screen widget is allowed or not
	 * @return true or false
	 */
	public boolean isLockScreenWidgetAllowed() {
		return (new MdpRestrictionConfiguration(context)).isLockScreenWidgetAllowed();
	}

	
	/**
	 * Method to get the duration after which the Samsung password screen lock will time out
	 * @return the screen lock timeout
	 */
	public long getPasswordScreenLockTimeout() {
		// This getter returns a long, while the other password getters return int.
		return (new MdpPasswordConfiguration(context)).getPasswordScreenLockTimeout();
	}

	/**
	 * Method to get the duration of Samsung password expiration policy
	 * @return the password expiration
	 */
	public  int getPasswordExpiration() {
		return (new MdpPasswordConfiguration(context)).getPasswordExpiration();
	}

	/**
	 * This method returns the minimum password length for a Samsung device.
	 * @return - the minimum password length
	 */
	public int getPasswordMinimumLength() {
		return (new MdpPasswordConfiguration(context)).getPasswordMinimumLength();
	}

	/**
	 * This method returns the Samsung device password complexity as mentioned in specification
	 * @return - the password complexity
	 */
	public  int getPasswordComplexity() {
		return (new MdpPasswordConfiguration(context)).getPasswordComplexity();
	}

	//------------------------------------------------------------------//
	//----------------Device Manager Configuration-----------------------//
	//------------------------------------------------------------------//

	/**
	 * This method reads the version of the Samsung Enterprise Mobility support of the device.
	 * @return - the Samsung Enterprise Mobility version
	 */
	public String getSamsungEnterpriseMDMVersion() {
		return (new DeviceManagerConfiguration(context)).getSamsungEnterpriseMDMVersion();
	}
		
	//------------------------------------------------------------------//
	//----------------------Application Configuration-------------------//
	//------------------------------------------------------------------//
	
	/**
	 * This method attempts to install an application
	 * @param appPath - import path of the application
	 * 
	 * @return
	 */
	public boolean installApplication(String appPath) {
		return (new MdpApplicationConfiguration(context)).installApplication(appPath);
	}

	/**
	 * This method uninstalls the given applications.
	 * @param appArrayList - list of applications to be uninstalled.
	 * 
	 * @return
	 */
	public List<String> uninstallApplications(List<String> appArrayList) {
		return (new MdpApplicationConfiguration(context)).uninstallApplications(appArrayList);
	}

	/**
	 * This method adds a particular application to the blacklist container using the name of app 
	 * package.
	 * @param packageName - the name of the package of the application
	 * @return
	 */
	public boolean addApplicationToBlackList(String packageName) {
		return (new MdpApplicationConfiguration(context)).addApplicationToBlackList(packageName);
	}
	
	/**
	 * This method removes a particular application from the blacklist container using the name of
	 * app package.
	 * @param packageName - the name of the package of the application
	 * @return
	 */
	public boolean  removeApplicationFromBlackList(String packageName) {
		return (new MdpApplicationConfiguration(context)).
				removeApplicationFromBlackList(packageName);
	}

	/**
	 * This method returns the list of all applications present inside black list container.
	 * @return
	 */
	public List<BlackListedApp> getBlackList() {
		return (new MdpApplicationConfiguration(context)).getBlackList();
	}
	
	/**
	 * This method disables all the applications present inside black list container.
	 */
	public void disableAppInBlackList() {
		(new MdpApplicationConfiguration(context)).disableAppInBlackList();
	}
	
	/**
	 * This method disables play store application.
	 */
	public void disableAndroidMarket() {
		(new MdpApplicationConfiguration(context)).disableAndroidMarket();
	}

	/**
	 * This method enables play store application.
	 */
	public void enableAndroidMarket() {
		(new MdpApplicationConfiguration(context)).enableAndroidMarket();
	}

	/**
	 * This method enables or disables the play store application.
	 * @param allowGooglePlayApp - whether the play store application is allowed
	 */
	public void allowAndroidMarket(Boolean allowGooglePlayApp) {
		// The parameter is a boxed Boolean, so a null value throws NullPointerException when
		// unboxed here. Callers must pass true or false.
		if (allowGooglePlayApp) {
			// true enables the play store app and false disables it. Nothing is returned, so the
			// caller gets no sign of whether either call worked.
			enableAndroidMarket();
		} else {
			disableAndroidMarket();
		}
	}

	/**
	 * This method checks whether an application is enabled or not
	 * @param packageName - the name of the package of the application
	 * @return
	 */
	public boolean isApplicationEnabled(String packageName) {
		return (new MdpApplicationConfiguration(context)).isApplicationEnabled(packageName);
	}

	/**
	 * Turns the call log on or off.
	 * @param isOn - indicating whether log for calls is to be turned on or not
	 * @return
	 */
	public boolean enableCallLog(boolean isOn) {
		// Outgoing calls are read through getOutgoingCalls.
		return (new MdpInventoryConfiguration(context)).enableCallLog(isOn);
	}

	/**
	 * Retrieves the logs for outgoing calls.
	 * @return
	 */
	public List<String> getOutgoingCalls() {
		return (new MdpInventoryConfiguration(context)).getOutgoingCalls();
	}
	
	/**
	 * This is the SMS counterpart of enableCallLog; its entries are read through getOutgoingSMS.
	 */
	public boolean enableSMSLog(boolean isOn) {
		return (new MdpInventoryConfiguration(context)).enableSMSLog(isOn);
	}

	/**
	 * The list comes straight from the inventory helper.
	 */
	public List<String> getOutgoingSMS() {
		return (new MdpInventoryConfiguration(context)).getOutgoingSMS();
	}

	/**
	 * Turns the data connection log on or off.
	 * @param isOn - indicating whether the data connection log is turned on or not
	 * @return true or false
	 */
	public boolean enableDataConnectionLog(boolean isOn) {
		return (new MdpInventoryConfiguration(context)).enableDataConnectionLog(isOn);
	}

	/**
	 * Gets the log data related to a device's connections.
	 * @return
	 */
	public List<String> getDataConnections() {
		return (new MdpInventoryConfiguration(context)).getDataConnections();
	}
	
	/**
	 * Resets the data connection log for device.
	 * @param time - the time value passed to the log reset.
	 * @return
	 */
	public boolean resetDataConnectionLog(String time)	{
		// The time string is passed on unchanged, so its format is whatever the inventory helper
		// accepts.
		return (new MdpInventoryConfiguration(context)).resetDataConnectionLog(time);
	}
	
	/**
	 * Fetches total number of bytes received by network.
	 * @return
	 */
	public long getTotalBytesReceivedByNetwork() {
		return (new MdpInventoryConfiguration(context)).getTotalBytesReceivedByNetwork();
	}
	
	/**
	 * Fetches total number of bytes sent by network.
	 * @return
	 */
	public long getTotalBytesSentByNetwork()	{
		return (new MdpInventoryConfiguration(context)).getTotalBytesSentByNetwork();
	}
	
	/**
	 * Fetches the total capacity of external memory.
	 * @return total external memory
	 */
	public long getTotalCapacityExternal() {
		return (new MdpInventoryConfiguration(context)).getTotalCapacityExternal();
	}
	
	/**
	 * Fetches total external memory available.
	 * @return external memory available
	 */
	public long getAvailableCapacityExternal() {
		return (new MdpInventoryConfiguration(context)).getAvailableCapacityExternal();
	}
	
	/**
	 * Fetches total internal memory of the device.
	 * @return
	 */
	public long getTotalCapacityInternal() {
		return (new MdpInventoryConfiguration(context)).getTotalCapacityInternal();
	}
	
	/**
	 * Fetches total internal memory available.
	 * @return
	 */
	public long getAvailableCapacityInternal() {
		return (new MdpInventoryConfiguration(context)).getAvailableCapacityInternal();
	}
	
	/**
	 * Fetches the total RAM memory of the device.
	 * @return
	 */
	public long getTotalRamMemory() {
		return (new MdpInventoryConfiguration(context)).getTotalRamMemory();
	}
		
	/**
	 * Fetches the total available RAM memory of the device.
	 * @return
	 */
	public long getAvailableRamMemory() {
		return (new MdpInventoryConfiguration(context)).getAvailableRamMemory();
	}
	
	/**
	 * This method returns the memory usage of a particular application using its package name
	 * @param packageName
	 * @return
	 */
	public long getApplicationMemoryUsage(String packageName) {
		// The package name is passed on unchanged.
		return (new MdpApplicationConfiguration(context)).
				getApplicationMemoryUsage(packageName);
	}
	
	/**
	 * This method returns the total size of a particular application using its package name
	 * @param packageName
	 * @return total size of application
	 */
	public long getApplicationTotalSize(String packageName) {
		return (new MdpApplicationConfiguration(context)).
				getApplicationTotalSize(packageName);
	}
	
	/**
	 * Fetches the usage of various applications per month
	 * @return
	 */
	public Map<String, Integer> getAppUsagePerMonth() {
		return (new MdpApplicationConfiguration(context)).getAppUsagePerMonth();
	}
	
	/**
	 * Adds shortcut of a particular app to the home screen of the device.
	 * @param packageName
	 * @param homePackageName
	 * @return true or false
	 */
	public boolean addShortcut(String packageName, String homePackageName)	{
		return (new MdpApplicationConfiguration(context)).addShortcut(packageName,
				homePackageName);
	}
	
	/**
	 * Removes the shortcut of an application from the home screen of device.
	 * @param packageName
	 * @return true or false
	 */
	public boolean removeShortcut(String packageName) {
		return (new MdpApplicationConfiguration(context)).removeShortcut(packageName);
	}
	
	/**
	 * This method is used to wipe the data of the application whose package name is given.
	 * 
	 * @param packageName - the name of package of particular application
	 * @return 
	 */
	public boolean wipeApplicationData(String packageName) {
		return (new MdpApplicationConfiguration(context)).wipeApplicationData(packageName);
	}
	
	//------------------------------------------------------------------//
	//-------------------Kiosk mode------------------------------//
	//------------------------------------------------------------------//
	
	/**
	 * This method is used to enable the Kiosk mode.
	 */
	public void enableKioskMode() {
		(new MdpKioskMode(context)).enableKioskMode();
	}
	
	/**
	 * This method is used to disable the Kiosk mode.
	 */
	public void disableKioskMode() {
		(new MdpKioskMode(context)).disableKioskMode();
	}
	
	/**
	 * To check whether the Kiosk mode is enabled or disabled.
	 * @return true or false
	 */
	public boolean isKioskModeEnabled() {
		return (new MdpKioskMode(context)).isKioskModeEnabled();
	}
	
	/**
	 * This method returns the name of package of the kiosk home application.
	 * @return
	 */
	public String getKioskHomePackageName() {
		return (new MdpKioskMode(context)).getKioskHomePackageName();
	}
	
	/**
	 * This method is used to hide the system bar, or the status bar on KNOX capable devices
	 * @param hide - whether to hide the bar
	 * @return 
	 */
	public boolean hideSystemBar(boolean hide) {
		// KNOX capability is checked again on every call, including the model exclusion list. A
		// model on that list takes the hideSystemBar path even when the KNOX container class is
		// present.
		if (isKNOXCapable()) {
			// On KNOX capable devices the status bar is hidden rather than the system bar. The
			// result of whichever call ran is returned.
			return (new MdpKioskMode(context)).hideStatusBar(hide);
		} else {
			return (new MdpKioskMode(context)).hideSystemBar(hide);
		}
	}
	
	//------------------------------------------------------------------//
	//---------------Firewall configuration---------------------//
	//------------------------------------------------------------------//

	/**
	 * This method adds the given allow rules to the firewall IP tables.
	 * @param allowedList
	 * @return true or false
	 */
	public boolean addIptablesAllowRules(List<String> allowedList) {
		// The whole list is passed at once. Rules cannot be removed one by one here:
		// cleanIptablesAllowRules drops all allow rules.
		return (new MdpFirewallConfiguration(context)).addIptablesAllowRules(allowedList);
	}

	/**
	 * This method adds the given deny rules to the firewall IP tables.
	 * @param deniedList
	 * @return true or false
	 */
	public boolean addIptablesDenyRules(List<String> deniedList) {
		// The whole list is passed at once. cleanIptablesDenyRules drops all deny rules.
		return (new MdpFirewallConfiguration(context)).addIptablesDenyRules(deniedList);
	}
	
	/**
	 * This method is used to clean up or delete all the allow rules of the firewall.
	 * @return true or false
	 */
	public boolean cleanIptablesAllowRules() {
		return (new MdpFirewallConfiguration(context)).cleanIptablesAllowRules();
	}
	
	/**
	 * This method is used to clean up or delete all the deny rules of the firewall.
	 * @return true or false
	 */
	public boolean cleanIptablesDenyRules() {
		return (new MdpFirewallConfiguration(context)).cleanIptablesDenyRules();
	}

	/**
	 * This method is used to reboot the device.
	 */
	public void rebootDevice() {
		(new MdpPasswordConfiguration(context)).rebootDevice();
	}
	
	//------------------------------------------------------------------//
	//-------------DateTime Configuration-------------------------//
	//------------------------------------------------------------------//
	
	/**
	 * This method is used to set the date and time automatically from the network.
	 * @param value - the value to set as true or false 
	 * @return true or false
	 */
	public boolean setAutomaticTime(boolean value) {
		// true lets the device take its time from the network; false leaves it to setDateTime.
		return (new MdpDateTimeConfiguration(context)).setAutomaticTime(value);
	}
	
	/**
	 * This method is used to fetch the date and time of the device.
	 * @return DateTime in the form of Date object
	 */
	public Date getDateTime() {
		return (new MdpDateTimeConfiguration(context)).getDateTime();
	}
	
	/**
	 * This method is used to set the date and time of the device.
	 * @param day
	 * @param month
	 * @param year
	 * @param hour
	 * @param minute
	 * @param second
	 * @return true or false
	 */
	public boolean setDateTime(int day, int month, int year, int hour, int minute, int second) {
		// The argument order is day, month, year, then hour, minute, second, not year first. They
		// are passed on in that same order.
		return (new MdpDateTimeConfiguration(context)).setDateTime(day, month, year,
				hour, minute, second);
	}
	
	//------------------------------------------------------------------//
	//-------------Wi-Fi Configuration-------------------------//
	//------------------------------------------------------------------//

	/**
	 * This method installs a Wi-Fi profile, mapping its security name to a security type code.
	 * @param setting
	 * @return true or false
	 */
	public boolean setWifiProfile(WifiSetting setting) {
		// The security name is turned into a numeric code before the profile is installed. A name
		// outside the four known ones keeps -1, and that -1 is still passed on, so the call is not
		// refused here.
		int securityCode = -1;
		// Neither the setting nor its security name may be null. getSecurity and the
		// equalsIgnoreCase calls below would throw NullPointerException.
		String securityString = setting.getSecurity();
		// Matching is case-insensitive but covers the whole string. "wep" gives 1 and "Wpa" gives
		// 2, while "WPA2" or " WPA" with a leading space matches nothing and leaves -1.
		if (securityString.equalsIgnoreCase("none")) {
			securityCode = 0;
		} else if (securityString.equalsIgnoreCase("WEP")) {
			securityCode = 1;
		} else if (securityString.equalsIgnoreCase("WPA")) {
			securityCode = 2;
		}else if (securityString.equalsIgnoreCase("EAP")) {
			securityCode = 3;
		}
		// The codes handed over are none = 0, WEP = 1, WPA = 2, EAP = 3, or -1 for anything else.
		// Renumbering them changes what the Wi-Fi helper receives.
		return (new MdpWifiConfiguration(context)).setWifiProfile(setting, securityCode);
	}

	/**
	 * This method returns the list of SSIDs of the networks.
	 * @return list of SSID
	 */
	public List<String> getNetworkSSIDList() {
		return (new MdpWifiConfiguration(context)).getNetworkSSIDList();
	}
	
	/**
	 * This method is used to remove a specific WiFi network from the list of available networks.
	 * @param networkSSID
	 * @return true or false
	 */
	public boolean removeNetwork(String networkSSID) {
		return (new MdpWifiConfiguration(context)).removeNetwork(networkSSID);
	}
}
