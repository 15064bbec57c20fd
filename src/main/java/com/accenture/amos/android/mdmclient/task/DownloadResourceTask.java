/*
 * Finds the download's file name, then hands the download to the system DownloadManager.
 * doInBackground sends an HTTP HEAD request to the URL and returns the quoted file name from the
 * last Content-Disposition header. It returns null on a non-200 status or any exception.
 * onPostExecute runs on the UI thread with that result and builds a download request into the
 * public Downloads directory. It stores the enqueue id in the default shared preferences under
 * RESOURCE_DOWNLOAD_ID and shows a toast.
 */
package com.accenture.amos.android.mdmclient.task;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.accenture.adp.R;

import java.io.File;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

/**
 * Download the resource specified on remote link via WebService call.
 * 
 */
public class DownloadResourceTask extends AsyncTask<Void, Void, String> {

	/** Debug Tag. */
	private final String TAG = DownloadResourceTask.class.getName();

	/** Service URL. */
	private String requestUrl;

	/** Application Context. */
	private Context context;

	/** Download Manager. */
	private DownloadManager downloadManager;

	/** Shared Preferences. */
	private SharedPreferences prefs;

	/**
	 * Default Constructor.
	 * 
	 * @param context
	 *            The Context
	 * @param requestUrl
	 *            WS URL
	 */
	public DownloadResourceTask(Context context, String requestUrl) {
		this.context = context;
		this.requestUrl = requestUrl;
		this.downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected String doInBackground(Void... params) {
		String exitValue = null;
		try {
			HttpClient apiClient = new DefaultHttpClient();
			// The 1000 ms limit covers only opening the connection; no socket read timeout is set
			// here.
			HttpConnectionParams.setConnectionTimeout(apiClient.getParams(), 1000);
			HttpHead httpHead = new HttpHead(requestUrl);
			HttpResponse resp = apiClient.execute(httpHead);
			if (resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				Header[] headers = resp.getHeaders("Content-Disposition");
				for (Header header : headers) {
					// Splitting on double quotes turns attachment; filename="app.apk" into
					// ["attachment; filename=", "app.apk"], so index 1 is the name; an unquoted
					// value yields one element and gives "".
					String[] rawContentDisposition = header.getValue().split("\"");
					if (rawContentDisposition.length > 1) {
						exitValue = rawContentDisposition[1];
					} else {
						exitValue = "";
					}
				}
			}
		} catch (Exception e) {
			// The exception is only logged, so null reaches onPostExecute and the download still
			// starts with the URL-based name.
			Log.e(TAG, "Exception during head request...", e);
		}
		return exitValue;
	}

	/**
	 * @see android.os.AsyncTask#onPostExecute(Result)
	 */
	@Override
	protected void onPostExecute(String fileName) {
		// Use DownloadManager to download the APK
		Uri remoteResource = Uri.parse(requestUrl);
		DownloadManager.Request request = new DownloadManager.Request(remoteResource);
		// Wi-Fi or mobile data is allowed, but roaming is not.
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
		request.setAllowedOverRoaming(false);

		// Filename
		String finalFilename = "";
		// getName() drops directory parts, so a header value of "../x.apk" becomes "x.apk"; an
		// empty, "." or ".." name falls back to the URL's last segment plus ".apk", e.g.
		// ".../client" gives "client.apk".
		String headerFilename = (fileName == null) ? "" : new File(fileName).getName();
		if (headerFilename.equals("") || headerFilename.equals(".") || headerFilename.equals("..")) {
			finalFilename = new File(remoteResource.getLastPathSegment() + ".apk").getName();
		} else {
			finalFilename = headerFilename;
		}

		Log.d(TAG, "Storage state: " + Environment.getExternalStorageState());
		File destinationFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
				finalFilename);

		request.setDestinationUri(Uri.fromFile(destinationFile));

		// Enqueue file for download
		long enqueueId = downloadManager.enqueue(request);
		// commit() writes the id synchronously.
		prefs.edit().putLong("RESOURCE_DOWNLOAD_ID", enqueueId).commit();

		Toast.makeText(context, R.string.download_start_message, Toast.LENGTH_SHORT).show();
	}
}
