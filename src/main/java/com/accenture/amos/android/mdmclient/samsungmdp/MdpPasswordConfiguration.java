/*
 * Applies, resets and reads the device password policy by combining dpm calls with the
 * PasswordPolicy obtained from mEDM, and also offers a device reboot. setPasswordPolicy keeps the
 * expiry days in ClientSettingDAO so an unchanged value is not sent again. It forces a password
 * change when required complexity rises or the current password no longer meets the rules. Getters
 * return -1 when the admin is inactive or the call fails. Admin state is captured once at
 * construction.
 */
package com.accenture.amos.android.mdmclient.samsungmdp;

import android.app.admin.DevicePolicyManager;
import android.app.enterprise.PasswordPolicy;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.accenture.adp.R;
import com.accenture.amos.android.mdmclient.persistence.dao.ClientSettingDAO;

class MdpPasswordConfiguration extends DeviceManagerConfiguration {
  private static final String TAG = MdpPasswordConfiguration.class.getName();
  private boolean active = dpm.isAdminActive(mdmAdmin);
  MdpPasswordConfiguration(Context context) {
    super(context);
  }

  /**
   * screenLock is in seconds; expireDays is applied only when it differs from the stored value. An
   * inactive admin or an exception makes the result false.
   */
  boolean setPasswordPolicy(int screenLock, int expireDays, int minLength, int complexity) {

    // Starts from the admin flag: a run with no exception returns true, and an inactive admin
    // returns false.
    boolean returnCode = active;
    if(active) {
      try {
        PasswordPolicy passwordPolicy = mEDM.getPasswordPolicy();
        // Converts seconds to milliseconds in int arithmetic before the call. For example, 300
        // becomes 300000. Values above 2147483 seconds overflow the int product.
        dpm.setMaximumTimeToLock(mdmAdmin, screenLock * 1000);


        ClientSettingDAO dao = new ClientSettingDAO(context);
        boolean bPasswordChange = false;
        // Compares against the stored value, not the device. For example, stored 30 and new 30
        // skips the call; new 60 applies it and stores 60. The DAO is written only after
        // setPasswordExpires succeeds, so a throw there leaves the old value stored and the next
        // call tries again.
        if(dao.getPwdExpireDays() != expireDays) {
          Log.d(TAG, "Pwd expire days have been changed; new: " + expireDays);
          passwordPolicy.setPasswordExpires(mdmAdmin, expireDays);
          dao.setPwdExpireDays(expireDays);
        }

        dpm.setPasswordMinimumLength(mdmAdmin, minLength);

        // Reading before and after the set shows whether the requirement actually grew. For
        // example, going from 1 to 3 forces a password change, while going from 3 to 1 does not.
        int complexityBefore = passwordPolicy.getMinPasswordComplexChars(mdmAdmin);
        passwordPolicy.setMinPasswordComplexChars(mdmAdmin, complexity);
        int complexityAfter = passwordPolicy.getMinPasswordComplexChars(mdmAdmin);

        if(bPasswordChange || complexityAfter > complexityBefore) {
          bPasswordChange = true;
        } else {
          bPasswordChange = false;
        }

        // Maps complexity to a quality tier: 1 or below gives alphabetic, 2 gives alphanumeric,
        // and 3 or more gives complex. Below Honeycomb the top tier falls back to alphanumeric,
        // because PASSWORD_QUALITY_COMPLEX exists only from API level 11.
        if(complexity <= 1) {
          dpm.setPasswordQuality(mdmAdmin, DevicePolicyManager.PASSWORD_QUALITY_ALPHABETIC);
        } else if(complexity == 2) {
          dpm.setPasswordQuality(mdmAdmin, DevicePolicyManager.PASSWORD_QUALITY_ALPHANUMERIC);
        } else if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
          dpm.setPasswordQuality(mdmAdmin, DevicePolicyManager.PASSWORD_QUALITY_ALPHANUMERIC);
        } else {
          dpm.setPasswordQuality(mdmAdmin, DevicePolicyManager.PASSWORD_QUALITY_COMPLEX);
        }

        // Runs after the new length and quality are set, so the sufficiency check tests the
        // current password against the new rules.
        if(bPasswordChange || !dpm.isActivePasswordSufficient()) {
          bPasswordChange = true;
        } else {
          bPasswordChange = false;
        }

        if(bPasswordChange) {
          Log.d(TAG, "Enforcing password change");
          passwordPolicy.enforcePwdChange();
        }
      } catch(SecurityException se) {
        returnCode = false;
        Log.d(TAG, "Security Exception: " + se);
      } catch(Exception e) {
        returnCode = false;
        Log.d(TAG, "Exception: " + e);
      }
    } else {
      Log.d(TAG, "Admin not enable.");
      logger.error(R.string.applying_policy_failed_error, "Admin not enable");
    }
    return returnCode;
  }

  /**
   * Restores minimum length 4, unspecified quality and a time-to-lock of 0. Expiry, complex-char
   * count and the stored DAO value are not changed.
   */
  boolean resetPasswordPolicy() {
    boolean returnCode = false;
    if(active) {
      try {
        dpm.setPasswordMinimumLength(mdmAdmin, 4);
        dpm.setPasswordQuality(mdmAdmin, DevicePolicyManager.PASSWORD_QUALITY_UNSPECIFIED);
        dpm.setMaximumTimeToLock(mdmAdmin, 0);
        returnCode = true;
      } catch(Exception e) {
        Log.d(TAG, "Exception: " + e);
      }
    } else {
      Log.d(TAG, "Admin not enabled.");
      logger.error(R.string.applying_policy_failed_error, "Admin not enabled");
    }
    return returnCode;
  }

  /**
   * Returns dpm's value in milliseconds unchanged, or -1 when the admin is inactive.
   */
  public long getPasswordScreenLockTimeout() {
    long result = -1;
    if(active) {
      result = dpm.getMaximumTimeToLock(mdmAdmin);
    }
    return result;
  }

  public int getPasswordExpiration() {
    int result = -1;
    try {
      PasswordPolicy passwordPolicy = null;
      if(active) {
        passwordPolicy = mEDM.getPasswordPolicy();
        if(passwordPolicy != null) {
          result = passwordPolicy.getPasswordExpires(mdmAdmin);
        }
      }
    } catch(SecurityException se) {
      Log.d(TAG, "Security Exception: " + se);
    } catch(Exception e) {
      Log.d(TAG, "Exception: " + e);
    }
    return result;
  }

  public int getPasswordMinimumLength() {
    int result = -1;
    if(active) {
      result = dpm.getPasswordMinimumLength(mdmAdmin);
    }
    return result;
  }

  /**
   * Folds the complex-char count into the same 1, 2 or 3 tiers setPasswordPolicy uses, so any
   * count above 2 reports 3. For example, 5 gives 3, and 0 or a negative count gives -1.
   */
  public int getPasswordComplexity() {
    int result = -1;
    try {
      PasswordPolicy passwordPolicy = null;
      if(active) {
        passwordPolicy = mEDM.getPasswordPolicy();
        int complexity = passwordPolicy.getMinPasswordComplexChars(mdmAdmin);
        if(passwordPolicy != null && complexity > 0) {
          if(complexity == 1) {
            result = 1;
          } else if(complexity == 2) {
            result = 2;
          } else {
            result = 3;
          }
        }
      }
    } catch(SecurityException se) {
      Log.d(TAG, "Security Exception: " + se);
    } catch(Exception e) {
      Log.d(TAG, "Exception: " + e);
    }
    return result;
  }

  /**
   * Reboot Device Call.
   * 
   * The call to reboot the device is provided by Samsung MDM.
   */
  public void rebootDevice() {
    // Any failure is only logged. The method has no return value, so callers cannot tell whether
    // the reboot was issued.
    if(active) {
      try {
        Log.d(TAG, "rebootDevice() [START]");
        PasswordPolicy passwordPolicy = mEDM.getPasswordPolicy();
        passwordPolicy.reboot("admin");
        Log.d(TAG, "rebootDevice() [END]");
      } catch(Exception e) {
        Log.w("Exception during forced device reboot", e);
      }
    }
  }
}
