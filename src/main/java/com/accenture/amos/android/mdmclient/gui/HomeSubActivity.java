/*
 * Runs the home screen for MainActivity, which forwards its lifecycle, menu and activity-result
 * callbacks here. The constructor looks up views, wires the smartphone tiles and registers a
 * receiver for license status broadcasts. onStart builds the shared progress dialog, starts the
 * smartphone refresh loop or the tablet GUI, and binds BackgroundService, whose connection starts
 * a settings download. Menu and tile actions pass a roaming check before they start activities or
 * tasks, and their results come back through onActivityResult. A license result of 203, or a
 * terminated notification, runs doBindRequest, whose BindDeviceTask response reaches
 * notifyServiceResponse and starts a new activateELM call.
 */
package com.accenture.amos.android.mdmclient.gui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.accenture.adp.R;
import com.accenture.amos.android.mdmclient.BackgroundService;
import com.accenture.amos.android.mdmclient.ClientScheduler;
import com.accenture.amos.android.mdmclient.persistence.bean.User;
import com.accenture.amos.android.mdmclient.persistence.dao.ClientSettingDAO;
import com.accenture.amos.android.mdmclient.persistence.dao.UserDAO;
import com.accenture.amos.android.mdmclient.persistence.dao.ViewLabelDAO;
import com.accenture.amos.android.mdmclient.samsungmdp.SamsungMDMFacade;
import com.accenture.amos.android.mdmclient.task.BindDeviceTask;
import com.accenture.amos.android.mdmclient.task.RefreshConfigurationParametersTask;
import com.accenture.amos.android.mdmclient.task.RetrieveMyBackupTask;
import com.accenture.amos.android.mdmclient.task.RunCommandTask;
import com.accenture.amos.android.mdmclient.task.SoftWipeTask;
import com.accenture.amos.android.mdmclient.util.Util;
import com.accenture.amos.android.mdmclient.web.xml.ActivationBean;
import com.accenture.amos.android.mdmclient.web.xml.parser.response.BindDeviceWSResponse;
import com.accenture.amos.android.mdmclient.web.xml.parser.response.WSResponse;

/**
 * Sub-activity class for Home view management.
 */
public class HomeSubActivity implements SubActivityEventHandler, ActivationProcessEventListener {

    public static final String TAG = HomeSubActivity.class.getName();

    /**
     * Refresh interval for the smartphone labels: 15 * 1000 = 15000 ms.
     */
    private static final long REFRESH_GUI_PERIOD = 15 * 1000;

    private MainActivity activity;
    private Context context;

    private Handler handler;

    private ConnectivityManager connectivityManager;
    private TelephonyManager tm;
    private SharedPreferences prefs;
    private SamsungMDMFacade samsungMDMFacade;

    private BackgroundService daemon;
    /**
     * True after doBindService and false after doUnbindService, so unbindService only runs after a
     * bind.
     */
    private boolean serviceIsBound = false;

    /**
     * Only the constructor sets this to false. Once the receiver or onStart sets it to true, a
     * later 203 result no longer starts a bind request. The onStart path sets it without reading
     * it.
     */
    private boolean isCalledBindDeviceWS;

    private TextView title;
    private TextView serviceLabel;
    private TextView lastBackupDate;
    private TextView nextConnectionDate;
    private ImageView backupImageView;
    private ImageView restoreImageView;
    private ImageView changePinImageView;
    private ImageView roamingImageView;
    private ImageView appStoreImageView;
    private ImageView otherImageView;
    private TextView roamingImagelabel;

    private ViewLabelDAO viewDao;
    private UserDAO userDao;
    private ClientSettingDAO settingDao;

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult.
     */
    public static final int MANUAL_BACKUP_CODE = 0;
    public static final int MANUAL_RESTORE_CODE = 1;
    public static final int CHANGE_PIN_CODE = 2;
    public static final int MANUAL_SOFT_WIPE_CODE = 3;

    private boolean isTablet;

    /**
     * Created in onStart and used by onActivityResult and performMenuItemAction, so those paths
     * need onStart to have run first.
     */
    private ProgressDialog progressDialog;
    /**
     * Set only by doBindRequest from activity.showProgressDialog and dismissed in
     * notifyServiceResponse.
     */
    private ProgressDialog dialog;

    /**
     * Class constructor,
     * 
     * @param activity
     *            refers to MainActivity component
     * @param context
     *            reference context
     */
    public HomeSubActivity(MainActivity activity, Context context) {

        this.activity = activity;
        this.context = context;

        tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        handler = new Handler();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        samsungMDMFacade = new SamsungMDMFacade(context);

        isCalledBindDeviceWS = false;

        /* very important: initialize graphics components */
        title = (TextView) activity.findViewById(R.id.main_title);
        // The views are looked up in the activity, so its content view must already be set when
        // the constructor runs.
        serviceLabel = (TextView) activity.findViewById(R.id.service_label);
        lastBackupDate = (TextView) activity.findViewById(R.id.last_backup_date);
        nextConnectionDate = (TextView) activity.findViewById(R.id.next_connection_date);
        backupImageView = (ImageView) activity.findViewById(R.id.backup_image);
        restoreImageView = (ImageView) activity.findViewById(R.id.restore_image);
        changePinImageView = (ImageView) activity.findViewById(R.id.change_pin_image);
        roamingImageView = (ImageView) activity.findViewById(R.id.roaming_image);
        appStoreImageView = (ImageView) activity.findViewById(R.id.appstore_image);
        otherImageView = (ImageView) activity.findViewById(R.id.other_image);
        roamingImagelabel = (TextView) activity.findViewById(R.id.roaming_image_text);

        viewDao = new ViewLabelDAO(context);
        userDao = new UserDAO(context);
        settingDao = new ClientSettingDAO(context);

        /* find for tablet device */
        isTablet = Util.isTabletDevice(context);

        // Only the smartphone layout gets tile listeners and the roaming label here; on a tablet
        // the same actions come from the options menu through performMenuItemAction.
        if (!isTablet) {
            // The label shows the opposite of the stored setting: the disallow text while roaming
            // is allowed, the allow text otherwise. The roaming tile reads this text back to
            // decide what to do.
            roamingImagelabel.setText(settingDao.userHasAllowedRoaming() ? R.string.disallow_roaming_menu_item_05
                    : R.string.allow_roaming_menu_item_05);
            backupImageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Each tile passes the same id as its menu item, so isDeviceInRoaming exempts
                    // the same actions. A blocked action opens the allow-roaming dialog with that
                    // id instead of starting the activity.
                    if (isDeviceInRoaming(MANUAL_BACKUP_CODE)) {
                        showRoamingDialog(MANUAL_BACKUP_CODE);
                    } else {
                        Intent backupIntent = new Intent(activity, ManualBackupActivity.class);
                        activity.startActivityForResult(backupIntent, MANUAL_BACKUP_CODE);
                    }
                }
            });

            restoreImageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (isDeviceInRoaming(MANUAL_RESTORE_CODE)) {
                        showRoamingDialog(MANUAL_RESTORE_CODE);
                    } else {
                        Intent manualRestoreIntent = new Intent(activity, ManualRestoreActivity.class);
                        activity.startActivityForResult(manualRestoreIntent, MANUAL_RESTORE_CODE);
                    }
                }
            });

            changePinImageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (isDeviceInRoaming(CHANGE_PIN_CODE)) {
                        showRoamingDialog(CHANGE_PIN_CODE);
                    } else {
                        Intent changePinIntent = new Intent(activity, ChangePinActivity.class);
                        activity.startActivityForResult(changePinIntent, CHANGE_PIN_CODE);
                    }
                }
            });

            roamingImageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The label text is the state. The allow text means roaming is off, so the
                    // dialog opens with item 3, the roaming menu item's id. Otherwise roaming is
                    // switched off at once and the label flipped.
                    if (roamingImagelabel.getText().equals(context.getString(R.string.allow_roaming_menu_item_05))) {
                        activity.removeDialog(DisplayDialog.ALLOW_ROAMING_DIALOG);
                        Bundle bundle = new Bundle();
                        bundle.putInt("itemSelected", 3);
                        activity.showDialog(DisplayDialog.ALLOW_ROAMING_DIALOG, bundle);
                    } else {
                        settingDao.allowRoaming(false);
                        roamingImagelabel.setText(R.string.allow_roaming_menu_item_05);
                    }
                }
            });

            appStoreImageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (isDeviceInRoaming(4)) {
                        showRoamingDialog(4);
                    } else {
                        Intent appCatalogIntent = new Intent(activity, ApplicationCatalogWebView.class);
                        activity.startActivity(appCatalogIntent);
                    }
                }
            });

            otherImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int dialogId;

                    // A true "MENU_ITEM_HIDDEN" preference picks the debug variant of the
                    // other-actions dialog; false or missing picks the normal one.
                    if (prefs.getBoolean("MENU_ITEM_HIDDEN", false)) {
                        dialogId = DisplayDialog.OTHER_DEBUG_DIALOG;
                    } else {
                        dialogId = DisplayDialog.OTHER_DIALOG;
                    }
                    activity.showDialog(dialogId);
                }
            });
        }

        /* register a receiver */
        IntentFilter intentFilter = new IntentFilter("edm.intent.action.license.status");
        // A receiver is registered on every construction and unregistered only from its own
        // success branch.
        ELMLicenseActivationStatusReceiver receiver = new ELMLicenseActivationStatusReceiver();
        activity.registerReceiver(receiver, intentFilter);
    }

    /** {@inheritDoc} */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Backup and restore share one path. On RESULT_OK the message is chosen by request code
        // and RunCommandTask runs with the shared dialog; any other result does nothing.
        if (requestCode == MANUAL_BACKUP_CODE || requestCode == MANUAL_RESTORE_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                int code = requestCode == MANUAL_BACKUP_CODE ? R.string.backup_in_progress_text
                        : R.string.restore_in_progress_text;
                progressDialog.setMessage(context.getString(code));
                progressDialog.show();
                new RunCommandTask(context, progressDialog).execute();
            }
        }

        if (requestCode == CHANGE_PIN_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                Toast.makeText(context, R.string.pin_changed_info, Toast.LENGTH_LONG).show();
            }
        }

        // Only smartphones reach this branch, since tablets show ManualSoftWipeDialogFragment
        // instead of starting an activity with this code.
        if (requestCode == MANUAL_SOFT_WIPE_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                progressDialog.setMessage(context.getString(R.string.soft_wipe_in_progress_text));
                progressDialog.show();
                new SoftWipeTask(context, progressDialog).execute();
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Items are hidden by position, so the menu must keep this order and hold at least 13
        // items. Tablets keep 2, 3, 5 to 8 and 10 onward visible. Smartphones, which use the
        // tiles, keep only 10 and any item from 13 on.
        if (isTablet) {
            menu.getItem(0).setVisible(false);
            menu.getItem(1).setVisible(false);
            menu.getItem(4).setVisible(false);
            menu.getItem(9).setVisible(false);
        } else {
            // disable smartphone items
            menu.getItem(0).setVisible(false);
            menu.getItem(1).setVisible(false);
            menu.getItem(2).setVisible(false);
            menu.getItem(3).setVisible(false);
            menu.getItem(4).setVisible(false);
            menu.getItem(5).setVisible(false);
            menu.getItem(6).setVisible(false);
            menu.getItem(7).setVisible(false);
            menu.getItem(8).setVisible(false);
            menu.getItem(9).setVisible(false);
            menu.getItem(11).setVisible(false);
            menu.getItem(12).setVisible(false);
        }

        return true;
    }

    /** {@inheritDoc} */
    @Override
    public void onDestroy() {
        Log.d(TAG, "unbind BackgroundService...");
        // Unbind first. Clearing every pending handler post then stops the refresh loop, so it no
        // longer touches views after destruction.
        doUnbindService();
        handler.removeCallbacksAndMessages(null);
    }

    /** {@inheritDoc} */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = true;

        // Only the Wi-Fi state is read: an action blocked by roaming still runs while Wi-Fi is
        // connected.
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        /* check roaming */
        if (isDeviceInRoaming(item.getItemId()) && (networkInfo.isConnected() == false)) {
            showRoamingDialog(item.getItemId());
        } else {
            // allow/disallow roaming item
            if (item.getItemId() == 3) {
                // Item 3 toggles roaming. Its title comes from onPrepareOptionsMenu, so the allow
                // text opens the dialog and any other title switches roaming off directly.
                // performMenuItemAction is never called for it.
                if (item.getTitle().equals(context.getString(R.string.allow_roaming_menu_item_05))) {
                    showRoamingDialog(item.getItemId());
                } else {
                    settingDao.allowRoaming(false);
                }
            } else {
                // performMenuItemAction always returns true, so this method returns true on every
                // path.
                result = performMenuItemAction(item.getItemId());
            }
        }

        return result;
    }

    /**
     * Display a dialog to allow roaming.
     * 
     * @param itemSelected
     */
    public void showRoamingDialog(int itemSelected) {
        // Removing the managed dialog first makes showDialog create it again with the new bundle
        // instead of reusing the cached instance built for an earlier item.
        activity.removeDialog(DisplayDialog.ALLOW_ROAMING_DIALOG);

        Bundle bundle = new Bundle();
        bundle.putInt("itemSelected", itemSelected);

        activity.showDialog(DisplayDialog.ALLOW_ROAMING_DIALOG, bundle);
    }

    /**
     * Example: while roaming with permission off, this returns true for item 0 and false for item
     * 7. With permission on, or when not roaming, it returns false for every item.
     */
    public boolean isDeviceInRoaming(int item) {
        // roaming, client log and about items are always allowed
        return tm.isNetworkRoaming() && !settingDao.userHasAllowedRoaming()
                && item != 3
                && item != 7
                && item != 9;
    }

    /**
     * Selects the correct action to be performed through an intent on the selected menu item.
     * <p>
     * Some actions need only to start a new activity, other ones communicate with the server through tasks.
     * </p>
     * 
     * @see #onOptionsItemSelected(MenuItem)
     * 
     * @param item
     *            menu item to react to
     */
	public boolean performMenuItemAction(int item) {

        // Item ids are the menu positions used in onCreateOptionsMenu. Ids without a case, such as
        // 3 and 10, fall to default and still return true.
        switch (item) {

            case 0:
                Intent backupIntent = new Intent(activity, ManualBackupActivity.class);
                activity.startActivityForResult(backupIntent, MANUAL_BACKUP_CODE);
                break;

            case 1:
                Intent manualRestoreIntent = new Intent(activity, ManualRestoreActivity.class);
                activity.startActivityForResult(manualRestoreIntent, MANUAL_RESTORE_CODE);
                break;

            case 2:
                // Tablets show a dialog fragment, so no CHANGE_PIN_CODE result returns to
                // onActivityResult and no toast appears there.
                if (isTablet) {
                    ChangePinDialogFragment changePinDialogFragment = new ChangePinDialogFragment();
                    FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                    changePinDialogFragment.show(ft, "changePinDialog");
                } else {
                    Intent changePinIntent = new Intent(activity, ChangePinActivity.class);
                    activity.startActivityForResult(changePinIntent, CHANGE_PIN_CODE);
                }
                break;

            case 11:
                if (isTablet) {
                    ManualSoftWipeDialogFragment manualSoftWipeDialogFragment = new ManualSoftWipeDialogFragment();
                    FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                    manualSoftWipeDialogFragment.show(ft, "manualSoftWipeDialog");
                } else {
                    Intent softWipeIntent = new Intent(activity, ManualSoftWipeActivity.class);
                    activity.startActivityForResult(softWipeIntent, MANUAL_SOFT_WIPE_CODE);
                }
                break;

            case 4:
                Intent appCatalogIntent = new Intent(activity, ApplicationCatalogWebView.class);
                activity.startActivity(appCatalogIntent);
                break;

            case 5:
                progressDialog.setMessage(context.getString(R.string.sync_in_progress_text));
                progressDialog.show();
                new RefreshConfigurationParametersTask(context, progressDialog).execute();
                break;

            case 6:

                try {
                    // Any exception here, from reading the setting to starting the browser, ends
                    // in the invalid-URL toast.
                    Uri servletUrlPage = Uri.parse(settingDao.getSetting("SERVICE_INFO_URL").getValue());
                    if (servletUrlPage.getScheme() == null) {
                        servletUrlPage = Uri.parse("http://"
                                + settingDao.getSetting("SERVICE_INFO_URL").getValue());
                    }
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, servletUrlPage);
                    activity.startActivity(browserIntent);
                } catch (Exception e) {
                    Toast.makeText(context, R.string.invalid_service_info_url, Toast.LENGTH_LONG).show();
                }

                break;

            case 7:
                Intent aboutIntent = new Intent(activity, AboutActivity.class);
                activity.startActivity(aboutIntent);
                break;

            case 8:

                activity.showDialog(DisplayDialog.SEND_DEBUG_INFO_DIALOG);
                break;

            case 9:

                Intent intent = new Intent(activity, ClientLogActivity.class);
                activity.startActivity(intent);
                break;

            case 101:
                activity.showDialog(DisplayDialog.CHANGE_CONFIGURATION_URL);
                break;

            case 12:
                // Activation is skipped once the receiver has stored a successful activation in
                // "ELM_DISCLAIMER_ACCEPTED".
                if (prefs.getBoolean("ELM_DISCLAIMER_ACCEPTED", false)) {
                    Toast.makeText(context, R.string.elm_already_active_text, Toast.LENGTH_LONG).show();
                } else {
                    samsungMDMFacade
                            .activateELM("YOUR_ELM_LICENSE_KEY");
                }
                break;

            default:
                break;
        }

        return true;
    }

    /** {@inheritDoc} */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // This keeps item 3's title in step with the stored setting each time the menu opens.
        // onOptionsItemSelected compares against that title.
        int title = settingDao.userHasAllowedRoaming() ? R.string.disallow_roaming_menu_item_05
                : R.string.allow_roaming_menu_item_05;
        menu.getItem(3).setTitle(title);

        return true;
    }

    /** {@inheritDoc} */
    @Override
    public void onResume() {
        // Nothing to do in smartphone
    }

    /** {@inheritDoc} */
    @Override
    public void onStart() {

        // A new dialog is built on every start and replaces the field.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(true);
        progressDialog.setMax(100);
        // Cancelling hides the dialog and shows the background-operation toast; nothing here stops
        // the running task.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Toast.makeText(context, R.string.operation_in_background_message, Toast.LENGTH_SHORT).show();
            }
        });

        if (isTablet) {
            // the pager and its tabs are built once: a new pager over a restart stays blank, as
            // the fragment manager keeps the tab fragments in the old one
            if (activity.getViewPager() == null) {
                activity.manageTabletGUI();
            }
        } else {
            manageGUI();
        }

        /* bind with BackgroundService */
        Log.d(TAG, "bind BackgroundService...");
        // Once the connection comes up, serviceConnection starts a settings download.
        doBindService();

        /* notify from Broadcast Receiver */
        if (activity.getIntent().getBooleanExtra("ELM_NOTIFICATION", false)) {
            // The extra is removed before activation so that a later start with the same intent
            // does not activate again.
            activity.getIntent().removeExtra("ELM_NOTIFICATION");
            samsungMDMFacade
                    .activateELM("YOUR_ELM_LICENSE_KEY");
        }

        /* check ELM terminated notification */
        if (activity.getIntent().getBooleanExtra("ELM_TERMINATED_NOTIFICATION", false)) {
            // Setting the flag first stops the receiver from starting a second bind for a 203
            // result. Clearing the stored acceptance lets menu item 12 run activation again.
            isCalledBindDeviceWS = true;
            prefs.edit().putBoolean("ELM_DISCLAIMER_ACCEPTED", false).commit();
            doBindRequest();
        }
    }

    /* *** NON-INTERFACE METHODS ************************************************************************************* */

	public void manageGUI() {

		activity.getSupportActionBar().hide();

		// one refresh loop at a time: the loop of an earlier start ends here
		handler.removeCallbacksAndMessages(null);
		// The loop runs at once and then every 15 seconds, until onDestroy or the next manageGUI
		// clears the handler.
		handler.post(new Runnable() {

			@Override
			public void run() {

				// An inactive client only gets the KO label; the date labels keep their earlier
				// text.
				if (userDao.isClientActive()) {
					serviceLabel.setText(R.string.service_status_OK);
					lastBackupDate
							.setText(viewDao.getLabelValue("last_backup_status"));
					nextConnectionDate
							.setText(viewDao.getLabelValue("next_connection_status"));
				} else {
					serviceLabel.setText(R.string.service_status_KO);
				}

				handler.postDelayed(this, REFRESH_GUI_PERIOD);
			}
		});

		// update current view
		viewDao.updateLabel("current_view",
				String.valueOf(R.layout.main_layout));

		// call my backups
		new RetrieveMyBackupTask(context).execute();
	}

    void doBindService() {
        // The intent is matched by action name and limited to this package by setPackage.
        Intent serviceIntent = new Intent();
        serviceIntent.setAction(BackgroundService.class.getName());
        serviceIntent.setPackage(context.getPackageName());
        activity.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        serviceIsBound = true;
    }

    void doUnbindService() {
        // Calling unbindService for a connection that is not bound throws
        // IllegalArgumentException, which this flag avoids.
        if (serviceIsBound) {
            activity.unbindService(serviceConnection);
            serviceIsBound = false;
        }
    }

    /**
     * Defines callbacks for service binding, passed to bindService().
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // cast the IBinder and get BackgroundService instance
            BackgroundService.BackgroundServiceBinder binder = (BackgroundService.BackgroundServiceBinder) service;
            // daemon is null until this callback runs and again after a disconnect.
            daemon = binder.getService();

            // try to contact Portal for downloading client settings
            Log.d(TAG, "Connect to Portal after bind BackgroundService...");
            // Every connection, reconnects included, starts a settings download.
            daemon.downloadClientSettings();
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            daemon = null;
        }
    };

    /**
     * @return the progressDialog
     */
    public ProgressDialog getProgressDialog() {
        return progressDialog;
    }

    /**
     * @return the isTablet
     */
    public boolean isTablet() {
        return isTablet;
    }

    /**
     * Set the label under the roaming image
     */
    public void setRoamingImagelabel(int resourceId) {
        roamingImagelabel.setText(resourceId);
    }

    /**
     * BroadcastReceiver to receive Activation ELM license event
     */
    class ELMLicenseActivationStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String status = intent.getExtras().getString("edm.intent.extra.license.status");
            // The error code defaults to -1 when absent, which leads to the error-dialog branch.
            int errorCode = intent.getExtras().getInt("edm.intent.extra.license.errorcode", -1);
            Log.i(TAG, "Activation ELM received [status=" + status + ", errorCode=" + errorCode + "]");

            // The first 203 starts one bind request. A later 203 fails the flag check and shows
            // the error dialog like any other non-zero code.
            if (errorCode == 203 && !isCalledBindDeviceWS) {
                isCalledBindDeviceWS = true;
                prefs.edit().putBoolean("ELM_DISCLAIMER_ACCEPTED", false).commit();
                doBindRequest();
            } else if (errorCode != 0) {
                // The dialog code is built by string concatenation: errorCode 5 gives "135", which
                // parses to 135.
                int errorCodeDialog = Integer.parseInt(13 + "" + errorCode);
                Bundle args = new Bundle();
                args.putInt("ERROR_CODE", errorCodeDialog);
                activity.showDialog(24, args);
            } else {
                Toast.makeText(context, R.string.elm_license_activation_ok_message, Toast.LENGTH_LONG).show();
                prefs.edit().putBoolean("ELM_DISCLAIMER_ACCEPTED", true).commit();
                // Success is the only branch that unregisters, so the receiver keeps listening
                // through failures and through the 203 rebind.
                context.unregisterReceiver(this);
            }
        }
    }

    /**
     * @see com.accenture.amos.android.mdmclient.gui.ActivationProcessEventListener#notifyServiceResponse(com.accenture.amos.android.mdmclient.web.xml.parser.response.WSResponse)
     */
    @Override
    public void notifyServiceResponse(WSResponse response) {

        // This relies on doBindRequest having set dialog before it scheduled the task; the dialog
        // is dismissed on every outcome.
        dialog.dismiss();

        // A null response shows the generic error dialog. A non-null response of any other type is
        // dropped after the dismiss.
        if (response != null) {
            if (response instanceof BindDeviceWSResponse) {

                // elm activation
                BindDeviceWSResponse bindDeviceResponse = ((BindDeviceWSResponse) response);
                // The license key from the bind response is used when present, else the same fixed
                // key string as the menu and onStart paths.
                samsungMDMFacade
                        .activateELM(bindDeviceResponse.getElmLicenseKey() != null ? bindDeviceResponse
                                .getElmLicenseKey()
                                : "YOUR_ELM_LICENSE_KEY");
            }
        } else {
            activity.showDialog(DisplayDialog.GENERIC_ERROR_DIALOG_ID, null);
        }
    }

    /**
     * Call the BindDevice WS
     */
    @Override
    public void doBindRequest() {

        // Builds the activation bean from the device id and the stored user, then schedules
        // BindDeviceTask once with zero delay. This instance is passed as the listener, so the
        // response comes back through notifyServiceResponse.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = tm.getDeviceId();
        dialog = activity.showProgressDialog();

        /* get user object */
        User user = userDao.getUser();

        ActivationBean activationBean = new ActivationBean();
        activationBean.setImei(imei);
        activationBean.setPin(user.getPin());

        // activation type 1: by e-mail
        if (user.getActivationType() == 1) {
            activationBean.setEmail(user.getEmail());
        } else {
            // Any activation type other than 1 sends the MSISDN instead of the e-mail.
            activationBean.setMsisdn(user.getMsisdn());
        }

        /* executes BindDeviceTask through Scheduler */
        ClientScheduler.getInstance().scheduleOnce(new BindDeviceTask(context, activationBean, this), 0);
    }
}
