/*
 * On the boot broadcast, starts BackgroundService through an intent whose action is that class's
 * full name, limited to this app's package.
 */
package com.accenture.amos.android.mdmclient.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.accenture.amos.android.mdmclient.BackgroundService;

/**
 * Restart the Background Service on boot
 */
public class StartupReceiver extends BroadcastReceiver {
	private static final String TAG = StartupReceiver.class.getName();

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(TAG, "Reboot complete, restart Background Service");

		Intent startService = new Intent();
		// No component class is set, so this resolves only through an intent filter that declares
		// this action.
		startService.setAction(BackgroundService.class.getName()); 
		// the host refuses a service intent that names no package (Android 5+ does so from targetSdk 21)
		startService.setPackage(context.getPackageName());
		context.startService(startService);
	}
}
