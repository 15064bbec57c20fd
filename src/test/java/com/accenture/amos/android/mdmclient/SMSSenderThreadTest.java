package com.accenture.amos.android.mdmclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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

	/** A queued reply goes to the LA_NUMBER setting; one its SENT report fails is sent again. */
	@Test
	public void replyGoesToLargeAccountAndFailureIsRetried() throws Exception {
		new ClientSettingDAO(client.context).setProperty("LA_NUMBER", "4321");
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		SMSSenderThread sender = SMSSenderThread.getInstance(client.context);
		sender.sendSMS("//MDM///FB/INV/OK");
		sender.start();
		try {
			ClientFixture.await(() -> sms.getLastSentTextMessageParams() != null);
			ShadowSmsManager.TextSmsParams sent = sms.getLastSentTextMessageParams();
			assertEquals("4321", sent.getDestinationAddress());
			sms.clearLastSentTextMessageParams();
			sent.getSentIntent().send(client.context, SmsManager.RESULT_ERROR_RADIO_OFF, null);
			ClientFixture.await(() -> sms.getLastSentTextMessageParams() != null);
			assertEquals("//MDM///FB/INV/OK", sms.getLastSentTextMessageParams().getText());
		} finally {
			sender.stopThread();
		}
	}
}
