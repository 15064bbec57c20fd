/*
 * Wraps the Samsung KioskMode service so callers can turn kiosk mode on and off, query it, read
 * the kiosk home package, and hide the system bar and status bar. Each method acts only when the
 * device admin was active at construction time. Exceptions are logged and swallowed, so callers
 * get a neutral default (false or null) instead of an error.
 */
package com.accenture.amos.android.mdmclient.samsungmdp;

import android.app.enterprise.kioskmode.KioskMode;
import android.content.Context;
import android.util.Log;

/**
 * This class will provide the samsung mdp API call.
 */
public class MdpKioskMode extends DeviceManagerConfiguration {
  private static final String TAG = MdpApplicationConfiguration.class.getName();

  private KioskMode kioskModeService;

  /**
   * Evaluated once per instance, after the superclass constructor has set dpm and mdmAdmin.
   * Activating the admin later does not change an existing object, so create a new instance after
   * activation.
   */
  private boolean active = dpm.isAdminActive(mdmAdmin);

  public MdpKioskMode(Context context) {
    super(context);
    kioskModeService = KioskMode.getInstance(context);
  }

  public void enableKioskMode() {
    if (active) {
      try {
        Log.d(TAG, "enableKioskMode() [START]");
        kioskModeService.enableKioskMode();
        Log.d(TAG, "enableKioskMode() [END]");
      } catch (Exception e) {
        Log.w("Exception during kiosk mode", e);
      }
    }
  }

  public void disableKioskMode() {
    if (active) {
      try {
        Log.d(TAG, "disableKioskMode() [START]");
        kioskModeService.disableKioskMode();
        Log.d(TAG, "disableKioskMode() [END]");
      } catch (Exception e) {
        Log.w("Exception during kiosk mode", e);
      }
    }
  }

  /**
   * False has three possible causes: kiosk mode is off, the admin is inactive, or the query threw.
   * Callers cannot tell these apart.
   */
  public boolean isKioskModeEnabled() {
    boolean isKioskModeEnable = false;

    if (active) {
      try {
        Log.d(TAG, "isKioskModeEnabled() [START]");
        isKioskModeEnable = kioskModeService.isKioskModeEnabled();
        Log.d(TAG, "isKioskModeEnabled() [END]");
      } catch (Exception e) {
        Log.w("Exception during kiosk mode", e);
      }
    }

    return isKioskModeEnable;
  }

  /**
   * Null can mean the admin is inactive, the call threw, or the service itself returned null.
   */
  public String getKioskHomePackageName() {
    String homePackageName = null;

    if (active) {
      try {
        Log.d(TAG, "getKioskHomePackageName() [START]");
        homePackageName = kioskModeService.getKioskHomePackage();
        Log.d(TAG, "getKioskHomePackageName() [END]");
      } catch (Exception e) {
        Log.w("Exception during kiosk mode", e);
      }
    }

    return homePackageName;
  }

  /**
   * Returns the service's own result. False also covers an inactive admin or an exception.
   * hideStatusBar below follows the same pattern.
   */
  public boolean hideSystemBar(boolean hide) {
    boolean hidden = false;

    if (active) {
      try {
        Log.d(TAG, "hideSystemBar(boolean hide) [START]");
        hidden = kioskModeService.hideSystemBar(hide);
        Log.d(TAG, "hideSystemBar(boolean hide), result " + hidden + " [END]");
      } catch (Exception e) {
        Log.w("Exception during kiosk mode", e);
      }
    }

    return hidden;
  }

  public boolean hideStatusBar(boolean hide) {
    boolean hidden = false;

    if (active) {
      try {
        Log.d(TAG, "hideStatusBar(boolean hide) [START]");
        hidden = kioskModeService.hideStatusBar(hide);
        Log.d(TAG, "hideStatusBar(boolean hide), result " + hidden + " [END]");
      } catch (Exception e) {
        Log.w("Exception during kiosk mode", e);
      }
    }

    return hidden;
  }

}
