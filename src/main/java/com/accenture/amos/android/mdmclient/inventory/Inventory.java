/*
 * Builds the device inventory that the client reports, as lists of Requisite name/value pairs.
 * getBasicInventory reads hardware, network, storage, traffic and clock data from platform
 * services, system properties, local DAOs and stored preferences. getFullInventory prepends that
 * basic list, then adds the installed and running application lists. When the MDM facade reports
 * capability, it also adds policy restrictions, password rules, encryption flags, APNs, optional
 * traffic counters and a disclaimer flag. The running list is built from the same Application
 * objects as the installed list, so that call has to come after the installed list exists.
 */
package com.accenture.amos.android.mdmclient.inventory;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;

import com.accenture.amos.android.mdmclient.Const;
import com.accenture.amos.android.mdmclient.persistence.dao.SystemDAO;
import com.accenture.amos.android.mdmclient.persistence.dao.UserDAO;
import com.accenture.amos.android.mdmclient.samsungmdp.APNBean;
import com.accenture.amos.android.mdmclient.samsungmdp.SamsungMDMFacade;
import com.accenture.amos.android.mdmclient.util.MemoryUtils;
import com.accenture.amos.android.mdmclient.util.StringUtil;
import com.accenture.amos.android.mdmclient.util.TrafficCounterUtils;
import com.accenture.amos.android.mdmclient.util.Util;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A class used to get all the Client Inventory information
 */
public class Inventory {

    /**
     * Log tag; it is the fully qualified class name and is used when logging the MDM version.
     */
    public static final String TAG = Inventory.class.getName();
    private Context context;
    private TelephonyManager tm;
    private PackageManager pm;
    /**
     * Supplied by the caller and may be null; getBasicInventory skips both Bluetooth entries in
     * that case.
     */
    private BluetoothAdapter bluetooth;
    private ActivityManager am;
    /**
     * One facade per Inventory; its isMDMCapable result decides whether policy entries and per-app
     * memory, size and usage figures are gathered at all.
     */
    private SamsungMDMFacade mdmFacade;
    /**
     * Default shared preferences. Values written elsewhere are read from here: battery level, the
     * traffic counter flag, the last reset time and the disclaimer flag.
     */
    private SharedPreferences prefs;
    /**
     * Turns the facade's call and SMS logs into counts and supplies the data traffic total, but
     * only for the traffic counter part of the full inventory.
     */
    private TrafficCounterUtils trafficCounterUtils;

    /**
     * Initialize the Inventory class with instances of all the objects needed
     * in order to gather the Client information
     *
     * @param context
     * @param bluetoothAdapter
     */
    public Inventory(Context context, BluetoothAdapter bluetoothAdapter) {
        super();
        this.context = context;
        // Services are looked up once here and reused by every inventory call; the context is also
        // kept for the DAOs and Util helpers that need it.
        this.tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        this.pm = context.getPackageManager();
        this.bluetooth = bluetoothAdapter;
        this.am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        this.mdmFacade = new SamsungMDMFacade(context);
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        this.trafficCounterUtils = new TrafficCounterUtils(context);

    }

    /**
     * This method is used to collect basic info from client
     *
     * @return the list of Requisites gathered from the device
     */
    public List<Requisite> getBasicInventory() {
        // Entries go in the order the steps below add them. External storage, Bluetooth and cell
        // entries appear only when their condition holds, so the list length varies between
        // devices.
        List<Requisite> basicInventory = new ArrayList<Requisite>();

        // Build properties come from Util.systemProp; a missing key yields whatever that object
        // returns, which is passed on unchanged.
        String vendor = Util.systemProp.getProperty("ro.product.manufacturer");
        Requisite vendorRequisite = new Requisite(
                "inventory.hardware.vendor", vendor);
        basicInventory.add(vendorRequisite);

        String model = Util.systemProp.getProperty("ro.product.model");
        Requisite productRequisite = new Requisite(
                "inventory.hardware.product", model);
        basicInventory.add(productRequisite);

        String operator = Util.systemProp.getProperty("gsm.operator.alpha");
        Requisite operatorRequisite = new Requisite(
                "inventory.hardware.operator", operator);
        basicInventory.add(operatorRequisite);

        // The network operator string starts with the three-digit country code. For "310260" mcc
        // is "310"; a string of three characters or fewer gives an empty mcc.
        String mcc = tm.getNetworkOperator().length() > 3 ? tm
                .getNetworkOperator().substring(0, 3) : "";
        Requisite mccRequisite = new Requisite("inventory.hardware.mcc",
                mcc);
        basicInventory.add(mccRequisite);

        // The network code is everything after the first three characters, so "310260" gives "260"
        // and "2081" gives "1"; short strings give an empty value, like mcc.
        String mnc = tm.getNetworkOperator().length() > 3 ? tm
                .getNetworkOperator().substring(3) : "";
        Requisite mncRequisite = new Requisite("inventory.hardware.mnc",
                mnc);
        basicInventory.add(mncRequisite);

        // Uses the same availability check that later decides whether external capacity entries
        // are added, so the flag and those entries agree.
        String sdcardMounted = MemoryUtils.externalMemoryAvailable() ? "1" : "0";
        Requisite sdcardRequisite = new Requisite("inventory.hardware.sdcard.mounted",
                sdcardMounted);
        basicInventory.add(sdcardRequisite);

        // getWifiIp is called twice, once to test for null and once for the address; with no Wi-Fi
        // address the value is "-".
        String ipAddress = Util.getWifiIp(context) != null ? Util.getWifiIp(context)
                .getHostAddress() : "-";
        Requisite ipAddressRequisite = new Requisite("inventory.hardware.ipAddress", ipAddress);
        basicInventory.add(ipAddressRequisite);

        // Locale.US keeps the upper-casing independent of the device language, so an ISO code such
        // as "tr" always becomes "TR".
        String simCountry = tm.getSimCountryIso().toUpperCase(Locale.US);
        Requisite simCountryRequisite = new Requisite("inventory.hardware.sim.country", simCountry);
        basicInventory.add(simCountryRequisite);

        String simSerialNumber = tm.getSimSerialNumber();
        Requisite simSerialNumberRequisite =
                new Requisite("inventory.hardware.sim.serialNumber", simSerialNumber);
        basicInventory.add(simSerialNumberRequisite);

        // The phone number comes from the stored user record, not the telephony service; a missing
        // value is sent as an empty string.
        String phoneNumber = new UserDAO(context).getMsisdn();
        if (phoneNumber == null) {
            phoneNumber = "";
        }
        Requisite phoneNumberRequisite;

        phoneNumberRequisite = new Requisite("inventory.hardware.phone.number",
                phoneNumber);

        basicInventory.add(phoneNumberRequisite);

        // Unlike the IMSI below, the device ID is passed through with no null substitution.
        String imei = tm.getDeviceId();
        Requisite imeiRequisite = new Requisite("inventory.hardware.imei",
                imei);
        basicInventory.add(imeiRequisite);

        // An unavailable subscriber ID, such as with no SIM, becomes an empty string.
        String imsi = tm.getSubscriberId() != null ? tm.getSubscriberId()
                : "";
        Requisite imsiRequisite = new Requisite("inventory.hardware.sim.imsi",
                imsi);
        basicInventory.add(imsiRequisite);

        // The network type code is used directly as an array index, so Const.NetworkType needs an
        // entry for every code the telephony service returns.
        String networkType = Const.NetworkType[tm.getNetworkType()];
        Requisite networkRequisite = new Requisite("inventory.hardware.network",
                networkType);
        basicInventory.add(networkRequisite);

        // Booleans throughout the inventory are encoded as "1" for true and "0" for false.
        String isRoaming = tm.isNetworkRoaming() ? "1" : "0";
        Requisite roamingRequisite = new Requisite(
                "inventory.hardware.isRoaming", isRoaming);
        basicInventory.add(roamingRequisite);

        String isWifiEnabled = Util.isWifiEnabled(context) ? "1" : "0";
        Requisite wifiEnabledRequisite =
                new Requisite("inventory.hardware.wifi.enabled", isWifiEnabled);
        basicInventory.add(wifiEnabledRequisite);

        // The last two characters of the MemTotal property are dropped and the rest, read as
        // kilobytes, is multiplied by 1024. For a value like "2048kB" the result is 2048 * 1024 =
        // 2097152 bytes. The remaining text must parse as a long.
        String memTotalProperty = Util.memoryProp.getProperty("MemTotal");
        String totalRamMemoryInBytes =
                String.valueOf(Long.parseLong(memTotalProperty.substring(0,
                        memTotalProperty.length() - 2)) * 1024);
        Requisite ramTotalRequisite = new Requisite("inventory.hardware.ram.total",
                totalRamMemoryInBytes);
        basicInventory.add(ramTotalRequisite);

        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        // getMemoryInfo fills memInfo in place; availMem is in bytes.
        am.getMemoryInfo(memInfo);

        // Used RAM is the byte total above minus the available memory, e.g. 2097152 - 1048576 =
        // 1048576.
        String usedRamMemory = String.valueOf(Long.parseLong(totalRamMemoryInBytes) - memInfo.availMem);
        Requisite ramUsedRequisite = new Requisite("inventory.hardware.ram.used",
                usedRamMemory);
        basicInventory.add(ramUsedRequisite);

        String totalInternalStorage = String.valueOf(MemoryUtils.getTotalInternalMemorySize());
        Requisite internalTotalRequisite =
                new Requisite("inventory.hardware.int.storage.capacity.total",
                        totalInternalStorage);
        basicInventory.add(internalTotalRequisite);

        // Used internal storage is total minus available. The total is fetched a second time
        // rather than reused from the string above.
        String usedInternalStorage = String.valueOf(MemoryUtils.getTotalInternalMemorySize()
                - MemoryUtils.getAvailableInternalMemorySize());
        Requisite internalUsedRequisite =
                new Requisite("inventory.hardware.int.storage.capacity.used",
                        usedInternalStorage);
        basicInventory.add(internalUsedRequisite);

        // Both external capacity entries are left out entirely when external memory is not
        // available, instead of being sent as zero.
        if (MemoryUtils.externalMemoryAvailable()) {

            String totalExternalStorage = String.valueOf(MemoryUtils.getTotalExternalMemorySize());
            Requisite externalTotalRequisite =
                    new Requisite("inventory.hardware.ext.storage.capacity.total",
                            totalExternalStorage);
            basicInventory.add(externalTotalRequisite);

            String usedExternalStorage = String.valueOf(MemoryUtils.getTotalExternalMemorySize()
                    - MemoryUtils.getAvailableExternalMemorySize());
            Requisite externalUsedRequisite =
                    new Requisite("inventory.hardware.ext.storage.capacity.used",
                            usedExternalStorage);
            basicInventory.add(externalUsedRequisite);
        }

        String hasCamera = pm.hasSystemFeature(PackageManager.FEATURE_CAMERA) ? "1" : "0";
        Requisite cameraRequisite = new Requisite(
                "inventory.hardware.camera", hasCamera);
        basicInventory.add(cameraRequisite);

        // A null adapter drops both Bluetooth keys rather than reporting "0" and "-".
        if (bluetooth != null) {
            String bluetoothStatus = bluetooth.isEnabled() ? "1" : "0";
            Requisite bluetoothEnabledRequisite =
                    new Requisite("inventory.hardware.bluetooth.enabled", bluetoothStatus);
            basicInventory.add(bluetoothEnabledRequisite);

            // The address is reported only while Bluetooth is on; otherwise it is "-".
            String bluetoothAddress = bluetooth.isEnabled() ? bluetooth.getAddress() : "-";
            Requisite bluetoothAddressRequisite =
                    new Requisite("inventory.hardware.bluetooth.address", bluetoothAddress);
            basicInventory.add(bluetoothAddressRequisite);
        }

        // Device-wide byte counters from TrafficStats, covering all interfaces since boot.
        String dataTrafficSentValue = String.valueOf(TrafficStats.getTotalTxBytes());
        Requisite dataSentRequisite = new Requisite(
                "inventory.hardware.datatraffic.sent", dataTrafficSentValue);
        basicInventory.add(dataSentRequisite);

        String dataTrafficReceivedValue = String.valueOf(TrafficStats.getTotalRxBytes());
        Requisite dataReceivedRequisite = new Requisite(
                "inventory.hardware.datatraffic.received", dataTrafficReceivedValue);
        basicInventory.add(dataReceivedRequisite);

        SystemDAO systemDao = new SystemDAO(context);
        // Total call time for one call-log type is read through SystemDAO and formatted as text by
        // StringUtil.formatTime; the same is done for outgoing calls next.
        String timeCallIncoming = StringUtil.formatTime(systemDao.getVoiceTraffic(CallLog.Calls.INCOMING_TYPE));
        Requisite callIncomingRequisite =
                new Requisite("inventory.hardware.call.time.incoming", timeCallIncoming);
        basicInventory.add(callIncomingRequisite);

        String timeCallOutgoing = StringUtil.formatTime(systemDao.getVoiceTraffic(CallLog.Calls.OUTGOING_TYPE));
        // Requisite names are the keys carried in the list, so renaming one, including the
        // spelling used here, changes what callers receive.
        Requisite callOutgoingRequisite =
                new Requisite("inventory.hardware.call.time.outcoming", timeCallOutgoing);
        basicInventory.add(callOutgoingRequisite);

        // The battery level is not read from the system here but taken from a stored preference;
        // "-" is reported until one has been saved.
        String batteryLevel = prefs.getString("BATTERY_LEVEL", "-");
        Requisite batteryRequisite = new Requisite(
                "inventory.hardware.battery.level", batteryLevel);
        basicInventory.add(batteryRequisite);

        // Time and date are formatted in two separate calls with the patterns shown, followed by
        // the zone from StringUtil.
        String localTime = StringUtil.getCurrentTime("HH:mm:ss", 0L);
        Requisite timeRequisite = new Requisite(
                "inventory.hardware.time.device", localTime);
        basicInventory.add(timeRequisite);

        String localDate = StringUtil.getCurrentTime("yyyy-MM-dd", 0L);
        Requisite dateRequisite = new Requisite(
                "inventory.hardware.date.device", localDate);
        basicInventory.add(dateRequisite);

        String timezone = StringUtil.getTimeZone();
        Requisite timezoneRequisite =
                new Requisite("inventory.hardware.timezone", timezone);
        basicInventory.add(timezoneRequisite);

        // Milliseconds since boot, including time spent asleep, so the value keeps growing across
        // sleep.
        String deviceUptime = String.valueOf(SystemClock.elapsedRealtime());
        Requisite uptimeRequisite =
                new Requisite("inventory.hardware.device.uptime", deviceUptime);
        basicInventory.add(uptimeRequisite);

        // getCellLocation is called twice: once for the type test and once for the cast. Any
        // non-GSM result counts as no location.
        GsmCellLocation location = tm.getCellLocation() instanceof GsmCellLocation
                ? (GsmCellLocation) tm.getCellLocation() : null;

        // Without a GSM cell location (none, or a CDMA one) both cell keys are left out. A present
        // location may still report -1 for an unknown cell ID or area code.
        if (location != null) {
            String cellID = String.valueOf(location.getCid());
            Requisite cellIdRequisite = new Requisite("inventory.hardware.sim.cellid", cellID);
            basicInventory.add(cellIdRequisite);

            String lac = String.valueOf(location.getLac());
            Requisite lacRequisite = new Requisite("inventory.hardware.sim.lac", lac);
            basicInventory.add(lacRequisite);
        }

        String osVersion = Util.systemProp.getProperty("ro.build.version.release");
        Requisite osVersionRequisite = new Requisite("inventory.software.OSVersion", osVersion);
        basicInventory.add(osVersionRequisite);

        // Absolute path of the platform data directory, taken from Environment.
        String rootApplicationDir = Environment.getDataDirectory().getAbsolutePath();
        Requisite appDirRequisite = new Requisite("inventory.software.root.application.dir",
                rootApplicationDir);
        basicInventory.add(appDirRequisite);

        return basicInventory;
    }

    /**
     * This method is used to collect info from client
     *
     * @return the list of Requisites gathered from the device
     */
    public List<Requisite> getFullInventory() {
        // Has every basic entry first, then application lists, then MDM-only entries when the
        // facade reports capability.
        List<Requisite> fullInventory = new ArrayList<Requisite>();

        // The full inventory is always a superset of the basic one, so a device with no MDM
        // capability still gets the basic entries plus both application lists.
        fullInventory.addAll(getBasicInventory());

        ApplicationRequisite installedApplicationsRequisite = new ApplicationRequisite(
                "inventory.software.application.installed");
        List<Application> installedApplications = getInstalledApplicationList();
        installedApplicationsRequisite.setAppList(installedApplications);
        fullInventory.add(installedApplicationsRequisite);

        ApplicationRequisite runningApplicationsRequisite = new ApplicationRequisite(
                "inventory.software.application.running");
        // The running list holds the same Application objects as the installed list, and setting a
        // pid on them also changes the installed entries. Both requisites can therefore show a pid
        // for a running app.
        List<Application> runningApplications = getRunningApplicationList(installedApplications);
        runningApplicationsRequisite.setAppList(runningApplications);
        fullInventory.add(runningApplicationsRequisite);

        // Every policy, password, encryption, APN, traffic counter and disclaimer entry below
        // depends on this check; without MDM capability none of those keys are present.
        if (mdmFacade.isMDMCapable()) {

            // Each restriction query below follows the same pattern: one facade call mapped to "1"
            // or "0" under a fixed key.
            String bluetoothAllowed = mdmFacade.isBluetoothAllowed() ? "1" : "0";
            Requisite bluetoothAllowedRequisite =
                    new Requisite("inventory.software.policy.restrictions.bluetoothAllowed",
                            bluetoothAllowed);
            fullInventory.add(bluetoothAllowedRequisite);

            String bluetoothTetheringAllowed =
                    mdmFacade.isBluetoothTetheringAllowed() ? "1" : "0";
            Requisite bluetoothTetheringAllowedRequisite =
                    new Requisite("inventory.software.policy.restrictions.bluetoothTetheringAllowed",
                            bluetoothTetheringAllowed);
            fullInventory.add(bluetoothTetheringAllowedRequisite);

            String cellulareDataAllowed = mdmFacade.isCellularDataAllowed() ? "1" : "0";
            Requisite cellularDataAllowedRequisite =
                    new Requisite("inventory.software.policy.restrictions.cellularDataAllowed",
                            cellulareDataAllowed);
            fullInventory.add(cellularDataAllowedRequisite);

            String clipboardAllowed = mdmFacade.isClipboardAllowed() ? "1" : "0";
            Requisite clipboardAllowedRequisite =
                    new Requisite("inventory.software.policy.restrictions.clipboardAllowed",
                            clipboardAllowed);
            fullInventory.add(clipboardAllowedRequisite);

            String deviceSettingsAllowed = mdmFacade.isDeviceSettingsAllowed() ? "1" : "0";
            Requisite deviceSettingsAllowedRequisite =
                    new Requisite("inventory.software.policy.restrictions.deviceSettingsMenuAllowed",
                            deviceSettingsAllowed);
            fullInventory.add(deviceSettingsAllowedRequisite);

            String factoryResetAllowed = mdmFacade.isFactoryResetAllowed() ? "1" : "0";
            Requisite factoryResetAllowedRequisite =
                    new Requisite("inventory.software.policy.restrictions.factoryResetAllowed",
                            factoryResetAllowed);
            fullInventory.add(factoryResetAllowedRequisite);

            String googleBackupAllowed = mdmFacade.isGoogleBackupAllowed() ? "1" : "0";
            Requisite googleBackupAllowedRequisite =
                    new Requisite("inventory.software.policy.restrictions.googleBackupAllowed",
                            googleBackupAllowed);
            fullInventory.add(googleBackupAllowedRequisite);

            String thirdPartyAppAllowed =
                    mdmFacade.isInstallThirdPartyApplicationAllowed() ? "1" : "0";
            Requisite thirdPartyAppAllowedRequisite =
                    new Requisite(
                            "inventory.software.policy.restrictions.thirdPartyAppInstallationAllowed",
                            thirdPartyAppAllowed);
            fullInventory.add(thirdPartyAppAllowedRequisite);

            String microphoneAllowed = mdmFacade.isMicrophoneAllowed() ? "1" : "0";
            Requisite microphoneAllowedRequisite =
                    new Requisite("inventory.software.policy.restrictions.microphoneAllowed",
                            microphoneAllowed);
            fullInventory.add(microphoneAllowedRequisite);

            String nfcAllowed = mdmFacade.isNFCAllowed() ? "1" : "0";
            Requisite nfcAllowedRequisite =
                    new Requisite("inventory.software.policy.restrictions.nfcAllowed", nfcAllowed);
            fullInventory.add(nfcAllowedRequisite);

            String screenCaptureAllowed = mdmFacade.isScreenCaptureAllowed() ? "1" : "0";
            Requisite screenCaptureAllowedRequisite =
                    new Requisite("inventory.software.policy.restrictions.sreenCaptureAllowed",
                            screenCaptureAllowed);
            fullInventory.add(screenCaptureAllowedRequisite);

            String tetheringAllowed = mdmFacade.isTetheringAllowed() ? "1" : "0";
            Requisite tetheringAllowedRequisite =
                    new Requisite("inventory.software.policy.restrictions.tetheringAllowed",
                            tetheringAllowed);
            fullInventory.add(tetheringAllowedRequisite);

            String usbTetheringAllowed = mdmFacade.isUsbTetheringAllowed() ? "1" : "0";
            Requisite usbTetheringAllowedRequisite =
                    new Requisite("inventory.software.policy.restrictions.usbTetheringAllowed",
                            usbTetheringAllowed);
            fullInventory.add(usbTetheringAllowedRequisite);

            String cameraAllowed = mdmFacade.isCameraAllowed() ? "1" : "0";
            Requisite cameraAllowedRequisite =
                    new Requisite("inventory.software.policy.restrictions.cameraAllowed",
                            cameraAllowed);
            fullInventory.add(cameraAllowedRequisite);

            String sdCardAllowed = mdmFacade.isSdCardAllowed() ? "1" : "0";
            Requisite sdCardAllowedRequisite =
                    new Requisite("inventory.software.policy.restrictions.sdcardAllowed",
                            sdCardAllowed);
            fullInventory.add(sdCardAllowedRequisite);

            String wifiAllowed = mdmFacade.isWifiAllowed() ? "1" : "0";
            Requisite wifiAllowedRequisite =
                    new Requisite("inventory.software.policy.restrictions.wifiAllowed", wifiAllowed);
            fullInventory.add(wifiAllowedRequisite);

            String wifiTetheringAllowed = mdmFacade.isWifiTetheringAllowed() ? "1" : "0";
            Requisite wifiTetheringAllowedRequisite =
                    new Requisite("inventory.software.policy.restrictions.wifiTetheringAllowed",
                            wifiTetheringAllowed);
            fullInventory.add(wifiTetheringAllowedRequisite);

            // Reported under the market key by asking the facade whether the package
            // com.android.vending is enabled.
            String androidMarketAllowed =
                    mdmFacade.isApplicationEnabled("com.android.vending") ? "1" : "0";
            Requisite marketAllowedRequisite =
                    new Requisite("inventory.software.policy.restrictions.marketAllowed",
                            androidMarketAllowed);
            fullInventory.add(marketAllowedRequisite);

            String roamingAppSyncAllowed =
                    mdmFacade.isRoamingAppSynchronizationAllowed() ? "1" : "0";
            Requisite roamingDataSyncAllowedRequisite =
                    new Requisite("inventory.software.policy.restrictions.roaming.dataSyncAllowed",
                            roamingAppSyncAllowed);
            fullInventory.add(roamingDataSyncAllowedRequisite);

            String roamingDataAllowed = mdmFacade.isRoamingDataAllowed() ? "1" : "0";
            Requisite roamingCellularDataAllowedRequisite =
                    new Requisite(
                            "inventory.software.policy.restrictions.roaming.cellularDataAllowed",
                            roamingDataAllowed);
            fullInventory.add(roamingCellularDataAllowedRequisite);

            String roamingPushAllowed = mdmFacade.isRoamingPushAllowed() ? "1" : "0";
            Requisite roamingWapPushAllowedRequisite =
                    new Requisite("inventory.software.policy.restrictions.roaming.wapPushAllowed",
                            roamingPushAllowed);
            fullInventory.add(roamingWapPushAllowedRequisite);

            String roamingVoiceCallsAllowed = mdmFacade.isRoamingVoiceCallsAllowed() ? "1" : "0";
            Requisite roamingVoiceCallsAllowedRequisite =
                    new Requisite(
                            "inventory.software.policy.restrictions.roaming.voiceCallsAllowed",
                            roamingVoiceCallsAllowed);
            fullInventory.add(roamingVoiceCallsAllowedRequisite);

            // Values of zero or below mean no timeout and give "-". Others are divided by 1000
            // with integer division, so 30000 gives "30" and 1500 gives "1".
            String pwdScreenLockTimeout = mdmFacade.getPasswordScreenLockTimeout() <= 0
                    ? "-" : String.valueOf(mdmFacade.getPasswordScreenLockTimeout() / 1000);
            Requisite screenLockTimeoutRequisite =
                    new Requisite("inventory.software.policy.password.screenLockTimeout",
                            pwdScreenLockTimeout);
            fullInventory.add(screenLockTimeoutRequisite);

            // Only negative values become "-"; zero is sent as "0". The minimum length and
            // complexity checks below use the same rule.
            String pwdExpiration = mdmFacade.getPasswordExpiration() < 0
                    ? "-" : String.valueOf(mdmFacade.getPasswordExpiration());
            Requisite passwordExpirationRequisite =
                    new Requisite("inventory.software.policy.password.expiration", pwdExpiration);
            fullInventory.add(passwordExpirationRequisite);

            String pwdMinumumLength = mdmFacade.getPasswordMinimumLength() < 0
                    ? "-" : String.valueOf(mdmFacade.getPasswordMinimumLength());
            Requisite minimumLengthRequisite =
                    new Requisite("inventory.software.policy.password.minimumLength",
                            pwdMinumumLength);
            fullInventory.add(minimumLengthRequisite);

            String pwdComplexity = mdmFacade.getPasswordComplexity() < 0
                    ? "-" : String.valueOf(mdmFacade.getPasswordComplexity());
            Requisite complexityRequisite =
                    new Requisite("inventory.software.policy.password.complexity", pwdComplexity);
            fullInventory.add(complexityRequisite);

            String internalStorageEncrypted = mdmFacade.isInternalDataEncrypted() ? "1" : "0";
            Requisite internalStorageEncryptedRequisite =
                    new Requisite(
                            "inventory.software.policy.encryption.internalStorageEncrypted",
                            internalStorageEncrypted);
            fullInventory.add(internalStorageEncryptedRequisite);

            String externalStorageEncrypted = mdmFacade.isExternalDataEncrypted() ? "1" : "0";
            Requisite externalStorageEncryptedRequisite =
                    new Requisite(
                            "inventory.software.policy.encryption.externalStorageEncrypted",
                            externalStorageEncrypted);
            fullInventory.add(externalStorageEncryptedRequisite);

            // The version string is logged and sent as returned by the facade.
            String samsungMdmVersion =
                    mdmFacade.getSamsungEnterpriseMDMVersion();
            Log.i(TAG, "Samsung MDM Version: " + samsungMdmVersion);
            Requisite samsungMdmVersionRequisite = new Requisite(
                    "inventory.software.samsungMdmVersion", samsungMdmVersion);
            fullInventory.add(samsungMdmVersionRequisite);

            // This restriction sits under the hardware policy namespace, unlike the software
            // restriction keys above.
            String homeKeyAllowed = mdmFacade.isHomeKeyAllowed() ? "1" : "0";
            Requisite homeKeyEnabledRequisite =
                    new Requisite("inventory.hardware.policy.restrictions.homeKeyEnabled",
                            homeKeyAllowed);
            fullInventory.add(homeKeyEnabledRequisite);

            // APN entries are gathered only while the SIM reports ready; otherwise no APN keys are
            // added.
            if (tm.getSimState() == TelephonyManager.SIM_STATE_READY) {

                APNBean preferredAPN = mdmFacade.getPreferredAPN();
                List<APNBean> apnList = mdmFacade.getAPNList();

                // One entry is added per APN, valued as display name followed by the APN name in
                // parentheses, e.g. "Work (internet)". Several entries can share the same key.
                for (APNBean APN : apnList) {

                    String value = APN.getAPNDisplayName() + " (" + APN.getAPNName() + ")";

                    String requisiteName;

                    // The preferred APN is matched by display name only, so every APN whose
                    // display name equals the preferred one is labelled preferred. With no
                    // preferred APN, every entry is "other".
                    if (preferredAPN != null
                            && APN.getAPNDisplayName().equals(preferredAPN.getAPNDisplayName())) {
                        requisiteName = "inventory.hardware.apn.preferred";
                    } else {
                        requisiteName = "inventory.hardware.apn.other";
                    }
                    Requisite apnRequisite =
                            new Requisite(requisiteName, value);
                    fullInventory.add(apnRequisite);
                }
            }

            // Only the presence of the key is checked, not its stored value, so any saved value
            // turns on the four traffic entries.
            if (prefs.contains("TRAFFIC_COUNTER_ENABLED")) {
                // The facade supplies the outgoing call log, and TrafficCounterUtils reduces it to
                // the number that is reported; SMS follows the same path next.
                String totalOutgoingVoiceCalls =
                        String.valueOf(trafficCounterUtils.getOutgoingCallsFromLog(mdmFacade.getOutgoingCalls()));
                Requisite outgoingCallRequisite =
                        new Requisite("inventory.software.traffic.outgoing.call",
                                totalOutgoingVoiceCalls);
                fullInventory.add(outgoingCallRequisite);

                String totalOutgoingSMS =
                        String.valueOf(trafficCounterUtils.getOutgoingSMSFromLog(mdmFacade.getOutgoingSMS()));
                Requisite outgoingSmsRequisite =
                        new Requisite("inventory.software.traffic.outgoing.sms",
                                totalOutgoingSMS);
                fullInventory.add(outgoingSmsRequisite);

                // The data total comes from TrafficCounterUtils, not from TrafficStats as in the
                // basic inventory, so the two data figures can differ.
                String totalByteRxTx = String.valueOf(trafficCounterUtils.getDataTraffic());
                Requisite dataConnectionRequisite =
                        new Requisite("inventory.software.traffic.data.connection",
                                totalByteRxTx);
                fullInventory.add(dataConnectionRequisite);

                // Stored reset time as a long, or "0" if none has been saved.
                String lastReset =
                        String.valueOf(prefs.getLong("LAST_RESET", 0L));
                Requisite lastResetRequisite =
                        new Requisite("inventory.software.traffic.lastReset",
                                lastReset);
                fullInventory.add(lastResetRequisite);
            }

            // Reported only when the facade also passes isKNOXCapable; the flag is the stored
            // disclaimer acceptance, defaulting to not accepted.
            if (mdmFacade.isKNOXCapable()) {
                String elmActive = prefs.getBoolean("ELM_DISCLAIMER_ACCEPTED", false) ? "1" : "0";
                Requisite elmActiveRequisite =
                        new Requisite("inventory.software.elm.active", elmActive);
                fullInventory.add(elmActiveRequisite);
            }

        }

        return fullInventory;
    }

    /**
     * Gets the list of installed apps
     *
     * @return the list of installed applications in the device
     */
    private List<Application> getInstalledApplicationList() {

        // Built in package-manager order and later scanned in full by getRunningApplicationList
        // for each running process.
        List<Application> installedApplicationList = new LinkedList<Application>();

        // The usage map is fetched once before the loop; it stays null without MDM capability,
        // which leaves every usage value empty.
        Map<String, Integer> packageName2appUsagePerMonth = null;

        if (mdmFacade.isMDMCapable()) {
            packageName2appUsagePerMonth = mdmFacade.getAppUsagePerMonth();
        }

        // Flag 0 requests no extra package details; only the label, package name and version name
        // are read.
        for (PackageInfo pi : pm.getInstalledPackages(0)) {

            Application application = new Application();

            // When a package has no label distinct from its package name, the name is sent empty
            // instead of repeating the package name.
            String applicationLabel = pi.applicationInfo.loadLabel(pm).toString();
            application.setName(applicationLabel.equals(pi.packageName) ? "" : applicationLabel);

            // Application fields are never left null; missing strings become empty strings.
            application.setPackageName(pi.packageName != null ? pi.packageName : "");

            application.setVersion(pi.versionName != null ? pi.versionName : "");

            String memoryUsed = "";
            // A result of -1 from the facade, or no MDM capability, leaves the memory value empty.
            // Otherwise the facade is queried a second time for the value.
            if (mdmFacade.isMDMCapable() && mdmFacade.getApplicationMemoryUsage(pi.packageName)
                    != -1) {
                memoryUsed = String.valueOf(mdmFacade.getApplicationMemoryUsage(pi.packageName));
            }
            application.setMemoryUsed(memoryUsed);

            String totalSize = "";
            // Same -1 rule and second query as memory usage, applied to the total size.
            if (mdmFacade.isMDMCapable() && mdmFacade.getApplicationTotalSize(pi.packageName)
                    != -1) {
                totalSize = String.valueOf(mdmFacade.getApplicationTotalSize(pi.packageName));
            }
            application.setTotalSize(totalSize);

            String usagePerMonth = "";
            // A package with no entry in the usage map gets an empty value instead of zero.
            if (packageName2appUsagePerMonth != null
                    && packageName2appUsagePerMonth.get(pi.packageName) != null) {
                usagePerMonth = String.valueOf(packageName2appUsagePerMonth.get(pi.packageName));
            }
            application.setUsagePerMonth(usagePerMonth);

            installedApplicationList.add(application);
        }
        return installedApplicationList;
    }

    /**
     * Gets the list of running apps
     *
     * @param installedApplicationList the list of installed applications matched against
     *                                 the running processes
     * @return the list of running applications in the device
     */
    private List<Application> getRunningApplicationList(
            List<Application> installedApplicationList) {

        // Only processes whose name matches an installed package name are listed. A process whose
        // name is not exactly a package name, such as a separate named process of an app, finds no
        // match.
        List<Application> runningApplicationList = new LinkedList<Application>();

        // For each running process, the whole installed list is scanned, so the cost grows with
        // processes times packages.
        for (ActivityManager.RunningAppProcessInfo p : am.getRunningAppProcesses()) {
            for (Application installedApp : installedApplicationList) {
                // Exact string comparison. If more than one process has the same package name, the
                // app is added once for each such process.
                if (installedApp.getPackageName().equals(p.processName)) {
                    // The pid is written onto the shared installed entry, so a later match for the
                    // same app replaces the pid set earlier.
                    installedApp.setPid(String.valueOf(p.pid));
                    runningApplicationList.add(installedApp);
                }
            }
        }
        return runningApplicationList;
    }
}
