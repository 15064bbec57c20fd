/*
 * The constructor picks the mode. The dialog form reports progress and closes the dialog at the
 * end. The token form builds a feedback Configuration and reports the outcome to the server.
 * doInBackground deletes contacts and then events, turning any exception into a failed result. In
 * the token form it sends code 200 or 400 over SMS or TCP, according to messageType, with the
 * token at index 2 as the command id; a TCP wipe also queues a forced connection on
 * CmdProcessorService.
 */
package com.accenture.amos.android.mdmclient.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.accenture.amos.android.mdmclient.MessageHandler;
import com.accenture.amos.android.mdmclient.cmd.CmdProcessorService;
import com.accenture.amos.android.mdmclient.cmd.CommandFactory;
import com.accenture.amos.android.mdmclient.configuration.Configuration;
import com.accenture.amos.android.mdmclient.pim.AgendaManager;
import com.accenture.amos.android.mdmclient.pim.ContactManager;
import com.accenture.amos.android.mdmclient.util.Util;

import java.util.List;

/**
 * Deletes the user's data (contacts and calendar events): asked by the user, with a progress
 * dialog, or by the server's SWP message, answered with its feedback.
 */
public class SoftWipeTask extends AsyncTask<Void, Void, Boolean> {

	private static final String TAG = SoftWipeTask.class.getName();

	private Context context;

	private ProgressDialog progressDialog;

	/**
	 * Tokens of the server message; index 2 is the command id sent back with the feedback.
	 */
	private List<String> listCommandToken;

	/**
	 * Compared with MessageHandler.SMS_TYPE; any other value answers over TCP.
	 */
	private int messageType;

	/** Sends the feedback of the remote form; built here, on a thread with a Looper. */
	private Configuration feedback;

	public SoftWipeTask(Context context, ProgressDialog progressDialog) {
		this.context = context;
		this.progressDialog = progressDialog;
	}

	public SoftWipeTask(Context context, List<String> listCommandToken, int messageType) {
		this.context = context;
		this.listCommandToken = listCommandToken;
		this.messageType = messageType;
		// Anonymous subclass with an empty configure, used here only for its feedback senders.
		this.feedback = new Configuration(context) {
			@Override
			public void configure() {
			}
		};
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		boolean done = false;
		try {
			// If deleting the contacts throws, the events are not touched and done stays false.
			ContactManager.getInstance(context).deleteAllContacts(1);
			Util.setProgressTask(progressDialog, 0, 50);
			AgendaManager.getInstance(context).deleteAllEvents(1);
			Util.setProgressTask(progressDialog, 50, 50);
			done = true;
		} catch (Exception e) {
			Log.e(TAG, "Exception during soft wipe", e);
		}
		// feedback is non-null only when the token constructor was used, so the dialog mode sends
		// nothing.
		if (feedback != null) {
			// 200 when both deletions finished, 400 after any exception.
			int returnCode = done ? 200 : 400;
			if (messageType == MessageHandler.SMS_TYPE) {
				feedback.sendSMSFeedback("2MDM,SWP,", listCommandToken.get(2), returnCode);
			} else {
				// The TCP sender takes the id as a number, so the token must parse as an int here,
				// while the SMS branch sends the same token as text.
				feedback.sendTCPFeedback("SOFT_WIPE", Integer.parseInt(listCommandToken.get(2)), returnCode);
				// Queued only in the TCP branch; a wipe requested by SMS adds no command.
				CmdProcessorService.getInstance().addCommand(CommandFactory.parse("FORCED CONNECTION", context));
			}
		}
		return done;
	}

	@Override
	protected void onPostExecute(Boolean done) {
		// Null in the token mode, where no dialog is given.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
}
