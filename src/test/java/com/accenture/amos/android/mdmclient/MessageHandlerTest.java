/*
 * Runs the app's incoming-message handling from end to end under Robolectric. Each test builds a
 * //MDM/// message and delivers it in one of two ways: as a push broadcast that GCMIntentService
 * then handles, or as an incoming SMS. It then checks what followed: the started activities, the
 * SMS replies, and the feedback the server stub holds for the device. ClientFixture supplies the
 * context and that server. Feedback arrives asynchronously, so tests poll it through
 * serverFeedback with ClientFixture.await. setUp has to run first, so that the service, both
 * providers, the media durations and the active device admin exist before any command is handled.
 */
package com.accenture.amos.android.mdmclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.admin.DevicePolicyManager;
import android.app.enterprise.EnterpriseDeviceManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowTelephonyManager;

import com.accenture.adp.GCMIntentService;
import com.accenture.amos.android.mdmclient.configuration.AlarmConfiguration;
import com.accenture.amos.android.mdmclient.configuration.InformationalMessageDialog;
import com.accenture.amos.android.mdmclient.persistence.dao.FeedbackDAO;
import com.accenture.amos.android.mdmclient.receiver.MDMAdmin;

import standin.CalendarProvider;
import standin.ContactsProvider;

/** Pushed and SMS-borne //MDM/// messages run their command and leave its feedback. */
@RunWith(RobolectricTestRunner.class)
public class MessageHandlerTest {

	@Rule
	public ClientFixture client = new ClientFixture();

	@Before
	public void setUp() throws Exception {
		// Only create() is driven on the service; no start command is delivered to it.
		Robolectric.buildService(BackgroundService.class).create();
		// Registers both providers under their authorities, so that resolver calls the commands
		// make to those authorities are answered inside the test.
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsProvider.AUTHORITY);
		Robolectric.setupContentProvider(CalendarProvider.class, CalendarProvider.AUTHORITY);
		// any sound the alarm and the message play lasts a second
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Marks MDMAdmin as an active admin in the shadow policy manager, so any check of whether
		// the app is device admin succeeds.
		DevicePolicyManager dpm = (DevicePolicyManager) client.context.getSystemService(Context.DEVICE_POLICY_SERVICE);
		shadowOf(dpm).setActiveAdmin(new ComponentName(client.context, MDMAdmin.class));
	}

	/**
	 * Joins tag, uid, id and params with '|', then encodes the text as UTF-8 and Base64 with
	 * NO_WRAP so that no line breaks enter the message. For example, message("LCK", uid, 12,
	 * "1234") encodes "LCK|uid|12|1234" behind the //MDM/// prefix. A '|' inside a param is not
	 * escaped.
	 */
	static String message(String tag, String uid, int id, String... params) {
		StringBuilder text = new StringBuilder(tag + "|" + uid + "|" + id);
		for (String p : params) {
			text.append('|').append(p);
		}
		return "//MDM///" + Base64.encodeToString(text.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}

	/** Pushes a message the way the push library hands it over, to the app's GCM service. */
	private void push(String message) {
		// The broadcast is scoped to the app's package, and idling the main looper delivers it.
		// The receiver must start GCMIntentService, or getNextStartedService returns null and
		// building the service fails.
		client.context.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
				.setPackage(client.context.getPackageName()).putExtra(GCMIntentService.EXTRA_MESSAGE, message));
		shadowOf(Looper.getMainLooper()).idle();
		// The started-service intent is popped from the shadow's queue and handled synchronously
		// on the test thread.
		Robolectric.buildIntentService(GCMIntentService.class, shadowOf(client.context).getNextStartedService())
				.create().handleIntent();
	}

	/**
	 * Maps "commandType commandId", such as "LOCK 12", to its returnCode. A repeated key
	 * overwrites the earlier entry, so size() counts distinct commands.
	 */
	private Map<String, String> serverFeedback() {
		Map<String, String> codes = new HashMap<String, String>();
		for (Map<String, String> f : client.server.device(ClientFixture.IMEI).feedback) {
			codes.put(f.get("commandType") + " " + f.get("commandId"), f.get("returnCode"));
		}
		return codes;
	}

	/**
	 * The asserts show how tags map to command types: INV becomes REFRESH_INVENTORY, LCK becomes
	 * LOCK, UNL becomes UNLOCK, APN becomes APN_CONFIG, SWP becomes SOFT_WIPE, WIP becomes WIPE
	 * and CNN becomes CONNECT, while ALM and MSG both report as ALARM.
	 */
	@Test
	public void pushedCommandsRunAndReachTheServerWithTheirFeedback() throws Exception {
		String uid = ClientFixture.UID;
		push(message("INV", uid, 11));
		push(message("LCK", uid, 12, "1234"));
		push(message("UNL", uid, 13));
		push(message("APN", uid, 14, "Work APN", "work.example"));
		push(message("SWP", uid, 15));
		push(message("WIP", uid, 19));
		push(message("CNN", uid, 16));
		push(message("ALM", uid, 17));
		// getNextStartedActivity pops from the queue, so after MSG the next pop sees only the
		// informational dialog, not the alarm again.
		Intent alarm = shadowOf(client.context).getNextStartedActivity();
		assertEquals(AlarmConfiguration.class.getName(), alarm.getComponent().getClassName());
		Robolectric.buildActivity(AlarmConfiguration.class, alarm).create();
		push(message("MSG", uid, 18, "Visit https://example.com"));
		Intent info = shadowOf(client.context).getNextStartedActivity();
		assertEquals("Visit https://example.com", info.getStringExtra("message"));
		Robolectric.buildActivity(InformationalMessageDialog.class, info).create();

		// Waits for all nine distinct commands, ids 11 to 19, to reach the server.
		ClientFixture.await(() -> serverFeedback().size() >= 9);
		Map<String, String> feedback = serverFeedback();
		assertEquals("200", feedback.get("REFRESH_INVENTORY 11"));
		assertEquals("200", feedback.get("LOCK 12"));
		assertEquals("200", feedback.get("UNLOCK 13"));
		assertEquals("200", feedback.get("SOFT_WIPE 15"));
		assertEquals("200", feedback.get("CONNECT 16"));
		assertEquals("200", feedback.get("ALARM 17"));
		assertEquals("200", feedback.get("ALARM 18"));
		assertEquals("200", feedback.get("WIPE 19"));
		assertEquals("200", feedback.get("APN_CONFIG 14"));
		assertTrue(!client.server.device(ClientFixture.IMEI).inventory.isEmpty());
	}

	/** A CDMA phone not registered on any network (empty operator) gathers its inventory and sets an APN, through the SDK and without it. */
	@Test
	public void inventoryAndApnWorkOffNetworkOnCdma() throws Exception {
		// An empty operator string together with a CdmaCellLocation presents a CDMA phone
		// registered on no network.
		ShadowTelephonyManager telephony = shadowOf((TelephonyManager) client.context.getSystemService(Context.TELEPHONY_SERVICE));
		telephony.setNetworkOperator("");
		telephony.setCellLocation(new CdmaCellLocation());
		// These two commands run before the enterprise policy service is replaced. APN 43 below
		// runs after it has been set to SDK version 2.
		push(message("INV", ClientFixture.UID, 41));
		push(message("APN", ClientFixture.UID, 42, "Work APN", "work.example"));
		// a device below SDK 2.1 writes the APN to the telephony provider, which shows it as preferred
		shadowOf(client.context).setSystemService("enterprise_policy",
				new EnterpriseDeviceManager(client.context, EnterpriseDeviceManager.EnterpriseSdkVersion.ENTERPRISE_SDK_VERSION_2));
		// The preferred-APN query answers with an empty RoboCursor instead of null.
		shadowOf(client.context.getContentResolver()).setCursor(Uri.parse("content://telephony/carriers/preferapn"), new RoboCursor());
		push(message("APN", ClientFixture.UID, 43, "Work APN", "work.example"));
		// Three distinct entries are expected: 41, 42 and 43.
		ClientFixture.await(() -> serverFeedback().size() >= 3);
		assertEquals("200", serverFeedback().get("REFRESH_INVENTORY 41"));
		assertEquals("200", serverFeedback().get("APN_CONFIG 42"));
		assertEquals("200", serverFeedback().get("APN_CONFIG 43"));
	}

	/** A 3GPP SMS-DELIVER PDU from +12345678901 carrying text in UCS-2. */
	private static byte[] pdu(String text) {
		// The header's last byte is the user-data length in bytes. Since UTF-16BE uses two bytes
		// per character here, the (byte) cast describes texts of up to 127 characters exactly.
		byte[] ud = text.getBytes(StandardCharsets.UTF_16BE);
		byte[] head = { 0x00, 0x04, 0x0B, (byte) 0x91, 0x21, 0x43, 0x65, (byte) 0x87, 0x09, (byte) 0xF1, 0x00, 0x08,
				0x21, 0x21, 0x51, 0x12, 0x00, 0x00, 0x00, (byte) ud.length };
		// copyOf zero-pads to the full length, and arraycopy then fills the tail with the text.
		byte[] pdu = Arrays.copyOf(head, head.length + ud.length);
		System.arraycopy(ud, 0, pdu, head.length, ud.length);
		return pdu;
	}

	@Test
	public void smsCommandIsAnsweredBySms() throws Exception {
		// The pdus extra holds a single PDU, and "3gpp" names its format. Idling the looper
		// delivers the broadcast to the app's receiver.
		client.context.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
				.putExtra("pdus", new Object[] { pdu(message("LCK", ClientFixture.UID, 21, "1234")) })
				.putExtra("format", "3gpp"));
		shadowOf(Looper.getMainLooper()).idle();
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		// The reply joins the prefix, tag, IMEI, command id and return code with commas, for
		// example "2MDM,LCK,IMEI,21,200".
		ClientFixture.await(() -> sms.getLastSentTextMessageParams() != null);
		assertEquals("2MDM,LCK," + ClientFixture.IMEI + ",21,200", sms.getLastSentTextMessageParams().getText());
	}

	/** A message for another client UID is taken as an MDM message but runs nothing. */
	@Test
	public void messageForAnotherClientIsRefused() throws Exception {
		// Checked right after push with no await: the UID mismatch must start no activity and
		// store no local feedback row.
		push(message("ALM", "another-uid", 31));
		assertNull(shadowOf(client.context).getNextStartedActivity());
		assertTrue(new FeedbackDAO(client.context).selectAll().isEmpty());
	}
}
