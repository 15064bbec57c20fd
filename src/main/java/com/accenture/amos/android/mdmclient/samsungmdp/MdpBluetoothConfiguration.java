package com.accenture.amos.android.mdmclient.samsungmdp;

import android.app.enterprise.RestrictionPolicy;
import android.content.Context;
import android.util.Log;

import com.accenture.adp.R;

/**
 * Sets Bluetooth on or off through the enterprise RestrictionPolicy, using the admin state cached
 * at construction.
 */
class MdpBluetoothConfiguration extends DeviceManagerConfiguration {

	private static final String TAG = MdpBluetoothConfiguration.class.getName();

	private boolean active;

	MdpBluetoothConfiguration(Context ctx) {
		super(ctx);
		active = dpm.isAdminActive(mdmAdmin);
	}

	boolean enableBluetooth(boolean enable) {
		boolean result = false;
			
		if (active) {
			try {
				RestrictionPolicy restrictionPolicy = mEDM.getRestrictionPolicy();
				// The state is written only when it differs from the requested one. Asking for the
				// current state therefore returns false.
				if (restrictionPolicy.isBluetoothEnabled(false) != enable)
				    result = restrictionPolicy.setBluetoothState(enable);
			} catch (SecurityException se) {
				Log.e(TAG, "Security Exception: " + se);
			} catch (Exception e) {
				Log.w(TAG, "Exception: " + e);
			}

		}else{
			Log.d(TAG,"Admin not enable.");
			// An inactive admin is also reported through the app logger.
			logger.error(R.string.lock_failed_error, "Admin not enable");
		}
		return result;
	}	

}
