/*
 * Handles a connect command by recording a 200 feedback first, then starting a refresh of
 * configuration parameters, and rewriting that same record to 400 if starting the refresh throws.
 */
package com.accenture.amos.android.mdmclient.configuration;

import android.content.Context;
import android.util.Log;

import com.accenture.amos.android.mdmclient.task.RefreshConfigurationParametersTask;

import java.util.List;

public class ConnectConfiguration extends Configuration{
	
	private static final String TAG = ConnectConfiguration.class.getName();
	private int commandId;

	public ConnectConfiguration(Context context, List<String> listCommandToken) {
		super(context);	
		// The command id is the third token; parseInt throws on a non-numeric token, and get
		// throws on a list shorter than three.
		this.commandId = Integer.parseInt(listCommandToken.get(2));
	}

	public void configure() {
		
		Log.d(TAG, "Connect to MDM Portal...");
		long idFeedback = sendTCPFeedback("CONNECT", this.commandId, 200);
		try {
			new RefreshConfigurationParametersTask(context, null, true).execute();
		} catch(Exception e){
			Log.e(TAG, "Exception in ConnectConfiguration.configure() method", e);
			e.printStackTrace();
			
			updateTCPFeedback(idFeedback, "CONNECT", this.commandId, 400);
		}
	}

}
