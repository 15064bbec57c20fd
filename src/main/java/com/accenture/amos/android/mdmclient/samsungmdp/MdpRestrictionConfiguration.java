package com.accenture.amos.android.mdmclient.samsungmdp;

import android.app.enterprise.PhoneRestrictionPolicy;
import android.app.enterprise.RestrictionPolicy;
import android.app.enterprise.RoamingPolicy;
import android.content.Context;
import android.nfc.NfcManager;
import android.util.Log;

/**
 * Class that is responsible for restrictions management
 */
public class MdpRestrictionConfiguration extends DeviceManagerConfiguration
{
    /**
     * Every feature here has an allow... setter and an is...Allowed getter over the device policy
     * objects. No policy exception reaches the caller: each call is wrapped, and failures are only
     * logged.
     */
    private static final String TAG = MdpRestrictionConfiguration.class.getName();

    /**
     * Evaluated once, when the instance is built. Field initializers run after
     * super(applicationContext) returns, so dpm and mdmAdmin must already be set by the superclass
     * constructor. Every method tests this cached flag, so an admin that is activated or removed
     * later is not seen by this instance; only a new instance picks up the change.
     */
    private boolean active = dpm.isAdminActive(mdmAdmin);
    private RestrictionPolicy restrictionPolicy;
    private RoamingPolicy roamingPolicy;
    private NfcManager nfcManager;
    
    public MdpRestrictionConfiguration(Context applicationContext)
    {
        super(applicationContext);
        
        // Both policy objects are fetched once here and reused for the life of the instance. mEDM
        // must already be set by the superclass constructor, or this line throws and the object is
        // never built.
        restrictionPolicy = mEDM.getRestrictionPolicy();
        roamingPolicy = mEDM.getRoamingPolicy();
        
        // getSystemService can return null where the NFC service is absent. Only the two NFC
        // methods use nfcManager, and both check it for null before use.
        nfcManager = (NfcManager) applicationContext.getSystemService(Context.NFC_SERVICE);
    }
    
    /**
     * When <code>allowBluetooth</code> is true, then Bluetooth is allowed and any Bluetooth connection can be established.
     * When <code>allowBluetooth</code> is false, then Bluetooth can not be activated.
     * 
     * @param allowBluetooth
     * @return <code>true</code>, if the operation is completed successfully.
     * <code>false</code>, otherwise.
     */
    public boolean allowBluetooth(boolean allowBluetooth)
    {
        // This setter starts at false, so an inactive admin and an exception both report failure.
        // Unlike the getters, the setters do not null-check restrictionPolicy. A null policy makes
        // the call throw NullPointerException, and the catch turns that into false. The same holds
        // for the other setters below that start at false.
        boolean result = false;
        if (active)
        {
            try
            {
                Log.d(TAG, "allowBluetooth(boolean allowBluetooth) [START]");

                result = restrictionPolicy.allowBluetooth(allowBluetooth);
                
                Log.d(TAG, "allowBluetooth(boolean allowBluetooth) [END], return " + result);
            }
            catch (Exception e)
            {
                Log.w("Exception during settings restriction policies", e);
            }
        }
        return result;
    }

    /**
     * To know if Bluetooth is allowed.
     * 
     * @return <code>true</code>, if Bluetooth is enabled.
     *         <code>false</code>, otherwise.
     */
    public boolean isBluetoothAllowed()
    {
        // The getters fall back to true ("allowed") in three cases: the admin is inactive, the
        // policy object is null, or the read throws. A caller cannot tell a real permission from
        // an unreadable one. Every is...Allowed method in this class uses the same default, apart
        // from the NFC hardware case.
        boolean result = true;

        if (active)
        {
            if (restrictionPolicy != null)
            {
                try
                {
                    result = restrictionPolicy.isBluetoothEnabled(false);
                }
                catch (Exception e)
                {
                    Log.w("Exception while getting BluetoothEnabled property", e);
                }
            }
        }

        return result;
    }
    
    /**
     * If you set this parameter to true, Bluetooth Tethering will be allowed.
     * Otherwise, Bluetooth Tethering will not be allowed.
     * 
     * @param allowBluetoothTethering
     * @return <code>true</code>, if the operation was successful.
     *         <code>false</code>, otherwise.
     */
    public boolean allowBluetoothTethering(boolean allowBluetoothTethering)
    {
        boolean result = false;
        if (active)
        {
            try
            {
                Log.d(TAG, "allowBluetoothTethering(boolean allowBluetoothTethering) [START]");

                result = restrictionPolicy.setBluetoothTethering(allowBluetoothTethering);

                Log.d(TAG, "allowBluetoothTethering(boolean allowBluetoothTethering) [END], return " + result);
            }
            catch (Exception e)
            {
                Log.w("Exception during settings restriction policies", e);
            }
        }
        return result;
    }

    /**
     * To know if Bluetooth Tethering is allowed.
     * 
     * @return <code>true</code>, if Bluetooth Tethering is enabled.
     *         <code>false</code>, otherwise.
     */
    public boolean isBluetoothTetheringAllowed()
    {
        boolean result = true;

        if (active)
        {
            if (restrictionPolicy != null)
            {
                try
                {
                    result = restrictionPolicy.isBluetoothTetheringEnabled();
                }
                catch (Exception e)
                {
                    Log.w("Exception while getting BluetoothTetheringEnabled property", e);
                }
            }
        }

        return result;
    }

    /**
     * If you set this parameter to true, cellular data usage is allowed.
     * Otherwise, cellular data usage is not allowed, no mobile data connection can be
     * established.
     * 
     * @param allowCellularData
     * @return <code>true</code>, if the operation was successful.
     *         <code>false</code>, otherwise.
     */
    public boolean allowCellularData(boolean allowCellularData)
    {
        boolean result = false;
        if (active)
        {
            try
            {
                Log.d(TAG, "allowCellularData(boolean allowCellularData) [START]");

                result = restrictionPolicy.setCellularData(allowCellularData);

                Log.d(TAG, "allowCellularData(boolean allowCellularData) [END], return " + result);
            }
            catch (Exception e)
            {
                Log.w("Exception during settings restriction policies", e);
            }
        }
        return result;
    }

    /**
     * To know if cellular data is allowed.
     * 
     * @return <code>true</code>, if cellular data is allowed.
     *         <code>false</code>, otherwise.
     */
    public boolean isCellularDataAllowed()
    {
        boolean result = true;

        if (active)
        {
            if (restrictionPolicy != null)
            {
                try
                {
                    result = restrictionPolicy.isCellularDataAllowed();
                }
                catch (Exception e)
                {
                    Log.w("Exception while getting CellularDataAllowed property", e);
                }
            }
        }

        return result;
    }

    /**
     * When <code>allowClipboard</code> is false, then the clipboard can't be used.
     * When <code>allowClipboard</code> is true, then the clipboard can be used.
     * 
     * @param allowClipboard
     * @return <code>true</code>, if the operation was successful.
     *         <code>false</code>, otherwise.
     */
    public boolean allowClipboard(boolean allowClipboard)
    {
        boolean result = false;
        if (active)
        {
            try
            {
                Log.d(TAG, "allowClipboard(boolean allowClipboard) [START]");

                result = restrictionPolicy.setClipboardEnabled(allowClipboard);

                Log.d(TAG, "allowClipboard(boolean allowClipboard)) [END], return " + result);
            }
            catch (Exception e)
            {
                Log.w("Exception during settings restriction policies", e);
            }
        }
        return result;
    }

    /**
     * To know if clipboard is allowed.
     * 
     * @return <code>true</code>, if clipboard is enabled.
     *         <code>false</code>, otherwise.
     */
    public boolean isClipboardAllowed()
    {
        boolean result = true;

        if (active)
        {
            if (restrictionPolicy != null)
            {
                try
                {
                    result = restrictionPolicy.isClipboardAllowed(false);
                }
                catch (Exception e)
                {
                    Log.w("Exception while getting ClipboardAllowed property", e);
                }
            }
        }

        return result;
    }

    /**
     * When <code>allowDeviceSettings</code> is false, then device settings can't be changed.
     * When <code>allowDeviceSettings</code> is true, then device settings can be changed.
     * 
     * @param allowDeviceSettings
     * @return <code>true</code>, if the operation was successful.
     *         <code>false</code>, otherwise.
     */
    public boolean allowDeviceSettings(boolean allowDeviceSettings)
    {
        boolean result = false;
        if (active)
        {
            try
            {
                Log.d(TAG, "allowDeviceSettings(boolean allowDeviceSettings) [START]");

                result = restrictionPolicy.allowSettingsChanges(allowDeviceSettings);

                Log.d(TAG, "allowDeviceSettings(boolean allowDeviceSettings) [END], return " + result);
            }
            catch (Exception e)
            {
                Log.w("Exception during settings restriction policies", e);
            }
        }
        return result;
    }

    /**
     * To know if settings changes are allowed for the device.
     * 
     * @return <code>true</code>, if settings changes are allowed.
     *         <code>false</code>, otherwise.
     */
    public boolean isDeviceSettingsAllowed()
    {
        boolean result = true;

        if (active)
        {
            if (restrictionPolicy != null)
            {
                try
                {
                    result = restrictionPolicy.isSettingsChangesAllowed(false);
                }
                catch (Exception e)
                {
                    Log.w("Exception while getting SettingsChangesAllowed property", e);
                }
            }
        }

        return result;
    }

    /**
     * When <code>allowFactoryReset</code> is false, then factory reset is not allowed.
     * When <code>allowFactoryReset</code> is true, then factory reset is allowed.
     * 
     * @param allowFactoryReset
     * @return <code>true</code>, if the operation was successful.
     *         <code>false</code>, otherwise.
     */
    public boolean allowFactoryReset(boolean allowFactoryReset)
    {
        boolean result = false;
        if (active)
        {
            try
            {
                Log.d(TAG, "allowFactoryReset(boolean allowFactoryReset) [START]");

                result = restrictionPolicy.allowFactoryReset(allowFactoryReset);

                Log.d(TAG, "allowFactoryReset(boolean allowFactoryReset) [END], return " + result);
            }
            catch (Exception e)
            {
                Log.w("Exception during settings restriction policies", e);
            }
        }
        return result;
    }

    /**
     * To know if the factory reset feature is allowed for the device.
     * 
     * @return <code>true</code>, if factory reset is allowed.
     *         <code>false</code>, otherwise.
     */
    public boolean isFactoryResetAllowed()
    {
        boolean result = true;

        if (active)
        {
            if (restrictionPolicy != null)
            {
                try
                {
                    result = restrictionPolicy.isFactoryResetAllowed();
                }
                catch (Exception e)
                {
                    Log.w("Exception while getting FactoryResetAllowed property", e);
                }
            }
        }

        return result;
    }

    /**
     * Allows or disallows Google Backup.
     * 
     * @param allowGoogleBackup
     * @return <code>true</code>, if the operation was successful.
     *         <code>false</code>, otherwise.
     */
    public boolean allowGoogleBackup(boolean allowGoogleBackup)
    {
        boolean result = false;
        if (active)
        {
            try
            {
                Log.d(TAG, "allowGoogleBackup(boolean allowGoogleBackup) [START]");

                result = restrictionPolicy.setBackup(allowGoogleBackup);

                Log.d(TAG, "allowGoogleBackup(boolean allowGoogleBackup) [END], return " + result);
            }
            catch (Exception e)
            {
                Log.w("Exception during settings restriction policies", e);
            }
        }
        return result;
    }

    /**
     * To know if backup is allowed.
     * 
     * @return <code>true</code>, if backup is allowed.
     *         <code>false</code>, otherwise.
     */
    public boolean isGoogleBackupAllowed()
    {
        boolean result = true;

        if (active)
        {
            if (restrictionPolicy != null)
            {
                try
                {
                    result = restrictionPolicy.isBackupAllowed(false);
                }
                catch (Exception e)
                {
                    Log.w("Exception while getting BackupAllowed property", e);
                }
            }
        }

        return result;
    }

    /**
     * This feature determines whether the "Home" button of the device is used.
     * 
     * @param allowHomeKey
     * @return <code>true</code>, if the operation was successful.
     *         <code>false</code>, otherwise.
     */
    public boolean allowHomeKey(boolean allowHomeKey)
    {
        boolean result = false;
        if (active)
        {
            try
            {
                Log.d(TAG, "allowHomeKey(boolean allowHomeKey) [START]");

                result = restrictionPolicy.setHomeKeyState(allowHomeKey);

                Log.d(TAG, "allowHomeKey(boolean allowHomeKey) [END], return " + result);
            }
            catch (Exception e)
            {
                Log.w("Exception during settings restriction policies", e);
            }
        }
        return result;
    }

    /**
     * To know if Home Key is allowed.
     * 
     * @return <code>true</code>, if Home Key is allowed.
     *         <code>false</code>, otherwise.
     */
    public boolean isHomeKeyAllowed()
    {
        boolean result = true;

        if (active)
        {
            if (restrictionPolicy != null)
            {
                try
                {
                    result = restrictionPolicy.isHomeKeyEnabled();
                }
                catch (Exception e)
                {
                    Log.w("Exception while getting HomeKeyEnabled property", e);
                }
            }
        }

        return result;
    }

    /**
     * When <code>allowInstallThirdPartyApplication</code> is false, then installing third party application is
     * forbidden on the device.
     * When <code>allowInstallThirdPartyApplication</code> is true, then installing third party application is allowed
     * on the device.
     * 
     * @param allowInstallThirdPartyApplication
     * @return <code>true</code>, if the operation was successful.
     *         <code>false</code>, otherwise.
     */
    public boolean allowInstallThirdPartyApplication(boolean allowInstallThirdPartyApplication)
    {
        boolean result = false;
        if (active)
        {
            try
            {
                Log.d(TAG, "allowInstallThirdPartyApplication(boolean allowInstallThirdPartyApplication) [START]");

                result = restrictionPolicy.setAllowNonMarketApps(allowInstallThirdPartyApplication);

                Log.d(TAG, "allowInstallThirdPartyApplication(boolean allowInstallThirdPartyApplication) [END], return " + result);
            }
            catch (Exception e)
            {
                Log.w("Exception during settings restriction policies", e);
            }
        }
        return result;
    }

    /**
     * Reads the non-market-app flag that allowInstallThirdPartyApplication writes, with the same
     * true fallback as the other getters.
     */
    public boolean isInstallThirdPartyApplicationAllowed()
    {
        boolean result = true;

        if (active)
        {
            if (restrictionPolicy != null)
            {
                try
                {
                    result = restrictionPolicy.isNonMarketAppAllowed();
                }
                catch (Exception e)
                {
                    Log.w("Exception while getting NonMarketAppAllowed property", e);
                }
            }
        }

        return result;
    }

    /**
     * When <code>allowMicrophone</code> is false, then microphone can't be used.
     * When <code>allowMicrophone</code> is true, then microphone can be used.
     * 
     * @param allowMicrophone
     * @return <code>true</code>, if the operation was successful.
     *         <code>false</code>, otherwise.
     */
    public boolean allowMicrophone(boolean allowMicrophone)
    {
        boolean result = false;
        if (active)
        {
            try
            {
                Log.d(TAG, "allowMicrophone(boolean allowMicrophone) [START]");

                result = restrictionPolicy.setMicrophoneState(allowMicrophone);

                Log.d(TAG, "allowMicrophone(boolean allowMicrophone) [END], return " + result);
            }
            catch (Exception e)
            {
                Log.w("Exception during settings restriction policies", e);
            }
        }
        return result;
    }

    /**
     * To know if microphone is allowed.
     * 
     * @return <code>true</code>, if microphone is allowed.
     *         <code>false</code>, otherwise.
     */
    public boolean isMicrophoneAllowed()
    {
        boolean result = true;

        if (active)
        {
            if (restrictionPolicy != null)
            {
                try
                {
                    result = restrictionPolicy.isMicrophoneEnabled(false);
                }
                catch (Exception e)
                {
                    Log.w("Exception while getting MicrophoneEnabled property", e);
                }
            }
        }

        return result;
    }

    /**
     * When <code>allowNFC</code> is false, then NFC can't be used.
     * When <code>allowNFC</code> is true, then NFC can be used.
     * 
     * @param allowNFC
     * @return <code>true</code>, if the operation was successful.
     *         <code>false</code>, otherwise.
     */
    public boolean allowNFC(boolean allowNFC)
    {
        boolean result = false;
        if (active)
        {
            // Without an NFC manager or a default adapter, the policy is never called and the
            // result stays false. A false return from this method can therefore mean either a
            // refused change or missing NFC hardware. The adapter is looked up on every call
            // rather than cached.
            if (nfcManager != null && nfcManager.getDefaultAdapter() != null)
            {
                try
                {
                    Log.d(TAG, "allowNFC(boolean allowNFC) [START]");

                    result = restrictionPolicy.setEnableNFC(allowNFC);

                    Log.d(TAG, "allowNFC(boolean allowNFC) [END], return " + result);
                }
                catch (Exception e)
                {
                    Log.w("Exception during settings restriction policies", e);
                }
            }
        }
        return result;
    }

    /**
     * To know if NFC is allowed for the device.
     * 
     * @return <code>true</code>, if NFC is allowed.
     *         <code>false</code>, otherwise.
     */
    public boolean isNFCAllowed()
    {
        boolean result = true;

        if (active)
        {
            // On the NFC read path this null check comes before the hardware check, so a null
            // policy yields true regardless of NFC support.
            if (restrictionPolicy != null)
            {
                // A device with no NFC manager or no default adapter reports false here, unlike
                // every other getter in this class, which falls back to true. This check is
                // reached only when the admin is active and restrictionPolicy is non-null. When
                // the admin is inactive or the policy is null, the method returns true even on
                // hardware without NFC.
                if (nfcManager == null || nfcManager.getDefaultAdapter() == null)
                {
                	// when device not support NFC
                    return false;
                }

                try
                {
                    result = restrictionPolicy.isNFCEnabled();
                }
                catch (Exception e)
                {
                    Log.w("Exception while getting NFCEnabled property", e);
                }
            }
        }

        return result;
    }

    /**
     * Sets the permission for screen capturing on the device. When <code>allowScreenCapture</code> is false, then
     * screen capturing can't be used.
     * When <code>allowScreenCapture</code> is true, then screen capturing can be used.
     * 
     * @param allowScreenCapture
     * @return <code>true</code>, if the operation was successful.
     *         <code>false</code>, otherwise.
     */
    public boolean allowScreenCapture(boolean allowScreenCapture)
    {
        boolean result = false;
        if (active)
        {
            try
            {
                Log.d(TAG, "allowScreenCapture(boolean allowScreenCapture) [START]");

                result = restrictionPolicy.setScreenCapture(allowScreenCapture);

                Log.d(TAG, "allowScreenCapture(boolean allowScreenCapture) [END], return " + result);
            }
            catch (Exception e)
            {
                Log.w("Exception during settings restriction policies", e);
            }
        }
        return result;
    }

    /**
     * To know if screen capturing is allowed.
     * 
     * @return <code>true</code>, if screen capturing is allowed.
     *         <code>false</code>, otherwise.
     */
    public boolean isScreenCaptureAllowed()
    {
        boolean result = true;

        if (active)
        {
            if (restrictionPolicy != null)
            {
                try
                {
                    result = restrictionPolicy.isScreenCaptureEnabled(false);
                }
                catch (Exception e)
                {
                    Log.w("Exception while getting ScreenCaptureEnabled property", e);
                }
            }
        }

        return result;
    }

    /**
     * This sets the request for Tethering feature on the device.
     * If you set this parameter to true, then Tethering will be allowed.
     * Otherwise, then Tethering will not be allowed.
     * 
     * @param allowTethering
     * @return <code>true</code>, if the operation was successful.
     *         <code>false</code>, otherwise.
     */
    public boolean allowTethering(boolean allowTethering)
    {
        boolean result = false;
        if (active)
        {
            try
            {
                Log.d(TAG, "allowTethering(boolean allowTethering) [START]");

                result = restrictionPolicy.setTethering(allowTethering);

                Log.d(TAG, "allowTethering(boolean allowTethering) [END], return " + result);
            }
            catch (Exception e)
            {
                Log.w("Exception during settings restriction policies", e);
            }
        }
        return result;
    }

    /**
     * To know if tethering is allowed.
     * 
     * @return <code>true</code>, if tethering is allowed.
     *         <code>false</code>, otherwise.
     */
    public boolean isTetheringAllowed()
    {
        boolean result = true;

        if (active)
        {
            if (restrictionPolicy != null)
            {
                try
                {
                    result = restrictionPolicy.isTetheringEnabled();
                }
                catch (Exception e)
                {
                    Log.w("Exception while getting TetheringEnabled property", e);
                }
            }
        }

        return result;
    }

    /**
     * If you set this parameter to true, USB Tethering will be allowed.
     * Otherwise, USB Tethering will not be allowed.
     * 
     * @param allowUsbTethering
     * @return <code>true</code>, if the operation was successful.
     *         <code>false</code>, otherwise.
     */
    public boolean allowUsbTethering(boolean allowUsbTethering)
    {
        boolean result = false;
        if (active)
        {
            try
            {
                Log.d(TAG, "allowUsbTethering(boolean allowUsbTethering) [START]");

                result = restrictionPolicy.setUsbTethering(allowUsbTethering);

                Log.d(TAG, "allowUsbTethering(boolean allowUsbTethering) [END], return " + result);
            }
            catch (Exception e)
            {
                Log.w("Exception during settings restriction policies", e);
            }
        }
        return result;
    }

    /**
     * To know if USB Tethering is allowed on the device.
     * 
     * @return <code>true</code>, if USB Tethering is enabled.
     *         <code>false</code>, otherwise.
     */
    public boolean isUsbTetheringAllowed()
    {
        boolean result = true;

        if (active)
        {
            if (restrictionPolicy != null)
            {
                try
                {
                    result = restrictionPolicy.isUsbTetheringEnabled();
                }
                catch (Exception e)
                {
                    Log.w("Exception while getting UsbTetheringEnabled property", e);
                }
            }
        }

        return result;
    }

    /**
     * When <code>allowUseOfCamera</code> is false, then camera can't be used.
     * When <code>allowUseOfCamera</code> is true, then camera can be used.
     * 
     * @param allowUseOfCamera
     * @return <code>true</code>, if the operation was successful.
     *         <code>false</code>, otherwise.
     */
    public boolean allowUseOfCamera(boolean allowUseOfCamera)
    {
        boolean result = false;
        if (active)
        {
            try
            {
                Log.d(TAG, "allowUseOfCamera(boolean allowUseOfCamera) [START]");

                result = restrictionPolicy.setCameraState(allowUseOfCamera);

                Log.d(TAG, "allowUseOfCamera(boolean allowUseOfCamera) [END], return " + result);
            }
            catch (Exception e)
            {
                Log.w("Exception during settings restriction policies", e);
            }
        }
        return result;
    }

    /**
     * To know if a camera is allowed for the device.
     * 
     * @return <code>true</code>, if a camera is allowed.
     *         <code>false</code>, otherwise.
     */
    public boolean isCameraAllowed()
    {
        boolean result = true;

        if (active)
        {
            if (restrictionPolicy != null)
            {
                try
                {
                    result = restrictionPolicy.isCameraEnabled(false);
                }
                catch (Exception e)
                {
                    Log.w("Exception while getting CameraEnabled property", e);
                }
            }
        }

        return result;
    }

    /**
     * When <code>allowUseOfSdCard</code> is false, then SD Card can't be used.
     * When <code>allowUseOfSdCard</code> is true, then SD Card can be used.
     * 
     * @param allowUseOfSdCard
     * @return <code>true</code>, if the operation was successful.
     *         <code>false</code>, otherwise.
     */
    public boolean allowUseOfSdCard(boolean allowUseOfSdCard)
    {
        boolean result = false;
        if (active)
        {
            try
            {
                Log.d(TAG, "allowUseOfSdCard(boolean allowUseOfSdCard) [START]");

                result = restrictionPolicy.setSdCardState(allowUseOfSdCard);

                Log.d(TAG, "allowUseOfSdCard(boolean allowUseOfSdCard) [END], return " + result);
            }
            catch (Exception e)
            {
                Log.w("Exception during settings restriction policies", e);
            }
        }
        return result;
    }

    /**
     * To know if an SD card is allowed for the device.
     * 
     * @return <code>true</code>, if an SD Card is allowed.
     *         <code>false</code>, otherwise.
     */
    public boolean isSdCardAllowed()
    {
        boolean result = true;

        if (active)
        {
            if (restrictionPolicy != null)
            {
                try
                {
                    result = restrictionPolicy.isSdCardEnabled();
                }
                catch (Exception e)
                {
                    Log.w("Exception while getting SdCardEnabled property", e);
                }
            }
        }

        return result;
    }

    /**
     * This sets the request for Wifi feature on the device.
     * If you set this parameter to true, Wifi will be allowed.
     * Otherwise, Wifi will not be allowed.
     * 
     * @param allowWifi
     *            - true to allow Wifi, false to disable it
     * @return <code>true</code>, if the operation was successful.
     *         <code>false</code>, otherwise.
     */
    public boolean allowWifi(boolean allowWifi)
    {
        boolean result = false;
        if (active)
        {
            try
            {
                // The policy is called unless the request is to disallow Wi-Fi while it is already
                // disallowed. If Wi-Fi is allowed and allowWifi is false, the call goes through.
                // If it is disallowed and allowWifi is true, the call goes through. If it is
                // disallowed and allowWifi is false, the call is skipped and true is reported.
                // Because isWifiAllowed falls back to true on any read failure, an unreadable
                // state always leads to the policy call.
                if (isWifiAllowed() || allowWifi)
                {
                    Log.d(TAG, "allowWifi(boolean allowWifi) [START]");

                    result = restrictionPolicy.allowWiFi(allowWifi);

                    Log.d(TAG, "allowWifi(boolean allowWifi) [END], return " + result);
                }
                else
                {
                	// Wifi is already disallowed, nothing to change
                    result = true;
                }
            }
            catch (Exception e)
            {
                Log.w("Exception during settings restriction policies", e);
            }
        }
        return result;
    }

    /**
     * To know if Wifi is allowed on the device.
     * 
     * @return <code>true</code>, if Wifi is enabled.
     *         <code>false</code>, otherwise.
     */
    public boolean isWifiAllowed()
    {
        boolean result = true;

        if (active)
        {
            if (restrictionPolicy != null)
            {
                try
                {
                    // allowWifi relies on this read to decide whether to skip its policy call, so
                    // changing the fallback value here also changes when that setter reports
                    // success without touching the policy.
                    result = restrictionPolicy.isWiFiEnabled(false);
                }
                catch (Exception e)
                {
                    Log.w("Exception while getting WiFiEnabled property", e);
                }
            }
        }

        return result;
    }

    /**
     * If you set this parameter to true, WiFi Tethering will be allowed.
     * Otherwise, WiFi Tethering will not be allowed.
     * 
     * @param allowWifiTethering
     * @return <code>true</code>, if the operation was successful.
     *         <code>false</code>, otherwise.
     */
    public boolean allowWifiTethering(boolean allowWifiTethering)
    {
        boolean result = false;
        if (active)
        {
            try
            {
                Log.d(TAG, "allowWifiTethering(boolean allowWifiTethering) [START]");

                result = restrictionPolicy.setWifiTethering(allowWifiTethering);

                Log.d(TAG, "allowWifiTethering(boolean allowWifiTethering) [END], return " + result);
            }
            catch (Exception e)
            {
                Log.w("Exception during settings restriction policies", e);
            }
        }
        return result;
    }

    /**
     * To know if WiFi tethering is allowed on the device.
     * 
     * @return <code>true</code>, if WiFi tethering is enabled.
     *         <code>false</code>, otherwise.
     */
    public boolean isWifiTetheringAllowed()
    {
        boolean result = true;

        if (active)
        {
            if (restrictionPolicy != null)
            {
                try
                {
                    result = restrictionPolicy.isWifiTetheringEnabled();
                }
                catch (Exception e)
                {
                    Log.w("Exception while getting WifiTetheringEnabled property", e);
                }
            }
        }

        return result;
    }

	/**
	 * When <code>allowSafeMode</code> is true, then safe mode is allowed. When
	 * <code>allowSafeMode</code> is false, then safe mode is not allowed.
	 * 
	 * @param allowSafeMode
	 * @return <code>true</code>, if the operation was successful.
	 * <code>false</code>, otherwise.
	 */
    public boolean allowSafeMode(boolean allowSafeMode)
    {
        boolean result = false;
        if (active)
        {
            try
            {
                Log.d(TAG, "allowSafeMode(boolean allowSafeMode) [START]");

                result = restrictionPolicy.allowSafeMode(allowSafeMode);

                Log.d(TAG, "allowSafeMode(boolean allowSafeMode) [END]");
            }
            catch (Exception e)
            {
                Log.w("Exception during settings restriction policies", e);
            }
        }
        return result;
    }

	/**
	 * When <code>allowRoamingData</code> is true, then roaming data is allowed.
	 * When <code>allowRoamingData</code> is false, then roaming is not allowed.
	 * 
	 * @param allowRoamingData
	 */
    public void allowRoamingData(boolean allowRoamingData)
    {
        if (active)
        {
            try
            {
                Log.d(TAG, "allowRoamingData(boolean allowRoamingData) [START]");

                // The roaming setters return nothing. A refused change, or an exception such as
                // the one a null roamingPolicy causes, is visible only in the log. To confirm the
                // effect, read it back with the matching isRoaming...Allowed method.
                roamingPolicy.setRoamingData(allowRoamingData);

                Log.d(TAG, "allowRoamingData(boolean allowRoamingData) [END]");
            }
            catch (Exception e)
            {
                Log.w("Exception during settings restriction policies", e);
            }
        }
    }

    /**
     * To know if roaming data is allowed for the device.
     * 
     * @return <code>true</code>, if roaming data is allowed.
     *         <code>false</code>, otherwise.
     */
    public boolean isRoamingDataAllowed()
    {
        boolean result = true;

        if (active)
        {
            // The roaming getters test roamingPolicy rather than restrictionPolicy, because they
            // read from the separate policy object fetched in the constructor. They share the same
            // true fallback as the other getters.
            if (roamingPolicy != null)
            {
                try
                {
                    result = roamingPolicy.isRoamingDataEnabled();
                }
                catch (Exception e)
                {
                    Log.w("Exception while getting roaming data property", e);
                }
            }
        }

        return result;
    }

	/**
	 * When <code>allowRoamingPush</code> is true, roaming WAP push is allowed.
	 * When <code>allowRoamingPush</code> is false, roaming WAP push can not be
	 * received.
	 * 
	 * @param allowRoamingPush
	 */
    public void allowRoamingPush(boolean allowRoamingPush)
    {
        if (active)
        {
            try
            {
                Log.d(TAG, "allowRoamingPush(boolean allowRoamingPush) [START]");

                roamingPolicy.setRoamingPush(allowRoamingPush);

                Log.d(TAG, "allowRoamingPush(boolean allowRoamingPush) [END]");
            }
            catch (Exception e)
            {
                Log.w("Exception during settings restriction policies", e);
            }
        }
    }

    /**
     * To know if roaming WAP push is allowed.
     * 
     * @return <code>true</code>, if roaming WAP push is enabled.
     *         <code>false</code>, otherwise.
     */
    public boolean isRoamingPushAllowed()
    {
        boolean result = true;

        if (active)
        {
            if (roamingPolicy != null)
            {
                try
                {
                    result = roamingPolicy.isRoamingPushEnabled();
                }
                catch (Exception e)
                {
                    Log.w("Exception while getting roaming WAP push property", e);
                }
            }
        }

        return result;
    }

    /**
     * If you set this parameter to true, application synchronization functions in roaming.
     * If you set this parameter to false, application synchronization functions only if in
     * home network (not when roaming).
     * 
     * @param allowRoamingAppSynchronization
     */
    public void allowRoamingAppSynchronization(boolean allowRoamingAppSynchronization)
    {
        if (active)
        {
            try
            {
                Log.d(TAG, "allowRoamingAppSynchronization(boolean allowRoamingAppSynchronization) [START]");

                roamingPolicy.setRoamingSync(allowRoamingAppSynchronization);

                Log.d(TAG, "allowRoamingAppSynchronization(boolean allowRoamingAppSynchronization) [END]");
            }
            catch (Exception e)
            {
                Log.w("Exception during settings restriction policies", e);
            }
        }
    }

    /**
     * To know if roaming app synchronization is allowed for the device.
     * 
     * @return <code>true</code>, if roaming app synchronization is allowed.
     *         <code>false</code>, otherwise.
     */
    public boolean isRoamingAppSynchronizationAllowed()
    {
        boolean result = true;

        if (active)
        {
            if (roamingPolicy != null)
            {
                try
                {
                    result = roamingPolicy.isRoamingSyncEnabled();
                }
                catch (Exception e)
                {
                    Log.w("Exception while getting roaming app synchronization property", e);
                }
            }
        }

        return result;
    }

	/**
	 * If you set this parameter to true, voice calls will be allowed in roaming
	 * setup. If you set this parameter to false, voice calls will not be
	 * allowed in roaming setup.
	 * 
	 * @param allowRoamingVoiceCalls
	 */
    public void allowRoamingVoiceCalls(boolean allowRoamingVoiceCalls)
    {
        if (active)
        {
            try
            {
                Log.d(TAG, "allowRoamingVoiceCalls(boolean allowRoamingVoiceCalls) [START]");

                roamingPolicy.setRoamingVoiceCalls(allowRoamingVoiceCalls);

                Log.d(TAG, "allowRoamingVoiceCalls(boolean allowRoamingVoiceCalls) [END]");
            }
            catch (Exception e)
            {
                Log.w("Exception during settings restriction policies", e);
            }
        }
    }

    /**
     * To know if roaming voice calls are allowed for the device.
     * 
     * @return <code>true</code>, if roaming voice calls are allowed.
     *         <code>false</code>, otherwise.
     */
    public boolean isRoamingVoiceCallsAllowed()
    {
        boolean result = true;

        if (active)
        {
            if (roamingPolicy != null)
            {
                try
                {
                    result = roamingPolicy.isRoamingVoiceCallsEnabled();
                }
                catch (Exception e)
                {
                    Log.w("Exception while getting roaming voice calls property", e);
                }
            }
        }

        return result;
    }

    /**
     * To know if safe mode is allowed.
     * 
     * @return <code>true</code>, if safe mode is allowed.
     *         <code>false</code>, otherwise.
     */
    public boolean isSafeModeAllowed()
    {
        boolean result = true;

        if (active)
        {
            if (restrictionPolicy != null)
            {
                try
                {
                    // Read counterpart of allowSafeMode, using the getters' true fallback when the
                    // admin is inactive, the policy is null or the read throws.
                    result = restrictionPolicy.isSafeModeAllowed();
                }
                catch (Exception e)
                {
                    Log.w("Exception while getting safe mode property", e);
                }
            }
        }

        return result;
    }
    
    /**
     * Allow or restrict all users to access lock screen's shortcuts.
     * 
     * @param allowLockScreenShortcut
     * @return Returns <code>true</code>, if the operation was successful.<br>
     *         Returns <code>false</code>, otherwise.
     */
    public boolean allowLockScreenShortcut(boolean allowLockScreenShortcut)
    {
        // lock screen view 2: shortcuts
        return allowLockScreenView(2, allowLockScreenShortcut);
    }
    
    /**
     * Allow or restrict all users to access lock screen's widgets.
     * 
     * @param allowLockScreenWidget
     * @return Returns <code>true</code>, if the operation was successful.<br>
     *         Returns <code>false</code>, otherwise.
     */
    public boolean allowLockScreenWidget(boolean allowLockScreenWidget)
    {
    	// lock screen view 1: widgets
    	return allowLockScreenView(1, allowLockScreenWidget);
    }
    
    /**
     * Shared helper for the widget and shortcut setters. The view value is handed to the policy
     * unchanged. Each public wrapper must pass the same value as its getter counterpart, 1 for
     * widgets and 2 for shortcuts, so that the write and the read address the same setting.
     */
    private boolean allowLockScreenView(int view, boolean allowLockScreenView)
    {
        boolean result = false;
        
        if (active)
        {
            try
            {
                Log.d(TAG, "allowSafeMode(int view, boolean allowLockScreenView) [START]");

                result = restrictionPolicy.allowLockScreenView(view, allowLockScreenView);

                Log.d(TAG, "allowSafeMode(int view, boolean allowLockScreenView) [END]");
            }
            catch (Exception e)
            {
                Log.w("Exception during settings restriction policies", e);
            }
        }
        
        return result;
    }
    
    /**
     * To know if accessing Lock screen shortcuts is allowed for all
     * users
     * 
     * @return Returns <code>true</code>, if accessing lock screen shortcuts is allowed.<br>
     *         Returns <code>false</code>, otherwise.
     */

    public boolean isLockScreenShortcutAllowed() {
    	// Must pass the same view value as allowLockScreenShortcut, or this reads a different lock
    	// screen setting from the one written.
    	return isLockScreenViewAllowed(2);
    }
    
    /**
     * To know if accessing Lock screen widget is allowed
     * 
     * @return Returns <code>true</code>, if accessing lock screen widget is allowed.<br>
     *         Returns <code>false</code>, otherwise.
     */

    public boolean isLockScreenWidgetAllowed() {
    	// Must pass the same view value as allowLockScreenWidget, or this reads a different lock
    	// screen setting from the one written.
    	return isLockScreenViewAllowed(1);
    }
    
    /**
     * Read counterpart of allowLockScreenView, with the getters' true fallback when inactive, when the
     * policy is null or when the read throws.
     */
    private boolean isLockScreenViewAllowed(int view) {
    	boolean result = true;
    	
        if (active)
        {
            if (restrictionPolicy != null)
            {
                try
                {
                    result = restrictionPolicy.isLockScreenViewAllowed(view);
                }
                catch (Exception e)
                {
                    Log.w("Exception while getting lock screen view property", e);
                }
            }
        }

        return result;
    }
    
    public boolean allowOutgoingSms(boolean allow)
    {
        boolean result = false;
        // When the admin is inactive, the phone policy is never fetched and nothing is changed.
        if (active)
        {
            try
            {
                Log.d(TAG, " allowOutgoingSms(boolean allow) [START]");

                // The phone policy is fetched on each call instead of in the constructor. If the
                // lookup throws or returns null, the next line fails and the catch below logs it
                // like any other policy error.
                PhoneRestrictionPolicy phoneRestrictionPolicy = mEDM.getPhoneRestrictionPolicy();
                result = phoneRestrictionPolicy.allowOutgoingSms(allow);
                
                Log.d(TAG, " allowOutgoingSms(boolean allow) [END]");
            }
            catch (Exception e)
            {
                Log.w("Exception during settings restriction policies", e);
            }
        }
        return result;
    }

}
