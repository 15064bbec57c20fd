/*
 * Builds and launches a bug-report email. The subject carries the app title and IMEI, and the body
 * lists capture date, app version, device model, OS release and the activated user's MSISDN and
 * email. The app's private system-log.txt is attached through a FileProvider URI. The IMEI is read
 * once at construction, so every report from one instance shows the same value.
 */
package com.accenture.amos.android.mdmclient;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.accenture.adp.R;
import com.accenture.amos.android.mdmclient.persistence.bean.User;
import com.accenture.amos.android.mdmclient.persistence.dao.UserDAO;

import java.io.File;
import java.util.Calendar;

public class MailSender {

	private static final String TAG = MailSender.class.getName();
	private Context context;

	private String appName;
	private UserDAO userDao;
	private String imei;
	
	public MailSender(Context context) {
		this.context = context;
		this.appName = context.getString(R.string.main_title);
		this.userDao = new UserDAO(context);

		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// When the telephony service or device id is unavailable, the IMEI falls back to "n.a." so
		// the subject and body never contain null.
		if (tm != null && tm.getDeviceId() != null)
			this.imei = tm.getDeviceId();
		else
			this.imei = "n.a.";

	}

	public void sendEmail() {

		File file = new File(this.context.getFilesDir() + "/system-log.txt");
		
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		// NEW_TASK is required when starting an activity from a context that may not be an
		// Activity.
		emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		emailIntent.setType("text/plain");
		emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"bugreport@mdmclient.example"});
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, getEmailSubject());
		emailIntent.putExtra(Intent.EXTRA_TEXT, getEmailBody());
		// The authority must match the FileProvider declared for the app and the file must lie in
		// a directory that provider exposes, otherwise getUriForFile throws
		// IllegalArgumentException.
		emailIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this.context, "com.accenture.adp.fileprovider", file));
		// Lets the receiving mail app read the attached content URI.
		emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    	this.context.startActivity(emailIntent);
		
	}

	private String getEmailSubject() {
		return this.appName + " - Bug Report from " + this.imei;
	}

	private String getEmailBody() {
		
		User user = this.userDao.getUser();
		String appVersion = this.getAppVersion();
		
		StringBuffer sb = new StringBuffer();
		sb.append("Capture date: ").append(Calendar.getInstance().getTime()).append("\n");
		// A null version, from a failed package lookup, prints as an empty string after the app
		// name.
		sb.append("Client name and version: ").append(this.appName).append(" ").append(appVersion != null ? appVersion : "").append("\n");
		sb.append("IMEI: ").append(this.imei).append("\n");
		sb.append("Model: ").append(Build.MANUFACTURER).append(" ").append(Build.MODEL).append("\n");
		sb.append("OS: ").append(Build.VERSION.RELEASE).append("\n");
		sb.append("Activation MSISDN: ").append(user != null && user.getMsisdn() != null ? user.getMsisdn() : "n.a.").append("\n");
		sb.append("Activation EMAIL: ").append(user != null && user.getEmail() != null ? user.getEmail() : "n.a.").append("\n");

		return sb.toString();
	}

	/**
	 * Returns this package's versionName, or null when the lookup throws; the error is only
	 * logged.
	 */
	private String getAppVersion() {

		String version = null;

		try {
			PackageInfo info = this.context.getPackageManager().getPackageInfo(
					this.context.getPackageName(), 0);
			version = info.versionName;

		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "appVersion error", e);
		}

		return version;
	}
	
}
