/*
 * Dumps the current logcat buffer, with timestamps, line by line into a private app file,
 * replacing any earlier dump. The progress dialog is then closed on the UI thread. A failure is
 * only logged, so the file may be partial or missing, and the dialog is dismissed either way.
 */
package com.accenture.amos.android.mdmclient.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.accenture.amos.android.mdmclient.util.IOUtil;
import com.accenture.amos.android.mdmclient.util.Util;

import java.io.PrintWriter;

/**
 * Writes the system log into the file system-log.txt that MailSender attaches.
 */
public class RetrieveSystemLogTask extends AsyncTask<Void, Void, Void> {

	private static final String TAG = RetrieveSystemLogTask.class.getName();

	private Context context;

	private ProgressDialog progressDialog;

	public RetrieveSystemLogTask(Context context, ProgressDialog progressDialog) {
		this.context = context;
		this.progressDialog = progressDialog;
	}

	@Override
	protected Void doInBackground(Void... params) {
		PrintWriter writer = null;
		try {
			// MODE_PRIVATE replaces the file's content rather than appending to it.
			writer = new PrintWriter(context.openFileOutput("system-log.txt", Context.MODE_PRIVATE));
			// -d makes logcat print its buffer and exit instead of streaming, which is what lets
			// this loop end.
			for (String line : Util.executeCommand(new String[] { "logcat", "-d", "-v", "time" })) {
				writer.println(line);
			}
		} catch (Exception e) {
			Log.e(TAG, "Exception writing the system log", e);
		} finally {
			// Closing flushes the PrintWriter; writer is still null if openFileOutput threw.
			IOUtil.close(writer);
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		progressDialog.dismiss();
	}
}
