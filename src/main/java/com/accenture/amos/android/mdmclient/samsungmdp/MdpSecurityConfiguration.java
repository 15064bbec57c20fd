/*
 * Turns internal and SD-card storage encryption on and off, reports encryption requirement and
 * state, wipes the device and activates the Samsung enterprise license. It uses SecurityPolicy and
 * PasswordPolicy from mEDM together with dpm. Before enabling encryption it raises the password
 * rules to at least alphanumeric quality and six characters, and forces a change if the current
 * password falls short. Encryption is switched on only once the current password satisfies those
 * rules. Every method checks the admin flag captured at construction and turns exceptions into a
 * logged default.
 */
package com.accenture.amos.android.mdmclient.samsungmdp;

import android.app.admin.DevicePolicyManager;
import android.app.enterprise.PasswordPolicy;
import android.app.enterprise.SecurityPolicy;
import android.app.enterprise.license.EnterpriseLicenseManager;
import android.content.Context;
import android.util.Log;

import com.accenture.adp.R;

class MdpSecurityConfiguration extends DeviceManagerConfiguration {
  private static final String TAG = MdpSecurityConfiguration.class.getName();
  /**
   * Floor for minimum password length before encryption is enabled. A larger existing minimum is
   * kept because it is combined with Math.max.
   */
  private static final int ENCRYPT_PASSWORD_MIN_LENGTH = 6;

  private boolean active = dpm.isAdminActive(mdmAdmin);
  /**
   * Holds the constructor's context, which activateELM passes to
   * EnterpriseLicenseManager.getInstance.
   */
  Context context;

  MdpSecurityConfiguration(Context context) {
    super(context);
    this.context = context;
  }

  boolean encryptInternalData() {
    boolean returnCode = false;
    if(active) {
      try {
        SecurityPolicy securityPolicy = mEDM.getSecurityPolicy();
        PasswordPolicy passwordPolicy = mEDM.getPasswordPolicy();
        int pwdQuality = dpm.getPasswordQuality(mdmAdmin);
        int minLength = dpm.getPasswordMinimumLength(mdmAdmin);
        // Enters when quality is not exactly alphanumeric or length is under 6. Math.max keeps any
        // stronger existing setting. For example, complex quality with length 4 keeps complex and
        // raises length to 6. Quality above alphanumeric also enters here, but Math.max leaves it
        // unchanged.
        if(pwdQuality != DevicePolicyManager.PASSWORD_QUALITY_ALPHANUMERIC
            || minLength < ENCRYPT_PASSWORD_MIN_LENGTH) {
          dpm.setPasswordQuality(mdmAdmin, Math.max(pwdQuality, DevicePolicyManager.PASSWORD_QUALITY_ALPHANUMERIC));
          dpm.setPasswordMinimumLength(mdmAdmin, Math.max(minLength, ENCRYPT_PASSWORD_MIN_LENGTH));
          // If the current password fails the tightened rules, a change is enforced. The
          // sufficiency check below then still fails, so encryption is not enabled and the method
          // returns false.
          if(!dpm.isActivePasswordSufficient()) {
            passwordPolicy.enforcePwdChange();
          }
        }
        // Checked again instead of reusing the earlier result. The rules may have just changed,
        // and if the branch above was skipped, the current password still needs confirming.
        if(dpm.isActivePasswordSufficient()) {
          securityPolicy.setRequireDeviceEncryption(mdmAdmin, true);
          securityPolicy.setInternalStorageEncryption(true);
          returnCode = true;
        } else {
          Log.i(TAG, "Device password need to set to alpha numeric");
        }
      } catch(SecurityException se) {
        Log.e(TAG, "Security Exception: " + se);
      } catch(Exception e) {
        Log.w(TAG, "Exception: " + e);
      }
    } else {
      Log.d(TAG, "Admin not enable.");
      logger.error(R.string.applying_policy_failed_error, "Admin not enable");
    }
    return returnCode;
  }

  /**
   * Encrypt the SD box
   */
  boolean encryptExternalData() {
    // Uses the same password preparation as encryptInternalData, then requires and enables
    // storage-card encryption instead of device encryption.
    boolean returnCode = false;
    if(active) {
      try {
        SecurityPolicy securityPolicy = mEDM.getSecurityPolicy();
        PasswordPolicy passwordPolicy = mEDM.getPasswordPolicy();
        int pwdQuality = dpm.getPasswordQuality(mdmAdmin);
        int minLength = dpm.getPasswordMinimumLength(mdmAdmin);
        if(pwdQuality != DevicePolicyManager.PASSWORD_QUALITY_ALPHANUMERIC
            || minLength < ENCRYPT_PASSWORD_MIN_LENGTH) {
          dpm.setPasswordQuality(mdmAdmin, Math.max(pwdQuality, DevicePolicyManager.PASSWORD_QUALITY_ALPHANUMERIC));
          dpm.setPasswordMinimumLength(mdmAdmin, Math.max(minLength, ENCRYPT_PASSWORD_MIN_LENGTH));
          if(!dpm.isActivePasswordSufficient()) {
            passwordPolicy.enforcePwdChange();
          }
        }
        if(dpm.isActivePasswordSufficient()) {
          securityPolicy.setRequireStorageCardEncryption(mdmAdmin, true);
          securityPolicy.setExternalStorageEncryption(true);
          returnCode = true;
        } else {
          Log.i(TAG, "Device password need to set to alpha numeric");
        }
      } catch(SecurityException se) {
        Log.d(TAG, "Security Exception: " + se);
      } catch(Exception e) {
        Log.w(TAG, "Exception: " + e);
      }
    } else {
      Log.d(TAG, "Admin not enable.");
      logger.error(R.string.applying_policy_failed_error, "Admin not enable");
    }
    return returnCode;
  }

  /**
   * Remove the encryption of the SD box (if encrypted)
   */
  boolean unencryptExternalData() {
    // Clears both the requirement and the encryption flag without checking current state. Password
    // rules raised by encryptExternalData stay in place.
    boolean returnCode = false;
    if(active) {
      try {
        SecurityPolicy securityPolicy = mEDM.getSecurityPolicy();
        securityPolicy.setRequireStorageCardEncryption(mdmAdmin, false);
        securityPolicy.setExternalStorageEncryption(false);
        returnCode = true;
      } catch(SecurityException se) {
        Log.d(TAG, "Security Exception: " + se);
      } catch(Exception e) {
        Log.w(TAG, "Exception: " + e);
      }
    } else {
      Log.d(TAG, "Admin not enable.");
      logger.error(R.string.applying_policy_failed_error, "Admin not enable");
    }
    return returnCode;
  }

  /**
   * Internal-storage counterpart of unencryptExternalData: clears the device-encryption
   * requirement and internal encryption, and leaves password rules unchanged.
   */
  boolean unencryptInternalData() {
    boolean returnCode = false;
    if(active) {
      try {
        SecurityPolicy securityPolicy = mEDM.getSecurityPolicy();
        securityPolicy.setRequireDeviceEncryption(mdmAdmin, false);
        securityPolicy.setInternalStorageEncryption(false);
        returnCode = true;
      } catch(SecurityException se) {
        Log.d(TAG, "Security Exception: " + se);
      } catch(Exception e) {
        Log.w(TAG, "Exception: " + e);
      }
    } else {
      Log.d(TAG, "Admin not enable.");
      logger.error(R.string.applying_policy_failed_error, "Admin not enable");
    }
    return returnCode;
  }

  /**
   * Reports the actual encryption state, whereas isExternalDataEncryptionRequired reports the
   * policy requirement. False also means the admin is inactive or the call failed.
   */
  boolean isExternalDataEncrypted() {
    boolean returnCode = false;
    if(active) {
      try {
        SecurityPolicy securityPolicy = mEDM.getSecurityPolicy();
        returnCode = securityPolicy.isExternalStorageEncrypted();
      } catch(SecurityException se) {
        Log.d(TAG, "Security Exception: " + se);
      } catch(Exception e) {
        Log.w(TAG, "Exception: " + e);
      }
    } else {
      Log.d(TAG, "Admin not enable.");
      logger.error(R.string.applying_policy_failed_error, "Admin not enable");
    }
    return returnCode;
  }

  /**
   * Reads the policy requirement for device encryption, not whether storage is currently
   * encrypted. isInternalDataEncrypted gives that state.
   */
  boolean isInternalDataEncryptionRequired() {
    boolean returnCode = false;
    if(active) {
      try {
        SecurityPolicy securityPolicy = mEDM.getSecurityPolicy();
        returnCode = securityPolicy.getRequireDeviceEncryption(mdmAdmin);
      } catch(SecurityException se) {
        Log.d(TAG, "Security Exception: " + se);
      } catch(Exception e) {
        Log.w(TAG, "Exception: " + e);
      }
    } else {
      Log.d(TAG, "Admin not enable.");
      logger.error(R.string.applying_policy_failed_error, "Admin not enable");
    }
    return returnCode;
  }

  boolean isExternalDataEncryptionRequired() {
    boolean returnCode = false;
    if(active) {
      try {
        SecurityPolicy securityPolicy = mEDM.getSecurityPolicy();
        returnCode = securityPolicy.getRequireStorageCardEncryption(mdmAdmin);
      } catch(SecurityException se) {
        Log.d(TAG, "Security Exception: " + se);
      } catch(Exception e) {
        Log.w(TAG, "Exception: " + e);
      }
    } else {
      Log.d(TAG, "Admin not enable.");
      logger.error(R.string.applying_policy_failed_error, "Admin not enable");
    }
    return returnCode;
  }

  boolean isInternalDataEncrypted() {
    boolean returnCode = false;
    if(active) {
      try {
        SecurityPolicy securityPolicy = mEDM.getSecurityPolicy();
        returnCode = securityPolicy.isInternalStorageEncrypted();
      } catch(SecurityException se) {
        Log.d(TAG, "Security Exception: " + se);
      } catch(Exception e) {
        Log.w(TAG, "Exception: " + e);
      }
    } else {
      Log.d(TAG, "Admin not enable.");
      logger.error(R.string.applying_policy_failed_error, "Admin not enable");
    }
    return returnCode;
  }

  /**
   * Wipe Data.
   * 
   * The wipeData method erase all the data of the device.
   */
  public boolean wipeData() {
    // Returns wipeDevice's result. An inactive admin yields false without the logger report other
    // methods make, and an exception yields false after a warning.
    boolean result = false;

    if(active) {
      try {
        Log.d(TAG, "wipeData(int flag) [START]");
        SecurityPolicy securityPolicy = mEDM.getSecurityPolicy();
        result = securityPolicy.wipeDevice(3);
        Log.d(TAG, "wipeData(int flag) [END]");
      } catch(Exception e) {
        Log.w("Exception during settings security policies", e);
      }
    }

    return result;

  }

  /**
   * Activate ELM.
   * 
   * Activates the Samsung enterprise license with the supplied ELM key.
   */
  public void activateELM(String elmKey) {
    // The license outcome is not returned, and exceptions are only logged. Callers get no signal
    // of success from this method.
    if(active) {
      try {
        Log.d(TAG, "activateELM(String elmKey) [START]");
        EnterpriseLicenseManager mLicenseMgr = EnterpriseLicenseManager.getInstance(context);
        mLicenseMgr.activateLicense(elmKey);
        Log.d(TAG, "activateELM(String elmKey) [END]");
      } catch(Exception e) {
        Log.w("Exception during settings security policies", e);
      }
    }
  }

}
