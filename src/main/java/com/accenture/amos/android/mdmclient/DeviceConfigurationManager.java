package com.accenture.amos.android.mdmclient;

import android.app.enterprise.Account;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.accenture.amos.android.mdmclient.inventory.SystemInfo;
import com.accenture.amos.android.mdmclient.persistence.bean.ApnSetting;
import com.accenture.amos.android.mdmclient.persistence.bean.BlackListedApp;
import com.accenture.amos.android.mdmclient.persistence.bean.DownloadedConfiguration;
import com.accenture.amos.android.mdmclient.persistence.bean.EmailSetting;
import com.accenture.amos.android.mdmclient.persistence.bean.EncryptionPolicy;
import com.accenture.amos.android.mdmclient.persistence.bean.Shortcut;
import com.accenture.amos.android.mdmclient.persistence.bean.VpnSetting;
import com.accenture.amos.android.mdmclient.persistence.bean.WifiSetting;
import com.accenture.amos.android.mdmclient.persistence.dao.ClientSettingDAO;
import com.accenture.amos.android.mdmclient.persistence.dao.DownloadedConfDAO;
import com.accenture.amos.android.mdmclient.persistence.dao.ShortcutDAO;
import com.accenture.amos.android.mdmclient.samsungmdp.RestrictionPoliciesBean;
import com.accenture.amos.android.mdmclient.samsungmdp.SamsungMDMFacade;
import com.accenture.amos.android.mdmclient.samsungmdp.Utility;
import com.accenture.amos.android.mdmclient.util.DateUtils;
import com.accenture.amos.android.mdmclient.util.ShortcutUtils;
import com.accenture.amos.android.mdmclient.web.xml.TrafficCounter;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Applies server-side device policies through SamsungMDMFacade and keeps the DownloadedConfDAO
 * records in step with what exists on the device. Every public apply method returns early when the
 * device is not MDM capable or ELM is not active.
 */
public class DeviceConfigurationManager {
	private static final String TAG = DeviceConfigurationManager.class.getName();
	private SamsungMDMFacade mdmFacade;
	private DownloadedConfDAO confDao;
	private SharedPreferences prefs;
	private Context context;
	private static DeviceConfigurationManager singleton;
	private WifiSettingsManager wifiSettingsManager;

	public DeviceConfigurationManager(Context context) {
		this.context = context;
		confDao = new DownloadedConfDAO(context);
		mdmFacade = new SamsungMDMFacade(context);
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		wifiSettingsManager = WifiSettingsManager.getInstance(context);
	}

	/**
	 * The first caller's context is kept for the life of the process, and later contexts are
	 * ignored.
	 */
	public static DeviceConfigurationManager getInstance(Context context) {
		if (singleton == null) {
			singleton = new DeviceConfigurationManager(context);
		}

		return singleton;
	}

	/**
	 * A null field in the bean leaves that restriction as it is on the device, so a partial bean
	 * changes only the fields it carries.
	 */
	public void applyRestrictionPolicies(RestrictionPoliciesBean rp) {
		if (!mdmFacade.isMDMCapable()) {
			Log.w(TAG, "applyRestrictionPolicies cannot be applied: device is not MDM capable");
			return;
		}
		if (isELMNotActive()) {
			Log.w(TAG, "applyRestrictionPolicies cannot be applied: ELM is not active.");
			return;
		}
		if (rp.getAllowBluetooth() != null) {
			mdmFacade.allowBluetooth(rp.getAllowBluetooth());
		}
		if (rp.getAllowBluetoothTethering() != null) {
			mdmFacade.allowBluetoothTethering(rp.getAllowBluetoothTethering());
		}
		if (rp.getAllowCellularData() != null) {
			mdmFacade.allowCellularData(rp.getAllowCellularData());
		}
		if (rp.getAllowClipboard() != null) {
			mdmFacade.allowClipboard(rp.getAllowClipboard());
		}
		if (rp.getAllowDeviceSettings() != null) {
			mdmFacade.allowDeviceSettings(rp.getAllowDeviceSettings());
		}
		if (rp.getAllowFactoryReset() != null) {
			mdmFacade.allowFactoryReset(rp.getAllowFactoryReset());
		}
		if (rp.getAllowGoogleBackup() != null) {
			mdmFacade.allowGoogleBackup(rp.getAllowGoogleBackup());
		}
		if (rp.getAllowHomeKey() != null) {
			mdmFacade.allowHomeKey(rp.getAllowHomeKey());
		}
		if (rp.getAllowInstallThirdPartyApplication() != null) {
			mdmFacade.allowInstallThirdPartyApplication(rp.getAllowInstallThirdPartyApplication());
		}
		if (rp.getAllowMicrophone() != null) {
			mdmFacade.allowMicrophone(rp.getAllowMicrophone());
		}
		if (rp.getAllowNFC() != null) {
			mdmFacade.allowNFC(rp.getAllowNFC());
		}
		if (rp.getAllowScreenCapture() != null) {
			mdmFacade.allowScreenCapture(rp.getAllowScreenCapture());
		}
		if (rp.getAllowUsbTethering() != null) {
			mdmFacade.allowUsbTethering(rp.getAllowUsbTethering());
		}
		if (rp.getAllowUseOfCamera() != null) {
			mdmFacade.allowUseOfCamera(rp.getAllowUseOfCamera());
		}
		if (rp.getAllowUseOfSdCard() != null) {
			mdmFacade.allowUseOfSdCard(rp.getAllowUseOfSdCard());
		}
		if (rp.getAllowWifi() != null) {
			mdmFacade.allowWifi(rp.getAllowWifi());
		}
		if (rp.getAllowWifiTethering() != null) {
			mdmFacade.allowWifiTethering(rp.getAllowWifiTethering());
		}
		if (rp.getAllowTethering() != null) {
			// The Boolean is unboxed for this comparison, and allowTethering is called only when
			// the wanted state differs from the current one.
			if (rp.getAllowTethering() != mdmFacade.isTetheringAllowed()) {
				mdmFacade.allowTethering(rp.getAllowTethering());
			}
		}
		if (rp.getAllowRoamingAppSync() != null) {
			mdmFacade.allowRoamingAppSynchronization(rp.getAllowRoamingAppSync());
		}
		if (rp.getAllowRoamingData() != null) {
			mdmFacade.allowRoamingData(rp.getAllowRoamingData());
		}
		if (rp.getAllowRoamingVoiceCalls() != null) {
			mdmFacade.allowRoamingVoiceCalls(rp.getAllowRoamingVoiceCalls());
		}
		if (rp.getAllowRoamingPush() != null) {
			mdmFacade.allowRoamingPush(rp.getAllowRoamingPush());
		}
		if (rp.getAllowAndroidMarket() != null) {
			mdmFacade.allowAndroidMarket(rp.getAllowAndroidMarket());
		}		
	}

	/**
	 * All arguments are strings from the server. Any value other than "true" (ignoring case) for
	 * pwdPolicyEnabled resets the policy. When the policy is enabled, the numeric strings must
	 * parse as int, or parseInt throws NumberFormatException before anything is applied.
	 */
	public void applyPasswordPolicy(String pwdPolicyEnabled, String pwdScreenlockSecs, String pwdExpireDays, String pwdMinLength,
			String pwdComplexity) {
		if (!mdmFacade.isMDMCapable()) {
			Log.w(TAG, "applyPasswordPolicy cannot be applied: device is not MDM capable");
			return;
		}
		if (isELMNotActive()) {
			Log.w(TAG, "applyPasswordPolicy cannot be applied: ELM is not active.");
			return;
		}
		Log.d(TAG, "applyPasswordPolicy...");
		Log.d(TAG, "pwdPolicyEnabled: " + pwdPolicyEnabled);
		Log.d(TAG, "pwdScreenlockSecs: " + pwdScreenlockSecs);
		Log.d(TAG, "pwdExpireDays: " + pwdExpireDays);
		Log.d(TAG, "pwdMinLength: " + pwdMinLength);
		Log.d(TAG, "pwdComplexity: " + pwdComplexity);
		if (Boolean.valueOf(pwdPolicyEnabled)) {
			int screenLock = Integer.parseInt(pwdScreenlockSecs);
			int expireDays = Integer.parseInt(pwdExpireDays);
			int minLength = Integer.parseInt(pwdMinLength);
			// An unrecognised complexity string stays 0. Low, Medium and High map to 1, 2 and 3.
			int complexity = 0;
			if (pwdComplexity.equalsIgnoreCase("Low")) {
				complexity = 1;
			} else if (pwdComplexity.equalsIgnoreCase("Medium")) {
				complexity = 2;
			} else if (pwdComplexity.equalsIgnoreCase("High")) {
				complexity = 3;
			}
			Log.d(TAG, "Applying password policy");
			mdmFacade.setPasswordPolicy(screenLock, expireDays, minLength, complexity);
		} else {
			Log.d(TAG, "Reverting password policy");
			mdmFacade.resetPasswordPolicy();
		}
		Log.d(TAG, "...policy settings completed");
	}

	/**
	 * Applies each server APN, then deletes the stored APN records that no server entry matched. A
	 * stored record leaves the DB only when the device deletion reports success, so a failed
	 * delete is retried on the next call.
	 */
	public void applyApnConfigurations(List<ApnSetting> apnList) {
		if (!mdmFacade.isMDMCapable()) {
			Log.w(TAG, "applyApnConfigurations cannot be applied: device is not MDM capable");
			return;
		}
		if (isELMNotActive()) {
			Log.w(TAG, "applyApnConfigurations cannot be applied: ELM is not active.");
			return;
		}
		Log.d(TAG, "Applying APN settings...");
		List<DownloadedConfiguration> confList = confDao.findByType(DownloadedConfiguration.TYPE_APN);
		for (ApnSetting apnSetting : apnList) {
			applyApnSettings(apnSetting);
			INNER: for (DownloadedConfiguration conf : confList) {
				if (conf.getServerId() == apnSetting.getId()) {
					// Removing inside a for-each is only allowed because of the immediate break.
					// Another iteration after remove would throw ConcurrentModificationException.
					confList.remove(conf);
					break INNER;
				}
			}
		}
		// Delete APNs that are not present in the server list anymore.
		for (DownloadedConfiguration conf : confList) {
			boolean success = mdmFacade.deleteMMS(conf.getAndroidId());
			if (success) {
				Log.d(TAG, "Delete APN configuration: " + conf.getName());
				confDao.delete(conf);
			}
		}
		Log.d(TAG, "...APN settings completed");
	}

	public void applyVpnConfigurations(List<VpnSetting> vpnList) {
		if (!mdmFacade.isMDMCapable()) {
			Log.w(TAG, "applyVpnConfigurations cannot be applied: device is not MDM capable");
			return;
		}
		if (isELMNotActive()) {
			Log.w(TAG, "applyVpnConfigurations cannot be applied: ELM is not active.");
			return;
		}
		Log.d(TAG, "Applying VPN settings...");
		List<DownloadedConfiguration> confList = confDao.findByType(DownloadedConfiguration.TYPE_VPN);
		for (VpnSetting vpnSetting : vpnList) {
			applyVpnSettings(vpnSetting);
			INNER: for (DownloadedConfiguration conf : confList) {
				if (conf.getServerId() == vpnSetting.getId()) {
					confList.remove(conf);
					break INNER;
				}
			}
		}
		// Delete VPNs that are not present in the server list anymore.
		for (DownloadedConfiguration conf : confList) {
			// VPNs are deleted by name rather than by androidId, because VPN records are stored
			// with androidId 0.
			boolean success = mdmFacade.deleteVPN(conf.getName());
			if (success) {
				Log.d(TAG, "Delete VPN configuration: " + conf.getName());
				confDao.delete(conf);
			}
		}
		Log.d(TAG, "...VPN settings completed");
	}

	public void applyEmailConfigurations(List<EmailSetting> emailList) {
		if (!mdmFacade.isMDMCapable()) {
			Log.w(TAG, "applyEmailConfigurations cannot be applied: device is not MDM capable");
			return;
		}
		if (isELMNotActive()) {
			Log.w(TAG, "applyEmailConfigurations cannot be applied: ELM is not active.");
			return;
		}
		// force to delete email accounts present on the DB and not present on Android anymore.
		onAccountsUpdated();
		// get email account and apply or add the new ones
		Log.d(TAG, "Applying EMAIL settings...");
		List<DownloadedConfiguration> emailConfList = confDao.findByType(DownloadedConfiguration.TYPE_EMAIL);
		for (EmailSetting emailSetting : emailList) {
			applyEmailSettings(emailSetting);
			INNER01: for (DownloadedConfiguration conf : emailConfList) {
				if (conf.getServerId() == emailSetting.getId()) {
					emailConfList.remove(conf);
					break INNER01;
				}
			}
		}
		// Delete EMAILs that are not present in the server list anymore.
		for (DownloadedConfiguration conf : emailConfList) {
			// Records with no device id (0 or below) are kept, because there is no device account
			// to delete.
			if (conf.getAndroidId() > 0) {
				boolean success = mdmFacade.DeleteEmail(conf.getAndroidId());
				if (success) {
					Log.d(TAG, "Delete EMAIL configuration: " + conf.getName());
					confDao.delete(conf);
				}
			}
		}
		Log.d(TAG, "...EMAIL settings completed");

		Log.d(TAG, "Applying EXCHANGE settings...");
		List<DownloadedConfiguration> exchangeConfList = confDao.findByType(DownloadedConfiguration.TYPE_EXCHANGE);
		for (EmailSetting emailSetting : emailList) {
			applyEmailSettings(emailSetting);
			INNER02: for (DownloadedConfiguration conf : exchangeConfList) {
				if (conf.getServerId() == emailSetting.getId()) {
					exchangeConfList.remove(conf);
					break INNER02;
				}
			}
		}
		// Delete EXCHANGE accounts that are not present in the server list anymore.
		for (DownloadedConfiguration conf : exchangeConfList) {
			if (conf.getAndroidId() > 0) {
				boolean success = mdmFacade.DeleteExchangeAccount(conf.getAndroidId());
				if (success) {
					Log.d(TAG, "Delete EXCHANGE configuration: " + conf.getName());
					confDao.delete(conf);
				}
			}
		}
		Log.d(TAG, "...EXCHANGE settings completed");
	}

	/**
	 * Empty or null MCC/MNC fall back to the values SystemInfo reports for the current device.
	 */
	private void applyApnSettings(ApnSetting apn) {
		String mcc = apn.getMcc();
		if (mcc == null || mcc.isEmpty()) {
			mcc = SystemInfo.getInstance().getMcc();
		}
		String mnc = apn.getMnc();
		if (mnc == null || mnc.isEmpty()) {
			mnc = SystemInfo.getInstance().getMnc();
		}
		List<DownloadedConfiguration> confList = confDao.findByServerId(apn.getId(), DownloadedConfiguration.TYPE_APN);
		// Defaults to true so that "no stored record" goes to the insert branch. It is false only
		// when a record exists but its device APN is gone, and then the record is re-pointed to
		// the new id instead of being duplicated.
		boolean apnExist = true;
		if (!confList.isEmpty()) {
			DownloadedConfiguration conf = confList.get(0);
			apnExist = mdmFacade.existMMSId(conf.getAndroidId());
		}
		if (!confList.isEmpty() && apnExist) {
			Log.d(TAG, "Update existing APN configuration");
			long androidId = confList.get(0).getAndroidId();
			mdmFacade.updateMMS(androidId, apn.getName(), apn.getApn(), apn.getMmsc(), apn.getMmsProxy(), apn.getMmsPort(), mcc, mnc,
					apn.getUser(), apn.getPassword());
		} else {
			Log.d(TAG, "Create new APN configuration");
			long androidId = mdmFacade.configMMS(apn.getName(), apn.getApn(), apn.getMmsc(), apn.getMmsProxy(), apn.getMmsPort(), mcc, mnc,
					apn.getUser(), apn.getPassword());
			// A non-positive id from configMMS means creation failed, and nothing is stored, so
			// the APN is retried on the next call.
			if (androidId > 0) {
				if (!apnExist) {
					Log.d(TAG, "Update existing configuration into database");
					DownloadedConfiguration conf = confList.get(0);
					conf.setAndroidId(androidId);
					confDao.update(conf);
				} else {
					Log.d(TAG, "Insert new configuration into database");
					confDao.insert(new DownloadedConfiguration(apn.getName(), DownloadedConfiguration.TYPE_APN, apn.getId(), androidId));
				}
			}
		}
	}

	/**
	 * The device lookup is by name, so a server rename is treated as a new VPN. Only the "PPTP"
	 * type is recognised, and vpnType is 0 in every case.
	 */
	private void applyVpnSettings(VpnSetting vpn) {
		int vpnType = 0;
		if (vpn.getType().equalsIgnoreCase("PPTP")) {
			vpnType = 0;
		} else {
			Log.d(TAG, "VPN type not supported: " + vpn.getType());
		}
		// check if the VPN configuration exist either on Android or on Local Storage
		List<DownloadedConfiguration> confList = confDao.findByName(vpn.getName(), DownloadedConfiguration.TYPE_VPN);
		boolean isVpnPresent = true;
		if (!confList.isEmpty()) {
			DownloadedConfiguration conf = confList.get(0);
			isVpnPresent = mdmFacade.isVpnPresent(conf.getName());
		}
		if (!confList.isEmpty() && isVpnPresent) {
			Log.d(TAG, "Update existing VPN configuration");
			mdmFacade.updateVPN(vpn.getName(), vpn.getServer(), vpn.isEncryptionEnabled());
		} else {
			Log.d(TAG, "Create new VPN configuration");
			boolean success = mdmFacade.addVPN(vpnType, vpn.getName(), vpn.getServer(), vpn.isEncryptionEnabled());
			if (success) {
				if (!isVpnPresent) {
					Log.d(TAG, "Reuse a VPN configuration manually deleted");
				} else {
					Log.d(TAG, "Insert new configuration into database");
					// The androidId stays 0 because VPNs are identified on the device by name.
					confDao.insert(new DownloadedConfiguration(vpn.getName(), DownloadedConfiguration.TYPE_VPN, vpn.getId(), 0));
				}
			}
		}
	}

	/**
	 * Creates the account when neither an email nor an exchange record exists for this server id.
	 * Otherwise it updates the device account whose id is stored, preferring the email record when
	 * both exist.
	 */
	private void applyEmailSettings(EmailSetting email) {
		// check if email configuration exists on Local Storage
		List<DownloadedConfiguration> emailConfList = confDao.findByServerId(email.getId(), DownloadedConfiguration.TYPE_EMAIL);
		List<DownloadedConfiguration> exchangeConfList = confDao.findByServerId(email.getId(), DownloadedConfiguration.TYPE_EXCHANGE);
		if (emailConfList.isEmpty() && exchangeConfList.isEmpty()) { // create a new one
			Log.d(TAG, "CREATE new EMAIL/EXCHANGE configuration");
			// -1 marks "not created". An account type other than Exchange, pop3 or imap leaves it
			// at -1, so no record is inserted.
			long androidId = -1;
			// The generated address is stored as the record name. onAccountsUpdated matches device
			// accounts to records by this exact string, so changing the format breaks that link.
			String emailName = "MDP_" + email.getId() + "@example.com";
			if (email.getAccountType().equalsIgnoreCase("Exchange")) {
				emailName = "MDP_" + email.getId() + "@" + email.getExchangeServerName();
				androidId = mdmFacade.AddExchangeAccount(emailName, "username", "domain", email.getExchangeServerName(), "");
			} else if (email.getAccountType().equalsIgnoreCase("pop3")) {
				emailName = "MDP_" + email.getId() + "@" + email.getPopServerName();
				androidId = mdmFacade.AddEmail(emailName, email.getPopServerName(), "pop3", email.getPopServerPort(),
						"<username>@<provider>", "", "smtp", email.getSmtpServerName(), email.getSmtpServerPort(), "<username>@<provider>", "");
			} else if (email.getAccountType().equalsIgnoreCase("imap")) {
				emailName = "MDP_" + email.getId() + "@" + email.getImapServerName();
				androidId = mdmFacade.AddEmail(emailName, email.getImapServerName(), "imap", email.getImapServerPort(),
						"<username>@<provider>", "", "smtp", email.getSmtpServerName(), email.getSmtpServerPort(), "<username>@<provider>", "");
			}
			if (androidId != -1) {
				Log.d(TAG, "Insert new configuration into database");
				if (email.getAccountType().equalsIgnoreCase("Exchange")) {
					confDao.insert(new DownloadedConfiguration(emailName, DownloadedConfiguration.TYPE_EXCHANGE, email.getId(), androidId));
				} else {
					confDao.insert(new DownloadedConfiguration(emailName, DownloadedConfiguration.TYPE_EMAIL, email.getId(), androidId));
				}				
			}
		} else {
			Log.d(TAG, "UPDATE existing EMAIL/EXCHANGE configuration");
			long androidId;
			if (emailConfList.isEmpty()) {
				androidId = exchangeConfList.get(0).getAndroidId();
			} else {
				androidId = emailConfList.get(0).getAndroidId();
			}
			// A stored id of 0 or below means the device account is not known, so nothing is
			// updated.
			if (androidId > 0) {
				if (email.getAccountType().equalsIgnoreCase("Exchange")) {
					mdmFacade.UpdateExchangeAccount(androidId, email.isExchangeSslEnabled(), email.isExchangeSslCertEnabled());
				} else if (email.getAccountType().equalsIgnoreCase("pop3")) {
					// only update the account when the stored details differ from the server settings
					Account a = mdmFacade.getEmailAccountDetails(androidId);
					if (!Utility.areAccountsEqual(a, "pop3", email.getPopServerPort(), email.getPopProtectionType(), null, "smtp",
							email.getSmtpServerPort(), email.getSmtpProtectionType())) {
						mdmFacade.UpdateEmail(androidId, "pop3", email.getPopServerPort(), email.getPopProtectionType(), null, "smtp",
								email.getSmtpServerPort(), email.getSmtpProtectionType());
					}
				} else if (email.getAccountType().equalsIgnoreCase("imap")) {
					Account a = mdmFacade.getEmailAccountDetails(androidId);
					if (!Utility.areAccountsEqual(a, "imap", email.getImapServerPort(), email.getImapProtectionType(),
							email.getImapPrefixPath(), "smtp", email.getSmtpServerPort(), email.getSmtpProtectionType())) {
						mdmFacade.UpdateEmail(androidId, "imap", email.getImapServerPort(), email.getImapProtectionType(),
								email.getImapPrefixPath(), "smtp", email.getSmtpServerPort(), email.getSmtpProtectionType());
					}						
				}
			}
		}
	}

	public void applyEncryptionPolicy(EncryptionPolicy encryptionPolicy) {
		Log.d(TAG, "applyEncryptionPolicy() [START]");
		if (!mdmFacade.isMDMCapable()) {
			Log.w(TAG, "applyEncryptionPolicy cannot be applied: device is not MDM capable");
			return;
		}
		if (isELMNotActive()) {
			Log.w(TAG, "applyEncryptionPolicy cannot be applied: ELM is not active.");
			return;
		}
		// The policy is stored locally before it is applied, so the stored state reflects the
		// server request even if a facade call has no effect.
		ClientSettingDAO dao = new ClientSettingDAO(BackgroundService.getAppContext());
		// update encryption policy into local Database
		dao.setEncryptDevicePolicy(encryptionPolicy.isForceDeviceEncryption());
		dao.setEncryptStoragePolicy(encryptionPolicy.isForceStorageEncryption());
		// apply the policy
		if ((encryptionPolicy.isForceDeviceEncryption())) // enabled
		{
			// Encryption is requested unless the device already both requires encryption and
			// reports internal data as encrypted.
			if (!mdmFacade.isInternalDataEncryptionRequired() || !mdmFacade.isInternalDataEncrypted()) {
				mdmFacade.encryptInternalData();
			}
		}
		if (!(encryptionPolicy.isForceDeviceEncryption())) // disabled
		{
			// Unlike the external-storage case below, this call is made whenever the policy is
			// off, without checking the current state.
			mdmFacade.unencryptInternalData();
		}
		if ((encryptionPolicy.isForceStorageEncryption())) // enabled
		{
			if (!mdmFacade.isExternalDataEncryptionRequired() || !mdmFacade.isExternalDataEncrypted()) {
				mdmFacade.encryptExternalData();
			}
		}
		if (!(encryptionPolicy.isForceStorageEncryption())) // disabled
		{
			if (mdmFacade.isExternalDataEncryptionRequired()) {
				mdmFacade.unencryptExternalData();
			}
		}
		Log.d(TAG, "applyEncryptionPolicy() [END]");
	}

	/**
	 * Synchronizes the database of downloaded configurations with the email and exchange accounts present on the device, so that
	 * accounts manually created or deleted by the user are reflected.
	 */
	synchronized public void onAccountsUpdated() {
		if (mdmFacade.isMDMCapable()) {
			// Update/Remove Email accounts
			List<Account> androidEmailAccounts = mdmFacade.getAllEmails();
			List<DownloadedConfiguration> emailConfList = confDao.findByType(DownloadedConfiguration.TYPE_EMAIL);
			if ((androidEmailAccounts != null) && (androidEmailAccounts.size() > 0)) {
				for (Account emailAndroidAccount : androidEmailAccounts) {
					// Device accounts with an id of 0 or below are never matched.
					if (emailAndroidAccount.mId > 0) {
						INNEREMAIL: for (DownloadedConfiguration emailConf : emailConfList) {
							if (emailAndroidAccount.mEmailAddress.equals(emailConf.getName())) {
								// update androidId
								emailConf.setAndroidId(emailAndroidAccount.mId);
								confDao.update(emailConf);
								// remove from local list
								emailConfList.remove(emailConf);
								Log.d(TAG, "Downloaded Conf Email account updated!");
								break INNEREMAIL;
							}
						}
					}
				}
			}
			// delete accounts present on the MDP Client database and not in the Android database
			for (DownloadedConfiguration emailConf : emailConfList) {
				// After matching, the list holds records with no device account of the same
				// address. Those with a device id are deleted. Records still at 0 are kept,
				// because they were never linked to a device account. If the device returns no
				// accounts (null or empty), every linked record is deleted.
				if (emailConf.getAndroidId() != 0) {
					confDao.delete(emailConf);
				}
			}

			// Update/Remove Exchange accounts
			List<Account> androidExchangeAccounts = mdmFacade.getAllExchange();
			List<DownloadedConfiguration> exchangeConfList = confDao.findByType(DownloadedConfiguration.TYPE_EXCHANGE);
			if ((androidExchangeAccounts != null) && (androidExchangeAccounts.size() > 0)) {
				for (Account exchangeAndroidAccount : androidExchangeAccounts) {
					if (exchangeAndroidAccount.mId > 0) {
						INNEREXCHANGE: for (DownloadedConfiguration exchangeConf : exchangeConfList) {
							if (exchangeAndroidAccount.mEmailAddress.equals(exchangeConf.getName())) {
								// update androidId
								exchangeConf.setAndroidId(exchangeAndroidAccount.mId);
								confDao.update(exchangeConf);
								// remove from local list
								exchangeConfList.remove(exchangeConf);
								Log.d(TAG, "Downloaded Conf Exchange account updated!");
								break INNEREXCHANGE;
							}
						}
					}
				}
			}
			// delete accounts present on the MDP Client database and not in the Android database
			for (DownloadedConfiguration exchangeConf : exchangeConfList) {
				if (exchangeConf.getAndroidId() != 0) {
					confDao.delete(exchangeConf);
				}
			}
		} else {
			Log.w(TAG, "onAccountsUpdated() unsuccessful. Device is not MDM capable.");
		}
	}

	/**
	 * Brings the device blacklist in line with the server list. Matching uses
	 * BlackListedApp.equals, so a changed equals changes which apps are added or removed.
	 * disableAppInBlackList runs on every call that passes the capability checks, including when
	 * both lists turn out null or empty.
	 */
	public void applyBlackList(List<BlackListedApp> blackList) {
		Log.d(TAG, "applyBlackList() [START]");
		if (!mdmFacade.isMDMCapable() || isELMNotActive()) {
			if (!mdmFacade.isMDMCapable()) {
				Log.w(TAG, "applyBlackList cannot be applied: device is not MDM capable.");				
			} else {
				//ELM is not active
				Log.w(TAG, "applyBlackList cannot be applied: ELM is not active.");								
			}
			return;
		}
		final List<BlackListedApp> deviceBlackList = mdmFacade.getBlackList();
		mdmFacade.disableAppInBlackList();
		// nothing to do when both lists are empty
		if ( (blackList != null && deviceBlackList != null)
				&& (!blackList.isEmpty() || !deviceBlackList.isEmpty()) )
		{
			/* In the device there is no blacklist */
			if (deviceBlackList.isEmpty())
			{
				/* add all the apps to the list. */
				for (BlackListedApp blackListedApp : blackList)
				{
					mdmFacade.addApplicationToBlackList(blackListedApp.getPackageName());						
				}
			}
			/* Neither the server blacklist nor the device blacklist is empty. */
			else if(!blackList.isEmpty())
			{				
				/* add or delete depending on the current blacklist */
				// add apps that are not present in the device blackList
				for (BlackListedApp blackListedApp : blackList)
				{
					if (!deviceBlackList.contains(blackListedApp))
					{
						mdmFacade.addApplicationToBlackList(blackListedApp.getPackageName());						
					}
				}	
				// delete apps that are in the device blackList but not in the server blackList
				for (BlackListedApp blackListedApp : deviceBlackList)
				{
					if (!blackList.contains(blackListedApp))
					{
						mdmFacade.removeApplicationFromBlackList(blackListedApp.getPackageName());	
					} 
				}												
			}
			/* Device blacklist is not empty and Server is empty */
			else
			{
				/* delete all apps. */
				for (BlackListedApp blackListedApp : deviceBlackList)
				{
					mdmFacade.removeApplicationFromBlackList(blackListedApp.getPackageName());						
				} 
			}	
			Log.d(TAG, "applyBlackList() [END]");
		}else{
			Log.w(TAG, "applyBlackList() unsuccessful. blackList and/or deviceBlackList are null or empty!");
		}
	}

	/**
	 * A null counter disables the call and SMS logs and clears the enabled flag. A non-null
	 * counter resets the period only when its months period or start day differs from the stored
	 * values.
	 */
	public void enableTrafficCounter(TrafficCounter trafficCounter) {
		Log.d(TAG, "enableTrafficCounter() [START]");
		if (!mdmFacade.isMDMCapable() || isELMNotActive()) {
			if (!mdmFacade.isMDMCapable()) {
				Log.w(TAG, "enableTrafficCountercannot be applied: device is not MDM capable.");
			} else {
				//ELM is not active
				Log.w(TAG, "enableTrafficCounter cannot be applied: ELM is not active.");
			}
			return;
		}
		SharedPreferences.Editor edit = prefs.edit();
		if (trafficCounter != null) {
			// -1 is never a stored period, so the first call always counts as changed.
			int currentMonthsPeriod = prefs.getInt("MONTHS_PERIOD", -1);
			String currentStartDay = prefs.getString("START_DAY", "");
			if (!trafficCounter.getMonthsPeriod().equals(String.valueOf(currentMonthsPeriod))
					|| !trafficCounter.getStartDay().equals(currentStartDay)) {
				edit.putBoolean("TRAFFIC_COUNTER_ENABLED", true);
				mdmFacade.enableCallLog(true);
				mdmFacade.enableSMSLog(true);
				// The start day must match this pattern, and the months period must parse as int.
				// Otherwise the parsing throws before commit, and none of the edits are saved.
				Date startDateFromResponse = DateUtils.parseDate(trafficCounter.getStartDay(), "yyyy-MM-dd_HH:mm:ss.S");
				long startDayInMillis = startDateFromResponse.getTime();
				int monthsPeriod = Integer.parseInt(trafficCounter.getMonthsPeriod());
				edit.putString("START_DAY", trafficCounter.getStartDay());
				edit.putInt("MONTHS_PERIOD", monthsPeriod);
				// Fix start day if in the past
				Calendar startDate = Calendar.getInstance();
				startDate.setTimeInMillis(startDayInMillis);
				Calendar lastResetDate = Calendar.getInstance();
				long lastResetInMillis;
				// The counting period cannot begin in the past: a past start day becomes "now",
				// and a future one is kept.
				if (startDate.before(lastResetDate)) {
					lastResetInMillis = lastResetDate.getTimeInMillis(); // set today
				} else {
					lastResetInMillis = startDate.getTimeInMillis(); // set in future
				}
				edit.putLong("LAST_RESET", lastResetInMillis);
				// Increase traffic counters period till it is in future
				Calendar periodEndDate = Calendar.getInstance();
				periodEndDate.setTimeInMillis(startDayInMillis);
				// The end date steps from the original start day in whole periods until it is no
				// longer before now. For example, a start on the 15th with a 1-month period, when
				// now is the 20th two months later, gives start+1, then start+2 (still before the
				// 20th), then start+3. monthsPeriod must be positive for this loop to end when the
				// start day is in the past.
				periodEndDate.add(Calendar.MONTH, monthsPeriod);
				while (periodEndDate.before(lastResetDate)) {
					periodEndDate.add(Calendar.MONTH, monthsPeriod);
				}
				edit.putLong("PERIOD_END_DATE", periodEndDate.getTimeInMillis());
				Log.i(TAG, "New traffic counter period set: start " + DateUtils.formatDate(lastResetInMillis, "yyyy/MM/dd") + ", end "
						+ DateUtils.formatDate(periodEndDate.getTimeInMillis(), "yyyy/MM/dd"));
			}
		} else {
			edit.remove("TRAFFIC_COUNTER_ENABLED");
			mdmFacade.enableCallLog(false);
			mdmFacade.enableSMSLog(false);
		}
		// Called on every path that passes the checks, including the unchanged case, where the
		// editor holds no changes.
		edit.commit();
		Log.d(TAG, "enableTrafficCounter() [END]");
	}

	/**
	 * Syncs the shortcuts on the device and in the DB for one mode. Both lists must be non-null
	 * and not both empty, otherwise only a warning is logged. Membership checks rely on
	 * Shortcut.equals.
	 */
	public void applyShortcutConfiguration(List<Shortcut> shortcutList, boolean kioskMode) {
		// kioskMode selects whether the kiosk shortcut set or the normal one is handled
		Log.d(TAG, "applyShortcutConfiguration() [START]");
		ShortcutUtils shortcutUtils = new ShortcutUtils(context, mdmFacade, kioskMode);
		ShortcutDAO shortcutDao = new ShortcutDAO(context);
		List<Shortcut> shortcutListPersisted = shortcutDao.selectAll(kioskMode);

		if (shortcutList != null && shortcutListPersisted != null && (!shortcutList.isEmpty() || !shortcutListPersisted.isEmpty())) {
			/* In the DB there is no shortcut list */
			if (shortcutListPersisted.isEmpty()) {
				/* add all the shortcuts to the list. */
				for (Shortcut shortcut : shortcutList) {
					shortcut.setInKiosk(kioskMode);
					shortcutUtils.addShortcut(shortcut);
					shortcutDao.insert(shortcut);
				}
			}
			/* Neither the server shortcut list nor the client shortcut list is empty. */
			else if (!shortcutList.isEmpty()) {
				/* add or delete depending on the current shortcut list */
				for (Shortcut shortcut : shortcutList) {
					// Outside kiosk mode every server shortcut is added and inserted again on each
					// call. In kiosk mode only shortcuts not already persisted are added.
					if (!kioskMode) {
						shortcutUtils.addShortcut(shortcut);
						shortcutDao.insert(shortcut);
					} else {
						if (!shortcutListPersisted.contains(shortcut)) {
							shortcut.setInKiosk(true);
							shortcutUtils.addShortcut(shortcut);
							shortcutDao.insert(shortcut);
						}
					}
				}
				for (Shortcut shortcut : shortcutListPersisted) {
					if (!shortcutList.contains(shortcut)) {
						shortcutUtils.removeShortcut(shortcut);
						shortcutDao.delete(shortcut);
					}
				}
			} else {
				/* clear the shortcut list because the server one is empty */
				/* delete all shortcuts. */
				for (Shortcut shortcut : shortcutListPersisted) {
					shortcutUtils.removeShortcut(shortcut);
					shortcutDao.delete(shortcut);
				}
			}
			Log.d(TAG, "applyShortcutConfiguration() [END]");
		} else {
			Log.w(TAG, "shortcut list empty!");
			Log.d(TAG, "applyShortcutConfiguration() [END]");
		}
	}

	/**
	 * Returns true or false only when the kiosk state actually changed. It returns null when the
	 * checks fail or when the state is unchanged and only the kiosk shortcuts are synced.
	 */
	public Boolean applyKioskMode(boolean isKioskModeEnabled, List<Shortcut> kioskShortcutList) {
		Log.d(TAG, "applyKioskMode() [START]");
		ShortcutDAO shortcutDao = new ShortcutDAO(context);
		Boolean result = null;
		if (!mdmFacade.isMDMCapable()) {
			Log.w(TAG, "applyKioskMode cannot be applied: device is not MDM capable");
		} else if (isELMNotActive()) {
			Log.w(TAG, "applyKioskMode cannot be applied: ELM is not active.");
		} else {

			// Kiosk Mode state changed: enable or disable it. Otherwise only the kiosk shortcuts are refreshed.
			if (prefs.getBoolean("KIOSK_MODE", false) ^ isKioskModeEnabled) {

				if (isKioskModeEnabled) {
					// When enabling, shortcuts are only inserted into the DB and not added through
					// ShortcutUtils. kioskShortcutList must be non-null here.
					for (Shortcut shortcut : kioskShortcutList) {
						shortcut.setInKiosk(true);
						shortcutDao.insert(shortcut);
					}
					mdmFacade.enableKioskMode();
					prefs.edit().putBoolean("KIOSK_MODE", true).commit();
					result = true;

				} else {
					mdmFacade.disableKioskMode();
					prefs.edit().putBoolean("KIOSK_MODE", false).commit();
					result = false;
				}
			} else {
				applyShortcutConfiguration(kioskShortcutList, true);
			}

			Log.d(TAG, "applyKioskMode() [END]");
		}
		return result;
	}

	/**
	 * Only the MDM-capable path checks ELM. On other devices the list, which may be null, goes
	 * unchanged to WifiSettingsManager.
	 */
	public void applyWifiConfigurations(List<WifiSetting> wifiConfigurationList) {
		Log.d(TAG, "applyWifiConfigurations() [START]");
		if (mdmFacade.isMDMCapable()) {
			if (isELMNotActive()) {
				Log.w(TAG, "applyWifiConfigurations cannot be applied: ELM is not active.");
				return;
			}
			final List<String> networkSsidList = mdmFacade.getNetworkSSIDList();
			if (wifiConfigurationList != null && networkSsidList != null && (!wifiConfigurationList.isEmpty() || !networkSsidList.isEmpty())) {
				/* In the device there is no wifi configuration */
				if (networkSsidList.isEmpty()) {
					/* add all the wifi configurations. */
					for (WifiSetting wifiConfiguration : wifiConfigurationList) {
						// The existing network with this SSID is removed first so that
						// setWifiProfile writes a fresh profile instead of leaving an older one
						// beside it.
						mdmFacade.removeNetwork(wifiConfiguration.getSsid());
						mdmFacade.setWifiProfile(wifiConfiguration);
					}
				}
				/* Neither the server list nor the device list is empty. */
				else if (!wifiConfigurationList.isEmpty()) {
					/* add or delete depending on the current configuration list */
					for (String ssid : networkSsidList) {
						for (WifiSetting wifiConfiguration : wifiConfigurationList) {
							if (!wifiConfiguration.getSsid().equalsIgnoreCase(ssid)) {
								mdmFacade.removeNetwork(ssid);
							}
						}
					}
					/* add all to be sure that user cannot change them */
					for (WifiSetting wifiConfiguration : wifiConfigurationList) {
						mdmFacade.removeNetwork(wifiConfiguration.getSsid());
						mdmFacade.setWifiProfile(wifiConfiguration);
					}
				} else {
					/* clear the wifiConfiguration list because the server one is empty */
					/* delete all wifi configurations. */
					for (String ssid : networkSsidList) {
						mdmFacade.removeNetwork(ssid);
					}
				}
			} else {
				Log.w(TAG, "wifi configuration list is empty!");
				Log.d(TAG, "applyWifiConfigurations() [END]");
				return;
			}
		} else {
			// not managed mode
			wifiSettingsManager.applyWifiConfigurations(wifiConfigurationList);
		}
		Log.d(TAG, "applyWifiConfigurations() [END]");
	}

	/*
	 * ELM counts as not active on a KNOX capable device until the user has accepted the ELM disclaimer.
	 */
	public boolean isELMNotActive() {
		// This is false on devices that are not MDM capable, so callers must check isMDMCapable
		// separately, as the apply methods do.
		return (mdmFacade.isMDMCapable() && mdmFacade.isKNOXCapable() && !prefs.getBoolean("ELM_DISCLAIMER_ACCEPTED", false));
	}

}
