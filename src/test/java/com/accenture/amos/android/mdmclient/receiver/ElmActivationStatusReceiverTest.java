package com.accenture.amos.android.mdmclient.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.accenture.amos.android.mdmclient.gui.MainActivity;

/** Job 28: a terminated licence posts the notification that leads back to the licence step. */
@RunWith(RobolectricTestRunner.class)
public class ElmActivationStatusReceiverTest {

	private static Intent status(int errorCode) {
		return new Intent("edm.intent.action.license.status")
				.putExtra("edm.intent.extra.license.status", "fail")
				.putExtra("edm.intent.extra.license.errorcode", errorCode);
	}

	@Test
	public void terminatedLicenceNotifiesOnlyOnceAccepted() {
		Application context = RuntimeEnvironment.getApplication();
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		// a 203 before the licence was ever accepted is the first activation: no notification
		context.sendBroadcast(status(203));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, shadowOf(manager).size());

		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("ELM_DISCLAIMER_ACCEPTED", true).commit();
		context.sendBroadcast(status(201));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, shadowOf(manager).size());

		context.sendBroadcast(status(203));
		shadowOf(Looper.getMainLooper()).idle();
		Notification notification = shadowOf(manager).getNotification(0);
		Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
		assertTrue(opened.getBooleanExtra("ELM_TERMINATED_NOTIFICATION", false));
	}
}
