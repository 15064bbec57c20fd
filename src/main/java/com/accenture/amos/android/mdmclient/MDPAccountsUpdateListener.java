/*
 * Reacts to account-list changes by first recording in default shared preferences that a Google
 * account was added, then handing the MDM follow-up work to a background thread. That thread asks
 * the Samsung facade whether the device is MDM capable and, only then, tells the shared
 * DeviceConfigurationManager instance that accounts changed.
 */
package com.accenture.amos.android.mdmclient;

import android.accounts.Account;
import android.accounts.OnAccountsUpdateListener;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.accenture.amos.android.mdmclient.samsungmdp.SamsungMDMFacade;

public class MDPAccountsUpdateListener implements OnAccountsUpdateListener {

	private static final String TAG = MDPAccountsUpdateListener.class.getName();
	
	private SamsungMDMFacade mdmFacade;
	private DeviceConfigurationManager deviceConfigurationManager;
	private SharedPreferences prefs;
	
	public MDPAccountsUpdateListener(final Context context) {
		this.mdmFacade = new SamsungMDMFacade(context);
		this.deviceConfigurationManager = DeviceConfigurationManager.getInstance(context);
		this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}
	
	@Override
	public void onAccountsUpdated(Account[] accounts) {
		Log.d(TAG, "Account list changed!");
		// commit() writes synchronously, so the flag is stored before the worker thread starts; it
		// is set on every change, whatever the accounts array holds.
		this.prefs.edit().putBoolean("IS_GOOGLE_ACCOUNT_ADDED", true).commit();
		new AccountsUpdatedThread().start();
	}
	
	private class AccountsUpdatedThread extends Thread
	{
		@Override
		public void run() {
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
			if (mdmFacade.isMDMCapable()) {
				deviceConfigurationManager.onAccountsUpdated();
			}
		}
		
	}

}
