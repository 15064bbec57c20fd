/*
 * Base for server-driven configurations; subclasses implement configure and report results either
 * as feedback rows in the local database or as SMS text. The device id and SMS sender are fetched
 * once in the constructor and reused for every SMS reply.
 */
package com.accenture.amos.android.mdmclient.configuration;

import android.content.Context;
import android.os.Handler;
import android.telephony.TelephonyManager;

import com.accenture.amos.android.mdmclient.Logger;
import com.accenture.amos.android.mdmclient.SMSSenderThread;
import com.accenture.amos.android.mdmclient.persistence.bean.Feedback;
import com.accenture.amos.android.mdmclient.persistence.dao.ClientSettingDAO;
import com.accenture.amos.android.mdmclient.persistence.dao.FeedbackDAO;

public abstract class Configuration {

	protected Context context;
	
	protected Handler handler;
		
	private TelephonyManager tm;
	private SMSSenderThread smsSender;
	private String imei;
	
	protected Logger logger;
	
	public Configuration(Context context) {
		this.context = context;
		// new Handler() binds to the looper of the constructing thread, so instances must be
		// created on a thread that has one.
		this.handler = new Handler();
		this.smsSender = SMSSenderThread.getInstance(context);
		this.tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		this.imei = this.tm.getDeviceId();
		
		this.logger = new Logger(context);
	}
	
	public Context getContext() {
		return this.context;
	}
	
	public abstract void configure();
	
	public void updateTCPFeedback(long id, String cmdType, int commandId, int returnCode) {

		FeedbackDAO feedbackDao = new FeedbackDAO(context);
		Feedback feedback = new Feedback();
		
		feedback.setId(id);
		feedback.setCommandType(cmdType);
		feedback.setCommandId(commandId);
		feedback.setReturnCode(returnCode);
		
		feedbackDao.updateFeedback(feedback);

	}
	
	/**
	 * Returns the row id from insert so a caller can later overwrite the same record through
	 * updateTCPFeedback, as ConnectConfiguration does on failure.
	 */
	public long sendTCPFeedback(String cmdType, int commandId, int returnCode) {

		ClientSettingDAO settingDao = new ClientSettingDAO(context);
		if((tm.isNetworkRoaming()) && (!settingDao.userHasAllowedRoaming()))
			returnCode = 403;

		FeedbackDAO feedbackDao = new FeedbackDAO(context);
		Feedback feedback = new Feedback();
		
		feedback.setCommandType(cmdType);
		feedback.setCommandId(commandId);
		feedback.setReturnCode(returnCode);
		
		return feedbackDao.insert(feedback);

	}
	
	public void sendSMSFeedback(String prefix, String commandId, int returnCode) {
		// The prefix is joined to the device id with no separator, so it must end in its own
		// comma; for example prefix "P," with id 7 and code 200 gives P, then the device id, then
		// ,7,200.
		String bodyMessage = prefix+imei+","+commandId+","+returnCode;
		smsSender.sendSMS(bodyMessage);
	}
	
}
