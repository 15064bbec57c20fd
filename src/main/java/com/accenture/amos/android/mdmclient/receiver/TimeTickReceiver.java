/*
 * Samples the mobile-network byte counters on each broadcast and adds their growth since the
 * previous sample to TrafficCounterUtils. The state lives in default shared preferences.
 * START_DATE holds the time of the last sample and LAST_DATA_TRAFFIC_SAMPLE holds the combined
 * rx+tx reading taken then. Both are rewritten after each sample, so the next call measures from
 * there.
 */
package com.accenture.amos.android.mdmclient.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.TrafficStats;
import android.preference.PreferenceManager;
import android.util.Log;

import com.accenture.amos.android.mdmclient.util.TrafficCounterUtils;

import java.util.Calendar;

/**
 * Broadcast Receiver that get the data traffic
 */
public class TimeTickReceiver extends BroadcastReceiver {

    public static final String TAG = TimeTickReceiver.class.getName() ;

    @Override
    public void onReceive(Context context, Intent intent) {

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

        // Samples are taken at most once every 5 minutes
        Calendar fiveMinutesAgo = Calendar.getInstance() ;
        fiveMinutesAgo.add(Calendar.MINUTE, -5);
        Calendar lastSampleDate = Calendar.getInstance() ;
        lastSampleDate.setTimeInMillis(sp.getLong("START_DATE", 0));
        // Only the presence of TRAFFIC_COUNTER_ENABLED is tested, not its value. With no
        // START_DATE the default 0 is the epoch, so the first tick samples. If the last sample was
        // at 10:00, a tick at 10:04 skips because 09:59 is not after it, while a tick at 10:06
        // samples because 10:01 is after it.
        if (sp.contains("TRAFFIC_COUNTER_ENABLED") && fiveMinutesAgo.after(lastSampleDate)) {

            Log.d(TAG, "Retrieve data traffic sample...");
            
            long lastDataTrafficSample = sp.getLong("LAST_DATA_TRAFFIC_SAMPLE", -1);
            long currentDataTraffic = TrafficStats.getMobileRxBytes() + TrafficStats.getMobileTxBytes();

            Log.d(TAG, "lastDataTrafficSample " + lastDataTrafficSample);
            Log.d(TAG, "currentDataTraffic " + currentDataTraffic);

            // This fails both when no baseline is stored yet (-1) and when the counter is below
            // the baseline. In either case nothing is added, and the current reading still becomes
            // the new baseline below.
            if (lastDataTrafficSample != -1 && currentDataTraffic >= lastDataTrafficSample) {

                TrafficCounterUtils trafficCounterUtils = new TrafficCounterUtils(context);

                // For example, a baseline of 1000 and a current reading of 1500 add 500 bytes.
                long dataTrafficValue = currentDataTraffic - lastDataTrafficSample;
                if (dataTrafficValue != 0) {
                    Log.d(TAG, "Save data traffic consumed (" + dataTrafficValue + " bytes)");
                    trafficCounterUtils.addDataTraffic(dataTrafficValue);
                }

            } else {
                Log.w(TAG, "Last data traffic sample is greater than current data traffic!");
            }

            // The time and the baseline are stored even when no traffic was added, which restarts
            // the five-minute window.
            lastSampleDate = Calendar.getInstance();
            sp.edit().putLong("START_DATE",lastSampleDate.getTimeInMillis()).commit() ;

            sp.edit().putLong("LAST_DATA_TRAFFIC_SAMPLE", currentDataTraffic).commit();

        }
    }

}
