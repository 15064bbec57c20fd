package com.accenture.amos.android.mdmclient;

import android.content.Context;
import android.util.Log;

import com.accenture.amos.android.mdmclient.persistence.bean.ClientLog;
import com.accenture.amos.android.mdmclient.persistence.dao.ClientLogDAO;
import com.accenture.amos.android.mdmclient.util.StringUtil;

import java.text.MessageFormat;

/**
 * Writes the activity log shown to the user (TB_CLIENT_LOG); the text is a string resource
 * with {0}, {1}... replaced by the arguments (MessageFormat).
 */
public class Logger {

	private static final String TAG = Logger.class.getName();

	private Context context;

	public Logger(Context context) {
		this.context = context;
	}

	public void info(int resId, Object... args) {
		log("info", resId, args);
	}

	public void error(int resId, Object... args) {
		log("error", resId, args);
	}

	private void log(String type, int resId, Object[] args) {
		ClientLog clientLog = new ClientLog();
		clientLog.setTimestamp(StringUtil.getCurrentTime("dd/MM/yy HH:mm:ss", 0));
		clientLog.setType(type);
		clientLog.setDescription(MessageFormat.format(context.getString(resId), args));
		Log.i(TAG, type + ": " + clientLog.getDescription());
		new ClientLogDAO(context).insert(clientLog);
	}
}
