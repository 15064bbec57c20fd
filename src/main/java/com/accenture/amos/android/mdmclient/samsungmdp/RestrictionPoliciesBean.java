package com.accenture.amos.android.mdmclient.samsungmdp;

import java.io.Serializable;

/**
 * Object which represents all current settings of all restriction policies of one mobile device.
 */
public class RestrictionPoliciesBean implements Serializable {

    /**
     * Fixed so stored serialized instances stay readable after compatible field changes. Changing
     * it makes them fail to deserialize with InvalidClassException. The class does not override
     * equals or hashCode, so two beans with equal flags are still unequal.
     */
    private static final long serialVersionUID = 7400863817680899683L;

    /**
     * Indicates whether Bluetooth use is allowed.
     */
    private Boolean allowBluetooth = true;

    /**
     * Indicates whether Bluetooth tethering is allowed.
     */
    private Boolean allowBluetoothTethering = true;

    /**
     * Indicates whether Wifi use is allowed.
     */
    private Boolean allowWifi = true;

    /**
     * Indicates whether Wifi tethering is allowed.
     */
    private Boolean allowWifiTethering = true;

    /**
     * Indicates whether tethering is allowed.
     */
    private Boolean allowTethering = true;

    /**
     * Indicates whether USB tethering is allowed.
     */
    private Boolean allowUsbTethering = true;

    /**
     * Indicates whether factory reset is allowed.
     */
    private Boolean allowFactoryReset = true;

    /**
     * Indicates whether changes of device settings are allowed.
     */
    private Boolean allowDeviceSettings = true;

    /**
     * Indicates whether installation of non Google play applications is allowed.
     */
    private Boolean allowInstallThirdPartyApplication = true;

    /**
     * Indicates whether Google backup of device data is allowed.
     */
    private Boolean allowGoogleBackup = true;

    /**
     * Indicates whether use of camera is allowed.
     */
    private Boolean allowUseOfCamera = true;

    /**
     * Indicates whether use of cellular data is allowed.
     */
    private Boolean allowCellularData = true;

    /**
     * Indicates whether use of NFC is allowed.
     */
    private Boolean allowNFC = true;

    /**
     * Indicates whether use of the home key is allowed.
     */
    private Boolean allowHomeKey = true;

    /**
     * Indicates whether use of the microphone is allowed.
     */
    private Boolean allowMicrophone = true;

    /**
     * Indicates whether use of clipboard is allowed.
     */
    private Boolean allowClipboard = true;

    /**
     * Indicates whether screen capture is allowed.
     */
    private Boolean allowScreenCapture = true;

    /**
     * Indicates whether use of the SD card is allowed.
     */
    private Boolean allowUseOfSdCard = true;

    /**
     * Indicates whether data synchronisation when roaming is allowed.
     */
    private Boolean allowRoamingAppSync = true;

    /**
     * Indicates whether data connection when roaming is allowed.
     */
    private Boolean allowRoamingData = true;

    /**
     * Indicates whether voice call when roaming is allowed.
     */
    private Boolean allowRoamingVoiceCalls = true;

    /**
     * Indicates whether push messaging when roaming is allowed.
     */
    private Boolean allowRoamingPush = true;

    /**
     * Indicates whether Android market (Google play) is allowed.
     */
    private Boolean allowAndroidMarket = true;

    /**
     * Every flag starts as true, so a new bean allows everything until a setter restricts it.
     * Flags are Boolean objects: a getter returns null if null was set, and unboxing that into
     * boolean throws NullPointerException.
     */
    public Boolean getAllowBluetooth() {
        return allowBluetooth;
    }

    /**
     * Setters store the value as given without validation; null is accepted and kept.
     */
    public void setAllowBluetooth(final Boolean allowBluetooth) {
        this.allowBluetooth = allowBluetooth;
    }

    public Boolean getAllowBluetoothTethering() {
        return allowBluetoothTethering;
    }

    public void setAllowBluetoothTethering(final Boolean allowBluetoothTethering) {
        this.allowBluetoothTethering = allowBluetoothTethering;
    }

    public Boolean getAllowWifi() {
        return allowWifi;
    }

    public void setAllowWifi(final Boolean allowWifi) {
        this.allowWifi = allowWifi;
    }

    /**
     * Wifi tethering is kept apart from allowWifi; one can be false while the other stays true.
     */
    public Boolean getAllowWifiTethering() {
        return allowWifiTethering;
    }

    public void setAllowWifiTethering(final Boolean allowWifiTethering) {
        this.allowWifiTethering = allowWifiTethering;
    }

    /**
     * The general tethering flag is stored independently. Setting it does not change the
     * Bluetooth, Wifi or USB tethering flags, and nothing here combines them.
     */
    public Boolean getAllowTethering() {
        return allowTethering;
    }

    public void setAllowTethering(final Boolean allowTethering) {
        this.allowTethering = allowTethering;
    }

    public Boolean getAllowUsbTethering() {
        return allowUsbTethering;
    }

    public void setAllowUsbTethering(final Boolean allowUsbTethering) {
        this.allowUsbTethering = allowUsbTethering;
    }

    public Boolean getAllowFactoryReset() {
        return allowFactoryReset;
    }

    public void setAllowFactoryReset(final Boolean allowFactoryReset) {
        this.allowFactoryReset = allowFactoryReset;
    }

    public Boolean getAllowDeviceSettings() {
        return allowDeviceSettings;
    }

    public void setAllowDeviceSettings(final Boolean allowDeviceSettings) {
        this.allowDeviceSettings = allowDeviceSettings;
    }

    /**
     * This flag is independent of allowAndroidMarket; neither setter changes the other.
     */
    public Boolean getAllowInstallThirdPartyApplication() {
        return allowInstallThirdPartyApplication;
    }

    public void setAllowInstallThirdPartyApplication(final Boolean allowInstallThirdPartyApplication) {
        this.allowInstallThirdPartyApplication = allowInstallThirdPartyApplication;
    }

    public Boolean getAllowGoogleBackup() {
        return allowGoogleBackup;
    }

    public void setAllowGoogleBackup(final Boolean allowGoogleBackup) {
        this.allowGoogleBackup = allowGoogleBackup;
    }

    public Boolean getAllowUseOfCamera() {
        return allowUseOfCamera;
    }

    public void setAllowUseOfCamera(final Boolean allowUseOfCamera) {
        this.allowUseOfCamera = allowUseOfCamera;
    }

    public Boolean getAllowCellularData() {
        return allowCellularData;
    }

    public void setAllowCellularData(final Boolean allowCellularData) {
        this.allowCellularData = allowCellularData;
    }

    public Boolean getAllowNFC() {
        return allowNFC;
    }

    public void setAllowNFC(final Boolean allowNFC) {
        this.allowNFC = allowNFC;
    }

    public Boolean getAllowHomeKey() {
        return allowHomeKey;
    }

    public void setAllowHomeKey(final Boolean allowHomeKey) {
        this.allowHomeKey = allowHomeKey;
    }

    public Boolean getAllowMicrophone() {
        return allowMicrophone;
    }

    public void setAllowMicrophone(final Boolean allowMicrophone) {
        this.allowMicrophone = allowMicrophone;
    }

    public Boolean getAllowClipboard() {
        return allowClipboard;
    }

    public void setAllowClipboard(final Boolean allowClipboard) {
        this.allowClipboard = allowClipboard;
    }

    public Boolean getAllowScreenCapture() {
        return allowScreenCapture;
    }

    public void setAllowScreenCapture(final Boolean allowScreenCapture) {
        this.allowScreenCapture = allowScreenCapture;
    }

    public Boolean getAllowUseOfSdCard() {
        return allowUseOfSdCard;
    }

    public void setAllowUseOfSdCard(final Boolean allowUseOfSdCard) {
        this.allowUseOfSdCard = allowUseOfSdCard;
    }

    /**
     * The four roaming flags (app sync, push, voice calls, data) are each stored separately, and
     * none is derived from allowCellularData.
     */
    public Boolean getAllowRoamingAppSync() {
        return allowRoamingAppSync;
    }

    public void setAllowRoamingAppSync(final Boolean allowRoamingAppSync) {
        this.allowRoamingAppSync = allowRoamingAppSync;
    }

    public Boolean getAllowRoamingPush() {
        return allowRoamingPush;
    }

    public void setAllowRoamingPush(final Boolean allowRoamingPush) {
        this.allowRoamingPush = allowRoamingPush;
    }

    public Boolean getAllowRoamingVoiceCalls() {
        return allowRoamingVoiceCalls;
    }

    public void setAllowRoamingVoiceCalls(final Boolean allowRoamingVoiceCalls) {
        this.allowRoamingVoiceCalls = allowRoamingVoiceCalls;
    }

    public Boolean getAllowRoamingData() {
        return allowRoamingData;
    }

    public void setAllowRoamingData(final Boolean allowRoamingData) {
        this.allowRoamingData = allowRoamingData;
    }

    public Boolean getAllowAndroidMarket() {
        return allowAndroidMarket;
    }

    public void setAllowAndroidMarket(final Boolean allowAndroidMarket) {
        this.allowAndroidMarket = allowAndroidMarket;
    }
}
