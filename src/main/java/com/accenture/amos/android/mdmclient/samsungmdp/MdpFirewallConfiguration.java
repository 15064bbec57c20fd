/*
 * Wraps four firewall policy calls, each behind the same active check and exception catch used in
 * MdpEmailConfiguration. Two calls add a list of allow or deny rules, and two clear every rule of
 * one kind. Adding and cleaning are separate calls, so replacing a list takes a clean followed by
 * an add.
 */
package com.accenture.amos.android.mdmclient.samsungmdp;

import android.content.Context;
import android.util.Log;

import java.util.List;

/**
 * Firewall allow and deny rules through the Samsung firewall policy. Each list is added whole and
 * cleaned whole. False when the admin is inactive or a call fails.
 */
class MdpFirewallConfiguration extends DeviceManagerConfiguration {

    private static final String TAG = MdpFirewallConfiguration.class.getName();

    /**
     * Set once from dpm in the constructor; a later admin change is not seen by this instance.
     */
    private boolean active;

    MdpFirewallConfiguration(Context context) {
        super(context);
        active = dpm.isAdminActive(mdmAdmin);
    }

    boolean addIptablesAllowRules(List<String> allowedList) {
        boolean result = false;
        if (active) {
            try {
                // The list goes to the policy exactly as given; this method does not check for an
                // empty or null list.
                result = mEDM.getFirewallPolicy().addIptablesAllowRules(allowedList);
            } catch (Exception e) {
                Log.w(TAG, "Exception: " + e);
            }
        } else {
            Log.d(TAG, "Admin not enable.");
        }
        return result;
    }

    boolean addIptablesDenyRules(List<String> deniedList) {
        boolean result = false;
        if (active) {
            try {
                result = mEDM.getFirewallPolicy().addIptablesDenyRules(deniedList);
            } catch (Exception e) {
                Log.w(TAG, "Exception: " + e);
            }
        } else {
            Log.d(TAG, "Admin not enable.");
        }
        return result;
    }

    boolean cleanIptablesAllowRules() {
        boolean result = false;
        if (active) {
            try {
                // Clears allow rules only; deny rules stay until cleanIptablesDenyRules runs.
                result = mEDM.getFirewallPolicy().cleanIptablesAllowRules();
            } catch (Exception e) {
                Log.w(TAG, "Exception: " + e);
            }
        } else {
            Log.d(TAG, "Admin not enable.");
        }
        return result;
    }

    boolean cleanIptablesDenyRules() {
        boolean result = false;
        if (active) {
            try {
                result = mEDM.getFirewallPolicy().cleanIptablesDenyRules();
            } catch (Exception e) {
                Log.w(TAG, "Exception: " + e);
            }
        } else {
            Log.d(TAG, "Admin not enable.");
        }
        return result;
    }
}
