/*
 * Boots the client against the server object. It checks that the background service's poll,
 * broadcast receivers, account listener and SMS thread all start.
 */
package com.accenture.amos.android.mdmclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.util.concurrent.CountDownLatch;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTrafficStats;

import com.accenture.amos.android.mdmclient.persistence.dao.DataTrafficDAO;

@RunWith(RobolectricTestRunner.class)
public class BackgroundServiceTest {

	@Rule
	public ClientFixture client = new ClientFixture();

	/**
	 * The boot start, then the poll (which reaches the server), the runtime receivers, the accounts
	 * listener and the SMS sender that the service starts.
	 */
	@Test
	public void serviceStartsPollReceiversAndSmsSender() throws Exception {
		client.context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		// The boot receiver only starts the service; the test then creates it itself, because
		// started services are not run by the test runtime.
		assertEquals(BackgroundService.class.getName(), shadowOf(client.context).getNextStartedService().getAction());
		Robolectric.buildService(BackgroundService.class).create();

		// the scheduled poll sends the full inventory after the settings download
		ClientFixture.await(() -> !client.server.device(ClientFixture.IMEI).inventory.isEmpty());
		// and the settings it downloaded have been applied (the refresh task queued before it)
		CountDownLatch applied = new CountDownLatch(1);
		// The serial executor runs tasks one by one in submission order, so this task runs only
		// after every AsyncTask queued before it.
		AsyncTask.SERIAL_EXECUTOR.execute(applied::countDown);
		applied.await();

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(client.context);
		// traffic counting on, last sample 1000 bytes long ago
		prefs.edit().putBoolean("TRAFFIC_COUNTER_ENABLED", true).putLong("START_DATE", 1L)
				.putLong("LAST_DATA_TRAFFIC_SAMPLE", 1000L).commit();
		// With 1500 bytes received, 0 sent and 1000 at the last sample, the next sample records
		// 1500 + 0 − 1000 = 500.
		ShadowTrafficStats.setMobileRxBytes(1500);
		ShadowTrafficStats.setMobileTxBytes(0);
		client.context.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 42));
		client.context.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		shadowOf(AccountManager.get(client.context)).addAccount(new Account("user@example.com", "com.google"));
		// Delivers the broadcasts and the account change to the receivers on the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		// The battery level is stored as a string.
		assertEquals("42", prefs.getString("BATTERY_LEVEL", null));
		assertEquals(500L, new DataTrafficDAO(client.context).selectByRange(0, Long.MAX_VALUE).get(0).getTotalByteTxRx());
		assertTrue(prefs.getBoolean("IS_GOOGLE_ACCOUNT_ADDED", false));
		assertTrue(SMSSenderThread.getInstance(client.context).isAlive());
	}
}
