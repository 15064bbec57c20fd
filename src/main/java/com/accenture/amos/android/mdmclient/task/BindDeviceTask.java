package com.accenture.amos.android.mdmclient.task;

import android.content.Context;
import android.util.Log;

import com.accenture.amos.android.mdmclient.gui.ActivationProcessEventListener;
import com.accenture.amos.android.mdmclient.persistence.dao.UserDAO;
import com.accenture.amos.android.mdmclient.web.http.DeviceRegistrationServiceHandler;
import com.accenture.amos.android.mdmclient.web.xml.ActivationBean;
import com.accenture.amos.android.mdmclient.web.xml.parser.response.BindDeviceWSResponse;
import com.accenture.amos.android.mdmclient.web.xml.parser.response.WSResponse;

import java.util.TimerTask;

/**
 * Device Activation asynchronous task.
 * 
 */
public class BindDeviceTask extends TimerTask {
	
	/** The Constant TAG. */
	public static final String TAG = BindDeviceTask.class.getName();
	
	/** The bind device service. */
	private DeviceRegistrationServiceHandler bindDeviceService;

	/** The sub activity listener. */
	private ActivationProcessEventListener subActivityListener;
	
	/** The user dao. */
	private UserDAO userDao;
	

	/**
	 * Constructor.
	 * @param context The Application Context
	 * @param activationBean The activation data
	 * @param subActivityListener The Activation view
	 */
	public BindDeviceTask(Context context, ActivationBean activationBean, ActivationProcessEventListener subActivityListener) {
		// The handler is built here, so the activation data is fixed when the task is created, not
		// when it runs.
		bindDeviceService = new DeviceRegistrationServiceHandler(context, activationBean);		
		this.subActivityListener = subActivityListener;
		this.userDao = new UserDAO(context);
	}
	

	/**
	 * Execute an activation request.
	 */
	public void run() {
		
		// Any exception, including a null user, is reported to the listener as a response with
		// result code "11" and the exception message as description, so nothing propagates out of
		// run().
		try {
			BindDeviceWSResponse response = null;
			// activation type 0 binds a phone, any other type binds a tablet
			if (userDao.getUser().getActivationType() == 0) {
				response = bindDeviceService.executeBindDevice();
			} else {
				response = bindDeviceService.executeBindTabletDevice();
			}

			// If the listener throws here, the catch block notifies it a second time with the "11"
			// response.
			subActivityListener.notifyServiceResponse(response);
		 
		} catch (Exception e) {
			Log.e(TAG, "Exception in BindDeviceTask.run() method", e);
			BindDeviceWSResponse response = new BindDeviceWSResponse();
			response.setResultCode(WSResponse.RC_GENERIC_FAILURE);
			response.setResultDescription(e.getMessage());
			subActivityListener.notifyServiceResponse(response);
		}
	}
}
