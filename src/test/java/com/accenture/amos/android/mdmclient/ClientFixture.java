/*
 * Sets up the device side before each test and stops the server after it. Tests read context and
 * server directly, and await polls for asynchronous results.
 */
package com.accenture.amos.android.mdmclient;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.enterprise.EnterpriseDeviceManager;
import android.content.Context;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

import com.accenture.amos.android.mdmclient.gps.GeolocalizationManager;
import com.accenture.amos.android.mdmclient.gui.AppHost;
import com.accenture.amos.android.mdmclient.inventory.SystemInfo;
import com.accenture.amos.android.mdmclient.persistence.Singletons;
import com.accenture.amos.android.mdmclient.persistence.bean.User;
import com.accenture.amos.android.mdmclient.persistence.dao.UserDAO;
import com.accenture.amos.android.mdmclient.stub.MdmServerStub;

/**
 * A bound, active client pointed at a fresh MDM server stand-in; the app's singletons that keep a
 * context are dropped first, since Robolectric gives every test a new application. Used as a @Rule.
 */
public class ClientFixture extends ExternalResource {

	/**
	 * Given to the telephony service and used as the device key on the server, so requests carry
	 * the IMEI the server knows.
	 */
	public static final String IMEI = "356938035643809";
	public static final String UID = "client-uid-1";

	public Application context;
	public MdmServerStub server;

	@Override
	protected void before() throws Exception {
		context = RuntimeEnvironment.getApplication();
		Singletons.reset(SMSSenderThread.class, GeolocalizationManager.class, SystemInfo.class);
		// SmsManager's default instance, and so its shadow's last sent message, outlives a test
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
		// Registered under the name the app uses to look up the enterprise SDK service.
		shadowOf(context).setSystemService("enterprise_policy",
				new EnterpriseDeviceManager(context, EnterpriseDeviceManager.EnterpriseSdkVersion.ENTERPRISE_SDK_VERSION_2_2));
		ShadowTelephonyManager telephony = shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
		// AbstractSOAPBuilder reads this id for every request header.
		telephony.setDeviceId(IMEI);
		telephony.setNetworkOperator("22201");
		server = new MdmServerStub();
		server.pointAppAt(context);
		// The server and the local user row share this UID.
		server.device(IMEI).clientUid = UID;
		User user = new User();
		user.setClientUid(UID);
		user.setIsClientActive(1);
		// Stored before the test so that request headers carry this UID through UserDAO.
		new UserDAO(context).insert(user);
	}

	@Override
	protected void after() {
		// Stopped after every test, so each test gets a new server.
		server.stop();
	}

	/** Runs the main looper until condition holds, for at most 30 s. */
	public static void await(BooleanSupplier condition) {
		assertTrue("condition not met in time", AppHost.waitFor(condition, 30000));
	}
}
