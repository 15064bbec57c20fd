/*
 * Creates, updates, deletes and looks up MMS-type APN entries through the APN settings policy
 * obtained from mEDM. configMMS returns the new entry's id, and callers pass that id to updateMMS,
 * deleteMMS and existMMSId. Every method checks the admin flag captured at construction.
 * Exceptions are logged and turned into the failure value (-1 or false). An inactive admin is also
 * reported through logger, except in existMMSId.
 */
package com.accenture.amos.android.mdmclient.samsungmdp;

import android.app.enterprise.ApnSettings;
import android.app.enterprise.ApnSettingsPolicy;
import android.content.Context;
import android.util.Log;

import com.accenture.adp.R;

class MdpMmsConfiguration extends DeviceManagerConfiguration
  {
    private static final String TAG = MdpMmsConfiguration.class.getName();
    /**
     * Read once when the object is built. Later changes to admin activation are not seen by this
     * instance.
     */
    private boolean active = dpm.isAdminActive(mdmAdmin);
    public MdpMmsConfiguration(Context context)
      {
        super(context);
      }

    /**
     * Builds a new ApnSettings from the arguments with type forced to "mms", so entries made here
     * are always MMS APNs. Returns whatever createApnSettings gives back. Returns -1 if the admin
     * is inactive or any exception is thrown, including SecurityException.
     */
    long configMMS(String name, String apn, String mmsc, String mmsProxy,
                   String mmsPort, String mcc, String mnc, String userName, String password) {
        long returnCode = -1;
        if(active) {
            try {
                ApnSettingsPolicy apnSettingsPolicy = mEDM.getApnSettingsPolicy();
                ApnSettings apnSettings = new ApnSettings();
                apnSettings.name = name;
                apnSettings.apn = apn;
                apnSettings.mmsc = mmsc;
                apnSettings.mmsProxy = mmsProxy;
                apnSettings.mmsPort = mmsPort;
                apnSettings.mcc = mcc;
                apnSettings.mnc = mnc;
                apnSettings.user = userName;
                apnSettings.password = password;
                apnSettings.type = "mms";
                returnCode = apnSettingsPolicy.createApnSettings(apnSettings);
            } catch(SecurityException se) {
            	returnCode = -1;
                Log.d(TAG, "Security Exception: " + se);
            } catch(Exception e) {
            	returnCode = -1;
                Log.d(TAG, "Exception: " + e);
            }
        } else {
            Log.d(TAG, "Admin not enable.");
            logger.error(R.string.lock_failed_error, "Admin not enable");
        }
        return returnCode;
    }

    /**
     * Loads the stored entry by id and overwrites every passed field, including type. The update
     * is sent only when the loaded entry's id is not -1; otherwise the method returns false
     * without writing. If getApnSettings returns null, the field assignment throws and the generic
     * handler turns that into false.
     */
    boolean updateMMS(long apnId, String name, String apn, String mmsc, String mmsProxy,
            String mmsPort, String mcc, String mnc, String userName, String password) {
        boolean returnCode = false;
        if(active) {
            try {
                ApnSettingsPolicy apnSettingsPolicy = mEDM.getApnSettingsPolicy();
                ApnSettings apnSettings = apnSettingsPolicy.getApnSettings(apnId);
                apnSettings.name = name;
                apnSettings.apn = apn;
                apnSettings.mmsc = mmsc;
                apnSettings.mmsProxy = mmsProxy;
                apnSettings.mmsPort = mmsPort;
                apnSettings.mcc = mcc;
                apnSettings.mnc = mnc;
                apnSettings.user = userName;
                apnSettings.password = password;
                apnSettings.type = "mms";
                if(apnSettings.id != -1) {
                    returnCode = apnSettingsPolicy.updateApnSettings(apnSettings);
                }
            } catch(SecurityException se) {
                Log.d(TAG, "Security Exception: " + se);
            } catch(Exception e) {
                Log.d(TAG, "Exception: " + e);
            }
        } else {
            Log.d(TAG, "Admin not enable.");
            logger.error(R.string.lock_failed_error, "Admin not enable");
        }
        return returnCode;
    }

    /**
     * Returns deleteApn's result. Also returns false when the admin is inactive or the call
     * throws.
     */
    boolean deleteMMS(long apnId) {
        boolean returnCode = false;
        if(active) {
            try {
                ApnSettingsPolicy apnSettingsPolicy = mEDM.getApnSettingsPolicy();
                returnCode = apnSettingsPolicy.deleteApn(apnId);
            } catch(SecurityException se) {
                Log.d(TAG, "Security Exception: " + se);
            } catch(Exception e) {
                Log.d(TAG, "Exception: " + e);
            }
        } else {
            Log.d(TAG, "Admin not enable.");
            logger.error(R.string.lock_failed_error, "Admin not enable");
        }
        return returnCode;
    }

    /**
     * Returns true only when getApnSettings yields a non-null entry for the id. Any exception
     * gives false. An inactive admin also gives false, without the logger report the other methods
     * make.
     */
    boolean existMMSId(long apnId) {
        boolean returnCode = false;
        if(active) {
            try {
                ApnSettingsPolicy apnSettingsPolicy = mEDM.getApnSettingsPolicy();
                ApnSettings apnSettings = apnSettingsPolicy.getApnSettings(apnId);
                if(apnSettings != null) {
                    returnCode = true;
                }
            } catch(Exception e) {
                Log.d(TAG, "Exception: " + e);
            }
        }
        return returnCode;
    }
  }
