/*
 * Wraps the enterprise ApnSettingsPolicy to list, read, create, update, delete and select APNs,
 * turning ApnSettings into APNBean for callers. getPreferredAPN, setPreferredAPN, addAPN,
 * updateAPN and deleteAPN check the cached admin state first. When the admin is inactive they
 * return null, false or -1 without touching the policy. Most methods log any Exception and return
 * that same failure value, but getPreferredAPN catches only SecurityException.
 */
package com.accenture.amos.android.mdmclient.samsungmdp;

import android.app.enterprise.ApnSettings;
import android.app.enterprise.ApnSettingsPolicy;
import android.content.Context;
import android.util.Log;

import com.accenture.adp.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class MdpApnConfiguration extends DeviceManagerConfiguration {

	private static final String TAG = MdpApnConfiguration.class.getName();

	/**
	 * Read once in the constructor, so an admin activated later is seen only by a new instance.
	 */
	private boolean active;

	public MdpApnConfiguration(Context ctx) {
		super(ctx);
		active=dpm.isAdminActive(mdmAdmin);

	}

	/**
	 * No admin check here. The result is empty, never null, when the policy returns null or
	 * throws.
	 */
	ArrayList<APNBean> getAPNList() {
		ArrayList<APNBean> apnBeanList = new ArrayList<APNBean>();

		try {
			ApnSettingsPolicy apnSettingsPolicy = mEDM.getApnSettingsPolicy();
			List<ApnSettings> apnList = apnSettingsPolicy.getApnList();
			if (apnList != null) {
				for (Iterator<ApnSettings> iApnList = apnList.iterator(); iApnList
						.hasNext();) {
					ApnSettings apnSettings = iApnList.next();

					APNBean apnInfo = new APNBean();
					// The policy's name becomes the display name and apn becomes the APN name.
					apnInfo.setAPNDisplayName(apnSettings.name);
					apnInfo.setAPNName(apnSettings.apn);
					apnBeanList.add(apnInfo);
				}
			}

		} catch (Exception e) {
			Log.d(TAG, "Exception: " + e);
		}

		return apnBeanList;
	}

	/**
	 * Returns null when the admin is inactive, when no preferred APN is set, or on
	 * SecurityException; any other exception propagates.
	 */
	APNBean getPreferredAPN() {
		APNBean apninfo = null;
		if(active){

            try {
                ApnSettingsPolicy apnSettingsPolicy = mEDM.getApnSettingsPolicy();
                ApnSettings apnSettings = apnSettingsPolicy.getPreferredApnSettings();

                if (apnSettings != null) {
                    apninfo = new APNBean();
                    apninfo.setAPNName(apnSettings.apn);
                    apninfo.setAPNDisplayName(apnSettings.name);
                }
            } catch (SecurityException e) {
                Log.d(TAG, "Exception: " + e);
            }

        }else{
            Log.d(TAG,"Admin not enable.");

        }
		return apninfo;

	}

	/**
	 * apnId is an id as returned by addAPN.
	 */
	boolean setPreferredAPN(long apnId) {
		boolean returnCode = false ;
		if(active){

            try {
                ApnSettingsPolicy apnSettingsPolicy = mEDM.getApnSettingsPolicy();
                returnCode = apnSettingsPolicy.setPreferredApn(apnId);
            } catch (Exception e) {
                Log.d(TAG, "Exception: " + e);
            }

        }else{
            Log.d(TAG,"Admin not enable.");

        }
		return returnCode ;

	}

	/**
	 * Only these seven fields are set; the other ApnSettings fields keep the values the default
	 * constructor gives them. The result is the id from createApnSettings, or -1 when the admin is
	 * inactive or the call throws.
	 */
	long addAPN(String apnName, String displayName , String username , String mcc , String mnc , String mmsc , String mmsProxy) {
		long apnId =  -1 ;
		if(active){

            try {
                ApnSettingsPolicy apnSettingsPolicy = mEDM.getApnSettingsPolicy();
                ApnSettings apnSettings = new ApnSettings() ;
                apnSettings.apn = apnName ;
                apnSettings.name = displayName ;
                apnSettings.user = username ;
                apnSettings.mcc = mcc ;
                apnSettings.mnc = mnc ;
                apnSettings.mmsc = mmsc ;
                apnSettings.mmsProxy = mmsProxy ;
                apnId = apnSettingsPolicy.createApnSettings(apnSettings) ;

            } catch (Exception e) {
                Log.d(TAG, "Exception: " + e);
            }

        }else{
            Log.d(TAG,"Admin not enable.");

        }
		return apnId ;

	}

	/**
	 * A null argument keeps the stored value. For example, updateAPN(id, null, "Work", null, null)
	 * changes only the display name.
	 */
	boolean updateAPN(long apnId , String apnName, String displayName, String mcc, String mnc) {
		boolean returnCode = false ;
		if(active){

            try {
                ApnSettingsPolicy apnSettingsPolicy = mEDM.getApnSettingsPolicy();
                ApnSettings apnSettings = apnSettingsPolicy.getApnSettings(apnId);
                // A missing record, or one whose id is -1, returns false without calling
                // updateApnSettings.
                if ((apnSettings != null) && (apnSettings.id != -1)) {
                    if (displayName != null) {
                        apnSettings.name = displayName;
                    }
                    if (apnName != null) {
                        apnSettings.apn = apnName;
                    }
                    if (mcc != null) {
                        apnSettings.mcc = mcc;
                    }
                    if (mnc != null) {
                        apnSettings.mnc = mnc;
                    }
                    returnCode = apnSettingsPolicy.updateApnSettings(apnSettings);
                }
            }catch (SecurityException se) {
                Log.d(TAG, "Security Exception: " + se);
            } catch (Exception e) {
                Log.d(TAG, "Exception: " + e);
            }

        }else{
            Log.d(TAG,"Admin not enable.");
            // updateAPN and deleteAPN also report an inactive admin through the app logger; the
            // other methods only write to logcat.
            logger.error(R.string.lock_failed_error, "Admin not enable");
        }
		return returnCode ;

	}

	boolean deleteAPN(long apnId) {
		boolean returnCode = false ;
		if(active){

            try {
                ApnSettingsPolicy apnSettingsPolicy = mEDM.getApnSettingsPolicy();
                returnCode = apnSettingsPolicy.deleteApn(apnId);
            } catch (Exception e) {
                Log.d(TAG, "Exception: " + e);
            }

        }else{
            Log.d(TAG,"Admin not enable.");
            logger.error(R.string.lock_failed_error, "Admin not enable");

        }
		return returnCode ;

	}

}
