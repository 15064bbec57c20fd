/*
 * Downloads device-management settings in the background (or takes an already received response),
 * queues any server commands, then applies each settings group to the device in a fixed order
 * through the device configuration manager while moving a progress dialog forward. Most apply
 * steps catch their own exceptions, and some of them set a shared failure flag, so one failing
 * group does not stop the others. A failure in the download, command queueing, general settings or
 * restriction setting reads aborts the remaining steps through the outer catch in doInBackground.
 * When the task finishes, onPostExecute dismisses the dialog and shows a toast chosen from the
 * failure flag and the kiosk result.
 */
package com.accenture.amos.android.mdmclient.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.accenture.adp.R;
import com.accenture.amos.android.mdmclient.DeviceConfigurationManager;
import com.accenture.amos.android.mdmclient.cmd.CmdProcessorService;
import com.accenture.amos.android.mdmclient.cmd.Command;
import com.accenture.amos.android.mdmclient.cmd.CommandFactory;
import com.accenture.amos.android.mdmclient.gps.GeolocalizationManager;
import com.accenture.amos.android.mdmclient.gui.MainActivity;
import com.accenture.amos.android.mdmclient.persistence.bean.ClientSetting;
import com.accenture.amos.android.mdmclient.persistence.dao.ClientSettingDAO;
import com.accenture.amos.android.mdmclient.samsungmdp.RestrictionPoliciesBean;
import com.accenture.amos.android.mdmclient.util.StringUtil;
import com.accenture.amos.android.mdmclient.util.Util;
import com.accenture.amos.android.mdmclient.web.http.DownloadSettingsServiceHandler;
import com.accenture.amos.android.mdmclient.web.xml.CommandBean;
import com.accenture.amos.android.mdmclient.web.xml.parser.response.DownloadSettingsWSResponse;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Async task to download and apply new configurations.
 */
public class RefreshConfigurationParametersTask extends AsyncTask<Void, Void, Void> {
    /**
     * Log tag taken from the fully qualified class name.
     */
    private final String TAG = RefreshConfigurationParametersTask.class.getName();
    private Context context;
    private ProgressDialog progressDialog;
    /**
     * Running progress value; each step passes it to Util.setProgressTask with an increment and
     * stores the returned value back here.
     */
    private int actualProgress;
    /**
     * Set by the outer catch and by the email, VPN, APN, Wi-Fi, encryption, restriction and
     * password steps; the kiosk, shortcut, traffic counter and black list steps only log their
     * errors and leave it unchanged.
     */
    private boolean failure;
    private GeolocalizationManager geolocalizationManager;
    private SharedPreferences prefs;
    /**
     * Stays null with the first and third constructors, which makes doInBackground download the
     * settings itself.
     */
    private DownloadSettingsWSResponse wsResponse;
    /**
     * Boxed so it can express three states: null when the kiosk step threw or was never reached,
     * otherwise the value returned by applyKioskMode, which selects the kiosk toast.
     */
    private Boolean kioskToastMessage;
    /**
     * Only the third constructor sets this; with the other constructors it keeps its default of
     * false.
     */
    private boolean isForceConnection;
    /**
     * The first two constructors create a new manager, while the third uses
     * DeviceConfigurationManager.getInstance.
     */
    private DeviceConfigurationManager deviceConfigurationManager;

    /**
     * Progress dialog may be null; every use of it in this class checks for null, and no toast is
     * shown when it is absent.
     */
    public RefreshConfigurationParametersTask(Context context, ProgressDialog progressDialog) {
        super();
        this.context = context;
        this.geolocalizationManager = GeolocalizationManager.getInstance(context);
        this.deviceConfigurationManager = new DeviceConfigurationManager(context);
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        this.progressDialog = progressDialog;
        if (this.progressDialog != null) {
            this.progressDialog.setProgress(0);
        }
        actualProgress = 0;
        failure = false;
    }

    /**
     * Supplies a response that was already received, so doInBackground skips the download and
     * applies this response.
     */
    public RefreshConfigurationParametersTask(Context context, ProgressDialog progressDialog,
            DownloadSettingsWSResponse wsResponse) {
        super();
        this.context = context;
        this.geolocalizationManager = GeolocalizationManager.getInstance(context);
        this.deviceConfigurationManager = new DeviceConfigurationManager(context);
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        this.progressDialog = progressDialog;
        this.wsResponse = wsResponse;
        if (this.progressDialog != null)
            this.progressDialog.setProgress(0);
        actualProgress = 0;
        failure = false;
    }

    /**
     * Passes isForceConnection through to DownloadSettingsServiceHandler, which then uses its
     * two-argument constructor.
     */
    public RefreshConfigurationParametersTask(Context context, ProgressDialog progressDialog,
            boolean isForceConnection) {
        super();
        this.context = context;
        this.geolocalizationManager = GeolocalizationManager.getInstance(context);
        this.deviceConfigurationManager = DeviceConfigurationManager.getInstance(context);
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        this.progressDialog = progressDialog;
        this.isForceConnection = isForceConnection;
        if (this.progressDialog != null) {
            this.progressDialog.setProgress(0);
        }
        actualProgress = 0;
        failure = false;
    }

    /**
     * Runs on the AsyncTask worker thread, so it must not touch views directly; results reach the
     * UI thread only through the fields read in onPostExecute. The increments passed to
     * Util.setProgressTask add up to 95.
     */
    @Override
    protected Void doInBackground(Void... params) {
        DownloadSettingsServiceHandler downloadSettingsService;

        try {

            if (isForceConnection) {
                downloadSettingsService = new DownloadSettingsServiceHandler(context, true);
            } else {
                downloadSettingsService = new DownloadSettingsServiceHandler(context);
            }

            // A response supplied by the second constructor is applied as is; otherwise the
            // download happens here, and an exception it throws jumps to the catch below and marks
            // the task as failed.
            if (wsResponse == null) {
                wsResponse = downloadSettingsService.execute();
            }

            actualProgress = Util.setProgressTask(progressDialog, actualProgress, 20);

            // #### COMMANDS [START] ####
            if (wsResponse.getCommands() != null && !wsResponse.getCommands().isEmpty()) {
                Log.d(TAG, "wsResponse.getCommands(), size: " + wsResponse.getCommands().size() + " [BEGIN]");

                // Each command bean becomes a Command that is queued in CmdProcessorService rather
                // than run here, so commands may still be pending when this task finishes.
                for (CommandBean commandBean : wsResponse.getCommands()) {

                    Log.d(TAG, "Command \"" + commandBean.getType() + "\" found.");

                    // An exception while parsing or configuring a command skips every remaining
                    // settings step, because it is caught only by the outer catch.
                    Command cmd = CommandFactory.parse(commandBean.getType(), context);
                    cmd.setIdCommand(commandBean.getId());
                    cmd.setParams(commandBean.getParameters());
                    CmdProcessorService.getInstance().addCommand(cmd);
                }

                Log.d(TAG, "wsResponse.getCommands() [END]");
            }
            // #### COMMANDS [END] ####

            applyGeneralSettings(wsResponse);
            // The general settings step just above has no catch of its own, so an exception there,
            // such as a missing GPS_ENABLED value, aborts every later step and sets failure.
            actualProgress = Util.setProgressTask(progressDialog, actualProgress, 10);

            applyRestrictionPolicy(wsResponse);
            actualProgress = Util.setProgressTask(progressDialog, actualProgress, 10);

            applyEncryptionPolicy(wsResponse);
            actualProgress = Util.setProgressTask(progressDialog, actualProgress, 5);

            applyWifiConfigurations(wsResponse);
            actualProgress = Util.setProgressTask(progressDialog, actualProgress, 10);

            applyApnConfigurations(wsResponse);
            actualProgress = Util.setProgressTask(progressDialog, actualProgress, 5);

            applyVpnConfigurations(wsResponse);
            actualProgress = Util.setProgressTask(progressDialog, actualProgress, 5);

            applyEmailConfigurations(wsResponse);
            actualProgress = Util.setProgressTask(progressDialog, actualProgress, 5);

            applyBlackList(wsResponse);
            actualProgress = Util.setProgressTask(progressDialog, actualProgress, 5);

            enableTrafficCounter(wsResponse);
            actualProgress = Util.setProgressTask(progressDialog, actualProgress, 5);

            // SHORTCUT
            if (!prefs.getBoolean("KIOSK_MODE", false)) {
                // The KIOSK_MODE preference is read before applyKioskMode runs, so shortcuts are
                // skipped according to the kiosk state from before this refresh.
                applyShortcutConfiguration(wsResponse);
            }
            actualProgress = Util.setProgressTask(progressDialog, actualProgress, 5);

            // KIOSK MODE
            applyKioskMode(wsResponse);
            // The extra increment that follows has no apply step of its own.
            actualProgress = Util.setProgressTask(progressDialog, actualProgress, 5);

            actualProgress = Util.setProgressTask(progressDialog, actualProgress, 10);

            // PASSWORD POLICY
            applyPasswordPolicy(wsResponse);

            // Password policy runs last among the apply steps; after it a notification pointing to
            // MainActivity is sent if the ELM check reports it inactive.
            if (deviceConfigurationManager.isELMNotActive()) {
                Util.sendPush(context, context.getString(R.string.elm_activation_push_activate_text),
                        MainActivity.class, "ELM_NOTIFICATION");
            }

        } catch (Exception e) {
            // Any exception that escapes the individual steps ends up here; the task still returns
            // normally, so onPostExecute always runs and reports the failure.
            Log.e(TAG, "Exception in RefreshConfigurationParametersTask async task", e);
            e.printStackTrace();
            failure = true;
        }
        return null;
    }

    /**
     * Stores the kiosk result for the final toast; on exception kioskToastMessage keeps its value
     * and failure is not set.
     */
    private void applyKioskMode(DownloadSettingsWSResponse wsResponse) {
        try {
            kioskToastMessage = deviceConfigurationManager.applyKioskMode(wsResponse.isKioskModeEnabled(),
                    wsResponse.getKioskShortcutList());
        } catch (Exception e) {
            Log.e(TAG, "Exception during Kiosk mode enable/disable", e);
            e.printStackTrace();
        }
    }

    /**
     * Passes false as the second argument; errors are logged only and do not mark the task failed.
     */
    private void applyShortcutConfiguration(DownloadSettingsWSResponse wsResponse) {
        try {
            deviceConfigurationManager.applyShortcutConfiguration(wsResponse.getShortcutList(), false);
        } catch (Exception e) {
            Log.e(TAG, "Exception during application of shortcut configuration", e);
            e.printStackTrace();
        }
    }

    /**
     * Errors are logged only; failure stays unchanged.
     */
    private void enableTrafficCounter(DownloadSettingsWSResponse wsResponse) {
        try {
            deviceConfigurationManager.enableTrafficCounter(wsResponse.getTrafficCounter());
        } catch (Exception e) {
            Log.e(TAG, "Exception during traffic counter enable", e);
            e.printStackTrace();
        }
    }

    /**
     * Errors are logged only; failure stays unchanged.
     */
    private void applyBlackList(DownloadSettingsWSResponse wsResponse) {
        try {
            deviceConfigurationManager.applyBlackList(wsResponse.getBlackList());
        } catch (Exception e) {
            Log.e(TAG, "Exception during black list management", e);
            e.printStackTrace();
        }
    }

    /**
     * Email errors set failure, so the generic failure toast is shown.
     */
    private void applyEmailConfigurations(DownloadSettingsWSResponse wsResponse) {
        try {
            deviceConfigurationManager.applyEmailConfigurations(wsResponse.getEmailSettings());
        } catch (Exception e) {
            Log.e(TAG, "Exception during application of email configurations", e);
            e.printStackTrace();
            failure = true;
        }
    }

    /**
     * VPN errors set failure.
     */
    private void applyVpnConfigurations(DownloadSettingsWSResponse wsResponse) {
        try {
            deviceConfigurationManager.applyVpnConfigurations(wsResponse.getVpnSettings());
        } catch (Exception e) {
            Log.e(TAG, "Exception during application of VPN configurations", e);
            e.printStackTrace();
            failure = true;
        }
    }

    /**
     * APN errors set failure.
     */
    private void applyApnConfigurations(DownloadSettingsWSResponse wsResponse) {
        try {
            deviceConfigurationManager.applyApnConfigurations(wsResponse.getApnSettings());
        } catch (Exception e) {
            Log.e(TAG, "Exception during application of APN configurations", e);
            e.printStackTrace();
            failure = true;
        }
    }

    /**
     * Wi-Fi errors set failure; unlike the other steps it logs the exception without printing its
     * stack trace.
     */
    private void applyWifiConfigurations(DownloadSettingsWSResponse wsResponse) {
        try {
            deviceConfigurationManager.applyWifiConfigurations(wsResponse.getWifiSettings());
        } catch (Exception e) {
            Log.e(TAG, "Exception during application of Wifi configurations", e);
            failure = true;
        }
    }

    /**
     * Encryption errors set failure.
     */
    private void applyEncryptionPolicy(DownloadSettingsWSResponse wsResponse) {
        try {
            deviceConfigurationManager.applyEncryptionPolicy(wsResponse.getEncryptionPolicy());
        } catch (Exception e) {
            Log.e(TAG, "Exception during encryption policy application", e);
            e.printStackTrace();
            failure = true;
        }
    }

    /**
     * Apply Restriction Polices
     * 
     * @param wsResponse
     */
    private void applyRestrictionPolicy(DownloadSettingsWSResponse wsResponse) {

        // These reads happen outside the try below, so an exception from getSetting reaches
        // doInBackground's outer catch instead of this method's catch.
        String allowBluetooth = wsResponse.getSetting("ALLOW_BLUETOOTH");
        String allowBluetoothTethering = wsResponse.getSetting("ALLOW_BLUETOOTH_TETHERING");
        String allowCellularData = wsResponse.getSetting("ALLOW_CELLULAR_DATA");
        String allowClipboard = wsResponse.getSetting("ALLOW_CLIPBOARD");
        String allowDeviceSettings = wsResponse.getSetting("ALLOW_DEVICE_SETTINGS");
        String allowFactoryReset = wsResponse.getSetting("ALLOW_FACTORY_RESET");
        String allowGoogleBackup = wsResponse.getSetting("ALLOW_GOOGLE_BACKUP");
        String allowHomeKey = wsResponse.getSetting("ALLOW_HOME_KEY");
        String allowInstallThirdPartyApp = wsResponse.getSetting("ALLOW_INSTALL_3TH_PARTY_APP");
        String allowMicrophone = wsResponse.getSetting("ALLOW_MICROPHONE");
        String allowNFC = wsResponse.getSetting("ALLOW_NFC");
        String allowScreenCapture = wsResponse.getSetting("ALLOW_SCREEN_CAPTURE");
        String allowTethering = wsResponse.getSetting("ALLOW_TETHERING");
        String allowUsbTethering = wsResponse.getSetting("ALLOW_USB_TETHERING");
        String allowUseOfCamera = wsResponse.getSetting("ALLOW_USE_OF_CAMERA");
        String allowUseSdCard = wsResponse.getSetting("ALLOW_USE_SD_CARD");
        String allowWifi = wsResponse.getSetting("ALLOW_WIFI");
        String allowWifiTethering = wsResponse.getSetting("ALLOW_WIFI_TETHERING");
        String allowAndroidMarket = wsResponse.getSetting("ALLOW_ANDROID_MARKET");
        String allowRoamingAppSync = wsResponse.getSetting("ALLOW_ROAMING_DATA_SYNCHRONIZATION");
        String allowRoamingData = wsResponse.getSetting("ALLOW_ROAMING_CELLULAR_DATA");
        String allowRoamingVoiceCalls = wsResponse.getSetting("ALLOW_ROAMING_VOICE_CALLS");
        String allowRoamingPush = wsResponse.getSetting("ALLOW_ROAMING_WAP_PUSH");

        // Each raw setting string is turned into a flag by StringUtil.stringToBoolean before the
        // whole bean is handed to the manager in one call.
        RestrictionPoliciesBean restrictionPolicies = new RestrictionPoliciesBean();
        restrictionPolicies.setAllowBluetooth(StringUtil.stringToBoolean(allowBluetooth));
        restrictionPolicies.setAllowBluetoothTethering(StringUtil.stringToBoolean(allowBluetoothTethering));
        restrictionPolicies.setAllowCellularData(StringUtil.stringToBoolean(allowCellularData));
        restrictionPolicies.setAllowClipboard(StringUtil.stringToBoolean(allowClipboard));
        restrictionPolicies.setAllowDeviceSettings(StringUtil.stringToBoolean(allowDeviceSettings));
        restrictionPolicies.setAllowFactoryReset(StringUtil.stringToBoolean(allowFactoryReset));
        restrictionPolicies.setAllowGoogleBackup(StringUtil.stringToBoolean(allowGoogleBackup));
        restrictionPolicies.setAllowHomeKey(StringUtil.stringToBoolean(allowHomeKey));
        restrictionPolicies.setAllowInstallThirdPartyApplication(StringUtil.stringToBoolean(allowInstallThirdPartyApp));
        restrictionPolicies.setAllowMicrophone(StringUtil.stringToBoolean(allowMicrophone));
        restrictionPolicies.setAllowNFC(StringUtil.stringToBoolean(allowNFC));
        restrictionPolicies.setAllowScreenCapture(StringUtil.stringToBoolean(allowScreenCapture));
        restrictionPolicies.setAllowTethering(StringUtil.stringToBoolean(allowTethering));
        restrictionPolicies.setAllowUsbTethering(StringUtil.stringToBoolean(allowUsbTethering));
        restrictionPolicies.setAllowUseOfCamera(StringUtil.stringToBoolean(allowUseOfCamera));
        restrictionPolicies.setAllowUseOfSdCard(StringUtil.stringToBoolean(allowUseSdCard));
        restrictionPolicies.setAllowWifi(StringUtil.stringToBoolean(allowWifi));
        restrictionPolicies.setAllowWifiTethering(StringUtil.stringToBoolean(allowWifiTethering));
        restrictionPolicies.setAllowAndroidMarket(StringUtil.stringToBoolean(allowAndroidMarket));

        restrictionPolicies.setAllowRoamingAppSync(StringUtil.stringToBoolean(allowRoamingAppSync));
        restrictionPolicies.setAllowRoamingData(StringUtil.stringToBoolean(allowRoamingData));
        restrictionPolicies.setAllowRoamingPush(StringUtil.stringToBoolean(allowRoamingPush));
        restrictionPolicies.setAllowRoamingVoiceCalls(StringUtil.stringToBoolean(allowRoamingVoiceCalls));

        // Only the manager call is guarded; an exception here sets failure, and the later steps
        // still run.
        try {
            deviceConfigurationManager.applyRestrictionPolicies(restrictionPolicies);
        } catch (Exception e) {
            Log.e(TAG, "Exception during restriction policies application", e);
            e.printStackTrace();
            failure = true;
        }
    }

    /**
     * Password Policy application
     * 
     * @param wsResponse
     */
    private void applyPasswordPolicy(DownloadSettingsWSResponse wsResponse) {

        // The five values are passed as raw strings; any parsing or validation happens inside
        // applyPasswordPolicy.
        String pwdPolicyEnabled = wsResponse.getSetting("PWD_POLICY_ENABLED");
        String pwdScreenlockSecs = wsResponse.getSetting("PWD_SCREEN_LOCK");
        String pwdExpireDays = wsResponse.getSetting("PWD_EXPIRE_DAYS");
        String pwdMinLength = wsResponse.getSetting("PWD_MIN_LENGTH");
        String pwdComplexity = wsResponse.getSetting("PWD_COMPLEXITY");

        try {
            deviceConfigurationManager.applyPasswordPolicy(pwdPolicyEnabled, pwdScreenlockSecs, pwdExpireDays,
                    pwdMinLength, pwdComplexity);
        } catch (Exception e) {
            Log.e(TAG, "Exception during password policy application", e);
            e.printStackTrace();
            failure = true;
        }
    }

    /**
     * Updates the given settings present on the DB with the values received by the WS
     * 
     * @param wsResponse
     */
    private void applyGeneralSettings(DownloadSettingsWSResponse wsResponse) {

        // Builds one batch of changed ClientSetting rows and writes it with a single update call,
        // then notifies the GPS manager only if a GPS value changed.
        ClientSettingDAO clientSettingDAO = new ClientSettingDAO(context);

        List<ClientSetting> generalSettings = new ArrayList<ClientSetting>();
        // The keys placed here differ from the database keys for the intervals (GPS_COLLECT_PERIOD
        // and GPS_SEND_PERIOD instead of the INTVL names).
        Map<String, String> gpsSettingKey2gpsSettingValue = new HashMap<String, String>();

        // Only the three GPS branches set this; connection interval, info URL, IMSI and LA number
        // changes are saved without a notification.
        boolean notifyManager = false;

        // Read new values
        String gpsEnabled = wsResponse.getSetting("GPS_ENABLED");

        String gpsCollectInvl = wsResponse.getSetting("GPS_COLLECT_INTVL");

        String gpsSendInvl = wsResponse.getSetting("GPS_SEND_INTVL");

        String connectionIntvl = wsResponse.getSetting("CONNECTION_INTVL");

        String serviceinfoUrl = wsResponse.getSetting("SERVICE_INFO_URL");

        String privateImsi = wsResponse.getSetting("PRIVATE_IMSI");

        String laNumber = wsResponse.getSetting("LA_NUMBER");

        // TIME_REQUEST is added on every run, so the update call below always receives at least
        // one row.
        Calendar cal = Calendar.getInstance();
        long timeRequest = cal.getTimeInMillis();
        ClientSetting timeRequestSetting = clientSettingDAO.getSetting("TIME_REQUEST");
        timeRequestSetting.setValue(String.valueOf(timeRequest));
        generalSettings.add(timeRequestSetting);

        // Update the values only if they are different from the one's on the DB
        ClientSetting gpsEnabledSetting = clientSettingDAO.getSetting("GPS_ENABLED");
        // Calling equals on the received value means a null GPS_ENABLED throws here; a value equal
        // to the stored one adds nothing. Example: the database holds "true" and the server sends
        // "false", so the row is updated and the map becomes {GPS_ENABLED=false}.
        if (!gpsEnabled.equals(gpsEnabledSetting.getValue())) {
            gpsEnabledSetting.setValue(gpsEnabled);
            generalSettings.add(gpsEnabledSetting);
            notifyManager = true;
            gpsSettingKey2gpsSettingValue.put("GPS_ENABLED", gpsEnabled);
        }

        ClientSetting gpsCollectInvlSetting = clientSettingDAO
                .getSetting("GPS_COLLECT_INTVL");
        // Interval changes count only while the received GPS_ENABLED is exactly "true"; in the
        // example above, with "false", both interval checks are skipped and the stored intervals
        // stay unchanged.
        if (gpsEnabled.equals("true") && !gpsCollectInvl.equals(gpsCollectInvlSetting.getValue())) {
            gpsCollectInvlSetting.setValue(gpsCollectInvl);
            generalSettings.add(gpsCollectInvlSetting);
            notifyManager = true;
            gpsSettingKey2gpsSettingValue.put("GPS_COLLECT_PERIOD", gpsCollectInvl);

        }

        ClientSetting gpsSendInvlSetting = clientSettingDAO.getSetting("GPS_SEND_INTVL");
        if (gpsEnabled.equals("true") && !gpsSendInvl.equals(gpsSendInvlSetting.getValue())) {
            gpsSendInvlSetting.setValue(gpsSendInvl);
            generalSettings.add(gpsSendInvlSetting);
            notifyManager = true;
            gpsSettingKey2gpsSettingValue.put("GPS_SEND_PERIOD", gpsSendInvl);
        }

        ClientSetting connectionIntvlSetting = clientSettingDAO.getSetting("CONNECTION_INTVL");
        // The connection interval is compared without an emptiness check, so an empty received
        // value overwrites the stored one.
        if (!connectionIntvl.equals(connectionIntvlSetting.getValue())) {
            connectionIntvlSetting.setValue(connectionIntvl);
            generalSettings.add(connectionIntvlSetting);
        }

        ClientSetting infoUrlSetting = clientSettingDAO.getSetting("SERVICE_INFO_URL");
        // An empty received string leaves the stored URL untouched; the IMSI and LA number below
        // follow the same rule.
        if (!serviceinfoUrl.equals("") && !serviceinfoUrl.equals(infoUrlSetting.getValue())) {
            infoUrlSetting.setValue(serviceinfoUrl);
            generalSettings.add(infoUrlSetting);
        }
        
        ClientSetting privateImsiSetting = clientSettingDAO.getSetting("PRIVATE_IMSI");
        if (!privateImsi.equals("") && !privateImsi.equals(privateImsiSetting.getValue())) {
            privateImsiSetting.setValue(privateImsi);
            generalSettings.add(privateImsiSetting);
        }
        
        ClientSetting laNumberSetting = clientSettingDAO.getSetting("LA_NUMBER");
        if (!laNumber.equals("") && !laNumber.equals(laNumberSetting.getValue())) {
            laNumberSetting.setValue(laNumber);
            generalSettings.add(laNumberSetting);
        }

        // Rows are written before the GPS manager is notified, so the listener sees values that
        // are already persisted.
        clientSettingDAO.update(generalSettings);

        if (notifyManager) {
            // the gps manager is notified with the update
            geolocalizationManager.notifyParameterChange(gpsSettingKey2gpsSettingValue);
        }
    }

    /**
     * This method hides the ProgressDialog
     */
    private void closeProgressDialog() {
        // Without a dialog nothing is dismissed and no toast is shown, even on failure.
        if (progressDialog != null) {
            progressDialog.dismiss();

            int toastMessage;

            if (!failure) {
                toastMessage = R.string.sync_in_progress_successful_message;
            } else {
                toastMessage = R.string.sync_in_progress_failure_message;
            }

            // A kiosk result replaces only the success message. Example: with failure false and
            // kioskToastMessage true, the toast reads enable_kiosk_mode_in_progress; with failure
            // true, the failure message wins whatever the kiosk result.
            if (!failure && kioskToastMessage != null) {

                if (kioskToastMessage) {
                    toastMessage = R.string.enable_kiosk_mode_in_progress;
                } else {
                    toastMessage = R.string.disable_kiosk_mode_in_progress;
                }
            }

            // Uses the task's context; this runs on the UI thread through onPostExecute.
            Toast.makeText(context, toastMessage, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Hides the ProgressDialog and shows the result of the task
     */
    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);

        // Runs on the UI thread after doInBackground returns, whether or not it failed.
        closeProgressDialog();
    }
}
