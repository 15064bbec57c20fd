package com.accenture.amos.android.mdmclient.samsungmdp;

import android.app.enterprise.DateTimePolicy;
import android.content.Context;
import android.util.Log;

import java.util.Date;

public class MdpDateTimeConfiguration extends DeviceManagerConfiguration {
    private static final String TAG = MdpDateTimeConfiguration.class.getName();

    private boolean active;
    private DateTimePolicy dateTimePolicy;

    public MdpDateTimeConfiguration(Context context) {
        super(context);
        active = dpm.isAdminActive(mdmAdmin);
        // The policy is fetched even when the admin is inactive. An exception here is not caught
        // and fails the constructor.
        dateTimePolicy = mEDM.getDateTimePolicy();
    }

    /**
     * Enables or disables the automatic date and time
     *
     * @param enabled
     *            if true the automatic date and time will be enabled else is
     *            disabled
     * @return if success true is returned, false otherwise
     */
    public boolean setAutomaticTime(boolean enabled) {
        // Returns false when the admin is inactive or on any exception.
        boolean result = false;
        if (active) {
            try {
                Log.d(TAG, "setAutomaticTime(boolean enabled) [START]");
                result = dateTimePolicy.setAutomaticTime(enabled);
                Log.d(TAG, "setAutomaticTime(boolean enabled) [END], result " + result);
            } catch (Exception e) {
                Log.w("Exception during date time policy", e);
            }
        }
        return result;
    }

    /**
     * Gets the current date time
     *
     * @return if success the date time is returned, null otherwise
     */
    public Date getDateTime() {
        // Returns null when the admin is inactive or on any exception.
        Date date = null;
        if (active) {
            try {
                Log.d(TAG, "getDateTime() [START]");
                date = dateTimePolicy.getDateTime();
                Log.d(TAG, "getDateTime() [END]");
            } catch (Exception e) {
                Log.w("Exception during date time policy", e);
            }
        }
        return date;
    }

    /**
     * Sets the date time
     *
     * @param day
     *            the day
     * @param month
     *            the month
     * @param year
     *            the year
     * @param hour
     *            the hour
     * @param minute
     *            the minute
     * @param second
     *            the second
     * @return if success true is returned, false otherwise
     */
    public boolean setDateTime(int day, int month, int year, int hour,
                               int minute, int second) {
        // Arguments are passed through unchanged in day, month, year order, then hour, minute,
        // second; no range checks are made here. Returns false when the admin is inactive or on
        // any exception.
        boolean result = false;
        if (active) {
            try {
                Log.d(TAG, "setDateTime(int day, int month, int year, int hour, int minute, int second) [START]");
                result = dateTimePolicy.setDateTime(day, month, year, hour, minute, second);
                Log.d(TAG, "setDateTime(int day, int month, int year, int hour, int minute, int second) [END]");
            } catch (Exception e) {
                Log.w("Exception during date time policy", e);
            }
        }
        return result;
    }


}
