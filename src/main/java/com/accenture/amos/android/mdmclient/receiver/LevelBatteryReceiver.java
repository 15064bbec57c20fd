/*
 * Stores the battery level from each broadcast as a string under BATTERY_LEVEL, or 0 when the
 * extra is missing; the raw level is kept, not scaled by EXTRA_SCALE.
 */
package com.accenture.amos.android.mdmclient.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.preference.PreferenceManager;

public class LevelBatteryReceiver extends BroadcastReceiver {

	public static final String TAG = LevelBatteryReceiver.class.getName();

	@Override
	public void onReceive(Context context, Intent intent) {

		String batteryLevel = String.valueOf(intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0));
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// commit writes synchronously before onReceive returns.
		prefs.edit().putString("BATTERY_LEVEL", batteryLevel).commit(); 
	}
}
