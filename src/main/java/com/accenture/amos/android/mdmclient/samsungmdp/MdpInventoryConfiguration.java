package com.accenture.amos.android.mdmclient.samsungmdp;

import android.app.enterprise.DeviceInventory;
import android.content.Context;
import android.util.Log;

import java.util.List;

/**
 * Call, SMS and data-connection logs, network byte counters, storage and memory figures through the
 * Samsung device inventory. Outgoing call rows read "n:number-t:time-d:duration-s:status" and SMS rows
 * "n:number-t:time-b:body" (times and durations in ms), as TrafficCounterUtils parses them. When the
 * admin is inactive or a call fails, the result is false, null or -1.
 */
class MdpInventoryConfiguration extends DeviceManagerConfiguration {

	private static final String TAG = MdpInventoryConfiguration.class.getName();

	private boolean active;

	MdpInventoryConfiguration(Context context) {
		super(context);
		active = dpm.isAdminActive(mdmAdmin);
	}

	/**
	 * Throws when the admin is inactive, so that the callers fall back to their default.
	 */
	private DeviceInventory inventory() {
		if (!active) {
			throw new IllegalStateException("Admin not enable.");
		}
		return mEDM.getDeviceInventory();
	}

	boolean enableCallLog(boolean isOn) {
		try {
			return inventory().enableCallingCapture(isOn);
		} catch (Exception e) {
			Log.w(TAG, "enableCallLog: " + e);
			return false;
		}
	}

	List<String> getOutgoingCalls() {
		try {
			return inventory().getOutgoingCallingCaptured();
		} catch (Exception e) {
			Log.w(TAG, "getOutgoingCalls: " + e);
			return null;
		}
	}

	boolean enableSMSLog(boolean isOn) {
		try {
			return inventory().enableSMSCapture(isOn);
		} catch (Exception e) {
			Log.w(TAG, "enableSMSLog: " + e);
			return false;
		}
	}

	List<String> getOutgoingSMS() {
		try {
			return inventory().getOutgoingSMSCaptured();
		} catch (Exception e) {
			Log.w(TAG, "getOutgoingSMS: " + e);
			return null;
		}
	}

	boolean enableDataConnectionLog(boolean isOn) {
		try {
			return inventory().enableDataCallLogging(isOn);
		} catch (Exception e) {
			Log.w(TAG, "enableDataConnectionLog: " + e);
			return false;
		}
	}

	List<String> getDataConnections() {
		try {
			return inventory().getDataCallLog();
		} catch (Exception e) {
			Log.w(TAG, "getDataConnections: " + e);
			return null;
		}
	}

	boolean resetDataConnectionLog(String time) {
		try {
			return inventory().clearDataCallLog(time);
		} catch (Exception e) {
			Log.w(TAG, "resetDataConnectionLog: " + e);
			return false;
		}
	}

	long getTotalBytesReceivedByNetwork() {
		try {
			return inventory().getTotalBytesReceived();
		} catch (Exception e) {
			Log.w(TAG, "getTotalBytesReceivedByNetwork: " + e);
			return -1;
		}
	}

	long getTotalBytesSentByNetwork() {
		try {
			return inventory().getTotalBytesSent();
		} catch (Exception e) {
			Log.w(TAG, "getTotalBytesSentByNetwork: " + e);
			return -1;
		}
	}

	long getTotalCapacityExternal() {
		try {
			return inventory().getTotalCapacityExternal();
		} catch (Exception e) {
			Log.w(TAG, "getTotalCapacityExternal: " + e);
			return -1;
		}
	}

	long getAvailableCapacityExternal() {
		try {
			return inventory().getAvailableCapacityExternal();
		} catch (Exception e) {
			Log.w(TAG, "getAvailableCapacityExternal: " + e);
			return -1;
		}
	}

	long getTotalCapacityInternal() {
		try {
			return inventory().getTotalCapacityInternal();
		} catch (Exception e) {
			Log.w(TAG, "getTotalCapacityInternal: " + e);
			return -1;
		}
	}

	long getAvailableCapacityInternal() {
		try {
			return inventory().getAvailableCapacityInternal();
		} catch (Exception e) {
			Log.w(TAG, "getAvailableCapacityInternal: " + e);
			return -1;
		}
	}

	long getTotalRamMemory() {
		try {
			return inventory().getTotalRamMemory();
		} catch (Exception e) {
			Log.w(TAG, "getTotalRamMemory: " + e);
			return -1;
		}
	}

	long getAvailableRamMemory() {
		try {
			return inventory().getAvailableRamMemory();
		} catch (Exception e) {
			Log.w(TAG, "getAvailableRamMemory: " + e);
			return -1;
		}
	}
}
