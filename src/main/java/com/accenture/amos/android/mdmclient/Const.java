package com.accenture.amos.android.mdmclient;

/**
 * Constants shared by the client.
 */
public class Const {

	/**
	 * Length of the prefix "//MDM///" that starts every message of the MDM portal.
	 */
	public static final int MDM_PORTAL_MESSAGE_PREFIX_SIZE = "//MDM///".length();

	/**
	 * Models (Build.MODEL) whose KNOX support is not usable.
	 */
	public static final String[] DEVICES_WITH_KNOX_ISSUE = {};

	/**
	 * Network type names, indexed by the code TelephonyManager.getNetworkType() returns.
	 */
	public static final String[] NetworkType = { "UNKNOWN", "GPRS", "EDGE",
			"UMTS", "CDMA", "EVDO_0", "EVDO_A", "1xRTT", "HSDPA", "HSUPA",
			"HSPA", "IDEN", "EVDO_B", "LTE", "EHRPD", "HSPAP", "GSM",
			"TD_SCDMA", "IWLAN", "LTE_CA", "NR" };
}
