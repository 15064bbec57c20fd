/*
 * Base for the enterprise policy wrappers in this package. The constructor gets the device policy
 * service and the "enterprise_policy" service, builds the MDM admin component name and creates a
 * logger. It keeps them in protected fields, and subclasses check the admin with
 * dpm.isAdminActive(mdmAdmin) before calling through mEDM.
 */
package com.accenture.amos.android.mdmclient.samsungmdp;

import android.app.admin.DevicePolicyManager;
import android.app.enterprise.EnterpriseDeviceManager;
import android.content.ComponentName;
import android.content.Context;
import android.util.Log;

import com.accenture.amos.android.mdmclient.Logger;
import com.accenture.amos.android.mdmclient.receiver.MDMAdmin;

class DeviceManagerConfiguration {
    private static final String TAG = DeviceManagerConfiguration.class.getName();

    protected DevicePolicyManager dpm;

    protected ComponentName mdmAdmin;

    protected EnterpriseDeviceManager mEDM;

    protected Logger logger;
    
    protected Context context;

    DeviceManagerConfiguration(Context context) {
        dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        mdmAdmin = new ComponentName(context, MDMAdmin.class);
        mEDM = (EnterpriseDeviceManager) context.getSystemService("enterprise_policy");
        logger = new Logger(context);
        this.context = context;
    }
    
    /**
     * This API will return True if the middleware support MDM 2.1, else False.
     */
    public boolean isMDMCapable21() {

        boolean isCapable = false;

        // If the middleware lacks getEnterpriseSdkVer, the NoSuchMethodError is caught and the
        // device counts as not 2.1-capable.
        try {
            EnterpriseDeviceManager.EnterpriseSdkVersion currentSdkVersion = mEDM.getEnterpriseSdkVer();
            // Any SDK version equal to or later than 2.1 counts as capable.
            if (currentSdkVersion.compareTo(EnterpriseDeviceManager.EnterpriseSdkVersion.ENTERPRISE_SDK_VERSION_2_1) >= 0) {
                isCapable = true;
            }
        } catch (NoSuchMethodError e) {
            Log.w(TAG, "getEnterpriseSdkVer not defined. MDM 1.0");
        }

        return isCapable;
    }

    public String getSamsungEnterpriseMDMVersion() {
        // The NoSuchMethodError that isMDMCapable21 handles is not caught here and reaches the
        // caller.
        return mEDM.getEnterpriseSdkVer().toString();
    }
}
