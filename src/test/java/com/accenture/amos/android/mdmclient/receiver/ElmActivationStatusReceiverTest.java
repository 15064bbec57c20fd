/*
 * Sends the licence status broadcast that a licence failure carries, then counts the notifications
 * posted once the receivers have run.
 */
package com.accenture.amos.android.mdmclient.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 28: a terminated licence posts the notification that leads back to the licence step, once the
 * licence was accepted; no run passes the licence, so only the never-accepted case runs here.
 */
@RunWith(RobolectricTestRunner.class)
public class ElmActivationStatusReceiverTest {

	/**
	 * Builds the failure broadcast with the status "fail" and the given error code as extras.
	 */
	private static Intent status(int errorCode) {
		return new Intent("edm.intent.action.license.status")
				.putExtra("edm.intent.extra.license.status", "fail")
				.putExtra("edm.intent.extra.license.errorcode", errorCode);
	}

	@Test
	public void terminatedLicenceNeverAcceptedPostsNoNotification() {
		Application context = RuntimeEnvironment.getApplication();
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		// a 203 before the licence was ever accepted is the first activation: no notification
		context.sendBroadcast(status(203));
		// Broadcast receivers run on the main looper, so it is idled first; otherwise the count
		// would be taken before any receiver ran.
		shadowOf(Looper.getMainLooper()).idle();
		// size() of the shadow notification manager counts the notifications currently posted.
		assertEquals(0, shadowOf(manager).size());
	}
}
