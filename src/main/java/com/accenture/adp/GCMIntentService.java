package com.accenture.adp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.accenture.amos.android.mdmclient.MessageHandler;
import com.accenture.amos.android.mdmclient.task.PushNERegisterTask;
import com.accenture.amos.android.mdmclient.web.http.PushNEServiceHandler;
import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

/**
 * The app's GCM service (the push library looks it up as &lt;package&gt;.GCMIntentService): it
 * keeps the server's push registration in step with the GCM one and hands each pushed message
 * to MessageHandler.
 */
public class GCMIntentService extends GCMBaseIntentService {

	private static final String TAG = GCMIntentService.class.getName();

	/** The extra of a pushed message that holds the //MDM/// text. */
	public static final String EXTRA_MESSAGE = "message";

	/**
	 * A device the server already knows (NE_ITEM_CODE stored) gets its new id through pushUpdate,
	 * any other through pushRegister.
	 */
	@Override
	protected void onRegistered(Context context, String registrationId) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		try {
			if (prefs.contains("NE_ITEM_CODE")) {
				prefs.edit().putString("REGISTRATION_ID", registrationId).commit();
				new PushNEServiceHandler(context).executePushUpdate();
			} else {
				new PushNERegisterTask(context, registrationId).execute().get();
			}
			GCMRegistrar.setRegisteredOnServer(context, prefs.contains("NE_ITEM_CODE"));
		} catch (Exception e) {
			Log.e(TAG, "Push registration on the server failed", e);
		}
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		try {
			new PushNEServiceHandler(context).executePushUnregister();
		} catch (Exception e) {
			Log.e(TAG, "Push unregistration on the server failed", e);
		}
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.remove("REGISTRATION_ID").remove("NE_ITEM_CODE").commit();
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		String message = intent.getStringExtra(EXTRA_MESSAGE);
		if (message != null) {
			new MessageHandler(context).checkMessage(MessageHandler.PUSH_NOTIFICATION_TYPE, message);
		}
	}

	@Override
	protected void onError(Context context, String errorId) {
		Log.e(TAG, "GCM error: " + errorId);
	}
}
