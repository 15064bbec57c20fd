/*
 * Keeps the device's Android Wi-Fi network list in step with a list of WifiSetting records, and
 * mirrors each network it adds into a local table through WifiSettingsDAO. applyWifiConfigurations
 * is the entry point. It reads the persisted rows, switches Wi-Fi on and polls for up to five
 * seconds, removes persisted networks that the request no longer names, and then deletes and
 * re-inserts each requested network. insertWifi picks a builder from the security string, the
 * builder fills a WifiConfiguration and hands it to addNetwork, and a returned id is saved and
 * stored with the row. The single instance holds the WifiManager and DAO that every call shares.
 */
package com.accenture.amos.android.mdmclient;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiConfiguration.AuthAlgorithm;
import android.net.wifi.WifiConfiguration.GroupCipher;
import android.net.wifi.WifiConfiguration.KeyMgmt;
import android.net.wifi.WifiConfiguration.PairwiseCipher;
import android.net.wifi.WifiConfiguration.Protocol;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.accenture.amos.android.mdmclient.persistence.bean.WifiSetting;
import com.accenture.amos.android.mdmclient.persistence.dao.WifiSettingsDAO;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/**
 * The purpose of this class is the management of the Wi-Fi Settings.
 *
 *
 */
public class WifiSettingsManager {

    /**
     * The Constant TAG
     */
    private static final String TAG = WifiSettingsManager.class.getName();

    /**
     * The Constant WIFI_SETTINGS_NONE_SECURITY
     */
    public final static String WIFI_SETTINGS_NONE_SECURITY = "none";

    /**
     * The Constant WIFI_SETTINGS_WEP_SECURITY
     */
    public final static String WIFI_SETTINGS_WEP_SECURITY = "WEP";

    /**
     * The Constant WIFI_SETTINGS_WPA_SECURITY
     */
    public final static String WIFI_SETTINGS_WPA_SECURITY = "WPA";

    /**
     * The Constant WIFI_SETTINGS_EAP_SECURITY.
     */
    public final static String WIFI_SETTINGS_EAP_SECURITY = "EAP";

    /**
     * The constant WIFI_PRIORITY.
     */
    private static final int WIFI_PRIORITY = 40;


    /**
     * Binary name of a nested class looked up by reflection in createEAPWifi. When
     * WifiConfiguration exposes it, the enterprise fields hold objects that are written through
     * their setValue method instead of being assigned directly.
     */
    private static final String INT_ENTERPRISEFIELD_NAME = "android.net.wifi.WifiConfiguration$EnterpriseField";
    /**
     * This and the next three names are compared exactly, case-sensitively, with the public field
     * names of WifiConfiguration in createEAPWifi.
     */
    private static final String INT_EAP = "eap";
    private static final String INT_PHASE2 = "phase2";
    private static final String INT_IDENTITY = "identity";
    private static final String INT_PASSWORD = "password";

    /**
     * The Constant WIFI_SETTINGS_ENABLE_ATTEMPTS.
     */
    public static final int WIFI_SETTINGS_ENABLE_ATTEMPTS = 5;

    /**
     * The constant ONE_SECOND.
     */
    private static final int ONE_SECOND = 1000; // milliseconds

    /**
     * Table of networks added by this class. A row is inserted only after addNetwork returns an
     * id, and deleteNetwork deletes it whether or not Android still had the network.
     */
    private WifiSettingsDAO wifiSettingsDao;

    private WifiManager wifiManager;

    /**
     * Built once by getInstance from the first caller's context. Every later call gets the same
     * WifiManager and DAO.
     */
    private static WifiSettingsManager singleton;

    private WifiSettingsManager(Context context) {
        wifiSettingsDao = new WifiSettingsDAO(context);
        wifiManager = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE));

    }

    /**
     * Ensure the singleton is thread safe.
     *
     * @param context
     * @return
     */
    public static synchronized WifiSettingsManager getInstance(Context context) {
        // The method is synchronized, so two threads cannot both construct an instance. The
        // context argument is ignored once the instance exists.
        if (singleton == null) {
            singleton = new WifiSettingsManager(context);
        }
        return singleton;
    }

    /**
     * Apply wifi configurations.
     *
     * @param wifiConfigurationList the wifi configuration list
     */
    public void applyWifiConfigurations(List<WifiSetting> wifiConfigurationList) {
        // The persisted list is read before anything changes, so the removal loop below works on
        // the state left by the previous apply.
        List<WifiSetting> configuredNetworkList = wifiSettingsDao.selectAll();
        // A null list on either side returns before Wi-Fi is touched, and so does the case where
        // both lists are empty. If only one side is empty the method goes on. For example, an
        // empty request with two persisted rows reaches the final branch and removes both
        // networks.
        if (wifiConfigurationList == null || configuredNetworkList == null ||
                (wifiConfigurationList.isEmpty() && configuredNetworkList.isEmpty())) {
            Log.w(TAG, "wifi configuration list is empty!");
            return;
        }

        // setWifiEnabled only asks for the change, so the loop below polls once a second, at most
        // five times. If Wi-Fi is still off afterwards the method carries on anyway, and
        // deleteNetwork then finds no configured-network list.
        if (!isWifiEnabled()) {
            enableWifi();
        }
        int attempt = 0;
        while (!isWifiEnabled() && attempt < WIFI_SETTINGS_ENABLE_ATTEMPTS) {
            try {
                Log.d(TAG, "Enabling Wifi... ");
                // The counter is raised before the sleep, so an interrupted sleep still counts
                // toward the limit and the loop cannot run more than five passes.
                attempt++;
                Thread.sleep(ONE_SECOND);
            } catch (Exception ex) {
                Log.e(TAG, "Exception during Wifi enabling", ex);
            }
        }

        if (!wifiConfigurationList.isEmpty()) {

            // Wifi in table.
            if (!configuredNetworkList.isEmpty()) {
                // check if Wi-Fi must be deleted.
                for (WifiSetting wifiConfigurationPersisted : configuredNetworkList) {
                    // Persisted networks are matched to the request by exact SSID. Those with no
                    // match are removed from Android and from the table.
                    if (!isContainedInList(wifiConfigurationList, wifiConfigurationPersisted)) {
                        deleteNetwork(wifiConfigurationPersisted);
                    }
                }
                // check if there are Wifi to insert or update.
                for (WifiSetting wifiConfiguration : wifiConfigurationList) {
                    // Delete-then-insert applies updates. Any Android network with the same SSID,
                    // and its row, goes before the network is added again, so a changed password
                    // or security type replaces the old entry instead of adding a second one.
                    deleteNetwork(wifiConfiguration);
                    insertWifi(wifiConfiguration);
                }
            } else {// Wifi only need to be inserted.
                // With no persisted rows, the delete still removes any Android network with the
                // same SSID that was configured by other means.
                for (WifiSetting wifiConfiguration : wifiConfigurationList) {
                    deleteNetwork(wifiConfiguration);
                    insertWifi(wifiConfiguration);
                }
            }
        } else {
            // An empty request with persisted rows removes every network this class had added.
            for (WifiSetting wifiConfiguration : configuredNetworkList) {
                deleteNetwork(wifiConfiguration);
            }
        }
    }

    /**
     * The comparison here is case-sensitive, while deleteNetwork matches Android SSIDs
     * case-insensitively. A request entry with a null SSID throws NullPointerException.
     */
    private boolean isContainedInList(List<WifiSetting> wifiConfigurationList, WifiSetting wifiConfigurationPersisted) {
        for (WifiSetting wifiConfiguration : wifiConfigurationList) {
            if (wifiConfiguration.getSsid().equals(wifiConfigurationPersisted.getSsid())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Insert a Wi-Fi if not exist otherwise updates.
     *
     * @param wifiSetting
     * @return wifi ID into Android Wi-Fi settings if -1 is an error
     */
    public int insertWifi(WifiSetting wifiSetting) {
        Log.d(TAG, "Insert Wifi \"" + wifiSetting.getSsid() + "\" [BEGIN]");

        int wifiId = -1;
        // The security string is compared case-insensitively with the four constants. Any other
        // value leaves wifiId at -1, so nothing is saved or stored. A null value throws.
        String wifiSecurity = wifiSetting.getSecurity();
        if (wifiSecurity.equalsIgnoreCase(WIFI_SETTINGS_NONE_SECURITY)) {
            wifiId = createNoneWifi(wifiSetting);
        } else if (wifiSecurity.equalsIgnoreCase(WIFI_SETTINGS_WEP_SECURITY)) {
            wifiId = createWEPWifi(wifiSetting);
        } else if (wifiSecurity.equalsIgnoreCase(WIFI_SETTINGS_WPA_SECURITY)) {
            wifiId = createWPAWifi(wifiSetting);
        } else if (wifiSecurity.equalsIgnoreCase(WIFI_SETTINGS_EAP_SECURITY)) {
            wifiId = createEAPWifi(wifiSetting);
        }
        // On success the configuration is saved, and the Android id is set on the bean before the
        // insert so the stored row records it.
        if (wifiId != -1) {
            wifiManager.saveConfiguration();
            wifiSetting.setAndroidWifiId(wifiId);
            wifiSettingsDao.insert(wifiSetting);
        }

        return wifiId;
    }

    /**
     * Delete network.
     *
     * @param wifiConfiguration the MDM Wi-Fi configuration
     * @return true, if successful
     */
    public boolean deleteNetwork(WifiSetting wifiConfiguration) {

        boolean success = false;
        List<WifiConfiguration> configuredNetworkList = wifiManager.getConfiguredNetworks();
        // The list is null while Wi-Fi is off.
        if (configuredNetworkList != null) {
            for (WifiConfiguration configuredNetwork : configuredNetworkList) {
                // The SSID held by Android is wrapped in quotes, so the plain SSID is quoted
                // before comparing. Every case-insensitive match is removed, and success reflects
                // only the last removal. For example, Office matches a stored "office".
                if (("\"" + wifiConfiguration.getSsid() + "\"").equalsIgnoreCase(configuredNetwork.SSID)) {
                    success = wifiManager.removeNetwork(configuredNetwork.networkId);
                }
            }
        }

        // The save and the table delete run even when nothing matched or the list was null, so the
        // row goes away even when no Android network was removed.
        wifiManager.saveConfiguration();
        wifiSettingsDao.delete(wifiConfiguration);

        return success;
    }

    /**
     * Create None Wi-Fi.
     *
     * @param wifiSetting the Wi-Fi setting
     * @return the network id
     */
    private int createNoneWifi(WifiSetting wifiSetting) {
        Log.d(TAG, "createNoneWifi(WifiSetting wifiSetting) [BEGIN]");
        int return_value = -1;
        try {
            WifiConfiguration config = new WifiConfiguration();

            // Must be in double quotes to tell system this is an ASCII SSID and passkey, 
            //otherwise it is interpreted as Hex bytes.
            config.SSID = "\"" + wifiSetting.getSsid() + "\"";

            // Hidden attribute
            config.hiddenSSID = false;
            // The network is added in a disabled state. No method here enables it or connects to
            // it.
            config.status = WifiConfiguration.Status.DISABLED;
            // Every network built here gets the same priority, 40.
            config.priority = WIFI_PRIORITY;

            // KeyMgmt
            config.allowedKeyManagement.set(KeyMgmt.NONE);

            // Protocols
            config.allowedProtocols.set(Protocol.RSN);
            config.allowedProtocols.set(Protocol.WPA);
            // PairwiseCiphers
            config.allowedPairwiseCiphers.set(PairwiseCipher.CCMP);
            config.allowedPairwiseCiphers.set(PairwiseCipher.TKIP);
            // GroupCiphers
            config.allowedGroupCiphers.set(GroupCipher.WEP40);
            config.allowedGroupCiphers.set(GroupCipher.WEP104);
            config.allowedGroupCiphers.set(GroupCipher.CCMP);
            config.allowedGroupCiphers.set(GroupCipher.TKIP);

            // Add a network.
            return_value = addNetwork(config);
        } catch (Exception ex) {
            Log.e(TAG, "Exception during NONE Wifi creation", ex);
        }
        Log.d(TAG, "createNoneWifi(WifiSetting wifiSetting) [END]");
        return return_value;

    }

    /**
     * Create WEP Wi-Fi.
     *
     * @param wifiSetting the Wi-Fi setting
     * @return the network id
     */
    private int createWEPWifi(WifiSetting wifiSetting) {

        Log.d(TAG, "createWEPWifi(WifiSetting wifiSetting) [BEGIN]");

        int return_value = -1;

        try {
            WifiConfiguration config = new WifiConfiguration();

            // Must be in double quotes to tell system this is an ASCII SSID and passkey, 
            //otherwise it is interpreted as Hex bytes.
            config.SSID = "\"" + wifiSetting.getSsid() + "\"";

            // Hidden attribute
            config.hiddenSSID = false;
            config.status = WifiConfiguration.Status.DISABLED;
            config.priority = WIFI_PRIORITY;

            // KeyMgmt
            config.allowedKeyManagement.set(KeyMgmt.NONE);
            // Protocols
            config.allowedProtocols.set(Protocol.RSN);
            config.allowedProtocols.set(Protocol.WPA);
            // AuthAlgorithm
            config.allowedAuthAlgorithms.set(AuthAlgorithm.OPEN);
            config.allowedAuthAlgorithms.set(AuthAlgorithm.SHARED);

            // PairwiseCiphers
            config.allowedPairwiseCiphers.set(PairwiseCipher.CCMP);
            config.allowedPairwiseCiphers.set(PairwiseCipher.TKIP);

            // GroupCiphers
            config.allowedGroupCiphers.set(GroupCipher.WEP40);
            config.allowedGroupCiphers.set(GroupCipher.WEP104);

            // The quotes mark the key as ASCII text rather than hex. Only key slot 0 is filled,
            // and it is made the transmit key.
            config.wepKeys[0] = "\"" + wifiSetting.getPassword() + "\"";
            config.wepTxKeyIndex = 0;

            return_value = addNetwork(config);
        } catch (Exception ex) {
            Log.e(TAG, "Exception during WEP Wifi creation", ex);
        }
        Log.d(TAG, "createWEPWifi(WifiSetting wifiSetting) [END]");
        return return_value;
    }

    /**
     * Create WPA Wi-Fi.
     *
     * @param wifiSetting the Wi-Fi setting
     * @return the network id
     */
    private int createWPAWifi(WifiSetting wifiSetting) {

        Log.d(TAG, "createWPAWifi(WifiSetting wifiSetting) [BEGIN]");

        int return_value = -1;

        try {
            WifiConfiguration config = new WifiConfiguration();

            // Must be in double quotes to tell system this is an ASCII SSID and passkey, 
            // otherwise it is interpreted as Hex bytes.
            config.SSID = "\"" + wifiSetting.getSsid() + "\"";

            // Hidden attribute
            config.hiddenSSID = false;
            config.status = WifiConfiguration.Status.DISABLED;
            config.priority = WIFI_PRIORITY;

            // Protocols
            config.allowedProtocols.set(Protocol.RSN);
            config.allowedProtocols.set(Protocol.WPA);
            // KeyMgmt
            config.allowedKeyManagement.set(KeyMgmt.WPA_PSK);

            // PairwiseCiphers
            config.allowedPairwiseCiphers.set(PairwiseCipher.CCMP);
            config.allowedPairwiseCiphers.set(PairwiseCipher.TKIP);

            // GroupCiphers
            config.allowedGroupCiphers.set(GroupCipher.WEP40);
            config.allowedGroupCiphers.set(GroupCipher.WEP104);
            config.allowedGroupCiphers.set(GroupCipher.CCMP);
            config.allowedGroupCiphers.set(GroupCipher.TKIP);

            // The quotes mark the pre-shared key as an ASCII passphrase rather than a hex key.
            config.preSharedKey = "\"" + wifiSetting.getPassword() + "\"";

            return_value = addNetwork(config);
        } catch (Exception ex) {
            Log.e(TAG, "Exception during WPA Wifi creation", ex);
        }
        Log.d(TAG, "createWPAWifi(WifiSetting wifiSetting) [END]");

        return return_value;
    }


    /**
     * Create EAP Wi-Fi.
     *
     * @param setting the Wi-Fi setting
     * @return the int
     */
    @SuppressWarnings("rawtypes")
	private int createEAPWifi(WifiSetting setting) {
        Log.d(TAG, "createEAPWifi(WifiSetting wifiSetting) [BEGIN]");

        int return_value = -1;


        try {

            final WifiConfiguration configuration = new WifiConfiguration();

            // Unlike the other builders, this one sets no status, so the new WifiConfiguration
            // keeps its default status.
            configuration.SSID = "\"" + setting.getSsid() + "\"";
            configuration.priority = WIFI_PRIORITY;
            configuration.hiddenSSID = false;

            // Each bitset is cleared before its bits are set, so only the listed values stay in
            // it.
            configuration.allowedKeyManagement.clear();
            configuration.allowedKeyManagement.set(KeyMgmt.IEEE8021X);
            configuration.allowedKeyManagement.set(KeyMgmt.WPA_EAP);

            configuration.allowedGroupCiphers.clear();
            configuration.allowedGroupCiphers.set(GroupCipher.CCMP);
            configuration.allowedGroupCiphers.set(GroupCipher.TKIP);
            configuration.allowedGroupCiphers.set(GroupCipher.WEP104);
            configuration.allowedGroupCiphers.set(GroupCipher.WEP40);

            configuration.allowedPairwiseCiphers.clear();
            configuration.allowedPairwiseCiphers.set(PairwiseCipher.CCMP);
            configuration.allowedPairwiseCiphers.set(PairwiseCipher.TKIP);

            configuration.allowedProtocols.clear();
            configuration.allowedProtocols.set(Protocol.RSN);
            configuration.allowedProtocols.set(Protocol.WPA);

            Field wcefEap;
            Field wcefPhase2;
            Field wcefIdentity;
            Field wcefPassword;
            Method wcefSetValue = null;

            Class wcEnterpriseField;
            boolean bNoEnterpriseFieldType = false;

            String enterpriseEAPMethod = setting.getEapMethod();
            String enterprisePhase2Auth = setting.getPhaseTwoAuth();
            String enterpriseIdentity = setting.getUsername();
            String enterprisePassword = setting.getPassword();

            wcEnterpriseField = null;

            // getClasses returns public member classes, whose names use the dollar-separated
            // binary form that the constant is written in.
            Class[] wcClasses = WifiConfiguration.class.getClasses();
            for (Class wcClass : wcClasses)
                if (wcClass.getName().equals(INT_ENTERPRISEFIELD_NAME)) {
                    wcEnterpriseField = wcClass;
                    break;
                }
            // This flag alone chooses how each of the four values is written below: through
            // setValue on a field object, or by assigning the field directly.
            if (wcEnterpriseField == null) {
                bNoEnterpriseFieldType = true;
            }

            // EAP
            wcefEap = null;
            wcefPhase2 = null;
            wcefIdentity = null;
            wcefPassword = null;


            // getFields covers public fields, inherited ones included. A name that does not appear
            // leaves its Field null.
            Field[] wcefFields = WifiConfiguration.class.getFields();
            for (Field wcefField : wcefFields) {
                if (wcefField.getName().equals(INT_EAP)) {
                    wcefEap = wcefField;
                } else if (wcefField.getName().equals(INT_PHASE2)) {
                    wcefPhase2 = wcefField;
                } else if (wcefField.getName().equals(INT_IDENTITY)) {
                    wcefIdentity = wcefField;
                } else if (wcefField.getName().equals(INT_PASSWORD)) {
                    wcefPassword = wcefField;
                }
            }

            if (!bNoEnterpriseFieldType) {
                Method[] wcefmethods = wcEnterpriseField.getMethods();
                for (Method wcefmethod : wcefmethods) {
                    // If more than one public method is named setValue, the last one returned is
                    // the one kept.
                    if (wcefmethod.getName().trim().equals("setValue")) {
                        wcefSetValue = wcefmethod;
                    }

                }
            }

            // Let's set the parameters for the enterprise fields.
            if (!bNoEnterpriseFieldType) {
                // get returns the field object held by this configuration, and setValue stores the
                // string in it. A null field or method throws, and the outer catch logs the error
                // and returns -1.
                wcefSetValue.invoke(wcefEap.get(configuration), enterpriseEAPMethod);
            } else {
                // A direct set needs the field to accept a String. If a field named eap, phase2,
                // identity or password is absent, the null Field throws here, and the outer catch
                // returns -1.
                wcefEap.set(configuration, enterpriseEAPMethod);
            }
            if (!bNoEnterpriseFieldType) {
                wcefSetValue.invoke(wcefPhase2.get(configuration), enterprisePhase2Auth);
            } else {
                wcefPhase2.set(configuration, enterprisePhase2Auth);
            }
            if (!bNoEnterpriseFieldType) {
                wcefSetValue.invoke(wcefIdentity.get(configuration), enterpriseIdentity);
            } else {
                wcefIdentity.set(configuration, enterpriseIdentity);
            }
            if (!bNoEnterpriseFieldType) {
                wcefSetValue.invoke(wcefPassword.get(configuration), enterprisePassword);
            } else {
                wcefPassword.set(configuration, enterprisePassword);
            }

            // Reached only after all four values were written without an exception.
            return_value = addNetwork(configuration);


        } catch (Exception ex) {
            Log.e(TAG, "Exception during EAP Wifi creation", ex);
        }
        Log.d(TAG, "createEAPWifi(WifiSetting wifiSetting) [END]");

        return return_value;
    }

    /**
     * Check if is enabled the Wi-Fi.
     *
     * @return true, if successful
     */
    private boolean isWifiEnabled() {
        return wifiManager.isWifiEnabled();
    }

    /**
     * Forces the enabling of the Wi-Fi.
     *
     * @return true, if successful
     */
    private boolean enableWifi() {
        // The return value says whether the request was accepted, not whether Wi-Fi is already on.
        boolean enabled = wifiManager.setWifiEnabled(true);
        Log.d(TAG, "Enabling Wifi... " + enabled);
        return enabled;
    }

    /**
     * Adds a network.
     *
     * @param config the config
     * @return network id
     */
    private int addNetwork(WifiConfiguration config) {
        // WifiManager returns -1 when it cannot add the network. The value is logged and passed
        // back, so insertWifi neither saves the configuration nor inserts a row.
        int return_value = wifiManager.addNetwork(config);
        if (return_value == -1) {
            Log.w(TAG, "addNetwork API failed. Network " + config.SSID + " not created.");
        }
        return return_value;
    }

}
