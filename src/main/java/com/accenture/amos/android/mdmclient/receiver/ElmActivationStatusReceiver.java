/*
 * Logs each license status broadcast with its error code, which is -1 when the extra is absent.
 * Only error code 203 leads to a push notification that opens MainActivity, and only after the
 * user has accepted the disclaimer stored in preferences.
 */
package com.accenture.amos.android.mdmclient.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.accenture.adp.R;
import com.accenture.amos.android.mdmclient.gui.MainActivity;
import com.accenture.amos.android.mdmclient.util.Util;

/**
 * Catches ELM activation statuses (or errors) and notifies the user
 * when the license has been terminated.
 */
public class ElmActivationStatusReceiver extends BroadcastReceiver {

	private static final String TAG = ElmActivationStatusReceiver.class.getName();

	@Override
	public void onReceive(Context context, Intent intent) {

		// The status string is only logged; the decision rests on the error code alone.
		String status = intent.getExtras().getString("edm.intent.extra.license.status");
		int errorCode = intent.getExtras().getInt("edm.intent.extra.license.errorcode", -1);

		Log.i(TAG, "ElmActivationStatusReceiver ["
				+"status="+status
				+", errorCode="+errorCode
				+"]");

		// With the default of false, no push is sent before the disclaimer is accepted, even for
		// 203.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		
		//TODO use edm errorcodes for a better error messaging
		if(errorCode==203 &&  prefs.getBoolean("ELM_DISCLAIMER_ACCEPTED", false)){
			//Send message pushes only
			Util.sendPush(context, context.getString(R.string.elm_license_terminated_message), MainActivity.class, "ELM_TERMINATED_NOTIFICATION");
		}
	}
}
