/*
 * Drives SamsungMDMFacade against an EnterpriseDeviceManager registered as the "enterprise_policy"
 * system service with a chosen SDK version. MDMAdmin is set as the active device admin. The tests
 * check which SDK versions count as manageable and that policy calls report success or failure as
 * a boolean.
 */
package com.accenture.amos.android.mdmclient.samsungmdp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.app.enterprise.EnterpriseDeviceManager;
import android.app.enterprise.EnterpriseDeviceManager.EnterpriseSdkVersion;
import android.content.ComponentName;
import android.content.Context;

import com.accenture.amos.android.mdmclient.receiver.MDMAdmin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The facade on the Samsung SDK stand-in, handed over as "enterprise_policy".
 */
@RunWith(RobolectricTestRunner.class)
public class SamsungMDMFacadeTest {

	private SamsungMDMFacade device(Application app, EnterpriseSdkVersion version) {
		// Each call replaces the registered service, so the facade must be built after it, as the
		// return line does.
		shadowOf(app).setSystemService("enterprise_policy", new EnterpriseDeviceManager(app, version));
		shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE))
				.setActiveAdmin(new ComponentName(app, MDMAdmin.class));
		return new SamsungMDMFacade(app);
	}

	@Test
	public void sdkVersionDecidesWhetherTheDeviceIsManaged() {
		Application app = RuntimeEnvironment.getApplication();
		// Version 2 is not enough to be manageable; 2.1 is, and 2.2 is the version the next test
		// uses.
		assertFalse(device(app, EnterpriseSdkVersion.ENTERPRISE_SDK_VERSION_2).isMDMCapable());
		SamsungMDMFacade facade = device(app, EnterpriseSdkVersion.ENTERPRISE_SDK_VERSION_2_1);
		assertTrue(facade.isMDMCapable());
	}

	@Test
	public void policyCallsReportWhatHappened() {
		Application app = RuntimeEnvironment.getApplication();
		SamsungMDMFacade facade = device(app, EnterpriseSdkVersion.ENTERPRISE_SDK_VERSION_2_2);
		assertTrue(facade.allowOutgoingSms(false));
		((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE)).removeActiveAdmin(new ComponentName(app, MDMAdmin.class));
		assertFalse(facade.setPasswordPolicy(30, 90, 8, 3));
	}
}
