package com.accenture.amos.android.mdmclient.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.accenture.amos.android.mdmclient.web.http.PushNEServiceHandler;
import com.accenture.amos.android.mdmclient.web.xml.parser.response.PushNEWSResponse;
import com.accenture.amos.android.mdmclient.web.xml.parser.response.WSResponse;
import com.google.android.gcm.GCMRegistrar;

/**
 * Android Background Task to start Push NE Registration.
 * 
 */
public class PushNERegisterTask extends AsyncTask<Void, Void, Void> {

	/** Debug Tag. */
	private final String TAG = PushNERegisterTask.class.getName();

	/** Context reference. */
	private Context context;

	/** Shared Preferences. */
	private SharedPreferences prefs;

	/** Push NE Service Handler. */
	private PushNEServiceHandler pushNEServiceHandler;

	/** GCM Registration ID parameter. */
	private String registrationId;

	/**
	 * @param context
	 *            The Context
	 * @param registrationId
	 *            GCM Registration Id
	 */
	public PushNERegisterTask(Context context, String registrationId) {
		this.context = context;
		this.pushNEServiceHandler = new PushNEServiceHandler(context, registrationId);
		this.registrationId = registrationId;
		this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected Void doInBackground(Void... params) {
		// Every failure is only logged; the task returns null whether it succeeds or fails.
		try {
			// executing API call for Push NE register
			PushNEWSResponse result = (PushNEWSResponse) pushNEServiceHandler.executePushRegister();
			// on a negative response, unregistering from GCM
			if (!result.getResultCode().equals(WSResponse.RC_OK)) {
				Log.e(TAG, "Generic error - [" + result.getResultCode() + "] - " + result.getResultDescription());

				GCMRegistrar.unregister(context);
				return null;
			}
			// storing the returned parameters for further API calls
			SharedPreferences.Editor edit = prefs.edit();
			edit.putString("REGISTRATION_ID", registrationId);
			// A null NE response throws here, so nothing is committed: both values are written
			// only through the single commit below.
			edit.putString("NE_ITEM_CODE", result.getNeResponse().getNeItemCode());

			edit.commit();
		} catch (Exception e) {
			Log.e(TAG, "Generic Error on PushNE Register  API", e);
		}
		return null;
	}
}
