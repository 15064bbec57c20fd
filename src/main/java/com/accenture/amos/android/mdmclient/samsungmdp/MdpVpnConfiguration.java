/*
 * Wraps the device's enterprise VPN policy so callers can create, update, delete and look up VPN
 * profiles by name. Each operation first checks the admin-active flag read at construction. It
 * then fetches the VPN policy from mEDM and calls it inside a try block, so failures come back as
 * false rather than as exceptions. addVPN relies on getVpnType to turn an integer code into a
 * profile type string.
 */
package com.accenture.amos.android.mdmclient.samsungmdp;

import android.app.enterprise.VpnAdminProfile;
import android.app.enterprise.VpnPolicy;
import android.content.Context;
import android.util.Log;

import com.accenture.adp.R;

/**
 * MDP vpn configuration wrapper methods.
 */
class MdpVpnConfiguration extends DeviceManagerConfiguration {

    private static final String TAG = MdpVpnConfiguration.class.getName();

    private boolean active;

    MdpVpnConfiguration(final Context context) {
        super(context);
        // Read once here, so this instance keeps the value even if the admin is later activated or
        // deactivated; a new instance is needed to see the change.
        active = dpm.isAdminActive(mdmAdmin);
    }

    /**
     * Returns true only when the admin is active, vpnType maps to a supported type and
     * createProfile reports success; any exception is logged and yields false.
     */
    boolean addVPN(final int vpnType, final String vpnName, final String serverAddress, final boolean useEncryption) {
        boolean returnCode = false;
        if (active) {
            final String vpntypeprofile = getVpnType(vpnType);
            // A null type means an unsupported code, for example 7, so no profile is created and
            // false is returned with only getVpnType's debug log.
            if (vpntypeprofile != null) {
                try {

                    final VpnPolicy vpnPolicy = mEDM.getVpnPolicy();

                    final VpnAdminProfile profile = new VpnAdminProfile();
                    profile.profileName = vpnName;
                    profile.serverName = serverAddress;
                    profile.vpnType = vpntypeprofile;
                    profile.PPTPEncryptionEnable = useEncryption;

                    returnCode = vpnPolicy.createProfile(profile);
                } catch (Exception e) {
                    Log.d(TAG, "Exception: " + e);

                }
            } // type not supported
        } else {
            Log.d(TAG, "Admin not enable.");
            logger.error(R.string.lock_failed_error, "Admin not enable");
        }
        return returnCode;
    }

    boolean updateVPN(final String vpnName, final String serverAddress, final boolean useEncryption) {
        boolean returnCode = false;
        if (active) {
            try {
                final VpnPolicy vpnPolicy = mEDM.getVpnPolicy();
                // The outcome of setServerName is not checked; the value returned comes from the
                // encryption call alone.
                vpnPolicy.setServerName(vpnName, serverAddress);
                returnCode = vpnPolicy.setPPTPEncryptionEnabled(vpnName, useEncryption);
            } catch (Exception e) {
                Log.d(TAG, "Exception: " + e);
            }
        } else {
            Log.d(TAG, "Admin not enable.");
            logger.error(R.string.lock_failed_error, "Admin not enable");
        }
        return returnCode;
    }

    boolean deleteVPN(final String vpnName) {
        boolean returnCode = false;
        if (active) {
            try {
                final VpnPolicy vpnPolicy = mEDM.getVpnPolicy();
                // A name with no id returns false without deleting; success also requires the id
                // to be gone after deleteProfile.
                if (vpnPolicy.getId(vpnName) != null) {
                    vpnPolicy.deleteProfile(vpnName);
                    if (vpnPolicy.getId(vpnName) == null) {
                        returnCode = true;
                    }
                }
            } catch (Exception e) {
                Log.d(TAG, "Exception: " + e);
            }
        } else {
            Log.d(TAG, "Admin not enable.");
            logger.error(R.string.lock_failed_error, "Admin not enable");
        }
        return returnCode;
    }

    boolean isVpnPresent(final String vpnName) {
        boolean returnCode = false;
        // Unlike the other methods, an inactive admin here returns false without logging.
        if (active) {
            try {
                final VpnPolicy vpnPolicy = mEDM.getVpnPolicy();
                if (vpnPolicy.getId(vpnName) != null) {
                    returnCode = true;
                }
            } catch (Exception e) {
                Log.d(TAG, "Exception: " + e);
            }
        }
        return returnCode;
    }

    /**
     * Maps 0 to PPTP and 1, 2 or 3 to L2TP_IPSEC, so a code of 2 yields L2TP_IPSEC; any other code
     * returns null.
     */
    String getVpnType(final int vpnType) {
        String vpnTypeStr = null;
        switch (vpnType) {
            case 0:
                vpnTypeStr = "PPTP";
                break;
            case 1:
            case 2:
            case 3:
                vpnTypeStr = "L2TP_IPSEC";
                break;
            default:
                Log.d(TAG, "VPN Types not supported.");
                break;
        }
        return vpnTypeStr;
    }
}
