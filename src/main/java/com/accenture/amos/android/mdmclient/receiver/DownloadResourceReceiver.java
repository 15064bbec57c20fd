/*
 * Reacts to a download broadcast by looking up the download whose id is stored in preferences and,
 * if it finished successfully, installing that file from the public Downloads directory. On
 * devices without the MDM capability the system installer is opened for the user; otherwise the
 * facade installs the file directly and a toast reports the outcome.
 */
package com.accenture.amos.android.mdmclient.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.accenture.adp.R;
import com.accenture.amos.android.mdmclient.samsungmdp.SamsungMDMFacade;

import java.io.File;

/**
 * Receives the completed download from the Download Manager and
 * manages the steps required to install the downloaded apk.
 */
public class DownloadResourceReceiver extends BroadcastReceiver {

	private static final String TAG = DownloadResourceReceiver.class.getName();

	@Override
	public void onReceive(Context context, Intent intent) {
		
		Log.d(TAG, "Action received: " + intent.getAction());
	
		// The intent's extras are not read; the stored id alone decides which download is checked,
		// and null means there is nothing to install.
		String localFilename = getLocalFilename(context);

		if (localFilename != null) { 

			File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), localFilename);

			SamsungMDMFacade mdmFacade = new SamsungMDMFacade(context);

			if (!mdmFacade.isMDMCapable()) {

				Intent openApkIntent = new Intent(Intent.ACTION_VIEW);
				// Needed because the activity is started from a receiver context, not from an
				// activity.
				openApkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				openApkIntent.setDataAndType(Uri.fromFile(file),
						"application/vnd.android.package-archive");
				context.startActivity(openApkIntent);
			}else {

				boolean isApkInstalled = mdmFacade.installApplication(file.getAbsolutePath()); 
				Toast.makeText(context, isApkInstalled?R.string.apk_installation_success_message:R.string.apk_installation_failure_message, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Query the download manager to find the apk file name of the
	 * successful download.
	 * 
	 * @return (possibly null) the local filename as stored by the download
	 * manager
	 */
	private String getLocalFilename(Context context) {

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// If no id was stored, the query filters on -1.
		long downloadId = prefs.getLong("RESOURCE_DOWNLOAD_ID", -1);
		
		String ret = null;
		DownloadManager manager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterById(downloadId);
		Cursor c = manager.query(query);
		// Any count other than exactly one row, such as zero for an unknown id, leaves the result
		// null.
		if(c.getCount()!=1) {
			Log.w(TAG, "Download Manager Query error: cursor.getCount() return " +c.getCount());
		}else if(c.moveToFirst()) {
			int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
			if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex)) {
				String uri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)); 
				Uri localUri = Uri.parse(uri);
				// Only the file name is kept; for example, a local URI ending in app.apk yields
				// app.apk, which is then joined to the Downloads directory.
				ret = localUri.getLastPathSegment(); 
			}
		}
		c.close();
		return ret;
	}

}
