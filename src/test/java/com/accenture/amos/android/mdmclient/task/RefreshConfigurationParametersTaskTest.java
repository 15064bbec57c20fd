package com.accenture.amos.android.mdmclient.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;

import com.accenture.amos.android.mdmclient.ClientFixture;
import com.accenture.amos.android.mdmclient.receiver.MDMAdmin;
import com.accenture.amos.android.mdmclient.samsungmdp.SamsungMDMFacade;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Job 21: the refresh task downloads the server's settings and policies and applies them to the Samsung
 * SDK stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RefreshConfigurationParametersTaskTest {

	@Rule
	public ClientFixture client = new ClientFixture();

	/** A KNOX device; the licence it needs is refused, as the licence stand-in refuses every key. */
	@Implements(SamsungMDMFacade.class)
	public static class ShadowKnoxDevice {
		@Implementation
		protected boolean isKNOXCapable() {
			return true;
		}
	}

	/** The server's camera restriction, an APN and a Wi-Fi profile, with the device admin enabled. */
	private SamsungMDMFacade refreshWithServerPolicies() throws Exception {
		shadowOf((DevicePolicyManager) client.context.getSystemService(Context.DEVICE_POLICY_SERVICE))
				.setActiveAdmin(new ComponentName(client.context, MDMAdmin.class));
		client.server.setSetting(ClientFixture.IMEI, "ALLOW_USE_OF_CAMERA", "false");
		Map<String, String> apn = new HashMap<String, String>();
		apn.put("id", "7");
		apn.put("type", "default");
		apn.put("name", "Office");
		apn.put("apn", "office.apn");
		apn.put("mcc", "222");
		apn.put("mnc", "10");
		client.server.addPolicy(ClientFixture.IMEI, "apnSettings/apn", apn);
		Map<String, String> wifi = new HashMap<String, String>();
		wifi.put("ssid", "Office");
		wifi.put("security", "WPA");
		wifi.put("password", "secret12");
		client.server.addPolicy(ClientFixture.IMEI, "wifiSettings/wifi", wifi);
		new RefreshConfigurationParametersTask(client.context, null).execute().get();
		return new SamsungMDMFacade(client.context);
	}

	@Test
	public void serverConfigurationReachesTheDevice() throws Exception {
		SamsungMDMFacade device = refreshWithServerPolicies();
		assertFalse(device.isCameraAllowed());
		assertEquals("office.apn", device.getAPNList().get(0).getAPNName());
		assertEquals(Arrays.asList("Office"), device.getNetworkSSIDList());
	}

	@Test
	@Config(shadows = ShadowKnoxDevice.class)
	public void aKnoxDeviceWithTheLicenceRefusedAppliesNothing() throws Exception {
		new SamsungMDMFacade(client.context).activateELM("YOUR_ELM_LICENSE_KEY");
		SamsungMDMFacade device = refreshWithServerPolicies();
		assertTrue(device.isCameraAllowed());
		assertTrue(device.getAPNList().isEmpty());
		assertTrue(device.getNetworkSSIDList().isEmpty());
	}
}
