package com.accenture.amos.android.mdmclient.cmd;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.accenture.amos.android.mdmclient.configuration.RefreshInventoryConfiguration;
import com.accenture.amos.android.mdmclient.task.RefreshConfigurationParametersTask;

import java.util.Arrays;

/**
 * Builds the Command for a command type: the server's command types and the client's own
 * "FORCED CONNECTION" and "REFRESH_INVENTORY".
 */
public class CommandFactory {

	private static final String TAG = CommandFactory.class.getName();

	public static Command parse(String type, Context context) {
		return parse(type, context, null);
	}

	/**
	 * The progress dialog, when there is one, follows the command's steps.
	 */
	public static Command parse(String type, final Context context, ProgressDialog progressDialog) {
		if ("FORCED CONNECTION".equals(type)) {
			return new Command() {
				@Override
				public void execute() throws Exception {
					// download and apply with no roaming check, done before the next command runs
					new RefreshConfigurationParametersTask(context, null, true)
							.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get();
				}
			};
		} else if ("REFRESH_INVENTORY".equals(type)) {
			return new Command() {
				@Override
				public void execute() throws Exception {
					// the configuration reads the command id as token 2
					new RefreshInventoryConfiguration(context,
							Arrays.asList("", "", String.valueOf(getIdCommand()))).configure();
				}
			};
		} else if ("RESTORE".equals(type)) {
			return new RestoreCommand(context, progressDialog);
		} else if ("BACKUP".equals(type)) {
			return new BackupCommand(context, progressDialog);
		}
		final String unknownType = type;
		return new Command() {
			@Override
			public void execute() {
				Log.w(TAG, "Unknown command type: " + unknownType);
			}
		};
	}
}
