package com.accenture.amos.android.mdmclient.task;

import android.content.Context;
import android.util.Log;

import com.accenture.adp.R;
import com.accenture.amos.android.mdmclient.Logger;
import com.accenture.amos.android.mdmclient.gui.ServiceEventListener;
import com.accenture.amos.android.mdmclient.web.http.ChangePinServiceHandler;
import com.accenture.amos.android.mdmclient.web.xml.parser.response.WSResponse;

import java.util.TimerTask;

/**
 * The Class ChangePinTask.
 */
public class ChangePinTask extends TimerTask {

	/** The Constant TAG. */
	public static final String TAG = ChangePinTask.class.getName();
	
	/** The change pin service. */
	private ChangePinServiceHandler changePinService;

	/** The service event listener. */
	private ServiceEventListener serviceEventListener;
	
	/** The logger. */
	private Logger logger;
	
	
	/**
	 * Constructor.
	 * @param applicationContext The Application Context
	 * @param oldPin The Old PIN
	 * @param pin The New PIN
	 * @param serviceEventListener The Activity where the Task was started
	 */
	public ChangePinTask(Context applicationContext, String oldPin, String pin, ServiceEventListener serviceEventListener) {
		this.serviceEventListener = serviceEventListener;
		this.logger = new Logger(applicationContext);
		// Both PINs are captured at construction and held by the handler until run() executes.
		this.changePinService = new ChangePinServiceHandler(applicationContext, oldPin, pin);		
	}
	
	
	/**
	 * Execute change PIN request.
	 */
	public void run() {
		// On failure the error is written to the log and to the application logger, then reported
		// to the listener with result code "11" and the exception message.
		try {
			WSResponse changePinWSResponse = changePinService.execute();
			// If the listener throws here, the catch block notifies it again with the "11"
			// response.
			serviceEventListener.notifyServiceResponse(changePinWSResponse);
		} catch (Exception e) {
			Log.e(TAG, "Exception in ChangePinTask.run() method", e);
			logger.error(R.string.change_pin_failed_error, e.getMessage());
			WSResponse changeResponse = new WSResponse();
			changeResponse.setResultCode(WSResponse.RC_GENERIC_FAILURE);
			changeResponse.setResultDescription(e.getMessage());
			serviceEventListener.notifyServiceResponse(changeResponse);
			e.printStackTrace();
		}
	}
}
