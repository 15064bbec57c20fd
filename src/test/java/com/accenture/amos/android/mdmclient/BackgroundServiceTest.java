package com.accenture.amos.android.mdmclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BackgroundServiceTest {

	@Rule
	public ClientFixture client = new ClientFixture();

	/** The service starts the poll (which reaches the server), its receivers and the SMS sender. */
	@Test
	public void serviceStartsPollReceiversAndSmsSender() throws Exception {
		Robolectric.buildService(BackgroundService.class).create();
		assertSame(client.context, BackgroundService.getAppContext());

		// the scheduled poll sends the full inventory after the settings download
		ClientFixture.await(() -> !client.server.device(ClientFixture.IMEI).inventory.isEmpty());

		client.context.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 42));
		shadowOf(AccountManager.get(client.context)).addAccount(new Account("user@example.com", "com.google"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("42", PreferenceManager.getDefaultSharedPreferences(client.context).getString("BATTERY_LEVEL", null));
		assertTrue(PreferenceManager.getDefaultSharedPreferences(client.context).getBoolean("IS_GOOGLE_ACCOUNT_ADDED", false));
		assertTrue(SMSSenderThread.getInstance(client.context).isAlive());
	}
}
