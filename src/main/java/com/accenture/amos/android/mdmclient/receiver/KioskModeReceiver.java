/*
 * Reacts to kiosk mode changes: on the enable result it locks the home key, hides the system bar
 * and adds every stored shortcut; on any other action it restores both and removes the shortcuts
 * along with their stored rows.
 */
package com.accenture.amos.android.mdmclient.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.accenture.amos.android.mdmclient.persistence.bean.Shortcut;
import com.accenture.amos.android.mdmclient.persistence.dao.ShortcutDAO;
import com.accenture.amos.android.mdmclient.samsungmdp.SamsungMDMFacade;
import com.accenture.amos.android.mdmclient.util.ShortcutUtils;

import java.util.List;

  /**
   * Called when the device enters/exits the KIOSK mode.
   */
public class KioskModeReceiver extends BroadcastReceiver {

	public static final String TAG = KioskModeReceiver.class.getName(); 
	/**
	 * Milliseconds waited before each shortcut is added, so n shortcuts take at least 3n seconds.
	 */
	public static final int SHORTCUT_DELAY  = 3000;	

	@Override
	public void onReceive(Context context, Intent intent) {

		SamsungMDMFacade mdmFacade = new SamsungMDMFacade(context);
		ShortcutUtils shortcutUtils = new ShortcutUtils(context, mdmFacade, true);
		ShortcutDAO shortcutDao = new ShortcutDAO(context);
		List<Shortcut> list = shortcutDao.selectAll(true);

		//Pass when kiosk mode is enabled
		if (intent.getAction().equals("edm.intent.action.enable.kiosk.mode.result")) {

			mdmFacade.allowHomeKey(false);
			mdmFacade.hideSystemBar(true);
			Log.d(TAG, "Add shortcuts in KIOSK mode...");

			// the delays run off the main thread
			new Thread() {
				@Override
				public void run() {
					for (Shortcut shortcut : list) {
						// An interrupt only prints the trace; the shortcut is still added and the
						// loop goes on.
						try {
							Thread.sleep(SHORTCUT_DELAY);

						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						shortcutUtils.addShortcut(shortcut);
					}
				}
			}.start();

		//Pass when kiosk mode is disabled	
		} else {

			mdmFacade.allowHomeKey(true);
			mdmFacade.hideSystemBar(false);

			Log.d(TAG, "Remove shortcuts in KIOSK mode...");
			for (Shortcut shortcut : list) {
				// Each shortcut is removed before its row is deleted, working through the list
				// read at the start.
				shortcutUtils.removeShortcut(shortcut);
				shortcutDao.delete(shortcut);
			}
		}
	}

}
