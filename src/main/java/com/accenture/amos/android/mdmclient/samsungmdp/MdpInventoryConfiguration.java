/*
 * Each inventory call is wrapped in the same guard. The admin state is read once in the
 * constructor into active. When that flag is false, or when the call throws, every method logs the
 * case and returns its fallback (false, null or -1) without calling anything further. The enable
 * methods switch a capture on or off, the get methods read counters or captured rows, and
 * resetDataConnectionLog clears the data call log. Callers cannot tell an inactive admin from a
 * failed call, since both give the same fallback value. mEDM, dpm and mdmAdmin come from
 * DeviceManagerConfiguration.
 */
package com.accenture.amos.android.mdmclient.samsungmdp;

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

    /**
     * Log tag: the fully qualified class name, as given by getName.
     */
    private static final String TAG = MdpInventoryConfiguration.class.getName();

    /**
     * Admin state captured once, at construction, and never read again, so an admin activated or
     * removed afterwards is not seen by this instance.
     */
    private boolean active;

    MdpInventoryConfiguration(Context context) {
        super(context);
        // dpm and mdmAdmin are inherited, so they are only usable after the superclass constructor
        // has run on the line above.
        active = dpm.isAdminActive(mdmAdmin);
    }

    /**
     * Passes isOn straight to the call capture switch; the library's answer is returned, and false
     * covers both an inactive admin and a thrown exception.
     */
    boolean enableCallLog(boolean isOn) {
        boolean result = false;
        if (active) {
            try {
                result = mEDM.getDeviceInventory().enableCallingCapture(isOn);
            } catch (Exception e) {
                // Any exception is logged at warning level and swallowed, leaving result at its
                // initial fallback.
                Log.w(TAG, "Exception: " + e);
            }
        } else {
            Log.d(TAG, "Admin not enable.");
        }
        return result;
    }

    /**
     * Rows follow the call format described on the class; null, not an empty list, means an
     * inactive admin or a failure, so callers must null-check.
     */
    List<String> getOutgoingCalls() {
        List<String> result = null;
        if (active) {
            try {
                result = mEDM.getDeviceInventory().getOutgoingCallingCaptured();
            } catch (Exception e) {
                Log.w(TAG, "Exception: " + e);
            }
        } else {
            Log.d(TAG, "Admin not enable.");
        }
        return result;
    }

    /**
     * Same guard and fallback as enableCallLog, applied to the SMS capture switch.
     */
    boolean enableSMSLog(boolean isOn) {
        boolean result = false;
        if (active) {
            try {
                result = mEDM.getDeviceInventory().enableSMSCapture(isOn);
            } catch (Exception e) {
                Log.w(TAG, "Exception: " + e);
            }
        } else {
            Log.d(TAG, "Admin not enable.");
        }
        return result;
    }

    /**
     * Rows follow the SMS format described on the class; null signals an inactive admin or a
     * failure.
     */
    List<String> getOutgoingSMS() {
        List<String> result = null;
        if (active) {
            try {
                result = mEDM.getDeviceInventory().getOutgoingSMSCaptured();
            } catch (Exception e) {
                Log.w(TAG, "Exception: " + e);
            }
        } else {
            Log.d(TAG, "Admin not enable.");
        }
        return result;
    }

    /**
     * Same guard and fallback as enableCallLog, applied to the data call logging switch.
     */
    boolean enableDataConnectionLog(boolean isOn) {
        boolean result = false;
        if (active) {
            try {
                result = mEDM.getDeviceInventory().enableDataCallLogging(isOn);
            } catch (Exception e) {
                Log.w(TAG, "Exception: " + e);
            }
        } else {
            Log.d(TAG, "Admin not enable.");
        }
        return result;
    }

    /**
     * Null, not an empty list, when the admin is inactive or the library call throws.
     */
    List<String> getDataConnections() {
        List<String> result = null;
        if (active) {
            try {
                result = mEDM.getDeviceInventory().getDataCallLog();
            } catch (Exception e) {
                Log.w(TAG, "Exception: " + e);
            }
        } else {
            Log.d(TAG, "Admin not enable.");
        }
        return result;
    }

    /**
     * time is handed unchanged to clearDataCallLog, so it must be in whatever form that library
     * call accepts.
     */
    boolean resetDataConnectionLog(String time) {
        boolean result = false;
        if (active) {
            try {
                result = mEDM.getDeviceInventory().clearDataCallLog(time);
            } catch (Exception e) {
                Log.w(TAG, "Exception: " + e);
            }
        } else {
            Log.d(TAG, "Admin not enable.");
        }
        return result;
    }

    /**
     * -1 marks an inactive admin or a failure, which keeps a real count of 0 distinguishable from
     * an error.
     */
    long getTotalBytesReceivedByNetwork() {
        long result = -1;
        if (active) {
            try {
                result = mEDM.getDeviceInventory().getTotalBytesReceived();
            } catch (Exception e) {
                Log.w(TAG, "Exception: " + e);
            }
        } else {
            Log.d(TAG, "Admin not enable.");
        }
        return result;
    }

    /**
     * Same -1 fallback as the received counter.
     */
    long getTotalBytesSentByNetwork() {
        long result = -1;
        if (active) {
            try {
                result = mEDM.getDeviceInventory().getTotalBytesSent();
            } catch (Exception e) {
                Log.w(TAG, "Exception: " + e);
            }
        } else {
            Log.d(TAG, "Admin not enable.");
        }
        return result;
    }

    /**
     * The units are those returned by the library call; -1 again means that no figure was
     * obtained.
     */
    long getTotalCapacityExternal() {
        long result = -1;
        if (active) {
            try {
                result = mEDM.getDeviceInventory().getTotalCapacityExternal();
            } catch (Exception e) {
                Log.w(TAG, "Exception: " + e);
            }
        } else {
            Log.d(TAG, "Admin not enable.");
        }
        return result;
    }

    /**
     * Same guard and -1 fallback as the other capacity readers.
     */
    long getAvailableCapacityExternal() {
        long result = -1;
        if (active) {
            try {
                result = mEDM.getDeviceInventory().getAvailableCapacityExternal();
            } catch (Exception e) {
                Log.w(TAG, "Exception: " + e);
            }
        } else {
            Log.d(TAG, "Admin not enable.");
        }
        return result;
    }

    long getTotalCapacityInternal() {
        long result = -1;
        if (active) {
            try {
                result = mEDM.getDeviceInventory().getTotalCapacityInternal();
            } catch (Exception e) {
                Log.w(TAG, "Exception: " + e);
            }
        } else {
            Log.d(TAG, "Admin not enable.");
        }
        return result;
    }

    long getAvailableCapacityInternal() {
        long result = -1;
        if (active) {
            try {
                result = mEDM.getDeviceInventory().getAvailableCapacityInternal();
            } catch (Exception e) {
                Log.w(TAG, "Exception: " + e);
            }
        } else {
            Log.d(TAG, "Admin not enable.");
        }
        return result;
    }

    /**
     * The RAM figures share the -1 fallback, so any negative result means the figure was not read.
     */
    long getTotalRamMemory() {
        long result = -1;
        if (active) {
            try {
                result = mEDM.getDeviceInventory().getTotalRamMemory();
            } catch (Exception e) {
                Log.w(TAG, "Exception: " + e);
            }
        } else {
            Log.d(TAG, "Admin not enable.");
        }
        return result;
    }

    long getAvailableRamMemory() {
        long result = -1;
        if (active) {
            try {
                result = mEDM.getDeviceInventory().getAvailableRamMemory();
            } catch (Exception e) {
                Log.w(TAG, "Exception: " + e);
            }
        } else {
            Log.d(TAG, "Admin not enable.");
        }
        return result;
    }
}
