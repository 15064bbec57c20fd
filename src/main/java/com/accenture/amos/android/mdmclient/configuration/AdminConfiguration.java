/*
 * Base for configurations that act through the device policy service; it holds the policy manager
 * and the MDMAdmin component name for subclasses that implement configure.
 */
package com.accenture.amos.android.mdmclient.configuration;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;

import com.accenture.amos.android.mdmclient.receiver.MDMAdmin;

public abstract class AdminConfiguration extends Configuration {
	
	protected DevicePolicyManager dpm;
	
	protected ComponentName mdmAdmin;
	
	public AdminConfiguration(Context context) {
		super(context);
		dpm = (DevicePolicyManager)context.getSystemService(Context.DEVICE_POLICY_SERVICE);
		mdmAdmin = new ComponentName(context, MDMAdmin.class);
	}
	
	public abstract void configure();	
	
}
