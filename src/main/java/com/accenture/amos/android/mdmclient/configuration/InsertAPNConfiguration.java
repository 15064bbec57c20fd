/*
 * Applies an APN configuration command and reports the result over TCP as 200 on success or 400 on
 * failure. When the MDM facade reports the device capable, it adds the APN with the current MCC
 * and MNC from SystemInfo and then makes that APN the preferred one. Otherwise the whole token
 * list is stored through SystemDAO. Token 2 holds the numeric command id sent back in the
 * feedback.
 */
package com.accenture.amos.android.mdmclient.configuration;

import android.content.Context;
import android.util.Log;

import com.accenture.amos.android.mdmclient.inventory.SystemInfo;
import com.accenture.amos.android.mdmclient.persistence.dao.SystemDAO;
import com.accenture.amos.android.mdmclient.samsungmdp.SamsungMDMFacade;

import java.util.List;

/**
 * Configuration responsible for APN settings
 */
public class InsertAPNConfiguration extends Configuration {
	private static final String TAG = InsertAPNConfiguration.class.getName();
	private Context context;
	private List<String> listCommandToken;
	private SamsungMDMFacade mdmFacade;

	public InsertAPNConfiguration(Context context, List<String> listCommandToken) {
		super(context);
		this.context = context;
		this.listCommandToken = listCommandToken;
		this.mdmFacade = new SamsungMDMFacade(context);
	}

	@Override
	public void configure() {
		int returnCode;
		if (mdmFacade.isMDMCapable()) {
			Log.d(TAG, "Using SamsungMDMFacade");

			// Tokens 3 and 4 carry the APN and its name, so a list of fewer than five tokens
			// throws here.
			String name = listCommandToken.get(4);
			String apn = listCommandToken.get(3);

			SystemInfo si = SystemInfo.getInstance();
			String mcc = si.getMcc();
			String mnc = si.getMnc();
			// User, server and MMS proxy are always passed as null, so only name, APN, MCC and MNC
			// reach the facade.
			String user = null;
			String server = null;
			String mmsProxy = null;
			// APN INSERT
			long id = mdmFacade.addAPN(name, apn, user, mcc, mnc, server, mmsProxy);
			// APN SET
			if (id != -1)
				returnCode = mdmFacade.setPreferredAPN(id) ? 200 : 400;
			else
				returnCode = 400;
		} else {
			// insert APN into SQLite DB
			SystemDAO systemDao = new SystemDAO(context);
			// A result of -1 marks a failed insert and maps to 400 below.
			long val = systemDao.insertAPN(listCommandToken);
			if (val != -1) // succeeded
				returnCode = 200;
			else
				// error message
				returnCode = 400;
		}
		// Send feedback
		sendTCPFeedback("APN_CONFIG", Integer.parseInt(listCommandToken.get(2)), returnCode);
	}
}
