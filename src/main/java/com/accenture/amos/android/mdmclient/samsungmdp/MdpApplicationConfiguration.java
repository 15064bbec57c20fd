package com.accenture.amos.android.mdmclient.samsungmdp;

import android.app.enterprise.AppControlInfo;
import android.app.enterprise.AppInfoLastUsage;
import android.app.enterprise.ApplicationPolicy;
import android.content.Context;
import android.util.Log;

import com.accenture.amos.android.mdmclient.persistence.bean.BlackListedApp;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Every method does nothing and returns its default when the admin was inactive at construction.
 * Exceptions from the policy are swallowed and also yield the default.
 */
public class MdpApplicationConfiguration extends DeviceManagerConfiguration {
    private static final String TAG = MdpApplicationConfiguration.class.getName();

    private boolean active;

    MdpApplicationConfiguration(Context context) {
        super(context);
        active = dpm.isAdminActive(mdmAdmin);
    }

    /**
     * Installs the application already present in the given path
     *
     * @param apkFilePath
     *            the path of the apk file to be installed
     * @return if success <code>true</code> if the command executed successfully,
     *         false otherwise
     */
    public boolean installApplication(String apkFilePath) {
        boolean result = false;
        if (active) {
            try {
                Log.d(TAG, "installApplication(String path) [START]");
                result = mEDM.getApplicationPolicy().installApplication(apkFilePath, false);
                Log.d(TAG, "installApplication(String path) [END]");
            } catch (Exception e) {
                Log.w("Exception during settings application policies", e);
            }
        }
        return result;
    }

    /**
     * Adds an application to blacklist, so attempts to launch it will not be allowed
     *
     * @param packageName
     *            the package name of the application.
     * @return if success <code>true</code> if the command executed successfully,
     *         false otherwise
     */
    public boolean addApplicationToBlackList(String packageName) {
        boolean result = false;
        if (active) {
            try {
                Log.d(TAG, "addApplicationToBlackList(" + packageName + ") [START]");

                ApplicationPolicy applicationPolicy = mEDM.getApplicationPolicy();

                // Adds an application package name to the blacklist for preventing user
                // from launching an application
                result = applicationPolicy.addAppPackageNameToBlackList(packageName);

                // Checks the installed application
                if (applicationPolicy.isApplicationInstalled(packageName)) {
                    boolean disabled = applicationPolicy.setDisableApplication(packageName);
                    Log.d(TAG, "isApplicationInstalled(" + packageName + "), result " + disabled);
                }

                Log.d(TAG, "addApplicationToBlackList(" + packageName + "), result " + result + " [END]");

            } catch (Exception e) {
                Log.w("Exception during settings application policies", e);
            }
        }
        return result;
    }

    /**
     * Removes an application from blacklist, so the application will no longer be blackListed
     *
     * @param packageName
     *            the package name of the application.
     * @return if success <code>true</code> if the command executed successfully,
     *         false otherwise
     */
    public boolean removeApplicationFromBlackList(String packageName) {
        boolean result = false;
        if (active) {
            try {
                Log.d(TAG, "removeApplicationFromBlackList(" + packageName + ") [START]");

                ApplicationPolicy applicationPolicy = mEDM.getApplicationPolicy();

                // The application is removed from the blacklist
                result = applicationPolicy.removeAppPackageNameFromBlackList(packageName);

                // The application is enabled if it's disabled
                if (!applicationPolicy.getApplicationStateEnabled(packageName)) {
                    boolean enabled = applicationPolicy.setEnableApplication(packageName);
                    Log.d(TAG, "setEnableApplication(" + packageName + "), result " + enabled);
                }

                Log.d(TAG, "removeApplicationFromBlackList(" + packageName + "), result " + result + " [END]");

            } catch (Exception e) {
                Log.w("Exception during settings application policies", e);
            }
        }
        return result;
    }

    /**
     * Gets the list applications added to blacklist
     *
     * @return the applications added to blacklist, null if the admin is not active
     */
    public List<BlackListedApp> getBlackList() {
        // Returns null when the admin is inactive or the call fails before the list is created.
        // After that point it returns an empty list when there is no blacklist, or a partial list
        // if an exception occurs mid-loop.
        List<BlackListedApp> result = null;
        if (active) {
            try {
                Log.d(TAG, "getBlackList() [START]");

                ApplicationPolicy applicationPolicy = mEDM.getApplicationPolicy();

                List<AppControlInfo> blackList = applicationPolicy
                        .getAppPackageNamesAllBlackLists();

                result = new LinkedList<BlackListedApp>();

                if (blackList != null) {

                    for (AppControlInfo app : blackList) {

                        // A package listed under several AppControlInfo entries is added once per
                        // occurrence; duplicates are not removed.
                        for (String entry : app.entries) {

                            // The kiosk package is excluded here and in disableAppInBlackList.
                            // Keep both filters the same.
                            if (!entry.equals("com.sec.android.kiosk")) {

                                BlackListedApp blackListedApp = new BlackListedApp();
                                blackListedApp.setPackageName(entry);
                                Log.d(TAG, "getBlackList() " + entry);

                                result.add(blackListedApp);
                            }
                        }
                    }
                }

                Log.d(TAG, "getBlackList() [END]");

            } catch (Exception e) {
                Log.w("Exception during settings application policies", e);
            }
        }
        return result;
    }

    /**
     * Disables all the applications contained in the blacklist
     */
    public void disableAppInBlackList() {
        if (active) {
            try {
                Log.d(TAG, "disableAppInBlackList() [START]");

                ApplicationPolicy applicationPolicy = mEDM.getApplicationPolicy();

                List<AppControlInfo> blackList = applicationPolicy
                        .getAppPackageNamesAllBlackLists();

                if (blackList != null) {

                    for (AppControlInfo app : blackList) {

                        for (String entry : app.entries) {

                            if (!entry.equals("com.sec.android.kiosk")) {

                                // Only packages that are currently enabled are disabled.
                                if (applicationPolicy.getApplicationStateEnabled(entry)) {
                                    boolean disabled = applicationPolicy.setDisableApplication(entry);
                                    Log.d(TAG, "setDisableApplication(" + entry + "), result " + disabled);
                                }
                            }
                        }
                    }
                }

                Log.d(TAG, "disableAppInBlackList() [END]");

            } catch (Exception e) {
                Log.w("Exception during settings application policies", e);
            }
        }
    }

    /**
     * This method returns the memory used by all the Processes of an application
     *
     * @return the memory used by an application, or -1 on failure
     */
    public long getApplicationMemoryUsage(String packageName) {
        // Returns -1 when the admin is inactive or on any exception.
        long result = -1;
        if (active) {
            try {
                ApplicationPolicy applicationPolicy = mEDM.getApplicationPolicy();

                result = applicationPolicy.getApplicationMemoryUsage(packageName);

            } catch (Exception e) {
                Log.w("Exception during settings application configuration", e);
            }
        }
        return result;
    }

    /**
     * Disables the Android Market
     */
    public void disableAndroidMarket() {
        if (active) {
            try {
                Log.d(TAG, "disableAndroidMarket() [START]");

                ApplicationPolicy applicationPolicy = mEDM.getApplicationPolicy();
                applicationPolicy.disableAndroidMarket();

                Log.d(TAG, "disableAndroidMarket() [END]");

            } catch (Exception e) {
                Log.w("Exception during settings application configuration", e);
            }
        }
    }

    /**
     * Enables the Android Market
     */
    public void enableAndroidMarket() {
        if (active) {
            try {
                Log.d(TAG, "enableAndroidMarket() [START]");
                ApplicationPolicy applicationPolicy = mEDM.getApplicationPolicy();
                applicationPolicy.enableAndroidMarket();
                Log.d(TAG, "enableAndroidMarket() [END]");
            } catch (Exception e) {
                Log.w("Exception during settings application configuration", e);
            }
        }
    }

    /**
     * Checks if an application is enabled or not.
     *
     * @param packageName
     *            the package name of the application.
     * @return <code>true</code> if the application is enabled or its state
     *         can't be read, false otherwise
     */
    public boolean isApplicationEnabled(String packageName) {
        // Defaults to true, so an inactive admin or a failed read reports the application as
        // enabled.
        boolean result = true;
        if (active) {
            try {
                Log.d(TAG, "isApplicationEnabled(String packageName) [START]");
                ApplicationPolicy applicationPolicy = mEDM.getApplicationPolicy();
                result = applicationPolicy.getApplicationStateEnabled(packageName);
                Log.d(TAG, "isApplicationEnabled(String packageName) [END]");
            } catch (Exception e) {
                Log.w("Exception during settings application configuration", e);
            }
        }
        return result;
    }

    /**
     * This method returns the total size of an application including APK
     *
     * @return the size of an application, or -1 on failure
     */
    public long getApplicationTotalSize(String packageName) {
        // Returns -1 when the admin is inactive or on any exception.
        long result = -1;
        if (active) {
            try {
                ApplicationPolicy applicationPolicy = mEDM.getApplicationPolicy();

                result = applicationPolicy.getApplicationTotalSize(packageName);

            } catch (Exception e) {
                Log.w("Exception during settings application configuration", e);
            }
        }
        return result;
    }

    public Map<String, Integer> getAppUsagePerMonth() {
        // Returns null, not an empty map, when the admin is inactive, when the policy returns null
        // or no entries, or on an exception before the map exists.
        Map<String, Integer> result = null;
        if (active) {
            try {
                Log.d(TAG, "getAppUsagePerMonth() [START]");

                ApplicationPolicy applicationPolicy = mEDM.getApplicationPolicy();
                AppInfoLastUsage[] appInfoLastUsages = applicationPolicy.getAvgNoAppUsagePerMonth();
                if (appInfoLastUsages == null || appInfoLastUsages.length == 0) {
                    return result;
                } else {
                    result = new HashMap<String, Integer>();
                    for (AppInfoLastUsage app : appInfoLastUsages) {
                        // A repeated package name overwrites the earlier count. An exception
                        // mid-loop leaves a partial map.
                        result.put(app.mPackageName, app.mLaunchCountPerMonth);
                    }
                    Log.d(TAG, "getAppUsagePerMonth() [END]");
                }

            } catch (Exception e) {
                Log.w("Exception during settings application configuration", e);
            }
        }
        return result;
    }

    /**
     * Adds an HomeScreen shortcut for launching an Application.
     *
     * @param packageName
     *            The packageName of the application
     * @param homePackageName
     *            The package name of the home screen
     * @return if success <code>true</code> if the command executed successfully,
     *         false otherwise
     */
    public boolean addShortcut(String packageName, String homePackageName) {
        // Returns false when the admin is inactive or on any exception; otherwise it returns the
        // result of addHomeShortcut.
        boolean result = false;
        if (active) {
            try {
                Log.d(TAG, "addShortcut(String packageName, String homePackageName) [START]");
                ApplicationPolicy applicationPolicy = mEDM.getApplicationPolicy();
                result = applicationPolicy.addHomeShortcut(packageName, homePackageName);
                Log.d(TAG, "addShortcut(String packageName, String homePackageName), result " + result + " [END]");
            } catch (Exception e) {
                Log.w("Exception during settings application configuration", e);
            }
        }
        return result;
    }

    /**
     * Remove a shortcut from the Home Screen.
     *
     * @param packageName
     *            The packageName of the application
     * @return always false
     */
    public boolean removeShortcut(String packageName) {
        // Always returns false, even when the deletion succeeds. Callers cannot use the result to
        // detect success.
        boolean result = false;
        if (active) {
            try {
                Log.d(TAG, "removeShortcut(String packageName) [START]");
                ApplicationPolicy applicationPolicy = mEDM.getApplicationPolicy();
                // The home screen package is passed as null.
                applicationPolicy.deleteHomeShortcut(packageName, null);
                Log.d(TAG, "removeShortcut(String packageName) [END]");
            } catch (Exception e) {
                Log.w("Exception during settings application configuration", e);
            }
        }
        return result;
    }

    /**
     * This method wipes the data of the application's
     *
     * @param packageName the application to be wiped.
     * @return always false
     */
    public boolean wipeApplicationData(String packageName) {
        // Always returns false; the result of the wipe is never captured.
        boolean result = false;
        if (active) {
            try {
                Log.d(TAG, "wipeApplicationData(String packageName) [START]");
                ApplicationPolicy applicationPolicy = mEDM.getApplicationPolicy();
                applicationPolicy.wipeApplicationData(packageName);
                Log.d(TAG, "wipeApplicationData(String packageName) [END]");
            } catch (Exception e) {
                Log.w("Exception during settings application configuration", e);
            }
        }
        return result;
    }

    /**
     * <p>Uninstalls all the applications in the list. </p>
     *
     * @param appList
     *            the package names of the applications to be uninstalled
     * @return the result returned by the application policy, or null on failure
     */
    public List<String> uninstallApplications(List<String> appList) {
        // Returns null when the admin is inactive or on any exception; otherwise it returns the
        // policy's list unchanged.
        List<String> result = null;
        if (active) {
            try {
                Log.d(TAG, "uninstallApplications(List<String> appList) [START]");
                ApplicationPolicy applicationPolicy = mEDM.getApplicationPolicy();
                result = applicationPolicy.uninstallApplications(appList);
                Log.d(TAG, "uninstallApplications(List<String> appList) [END]");
            } catch (Exception e) {
                Log.w("Exception during settings application configuration", e);
            }
        }
        return result;
    }

}
