package com.accenture.amos.android.mdmclient.samsungmdp;

import android.app.enterprise.FirewallPolicy;
import android.content.Context;
import android.util.Log;

import java.util.List;

/**
 * Firewall allow and deny rules through the Samsung firewall policy. Each list is added whole and
 * cleaned whole. False when the admin is inactive or a call fails.
 */
class MdpFirewallConfiguration extends DeviceManagerConfiguration {

	private static final String TAG = MdpFirewallConfiguration.class.getName();

	private boolean active;

	MdpFirewallConfiguration(Context context) {
		super(context);
		active = dpm.isAdminActive(mdmAdmin);
	}

	/**
	 * Throws when the admin is inactive, so that the callers return false.
	 */
	private FirewallPolicy firewall() {
		if (!active) {
			throw new IllegalStateException("Admin not enable.");
		}
		return mEDM.getFirewallPolicy();
	}

	boolean addIptablesAllowRules(List<String> allowedList) {
		try {
			return firewall().addIptablesAllowRules(allowedList);
		} catch (Exception e) {
			Log.w(TAG, "addIptablesAllowRules: " + e);
			return false;
		}
	}

	boolean addIptablesDenyRules(List<String> deniedList) {
		try {
			return firewall().addIptablesDenyRules(deniedList);
		} catch (Exception e) {
			Log.w(TAG, "addIptablesDenyRules: " + e);
			return false;
		}
	}

	boolean cleanIptablesAllowRules() {
		try {
			return firewall().cleanIptablesAllowRules();
		} catch (Exception e) {
			Log.w(TAG, "cleanIptablesAllowRules: " + e);
			return false;
		}
	}

	boolean cleanIptablesDenyRules() {
		try {
			return firewall().cleanIptablesDenyRules();
		} catch (Exception e) {
			Log.w(TAG, "cleanIptablesDenyRules: " + e);
			return false;
		}
	}
}
