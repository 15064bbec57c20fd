/*
 * When the screen turns on, compares the time of the last server request with the polling
 * interval; if the interval has passed and the client is active, it schedules a settings download
 * to run at once.
 */
package com.accenture.amos.android.mdmclient.receiver;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.accenture.amos.android.mdmclient.ClientScheduler;
import com.accenture.amos.android.mdmclient.persistence.dao.ClientSettingDAO;
import com.accenture.amos.android.mdmclient.persistence.dao.UserDAO;
import com.accenture.amos.android.mdmclient.task.DownloadSettingsTask;

/**
 * Force the establishment of a connection with the MDM server 
 * if the polling interval expired during a sleep mode of the device.
 */
public class ScreenOnReceiver extends BroadcastReceiver {

	public static final String TAG = ScreenOnReceiver.class.getName();

	@Override
	public void onReceive(Context context, Intent intent) {

		UserDAO userDao = new UserDAO(context);
		ClientSettingDAO clientSettingsDao = new ClientSettingDAO(context);

		int connectionIntvl = Integer.parseInt(clientSettingsDao.getSetting("CONNECTION_INTVL").getValue());
		// Converts minutes to milliseconds; for example, 15 gives 900000.
		long connectIntvlInMillis = connectionIntvl *60 *1000;
		// Example: with a 15-minute interval and a last request at T, a screen-on after T + 900000
		// ms triggers the download; a non-numeric setting makes parsing throw
		// NumberFormatException.
		long timeRequestInMillis = Long.parseLong(clientSettingsDao.getSetting("TIME_REQUEST").getValue());

		//If the polling frequence was expired
		if((timeRequestInMillis +connectIntvlInMillis) < System.currentTimeMillis() &&  
				userDao.isClientActive()) {
			Log.d(TAG, "Scheduled connection after sleep mode");
			ClientScheduler.getInstance().scheduleOnce(new DownloadSettingsTask(context, true, BluetoothAdapter.getDefaultAdapter()), 0L);				
		}
	}
}
