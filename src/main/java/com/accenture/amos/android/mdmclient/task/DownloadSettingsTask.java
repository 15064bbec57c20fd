package com.accenture.amos.android.mdmclient.task;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.util.Log;

import com.accenture.amos.android.mdmclient.ApplicationProperties;
import com.accenture.amos.android.mdmclient.ClientScheduler;
import com.accenture.amos.android.mdmclient.inventory.Inventory;
import com.accenture.amos.android.mdmclient.inventory.Requisite;
import com.accenture.amos.android.mdmclient.persistence.dao.ViewLabelDAO;
import com.accenture.amos.android.mdmclient.util.StringUtil;
import com.accenture.amos.android.mdmclient.util.Util;
import com.accenture.amos.android.mdmclient.web.http.DownloadSettingsServiceHandler;
import com.accenture.amos.android.mdmclient.web.http.InventoryServiceHandler;
import com.accenture.amos.android.mdmclient.web.xml.parser.response.DownloadSettingsWSResponse;

import java.util.List;
import java.util.TimerTask;

/**
 * The Class DownloadSettingsTask.
 */
public class DownloadSettingsTask extends TimerTask {
	
	/** The Constant TAG. */
	private static final String TAG = DownloadSettingsTask.class.getName();

	/** The scheduled connection. */
	private boolean scheduledConnection;

	/** The scheduler. */
	private ClientScheduler scheduler;

	/** The context. */
	private Context context;
	
	/** The Bluetooth Adapter. */
	private BluetoothAdapter bluetoothAdapter;
	
	/** The Application Properties. */
	private ApplicationProperties applicationProperties;

	
	/**
	 * DownloadSettingsTask constructor.
	 * 
	 * @param context
	 *            The Application Context
	 * @param scheduledConnection
	 *            Indicates if the task is scheduled 			
	 */
	public DownloadSettingsTask(Context context, boolean scheduledConnection) {
		// This constructor leaves bluetoothAdapter null, and that null is passed to Inventory and
		// to every rescheduled task.
		this.context = context;
		this.scheduler = ClientScheduler.getInstance();
		this.scheduledConnection = scheduledConnection;
		this.bluetoothAdapter = null;
		this.applicationProperties = ApplicationProperties.getInstance(context);
	}
	
	
	/**
	 * DownloadSettingsTask constructor.
	 * @param context The Application Context
	 * @param scheduledConnection Indicates if the task is scheduled 
	 * @param bluetoothAdapter The Bluetooth Adapter
	 */
	public DownloadSettingsTask(Context context, boolean scheduledConnection, BluetoothAdapter bluetoothAdapter) {
		this.context = context;
		this.scheduler = ClientScheduler.getInstance();
		this.scheduledConnection = scheduledConnection;
		this.bluetoothAdapter = bluetoothAdapter;
		this.applicationProperties = ApplicationProperties.getInstance(context);
	}

	
	/**
	 * Executed the Download request.
	 */
	public void run() {
		// Order: the new settings are stored, the labels are updated, inventory is sent, and the
		// next run is scheduled last. An exception at any step leads to the catch block, which
		// schedules with the default interval instead.
		try {
			DownloadSettingsServiceHandler downloadSettingsService = new DownloadSettingsServiceHandler(context);
			DownloadSettingsWSResponse downloadSettingsWSResponse = downloadSettingsService.execute();
			// CONNECTION_INTVL is in minutes. If it is missing or not numeric, the parse below
			// throws and the catch path is taken.
			String connectionIntvl = downloadSettingsWSResponse.getSetting("CONNECTION_INTVL");

			// storing in context the new settings
			new RefreshConfigurationParametersTask(context, null, downloadSettingsWSResponse).execute();
			
			notifyGUI(connectionIntvl);
			refreshInventory();
			// Minutes are converted to milliseconds in int arithmetic: 15 gives 900000. Values
			// above 35791 overflow int.
			scheduleAnotherTask(Integer.parseInt(connectionIntvl) * 60 * 1000);
			
		} catch (Exception e) {
			Log.e(TAG, "Exception in DownloadSettingsTask.run() method", e);
			e.printStackTrace();
			String defaultConnectionIntvl = applicationProperties.getDefaultConnectionIntvl();
			// The fallback uses long arithmetic. A non-numeric default throws here, out of run(),
			// before anything is scheduled.
			long delay = Long.parseLong(defaultConnectionIntvl) * 60L * 1000L;
			scheduleAnotherTask(delay);
			notifyGUI(defaultConnectionIntvl);
		}
	}
	
	
	/**
	 * Refresh inventory details.
	 */
	private void refreshInventory() {
		// Inventory is sent only on scheduled runs, with one retry after the first failure.
		if (scheduledConnection) {
			//make sure that util is initialized
			Util.init();
			Inventory inventory = new Inventory(context, bluetoothAdapter);
			List<Requisite> listRequisite = inventory.getFullInventory();
			InventoryServiceHandler inventoryService = new InventoryServiceHandler(context, listRequisite);
			try {
				inventoryService.execute();
			} catch (Exception e) {
				Log.e(TAG, "Exception in scheduled inventory (DownloadSettingsTask). Retry...");
				try {
					inventoryService.execute();
				} catch (Exception e1) {
					Log.e(TAG, "Exception in scheduled inventory (DownloadSettingsTask)");
					e.printStackTrace();
				}
			}
		}
	}

	
	/**
	 * Executed another scheduled DownloadSettingsTask.
	 *
	 * @param delay the delay
	 */
	private void scheduleAnotherTask(long delay) {
		if (scheduledConnection) {
			Log.d(TAG, "Scheduled DownloadSettingsTask with delay: "+delay);
			// Each scheduled run chains exactly one successor that keeps the same adapter.
			// Non-scheduled runs never reschedule.
			scheduler.scheduleOnce(new DownloadSettingsTask(context, true, bluetoothAdapter), delay);
		}
	}
	
	
	/**
	 * Notifies the changed ConnectionIntvl value in the Settings Tab.
	 * @param connectionIntvl Recurrence between User's device and AMOS Server connections
	 */
	private void notifyGUI(String connectionIntvl) {
		ViewLabelDAO viewDao = new ViewLabelDAO(context);
		// next_connection_status is updated only for scheduled runs: an interval of 30 at 10:00:00
		// shows 10:30:00. last_connection_status is always set to now.
		if (scheduledConnection) {
			long timeOffset = Long.parseLong(connectionIntvl) * 60L * 1000L;
			String nextConnectionTime = StringUtil.getCurrentTime("dd/MM/yy HH:mm:ss", timeOffset);
			viewDao.updateLabel("next_connection_status", nextConnectionTime);
		}
		viewDao.updateLabel("last_connection_status", StringUtil.getCurrentTime("dd/MM/yy HH:mm:ss", 0L));
	}

}
