/*
 * Exercises DeviceConfigurationManager one policy at a time: restrictions, password and
 * encryption, APN, VPN, e-mail, black list, traffic counter, shortcuts, kiosk mode and Wi-Fi. Each
 * test writes through dcm and reads back through facade, both built against the enterprise service
 * that device registers; a test that switches SDK version rebuilds both. Many tests apply the same
 * list twice to show that nothing is duplicated, then an empty list to show removal.
 */
package com.accenture.amos.android.mdmclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.app.enterprise.Account;
import android.app.enterprise.EnterpriseDeviceManager;
import android.app.enterprise.EnterpriseDeviceManager.EnterpriseSdkVersion;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.provider.CallLog;

import com.accenture.amos.android.mdmclient.persistence.Singletons;
import com.accenture.amos.android.mdmclient.persistence.bean.ApnSetting;
import com.accenture.amos.android.mdmclient.persistence.bean.BlackListedApp;
import com.accenture.amos.android.mdmclient.persistence.bean.EmailSetting;
import com.accenture.amos.android.mdmclient.persistence.bean.EncryptionPolicy;
import com.accenture.amos.android.mdmclient.persistence.bean.Shortcut;
import com.accenture.amos.android.mdmclient.persistence.bean.VpnSetting;
import com.accenture.amos.android.mdmclient.persistence.bean.WifiSetting;
import com.accenture.amos.android.mdmclient.receiver.KioskModeReceiver;
import com.accenture.amos.android.mdmclient.receiver.MDMAdmin;
import com.accenture.amos.android.mdmclient.samsungmdp.RestrictionPoliciesBean;
import com.accenture.amos.android.mdmclient.samsungmdp.SamsungMDMFacade;
import com.accenture.amos.android.mdmclient.util.TrafficCounterUtils;
import com.accenture.amos.android.mdmclient.web.xml.TrafficCounter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The server's configuration applied as the refresh task applies it, with the Samsung SDK stand-in
 * registered as "enterprise_policy", and read back from the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceConfigurationManagerTest {

	private Application app;
	private DeviceConfigurationManager dcm;
	private SamsungMDMFacade facade;

	@Before
	public void setUp() throws Exception {
		// Cleared so that no Wi-Fi manager from an earlier test is reused.
		Singletons.reset(WifiSettingsManager.class);
		app = RuntimeEnvironment.getApplication();
		// Makes MDMAdmin the active device admin, which the password and encryption policy calls
		// need.
		shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE))
				.setActiveAdmin(new ComponentName(app, MDMAdmin.class));
		// Most tests run on SDK 2.2; the Wi-Fi fallback test switches to an older version.
		device(EnterpriseSdkVersion.ENTERPRISE_SDK_VERSION_2_2);
	}

	/**
	 * Replaces the enterprise service, then rebuilds dcm and facade so that both are created after
	 * the new service is in place.
	 */
	private void device(EnterpriseSdkVersion version) {
		shadowOf(app).setSystemService("enterprise_policy", new EnterpriseDeviceManager(app, version));
		dcm = new DeviceConfigurationManager(app);
		facade = new SamsungMDMFacade(app);
	}

	@Test
	public void restrictionsAreAppliedAndReadBack() {
		RestrictionPoliciesBean rp = new RestrictionPoliciesBean();
		rp.setAllowBluetooth(false);
		rp.setAllowUseOfCamera(false);
		rp.setAllowWifi(true);
		rp.setAllowTethering(false);
		rp.setAllowRoamingData(false);
		rp.setAllowAndroidMarket(false);
		dcm.applyRestrictionPolicies(rp);
		assertFalse(facade.isBluetoothAllowed());
		assertFalse(facade.isCameraAllowed());
		assertTrue(facade.isWifiAllowed());
		assertFalse(facade.isTetheringAllowed());
		assertFalse(facade.isRoamingDataAllowed());
		// Turning the store off shows up as its package being disabled.
		assertFalse(facade.isApplicationEnabled("com.android.vending"));
		// a field the server leaves out leaves the device as it is
		assertTrue(facade.isMicrophoneAllowed());
	}

	@Test
	public void passwordPolicyIsAppliedThenReset() {
		// The arguments are the on flag, screen-lock timeout, expiration, minimum length and
		// complexity, as the assertions below read them back.
		dcm.applyPasswordPolicy("true", "30", "90", "8", "High");
		// The timeout is given in seconds and stored in milliseconds: 30 becomes 30000.
		assertEquals(30000, facade.getPasswordScreenLockTimeout());
		assertEquals(90, facade.getPasswordExpiration());
		assertEquals(8, facade.getPasswordMinimumLength());
		// The High complexity level is stored as 3.
		assertEquals(3, facade.getPasswordComplexity());
		// the current password falls short of the new rule: the user is asked for a new one
		assertEquals(DevicePolicyManager.ACTION_SET_NEW_PASSWORD, shadowOf(app).getNextStartedActivity().getAction());
		// Turning the policy off resets the minimum length to 4 and the screen-lock timeout to 0
		// rather than keeping the earlier values.
		dcm.applyPasswordPolicy("false", null, null, null, null);
		assertEquals(4, facade.getPasswordMinimumLength());
		assertEquals(0, facade.getPasswordScreenLockTimeout());
	}

	@Test
	public void encryptionWaitsForASufficientPasswordThenStaysUntilTurnedOff() throws Exception {
		// the refresh runs inside the background service, whose context the encryption step uses
		Robolectric.buildService(BackgroundService.class).create();
		// The password rule comes first, so encryption is requested while the current password
		// does not yet meet it.
		dcm.applyPasswordPolicy("true", "30", "90", "8", "High");
		// Asks for internal and external encryption, as the checks below read it back.
		dcm.applyEncryptionPolicy(new EncryptionPolicy(true, true));
		// Nothing is encrypted while the password is not sufficient.
		assertFalse(facade.isInternalDataEncrypted());
		DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
		shadowOf(dpm).setActivePasswordSufficient(true);
		// The admin's password-changed callback carries out the pending encryption once the
		// password passes.
		new MDMAdmin().onPasswordChanged(app, new Intent());
		assertTrue(facade.isInternalDataEncrypted());
		assertTrue(facade.isExternalDataEncrypted());
		// the stronger password rule already in force is kept
		assertEquals(8, facade.getPasswordMinimumLength());
		assertEquals(DevicePolicyManager.PASSWORD_QUALITY_COMPLEX, dpm.getPasswordQuality(new ComponentName(app, MDMAdmin.class)));
		// Turning encryption off undoes both the internal encryption and the external requirement.
		dcm.applyEncryptionPolicy(new EncryptionPolicy(false, false));
		assertFalse(facade.isInternalDataEncrypted());
		assertFalse(facade.isExternalDataEncryptionRequired());
	}

	@Test
	public void apnsAreCreatedOnceUpdatedAndDeleted() {
		ApnSetting apn = new ApnSetting(7, "default", "Office", "office.apn", null, "222", null, null, null, "10", "user", "pw", 0, null, null);
		dcm.applyApnConfigurations(Arrays.asList(apn));
		// Applying the same setting again does not add a second APN.
		dcm.applyApnConfigurations(Arrays.asList(apn));
		assertEquals(1, facade.getAPNList().size());
		apn.setApn("changed.apn");
		// A changed APN name updates the existing entry in place, and its display name is kept.
		dcm.applyApnConfigurations(Arrays.asList(apn));
		assertEquals("changed.apn", facade.getAPNList().get(0).getAPNName());
		assertEquals("Office", facade.getAPNList().get(0).getAPNDisplayName());
		// An empty server list removes every APN the client created.
		dcm.applyApnConfigurations(new ArrayList<ApnSetting>());
		assertTrue(facade.getAPNList().isEmpty());
	}

	@Test
	public void vpnsAreCreatedOnceAndDeleted() {
		VpnSetting vpn = new VpnSetting();
		vpn.setId(3);
		vpn.setName("Office VPN");
		vpn.setType("PPTP");
		vpn.setServer("vpn.example.org");
		dcm.applyVpnConfigurations(Arrays.asList(vpn));
		dcm.applyVpnConfigurations(Arrays.asList(vpn));
		assertTrue(facade.isVpnPresent("Office VPN"));
		// one the user removed on the device is added again and stays
		facade.deleteVPN("Office VPN");
		dcm.applyVpnConfigurations(Arrays.asList(vpn));
		dcm.applyVpnConfigurations(Arrays.asList(vpn));
		assertTrue(facade.isVpnPresent("Office VPN"));
		dcm.applyVpnConfigurations(new ArrayList<VpnSetting>());
		// An empty list deletes the profile.
		assertFalse(facade.isVpnPresent("Office VPN"));
	}

	@Test
	public void emailAndExchangeAccountsAreCreatedOnceUpdatedAndDeleted() {
		EmailSetting pop = new EmailSetting();
		pop.setId(1);
		pop.setAccountType("pop3");
		pop.setPopServerName("pop.example.org");
		pop.setPopServerPort(110);
		pop.setSmtpServerName("smtp.example.org");
		pop.setSmtpServerPort(25);
		EmailSetting exchange = new EmailSetting();
		exchange.setId(2);
		exchange.setAccountType("Exchange");
		exchange.setExchangeServerName("eas.example.org");
		exchange.setExchangeSslEnabled(true);
		List<EmailSetting> settings = Arrays.asList(pop, exchange);
		// Both accounts go through the same call; the account type decides whether an e-mail or an
		// Exchange account is made.
		dcm.applyEmailConfigurations(settings);
		dcm.applyEmailConfigurations(settings);
		List<Account> emails = facade.getAllEmails();
		assertEquals(1, emails.size());
		// The POP address is built from the setting's id and the POP server name.
		assertEquals("MDP_1@pop.example.org", emails.get(0).mEmailAddress);
		assertEquals(1, facade.getAllExchange().size());
		assertTrue(facade.getAllExchange().get(0).mHostAuthRecv.mUseSSL);

		pop.setPopServerPort(995);
		// Setting POP protection turns on SSL for the incoming server.
		pop.setPopProtectionType(true);
		dcm.applyEmailConfigurations(settings);
		// Looked up again by the account's id to see the updated fields.
		Account updated = facade.getEmailAccountDetails(emails.get(0).mId);
		assertEquals(995, updated.mHostAuthRecv.mPort);
		assertTrue(updated.mHostAuthRecv.mUseSSL);
		// the account on the device uses TLS: a changed port is still applied
		updated.mHostAuthRecv.mUseTLS = true;
		updated.mHostAuthSend.mUseTLS = true;
		pop.setPopServerPort(1995);
		dcm.applyEmailConfigurations(settings);
		assertEquals(1995, facade.getEmailAccountDetails(emails.get(0).mId).mHostAuthRecv.mPort);

		// An empty list deletes e-mail and Exchange accounts alike.
		dcm.applyEmailConfigurations(new ArrayList<EmailSetting>());
		assertTrue(facade.getAllEmails().isEmpty());
		assertTrue(facade.getAllExchange().isEmpty());
	}

	@Test
	public void blackListFollowsTheServerList() {
		dcm.applyBlackList(apps("com.example.game", "com.example.chat"));
		// The second list replaces the first: game is removed, chat stays and shop is added, in
		// list order.
		dcm.applyBlackList(apps("com.example.chat", "com.example.shop"));
		List<String> names = new ArrayList<String>();
		for (BlackListedApp app : facade.getBlackList()) {
			names.add(app.getPackageName());
		}
		assertEquals(Arrays.asList("com.example.chat", "com.example.shop"), names);
	}

	/**
	 * Makes one entry per package name, in argument order.
	 */
	private static List<BlackListedApp> apps(String... packageNames) {
		List<BlackListedApp> apps = new ArrayList<BlackListedApp>();
		for (String packageName : packageNames) {
			BlackListedApp app = new BlackListedApp();
			app.setPackageName(packageName);
			apps.add(app);
		}
		return apps;
	}

	@Test
	public void trafficCounterCapturesOutgoingCallsUntilTurnedOff() {
		TrafficCounter counter = new TrafficCounter();
		counter.setStartDay("2020-01-01_00:00:00.0");
		counter.setMonthsPeriod("1");
		// Turning the counter on sets the TRAFFIC_COUNTER_ENABLED preference, which
		// BackgroundServiceTest sets by hand.
		dcm.enableTrafficCounter(counter);
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("TRAFFIC_COUNTER_ENABLED", false));

		RoboCursor calls = new RoboCursor();
		calls.setColumnNames(Arrays.asList(CallLog.Calls.NUMBER, CallLog.Calls.DATE, CallLog.Calls.DURATION, CallLog.Calls.TYPE));
		// A single outgoing call dated one second ahead of now, so it falls after any period start
		// that has already passed.
		calls.setResults(new Object[][] {{"+39-555-1234", System.currentTimeMillis() + 1000, 90L, CallLog.Calls.OUTGOING_TYPE}});
		shadowOf(app.getContentResolver()).setCursor(CallLog.Calls.CONTENT_URI, calls);
		List<String> rows = facade.getOutgoingCalls();
		assertEquals(1, rows.size());
		assertEquals(1, new TrafficCounterUtils(app).getOutgoingCallsFromLog(rows));
		// last counted in its first period (ending 2020-02-01): the count moves on to the period of today
		PreferenceManager.getDefaultSharedPreferences(app).edit().putLong("PERIOD_END_DATE", 1580515200000L).commit();
		// Still one call, since the call lies in the current period.
		assertEquals(1, new TrafficCounterUtils(app).getOutgoingCallsFromLog(rows));

		// Null turns counting off; after that the facade reads no outgoing calls even though the
		// cursor still holds one.
		dcm.enableTrafficCounter(null);
		assertTrue(facade.getOutgoingCalls().isEmpty());
	}

	@Test
	public void kioskShortcutsAreAddedAndRemovedOnTheHomeScreen() {
		Shortcut shortcut = new Shortcut();
		shortcut.setName("MDM");
		shortcut.setType("app");
		shortcut.setAction(app.getPackageName());
		dcm.applyShortcutConfiguration(Arrays.asList(shortcut), true);
		// Kiosk shortcuts follow the list: an empty second list removes the one that was added.
		dcm.applyShortcutConfiguration(new ArrayList<Shortcut>(), true);
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// The broadcasts are checked in send order.
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", sent.get(0).getAction());
		assertEquals("com.android.launcher.action.UNINSTALL_SHORTCUT", sent.get(1).getAction());
	}

	/**
	 * An app shortcut outside kiosk mode carries the app's icon as a bitmap, also when the icon is drawn, not a bitmap
	 * (vector, adaptive); the same app in the kiosk list is put on the kiosk home screen too.
	 */
	@Test
	public void appShortcutCarriesItsIconAndJoinsTheKioskHomeScreen() {
		GradientDrawable icon = new GradientDrawable();
		icon.setSize(30, 30);
		// The icon is a drawn shape of 30 by 30, not a bitmap.
		shadowOf(app.getPackageManager()).setUnbadgedApplicationIcon(app.getPackageName(), icon);
		Shortcut shortcut = new Shortcut();
		shortcut.setName("MDM");
		shortcut.setType("app");
		shortcut.setAction(app.getPackageName());
		dcm.applyShortcutConfiguration(Arrays.asList(shortcut), false);
		Intent added = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", added.getAction());
		// The shortcut icon is rendered to a bitmap at the drawable's size.
		assertEquals(30, ((Bitmap) added.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON)).getWidth());

		dcm.applyKioskMode(true, Arrays.asList(shortcut));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// Kiosk shortcuts are sent later, so the test waits until the last broadcast is an
		// install.
		ClientFixture.await(() -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.get(sent.size() - 1).getAction()));
	}

	@Test
	public void kioskModeLocksTheHomeKeyUntilTurnedOff() {
		List<Shortcut> none = new ArrayList<Shortcut>();
		Shortcut shortcut = new Shortcut();
		shortcut.setName("MDM");
		shortcut.setType("app");
		shortcut.setAction(app.getPackageName());
		long start = System.currentTimeMillis();
		// TRUE reports that this call turned kiosk mode on.
		assertEquals(Boolean.TRUE, dcm.applyKioskMode(true, Arrays.asList(shortcut)));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// the result broadcast returns at once; its kiosk shortcuts follow after a delay
		assertTrue(System.currentTimeMillis() - start < KioskModeReceiver.SHORTCUT_DELAY);
		assertTrue(facade.isKioskModeEnabled());
		// Kiosk mode blocks the home key.
		assertFalse(facade.isHomeKeyAllowed());
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		int before = sent.size();
		// Waits for the delayed kiosk shortcuts, past the broadcasts already seen.
		ClientFixture.await(() -> sent.size() > before);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", sent.get(before).getAction());
		// Null when kiosk mode is already in the requested state, so nothing changes.
		assertNull(dcm.applyKioskMode(true, none));

		// FALSE reports kiosk mode turned off; the home key is allowed again.
		assertEquals(Boolean.FALSE, dcm.applyKioskMode(false, none));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(facade.isKioskModeEnabled());
		assertTrue(facade.isHomeKeyAllowed());
	}

	@Test
	public void wifiProfilesFollowTheServerListThroughTheSdk() {
		dcm.applyWifiConfigurations(Arrays.asList(wifi("Office", "WPA"), wifi("Guest", "none")));
		// Profiles are created through the SDK and listed in server order.
		assertEquals(Arrays.asList("Office", "Guest"), facade.getNetworkSSIDList());
		// A profile left out of the next list is removed.
		dcm.applyWifiConfigurations(Arrays.asList(wifi("Guest", "none")));
		assertEquals(Arrays.asList("Guest"), facade.getNetworkSSIDList());
	}

	@Test
	public void wifiProfilesGoThroughWifiManagerBelowSdk21() {
		// An older SDK version makes dcm use WifiManager instead of the SDK.
		device(EnterpriseSdkVersion.ENTERPRISE_SDK_VERSION_2);
		dcm.applyWifiConfigurations(Arrays.asList(wifi("Office", "WPA")));
		List<String> ssids = new ArrayList<String>();
		for (WifiConfiguration network : ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).getConfiguredNetworks()) {
			ssids.add(network.SSID);
		}
		// WifiManager keeps SSIDs in double quotes, so Office is stored quoted.
		assertEquals(Arrays.asList("\"Office\""), ssids);
		// Nothing goes through the SDK on this path.
		assertTrue(facade.getNetworkSSIDList().isEmpty());
	}

	/**
	 * Builds a setting with the given SSID and security type and a fixed password.
	 */
	private static WifiSetting wifi(String ssid, String security) {
		WifiSetting wifi = new WifiSetting();
		wifi.setSsid(ssid);
		wifi.setSecurity(security);
		wifi.setPassword("secret12");
		return wifi;
	}
}
