/*
 * Holds an APN's access-point name together with its user-visible display name, as filled in by
 * the APN configuration code.
 */
package com.accenture.amos.android.mdmclient.samsungmdp;

public class APNBean {

	private String mAPNName;
	private String mAPNDisplayName;

	public String getAPNName() {
		return mAPNName;
	}

	public void setAPNName(String apnName) {
		this.mAPNName = apnName;
	}

	public String getAPNDisplayName() {
		return mAPNDisplayName;
	}

	public void setAPNDisplayName(String apnDisplayName) {
		this.mAPNDisplayName = apnDisplayName;
	}

}
