/*
 * On a background thread, a forced settings download returns the server's command list. Each
 * command is built by CommandFactory with the shared progress dialog and run one after another.
 * The UI thread then closes the dialog and shows a success or a failure toast. The first exception
 * stops the remaining commands and reports failure, while commands that already ran keep their
 * effect.
 */
package com.accenture.amos.android.mdmclient.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.accenture.adp.R;
import com.accenture.amos.android.mdmclient.cmd.Command;
import com.accenture.amos.android.mdmclient.cmd.CommandFactory;
import com.accenture.amos.android.mdmclient.util.Util;
import com.accenture.amos.android.mdmclient.web.http.DownloadSettingsServiceHandler;
import com.accenture.amos.android.mdmclient.web.xml.CommandBean;
import com.accenture.amos.android.mdmclient.web.xml.parser.response.DownloadSettingsWSResponse;

/**
 * Sends the queued user commands (manual backup or restore) now, with a forced settings download,
 * and runs the commands of the server's answer here, advancing the progress dialog.
 */
public class RunCommandTask extends AsyncTask<Void, Void, Boolean> {

	private static final String TAG = RunCommandTask.class.getName();

	private Context context;

	private ProgressDialog progressDialog;

	public RunCommandTask(Context context, ProgressDialog progressDialog) {
		this.context = context;
		this.progressDialog = progressDialog;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			DownloadSettingsWSResponse wsResponse = new DownloadSettingsServiceHandler(context, true).execute();
			// Marks the download step on the dialog before any command runs; the commands receive
			// the same dialog to advance it further.
			Util.setProgressTask(progressDialog, 0, 20);
			// A null command list counts as a success with nothing to run.
			if (wsResponse.getCommands() != null) {
				for (CommandBean commandBean : wsResponse.getCommands()) {
					Command cmd = CommandFactory.parse(commandBean.getType(), context, progressDialog);
					// Id and parameters are set on each command before execute is called.
					cmd.setIdCommand(commandBean.getId());
					cmd.setParams(commandBean.getParameters());
					cmd.execute();
				}
			}
			return true;
		} catch (Exception e) {
			Log.e(TAG, "Exception running the user commands", e);
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean done) {
		// Runs on the UI thread, which is where the dialog and the toast must be handled.
		progressDialog.dismiss();
		Toast.makeText(context, done ? R.string.sync_in_progress_successful_message
				: R.string.sync_in_progress_failure_message, Toast.LENGTH_LONG).show();
	}
}
