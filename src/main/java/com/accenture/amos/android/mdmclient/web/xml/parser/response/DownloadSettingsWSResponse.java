package com.accenture.amos.android.mdmclient.web.xml.parser.response;

import com.accenture.amos.android.mdmclient.persistence.bean.ApnSetting;
import com.accenture.amos.android.mdmclient.persistence.bean.BlackListedApp;
import com.accenture.amos.android.mdmclient.persistence.bean.ClientSetting;
import com.accenture.amos.android.mdmclient.persistence.bean.EmailSetting;
import com.accenture.amos.android.mdmclient.persistence.bean.EncryptionPolicy;
import com.accenture.amos.android.mdmclient.persistence.bean.Shortcut;
import com.accenture.amos.android.mdmclient.persistence.bean.VpnSetting;
import com.accenture.amos.android.mdmclient.persistence.bean.WifiSetting;
import com.accenture.amos.android.mdmclient.web.xml.CommandBean;
import com.accenture.amos.android.mdmclient.web.xml.TrafficCounter;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * Puts all setting information obtained from a download settings WS response together and makes it accessible as a
 * bean class.
 *
 */
public class DownloadSettingsWSResponse extends WSResponse {

    /**
     * A list of all settings.
     */
    private List<ClientSetting> settings = new ArrayList<ClientSetting>();

    /**
     * A list of all wifi settings.
     */
    private List<WifiSetting> wifiSettings;

    /**
     * A list of all APN settings.
     */
    private List<ApnSetting> apnSettings;

    /**
     * A list of all VPN settings.
     */
    private List<VpnSetting> vpnSettings;

    /**
     * A list of all email settings.
     */
    private List<EmailSetting> emailSettings;

    /**
     * The encryption policy.
     */
    private EncryptionPolicy encryptionPolicy;

    /**
     * The apps blacklisted
     */
    private List<BlackListedApp> blackList;

    /**
     * Commands
     */
    private List<CommandBean> commands;
    
    /**
     * Traffic counter
     */
    private TrafficCounter trafficCounter;
    
    /**
     * List of shortcuts
     */
    private List<Shortcut> shortcutList;
    
    /**
     * Kiosk mode
     */
    private boolean kioskModeEnabled;
    
    /**
     * List of shortcut for kiosk mode
     */
    private List<Shortcut> kioskShortcutList;

    /**
     * Returns the list of all settings.
     *
     * @return All settings.
     */
    public List<ClientSetting> getSettings() {
        // This is the live list, not a copy, so changes made through it also affect getSetting.
        return settings;
    }

    /**
     * Sets a new list of all settings.
     *
     * @param settings
     *            The new list of settings.
     */
    public void setSettings(List<ClientSetting> settings) {
        // The caller's list is kept as given, without copying. Passing null makes getSetting
        // throw.
        this.settings = settings;
    }

    /**
     * Returns the list of all wifi settings.
     *
     * @return All wifi settings.
     */
    public List<WifiSetting> getWifiSettings() {
        // Unlike settings, this list and the other lists below start as null rather than empty, so
        // callers must check for null.
        return wifiSettings;
    }

    /**
     * Sets a new list of all wifi settings.
     *
     * @param wifiSettings
     *            The new list of wifi settings.
     */
    public void setWifiSettings(List<WifiSetting> wifiSettings) {
        this.wifiSettings = wifiSettings;
    }

    /**
     * Returns the list of all APN settings.
     *
     * @return All APN settings.
     */
    public List<ApnSetting> getApnSettings() {
        return apnSettings;
    }

    /**
     * Sets a new list of all APN settings.
     *
     * @param apnSettings
     *            The new list of apn settings.
     */
    public void setApnSettings(List<ApnSetting> apnSettings) {
        this.apnSettings = apnSettings;
    }

    /**
     * Returns the list of all VPN settings.
     *
     * @return All VPN settings.
     */
    public List<VpnSetting> getVpnSettings() {
        return vpnSettings;
    }

    /**
     * Sets a new list of all VPN settings.
     *
     * @param vpnSettings
     *            The new list of vpn settings.
     */
    public void setVpnSettings(List<VpnSetting> vpnSettings) {
        this.vpnSettings = vpnSettings;
    }

    /**
     * Returns the value of the setting with the provided name from the list of all settings. If there is no setting
     * with this name, an empty string is returned.
     *
     * @param name
     *            The setting's name to return the value for.
     * @return The setting's value or an empty string, if there is no setting with the provided name.
     */
    public String getSetting(final String name) {
        // A missing name returns an empty string, never null, so a missing setting and an
        // empty-valued one look the same here.
        String result = "";

        // The scan is linear and the first match wins. If the list has two settings with the same
        // name, the later one is never returned.
        for (ClientSetting setting : settings) {
            // The match is exact and case-sensitive. A setting with a null name throws here.
            if (setting.getName().equals(name)) {
                // The value is returned as stored, with no trimming or conversion.
                result = setting.getValue();
                break;
            }
        }

        return result;
    }

    /**
     * Returns the list of all email settings.
     *
     * @return All email settings.
     */
    public List<EmailSetting> getEmailSettings() {
        return emailSettings;
    }

    /**
     * Sets a new list of all email settings.
     *
     * @param emailSettings
     *            The new list of email settings.
     */
    public void setEmailSettings(List<EmailSetting> emailSettings) {
        this.emailSettings = emailSettings;
    }

    /**
     * Returns the encryption policy.
     *
     * @return The encryption policy.
     */
    public EncryptionPolicy getEncryptionPolicy() {
        // Null until set. No default policy is supplied.
        return encryptionPolicy;
    }

    /**
     * Sets a new encryptionPolicy.
     *
     * @param encryptionPolicy
     *            The new encryption policy.
     */
    public void setEncryptionPolicy(EncryptionPolicy encryptionPolicy) {
        this.encryptionPolicy = encryptionPolicy;
    }

    /**
     * @return the blackList
     */
    public List<BlackListedApp> getBlackList() {
        return blackList;
    }

    /**
     * @param blackList
     *            the blackList to set
     */
    public void setBlackList(List<BlackListedApp> blackList) {
        this.blackList = blackList;
    }

    /**
     * Returns the commands
     *
     * @return the commands
     */
    public List<CommandBean> getCommands() {
        // Null until set, which is not the same as an empty command list.
        return commands;
    }

    /**
     * Sets the commands
     *
     * @param commands
     */
    public void setCommands(List<CommandBean> commands) {
        this.commands = commands;
    }

	/**
	 * Null until set.
	 */
	public TrafficCounter getTrafficCounter() {
		return trafficCounter;
	}

	public void setTrafficCounter(TrafficCounter trafficCounter) {
		this.trafficCounter = trafficCounter;
	}

	public List<Shortcut> getShortcutList() {
		return shortcutList;
	}

	public void setShortcutList(List<Shortcut> shortcutList) {
		this.shortcutList = shortcutList;
	}

	/**
	 * False unless it was set, because the field is a primitive boolean.
	 */
	public boolean isKioskModeEnabled() {
		return kioskModeEnabled;
	}

	public void setKioskModeEnabled(boolean kioskModeEnabled) {
		this.kioskModeEnabled = kioskModeEnabled;
	}

	/**
	 * This list is kept apart from shortcutList. Setting one never changes the other.
	 */
	public List<Shortcut> getKioskShortcutList() {
		return kioskShortcutList;
	}

	public void setKioskShortcutList(List<Shortcut> kioskShortcutList) {
		this.kioskShortcutList = kioskShortcutList;
	}

}
