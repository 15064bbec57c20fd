/*
 * Wipes the device when the device admin is active. Capable devices use the MDM facade's wipe, and
 * other devices use the device policy manager's wipe, which includes external storage. Feedback is
 * sent before the wipe: 200 when the admin is active and 402 when not. Push messages get TCP
 * feedback plus a queued FORCED CONNECTION command, and other messages get SMS feedback.
 * sendFeedback relies on the active flag that configure sets just before calling it.
 */
package com.accenture.amos.android.mdmclient.configuration;

import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.util.Log;

import com.accenture.adp.R;
import com.accenture.amos.android.mdmclient.MessageHandler;
import com.accenture.amos.android.mdmclient.cmd.CmdProcessorService;
import com.accenture.amos.android.mdmclient.cmd.Command;
import com.accenture.amos.android.mdmclient.cmd.CommandFactory;
import com.accenture.amos.android.mdmclient.samsungmdp.SamsungMDMFacade;

import java.util.List;

/**
 * Configuration responsible for WIPE Data
 */
public class WipeDataConfiguration extends AdminConfiguration {
	private static final String TAG = WipeDataConfiguration.class.getName();

	private List<String> listCommandToken;

	private SamsungMDMFacade mdmFacade;

	private boolean active;

	private int messageType;

	/**
	 * 8 * 1000 ms gives 8 seconds between sending feedback and starting the wipe.
	 */
	public static final long FEEDBACK_DELAY = 8 * 1000L;

	/**
	 * Const.
	 * 
	 * @param context
	 * @param listCommandToken
	 * @param messageType
	 */
	public WipeDataConfiguration(Context context, List<String> listCommandToken, int messageType) {
		super(context);
		this.mdmFacade = new SamsungMDMFacade(context);
		this.listCommandToken = listCommandToken;
		this.messageType = messageType;
	}

	@Override
	public void configure() {
		active = dpm.isAdminActive(mdmAdmin);
		// Feedback goes first because the wipe erases the device; sendFeedback blocks for
		// FEEDBACK_DELAY before returning.
		sendFeedback();
		if (active) {
			if (!mdmFacade.isMDMCapable()) {
				dpm.wipeData(DevicePolicyManager.WIPE_EXTERNAL_STORAGE);
			} else {
				mdmFacade.wipeAllData();
			}
		} else {
			Log.d(TAG, "Admin not enable.");
			logger.error(R.string.wipe_failed_error, "Admin not enable");
		}
	}

	public void sendFeedback() {
		int errorCode = 200;
		if (messageType == MessageHandler.PUSH_NOTIFICATION_TYPE) {
			// Called before configure, active is still false, so the reply would be 402.
			if (!active) {
				errorCode = 402;
			}
			sendTCPFeedback("WIPE", Integer.parseInt(listCommandToken.get(2)), errorCode);
			Command cmd = CommandFactory.parse("FORCED CONNECTION", context);
			CmdProcessorService.getInstance().addCommand(cmd);

		} else {
			String prefix = "2MDM,WIP,";
			if (!active) {
				errorCode = 402;
			}
			sendSMSFeedback(prefix, listCommandToken.get(2), errorCode);
		}
		// Wait so the feedback can go out before the wipe
		try {
			// If interrupted, the wait ends early and configure still goes on to the wipe.
			Thread.sleep(FEEDBACK_DELAY);
		} catch (InterruptedException e) {
			Log.e(TAG, "InterruptedException in WipeDataConfiguration.configure() method", e);
			e.printStackTrace();
		}
	}

}
