/*
 * Drives the app's GCM service through registration, re-registration and unregistration. Each step
 * is checked against the device record that the server object keeps for the fixture IMEI.
 */
package com.accenture.adp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.accenture.amos.android.mdmclient.ClientFixture;
import com.accenture.amos.android.mdmclient.gui.MainActivity;
import com.accenture.amos.android.mdmclient.gui.ShadowManagedDialogs;
import com.accenture.amos.android.mdmclient.stub.MdmServerStub;
import com.google.android.gcm.GCMRegistrar;

/**
 * Push registration and unregistration reach the server through the app's GCM service. MainActivity is
 * built with the host's shadows, as in every run: a sandbox keeps the shadow a class was first built with.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowManagedDialogs.class)
public class GCMIntentServiceTest {

	@Rule
	public ClientFixture client = new ClientFixture();

	/**
	 * Idles the main looper first so that pending work has run, then runs GCMIntentService once,
	 * synchronously, with the next queued service intent.
	 */
	private void runGcmService() {
		shadowOf(Looper.getMainLooper()).idle();
		Robolectric.buildIntentService(GCMIntentService.class, shadowOf(client.context).getNextStartedService())
				.create().handleIntent();
	}

	@Test
	public void registrationReachesTheServerAndUnregistrationWithdrawsIt() throws Exception {
		Robolectric.buildActivity(MainActivity.class).get().registerDeviceToGCM();
		runGcmService();
		String regId = GCMRegistrar.getRegistrationId(client.context);
		MdmServerStub.Device device = client.server.device(ClientFixture.IMEI);
		assertFalse(regId.isEmpty());
		assertEquals(regId, device.registrationId);
		// The item code the server gave is kept in the NE_ITEM_CODE preference for later calls.
		assertEquals(device.neItemCode,
				PreferenceManager.getDefaultSharedPreferences(client.context).getString("NE_ITEM_CODE", null));
		assertTrue(GCMRegistrar.isRegisteredOnServer(client.context));

		// a new id goes to the server through pushUpdate, which takes only the item code the server gave
		GCMRegistrar.register(client.context, "YOUR_GCM_SENDER_ID");
		runGcmService();
		String newId = GCMRegistrar.getRegistrationId(client.context);
		assertNotEquals(regId, newId);
		assertEquals(newId, device.registrationId);
		String itemCode = device.neItemCode;
		// The server now expects another code, so the client's stored one no longer matches and
		// the third id is not recorded.
		device.neItemCode = "NE-OTHER";
		GCMRegistrar.register(client.context, "YOUR_GCM_SENDER_ID");
		runGcmService();
		assertEquals(newId, device.registrationId);
		// Restored so that the unregistration below matches and clears the server's code.
		device.neItemCode = itemCode;

		GCMRegistrar.unregister(client.context);
		runGcmService();
		assertEquals("", GCMRegistrar.getRegistrationId(client.context));
		assertNull(device.neItemCode);
		// Unregistration also removes the stored id preference.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(client.context).contains("REGISTRATION_ID"));
	}
}
