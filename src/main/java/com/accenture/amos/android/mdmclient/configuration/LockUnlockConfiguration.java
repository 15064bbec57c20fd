/*
 * Locks or unlocks the device through the device policy manager, depending on action. Action 1
 * sets the passcode from token 3, action 2 clears it, and both then lock the screen. configure
 * records whether the admin is active and which passcode was used, and sendFeedback reads both, so
 * sendFeedback only gives a meaningful answer after configure. Push messages get TCP feedback
 * followed by a queued FORCED CONNECTION command, other messages get SMS feedback, and any
 * exception inside configure sends an SMS with code 400.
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

import java.util.List;

/**
 * Configuration responsible for handling LOCK and UNLOCK
 */
public class LockUnlockConfiguration extends AdminConfiguration {
	private static final String TAG = LockUnlockConfiguration.class.getName();

	List<String> listCommandToken;

	/**
	 * 1 means lock and 2 means unlock; any other value changes no password but still sends
	 * feedback.
	 */
	private int action;

	/**
	 * Set by configure and read by sendFeedback to choose between 200 and 402.
	 */
	private boolean active;

	private String passcode;

	private int messageType;

	/**
	 * Const.
	 * 
	 * @param context
	 * @param action
	 * @param listCommandToken
	 * @param messageType
	 */
	public LockUnlockConfiguration(Context context, int action, List<String> listCommandToken, int messageType) {
		super(context);
		this.action = action;
		this.listCommandToken = listCommandToken;
		this.messageType = messageType;
	}

	/**
	 * Configure MDM module
	 */
	@Override
	public void configure() {
		// Check if MDM Admin is already enabled
		active = dpm.isAdminActive(mdmAdmin);

		try {
			if (active) {
				// Relaxing quality and minimum length first lets resetPassword accept any
				// passcode, including the empty one used to unlock.
				dpm.setPasswordQuality(mdmAdmin, DevicePolicyManager.PASSWORD_QUALITY_UNSPECIFIED);
				dpm.setPasswordMinimumLength(mdmAdmin, 0);
				if (action == 1) {
					logger.info(R.string.lock_started_info);
					passcode = listCommandToken.get(3);
					// The result of resetPassword is only logged; sendFeedback still reports 200
					// when the admin is active.
					boolean ret = dpm.resetPassword(passcode, DevicePolicyManager.RESET_PASSWORD_REQUIRE_ENTRY);
					dpm.lockNow();
					logger.info(R.string.lock_ended_info);
					Log.d(TAG, "Lock action, return value=" + ret);
				} else if (action == 2) {
					passcode = "";
					boolean ret = dpm.resetPassword(passcode, DevicePolicyManager.RESET_PASSWORD_REQUIRE_ENTRY);
					dpm.lockNow();
					Log.d(TAG, "Unlock action, return value=" + ret);
				}
			} else {
				Log.d(TAG, "Admin not enable.");
				logger.error(R.string.lock_failed_error, "Admin not enable");
			}
			sendFeedback();
		} catch (Exception e) {
			Log.d(TAG, "Lock\\Unlock failed");
			logger.error(R.string.lock_failed_error, "generic failure (bug Android 3.0.x, 3.1.x)");
			// The prefix here follows action alone, so any action other than 1 is reported as an
			// unlock.
			String prefix = "";
			if (action == 1) {
				prefix = "2MDM,LCK,";
			} else {
				prefix = "2MDM,UNL,";
			}
			sendSMSFeedback(prefix, listCommandToken.get(2), 400);
		}

	}

	public void sendFeedback() {
		String id = listCommandToken.get(2);
		int errorCode = 200;
		String prefix = "";
		// passcode is not set when the admin is inactive: fall back to the requested action
		boolean unlock = passcode != null ? passcode.equals("") : action != 1;

		// Example: an inactive admin with action 1 leaves passcode null, so unlock is false and
		// the reply is 2MDM,LCK, with 402.
		if (active && !unlock) {
			prefix = "2MDM,LCK,";
			errorCode = 200;
		} else if (active && unlock) {
			prefix = "2MDM,UNL,";
			errorCode = 200;
		} else if (!active && unlock) {
			prefix = "2MDM,UNL,";
			errorCode = 402;
		} else if (!active && !unlock) {
			prefix = "2MDM,LCK,";
			errorCode = 402;
		}
		// The TCP label follows action, while the SMS prefix follows the passcode, so the two
		// channels can name different results.
		if (messageType == MessageHandler.PUSH_NOTIFICATION_TYPE) {
			sendTCPFeedback(action == 1 ? "LOCK" : "UNLOCK", Integer.parseInt(id), errorCode);
			Command cmd = CommandFactory.parse("FORCED CONNECTION", context);
			CmdProcessorService.getInstance().addCommand(cmd);
		} else {
			sendSMSFeedback(prefix, id, errorCode);
		}
	}
}
