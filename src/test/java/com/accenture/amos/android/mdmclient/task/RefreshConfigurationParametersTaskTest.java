package com.accenture.amos.android.mdmclient.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

	@Test
	public void serverConfigurationReachesTheDevice() throws Exception {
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
		new RefreshConfigurationParametersTask(client.context, null).execute().get();
		SamsungMDMFacade device = new SamsungMDMFacade(client.context);
		assertFalse(device.isCameraAllowed());
		assertEquals("office.apn", device.getAPNList().get(0).getAPNName());
	}
}
