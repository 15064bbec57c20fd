/*
 * Applies and removes Wi-Fi network profiles through the enterprise Wi-Fi policy and lists the
 * configured SSIDs. The constructor caches both the admin-active flag and the WifiPolicy handle.
 * Each public method just returns its default when the admin was inactive at construction.
 * setWifiProfile turns a WifiSetting and an integer security code into a WifiAdminProfile, while
 * removeNetwork checks the SSID list before removing. Exceptions are logged and swallowed, so
 * callers see false or an empty list.
 */
package com.accenture.amos.android.mdmclient.samsungmdp;

import android.app.enterprise.WifiAdminProfile;
import android.app.enterprise.WifiPolicy;
import android.content.Context;
import android.util.Log;

import com.accenture.amos.android.mdmclient.persistence.bean.WifiSetting;

import java.util.LinkedList;
import java.util.List;

/**
 * MDP wifi configuration wrapper.
 */
public class MdpWifiConfiguration extends DeviceManagerConfiguration {

    public static final String TAG = MdpWifiConfiguration.class.getName();

    private boolean active;

    private WifiPolicy wifiPolicy;

    public MdpWifiConfiguration(final Context context) {
        super(context);
        active = dpm.isAdminActive(mdmAdmin);
        // Fetched once here and reused by every method; the field is never reassigned.
        wifiPolicy = mEDM.getWifiPolicy();
    }

    public boolean setWifiProfile(final WifiSetting wifiSetting, final int securityType) {
        boolean result = false;
        if (active) {
            try {
                Log.d(TAG, "setWifiProfile(WifiSetting wifiSetting, int securityType) [START]");
                final WifiAdminProfile wifiProfile = new WifiAdminProfile();
                wifiProfile.ssid = wifiSetting.getSsid();

                // Codes 0 to 3 select open, WEP, PSK or PEAP with MSCHAPV2; for example, 2 stores
                // the password as the PSK. Any other code leaves security unset but still submits
                // the profile.
                switch (securityType) {
                    case 0:
                        /** No Encryption **/
                        wifiProfile.security = "NONE";
                        break;
                    case 1:
                        /** WEP Encryption **/
                        wifiProfile.security = "WEP";
                        // The password is placed in the first key slot, and wepKeyId points at
                        // that same slot.
                        wifiProfile.wepKeyId = 1;
                        wifiProfile.wepKey1 = wifiSetting.getPassword();
                        break;
                    case 2:
                        /** PSK(Personal) Encryption **/
                        wifiProfile.security = "PSK";
                        wifiProfile.psk = wifiSetting.getPassword();
                        break;
                    case 3:
                        /** WPA Enterprise: EAP/PEAP MS-Chap V2 **/
                        wifiProfile.security = "EAP-PEAP";
                        wifiProfile.phase2 = "MSCHAPV2";
                        wifiProfile.userIdentity = wifiSetting.getUsername();
                        wifiProfile.password = wifiSetting.getPassword();
                        break;
                    default:
                        Log.w(TAG, "Security type " + securityType + " not found.");
                        break;
                }

                result = wifiPolicy.setWifiProfile(wifiProfile);
                // Blocks the caller for 500 ms after submitting. If the thread is interrupted, the
                // catch logs it and the result already assigned is still returned.
                Thread.sleep(500);
                Log.d(TAG, "setWifiProfile(WifiSetting wifiSetting, int securityType) [END], return " + result);
            } catch (Exception e) {
                Log.w("Exception during settings wifi policies", e);
            }
        }
        return result;
    }

    public List<String> getNetworkSSIDList() {
        // Starts as an empty list, so an inactive admin or an exception returns an empty list
        // rather than null.
        List<String> result = new LinkedList<String>();
        if (active) {
            try {
                Log.d(TAG, "getNetworkSSIDList() [START]");
                result = wifiPolicy.getNetworkSSIDList();
                Log.d(TAG, "getNetworkSSIDList() [END]");
            } catch (Exception e) {
                Log.w("Exception during settings wifi policies", e);
            }
        }
        return result;
    }

    public boolean removeNetwork(final String ssid) {
        boolean result = false;
        if (active) {
            try {
                Log.d(TAG, "removeNetwork(String ssid) [START]");
                final List<String> networks = wifiPolicy.getNetworkSSIDList();
                // An SSID that is not in the configured list returns false without calling
                // removeNetworkConfiguration.
                if (networks.contains(ssid)) {
                    result = wifiPolicy.removeNetworkConfiguration(ssid);
                }
                Log.d(TAG, "removeNetwork(String ssid) [END]");
            } catch (Exception e) {
                Log.w("Exception during settings wifi policies", e);
            }
        }
        return result;
    }
}
