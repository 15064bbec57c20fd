package com.accenture.amos.android.mdmclient.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.app.enterprise.EnterpriseDeviceManager;
import android.app.enterprise.EnterpriseDeviceManager.EnterpriseSdkVersion;
import android.content.ComponentName;
import android.content.Context;

import com.accenture.amos.android.mdmclient.persistence.Singletons;
import com.accenture.amos.android.mdmclient.persistence.bean.ApnSetting;
import com.accenture.amos.android.mdmclient.persistence.bean.ClientSetting;
import com.accenture.amos.android.mdmclient.receiver.MDMAdmin;
import com.accenture.amos.android.mdmclient.samsungmdp.SamsungMDMFacade;
import com.accenture.amos.android.mdmclient.web.xml.parser.response.DownloadSettingsWSResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * Job 21: the refresh task applies the server's configuration to the Samsung SDK stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RefreshConfigurationParametersTaskTest {

	@Test
	public void serverConfigurationReachesTheDevice() throws Exception {
		Singletons.reset();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).setSystemService("enterprise_policy",
				new EnterpriseDeviceManager(app, EnterpriseSdkVersion.ENTERPRISE_SDK_VERSION_2_2));
		shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE))
				.setActiveAdmin(new ComponentName(app, MDMAdmin.class));
		DownloadSettingsWSResponse response = new DownloadSettingsWSResponse();
		response.setSettings(Arrays.asList(new ClientSetting("ALLOW_USE_OF_CAMERA", "false")));
		response.setApnSettings(Arrays.asList(
				new ApnSetting(7, "default", "Office", "office.apn", null, "222", null, null, null, "10", null, null, 0, null, null)));
		new RefreshConfigurationParametersTask(app, null, response).doInBackground();
		SamsungMDMFacade device = new SamsungMDMFacade(app);
		assertFalse(device.isCameraAllowed());
		assertEquals("office.apn", device.getAPNList().get(0).getAPNName());
	}
}
