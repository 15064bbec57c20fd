/*
 * Exercises SMSSenderThread's queue. Replies are queued with sendSMS before start(), and then each
 * one is expected first once and then again after its SENT report fails. stopThread sits in
 * finally, so the thread ends even when an assertion throws.
 */
package com.accenture.amos.android.mdmclient;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.SmsManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;

import com.accenture.amos.android.mdmclient.persistence.dao.ClientSettingDAO;

@RunWith(RobolectricTestRunner.class)
public class SMSSenderThreadTest {

	@Rule
	public ClientFixture client = new ClientFixture();

	/** Queued replies go to the LA_NUMBER setting in the order queued; each one whose SENT report fails is sent again. */
	@Test
	public void replyGoesToLargeAccountAndFailureIsRetried() throws Exception {
		new ClientSettingDAO(client.context).setProperty("LA_NUMBER", "4321");
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		SMSSenderThread sender = SMSSenderThread.getInstance(client.context);
		String[] replies = { "//MDM///FB/INV/OK", "//MDM///FB/LCK/OK" };
		for (String reply : replies) {
			sender.sendSMS(reply);
		}
		sender.start();
		try {
			for (String reply : replies) {
				ClientFixture.await(() -> sms.getLastSentTextMessageParams() != null);
				ShadowSmsManager.TextSmsParams sent = sms.getLastSentTextMessageParams();
				assertEquals("4321", sent.getDestinationAddress());
				assertEquals(reply, sent.getText());
				// Clearing the last params makes the next await wait for a new send instead of
				// seeing the old one.
				sms.clearLastSentTextMessageParams();
				// Firing the SENT PendingIntent with RESULT_ERROR_RADIO_OFF reports failure, and
				// the same text must then be sent again before the next reply is checked.
				sent.getSentIntent().send(client.context, SmsManager.RESULT_ERROR_RADIO_OFF, null);
				ClientFixture.await(() -> sms.getLastSentTextMessageParams() != null);
				assertEquals(reply, sms.getLastSentTextMessageParams().getText());
				sms.clearLastSentTextMessageParams();
			}
		} finally {
			sender.stopThread();
		}
	}
}
