/*
 * Device admin callbacks: enabling, disabling and a password change each show a toast, and a
 * password change on an MDM-capable device also applies the stored encryption policies.
 */
package com.accenture.amos.android.mdmclient.receiver;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.accenture.adp.R;
import com.accenture.amos.android.mdmclient.persistence.dao.ClientSettingDAO;
import com.accenture.amos.android.mdmclient.samsungmdp.SamsungMDMFacade;

/**
 * A Device Admin is required for an application to have access to 
 * MDM features in the SDK.
 */
public class MDMAdmin extends DeviceAdminReceiver {

	@Override
	public void onEnabled(Context context, Intent intent) {
		Toast.makeText(context, context.getString(R.string.app_name) + " Admin: Enabled.", Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void onDisabled(Context context, Intent intent) {
		Toast.makeText(context, context.getString(R.string.app_name) + " Admin: Disabled.", Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void onPasswordChanged(Context context, Intent intent) {
		Toast.makeText(context, context.getString(R.string.app_name) + " Admin: pwd changed", Toast.LENGTH_SHORT).show();
		
		ClientSettingDAO dao = new ClientSettingDAO(context);
		
		// Devices without the MDM capability get only the toast.
		SamsungMDMFacade mdmFacade = new SamsungMDMFacade(context);
		// apply pending encryption policies now that a password is set
		if (mdmFacade.isMDMCapable()) {
			// Each store is encrypted only when it is not already encrypted and its policy flag is
			// set, so repeated password changes do not start encryption again.
			if (!mdmFacade.isInternalDataEncrypted() && dao.getEncryptDevicePolicy())
				mdmFacade.encryptInternalData();
			if (!mdmFacade.isExternalDataEncrypted() && dao.getEncryptStoragePolicy())
				mdmFacade.encryptExternalData();
		}
	}
}
