/*
 * Runs the last step of the provisioning wizard. manageGUI wires the done button and a clickable
 * disclaimer word, and registers a receiver for license-status broadcasts. On devices where
 * samsungMDMFacade.isKNOXCapable() is true, the done button only proceeds once the
 * ELM_DISCLAIMER_ACCEPTED preference is true, and only the receiver sets it, after a zero error
 * code. completeActivationWizard sends inventory and then push registration through
 * ClientScheduler, and notifyServiceResponse posts the outcome back through viewFlipper. On
 * success it marks the user active, stores the subscriber id and hands control to HomeSubActivity.
 */
package com.accenture.amos.android.mdmclient.gui.provisioning;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.accenture.adp.R;
import com.accenture.amos.android.mdmclient.ClientScheduler;
import com.accenture.amos.android.mdmclient.gui.AboutActivity;
import com.accenture.amos.android.mdmclient.gui.ActivationProcessEventListener;
import com.accenture.amos.android.mdmclient.gui.DisplayDialog;
import com.accenture.amos.android.mdmclient.gui.HomeSubActivity;
import com.accenture.amos.android.mdmclient.gui.MainActivity;
import com.accenture.amos.android.mdmclient.gui.SubActivityEventHandler;
import com.accenture.amos.android.mdmclient.gui.ViewAnimation;
import com.accenture.amos.android.mdmclient.inventory.Inventory;
import com.accenture.amos.android.mdmclient.inventory.Requisite;
import com.accenture.amos.android.mdmclient.persistence.bean.ClientSetting;
import com.accenture.amos.android.mdmclient.persistence.bean.User;
import com.accenture.amos.android.mdmclient.persistence.dao.ClientSettingDAO;
import com.accenture.amos.android.mdmclient.persistence.dao.UserDAO;
import com.accenture.amos.android.mdmclient.persistence.dao.ViewLabelDAO;
import com.accenture.amos.android.mdmclient.samsungmdp.SamsungMDMFacade;
import com.accenture.amos.android.mdmclient.task.BindDeviceTask;
import com.accenture.amos.android.mdmclient.util.Util;
import com.accenture.amos.android.mdmclient.web.http.InventoryServiceHandler;
import com.accenture.amos.android.mdmclient.web.http.PushNEServiceHandler;
import com.accenture.amos.android.mdmclient.web.xml.ActivationBean;
import com.accenture.amos.android.mdmclient.web.xml.parser.response.BindDeviceWSResponse;
import com.accenture.amos.android.mdmclient.web.xml.parser.response.WSResponse;

import java.util.Collections;
import java.util.List;
import java.util.TimerTask;

public class EndProvisioningSubActivity implements SubActivityEventHandler, ActivationProcessEventListener {

	public static final String TAG = EndProvisioningSubActivity.class.getName();

	private MainActivity activity;
	private Context context;
	private UserDAO userDao;
	private ClientSettingDAO settingDao;
	private ViewFlipper viewFlipper;
	private Button doneButton;
	private SharedPreferences prefs;
	private SamsungMDMFacade samsungMDMFacade;
	private ImageView checkedIcon;
	private String title;
	private ProgressDialog dialog;
	private TextView samsungDisclaimerText;
	/**
	 * Guards the error 203 branch of the receiver so that doBindRequest is sent at most once per
	 * instance; the constructor starts it false.
	 */
	private boolean isCalledBindDeviceWS;

	/**
	 * This constructor inits all class attributes.
	 */
	public EndProvisioningSubActivity(MainActivity activity) {
		this.activity = activity;
		// Views are looked up through activity, while DAOs, strings and system services use this
		// application context.
		this.context = activity.getApplicationContext();

		this.userDao = new UserDAO(context);
		this.settingDao = new ClientSettingDAO(context);
		this.prefs = PreferenceManager.getDefaultSharedPreferences(context);

		this.samsungMDMFacade = new SamsungMDMFacade(context);
		this.isCalledBindDeviceWS = false;
	}

	/**
	 * This method refresh the view labels.
	 */
	public void manageGUI() {

		// Set the activity title.
		this.title = (Util.isTabletDevice(context)) ? "" : context.getString(R.string.provisioning_wizard_title_5);
		// onResume sets the title again from this field, so manageGUI must run before onResume.
		activity.getSupportActionBar().setTitle(title);

		viewFlipper = (ViewFlipper) activity.findViewById(R.id.provisioning_wizard);
		checkedIcon = (ImageView) activity.findViewById(R.id.checked_icon);
		samsungDisclaimerText = (TextView) activity.findViewById(R.id.samsung_disclaimer_text);

		TextView endWizardText = (TextView) activity.findViewById(R.id.end_wizard_text);
		doneButton = (Button) activity.findViewById(R.id.end_wizard_done_button);

		// The already-accepted case shows the check icon and a disabled disclaimer; the
		// not-accepted case swaps in the license text and leaves the disclaimer tappable. Only
		// devices that are not capable record resume view "6" here.
		if (samsungMDMFacade.isKNOXCapable()) {
			if (prefs.getBoolean("ELM_DISCLAIMER_ACCEPTED", false)) {
				checkedIcon.setVisibility(View.VISIBLE);
				samsungDisclaimerText.setVisibility(View.VISIBLE);
				samsungDisclaimerText.setEnabled(false);
			} else {
				endWizardText.setText(R.string.knox_end_wizard_text);
				samsungDisclaimerText.setVisibility(View.VISIBLE);
			}
		} else {
			new ViewLabelDAO(context).updateLabel("resume_provisioning_view", "6");
		}

		// The preference is read again at click time because the receiver may set it after
		// manageGUI ran. If it is not yet accepted, dialog 25 opens with ERROR_CODE 13601.
		doneButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (samsungMDMFacade.isKNOXCapable()) {
					if (prefs.getBoolean("ELM_DISCLAIMER_ACCEPTED", false)) {
						completeActivationWizard();
					} else {
						Bundle args = new Bundle();
						args.putInt("ERROR_CODE", 13601);
						activity.showDialog(25, args);
					}
				} else {
					completeActivationWizard();
				}
			}
		});

		// setting listeners to text
		Spannable spannableDisclaimerText = Spannable.Factory.getInstance().newSpannable(samsungDisclaimerText.getText());
		String wordToSpan = activity.getString(R.string.knox_end_wizard_word_to_span);

		// The span word must appear in the disclaimer text so that indexOf gives a real start. For
		// example, a 6-letter word found at index 10 spans 10 to 16, with the end exclusive.
		int wordToSpanIndexStart = spannableDisclaimerText.toString().indexOf(wordToSpan);
		int wordToSpanIndexEnd = wordToSpanIndexStart + wordToSpan.length();

		ClickableSpan clickableSpan = new ClickableSpan() {

			@Override
			public void onClick(View widget) {
				// The result of activation arrives later as an edm.intent.action.license.status
				// broadcast, which ActivationLicenseStatusReceiver handles.
				samsungMDMFacade.activateELM("ELM_LICENSE_KEY_PLACEHOLDER");
			}
		};

		spannableDisclaimerText.setSpan(clickableSpan, wordToSpanIndexStart, wordToSpanIndexEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		samsungDisclaimerText.setText(spannableDisclaimerText);
		// Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
		samsungDisclaimerText.setMovementMethod(LinkMovementMethod.getInstance());

		IntentFilter intentFilter = new IntentFilter("edm.intent.action.license.status");
		ActivationLicenseStatusReceiver receiver = new ActivationLicenseStatusReceiver();
		// A receiver is registered on every manageGUI call and unregisters itself only in its
		// zero-error branch.
		activity.registerReceiver(receiver, intentFilter);

	}

	public void completeActivationWizard() {
		// GCM registration is started only when no REGISTRATION_ID preference is stored yet.
		if (!prefs.contains("REGISTRATION_ID")) {
			activity.registerDeviceToGCM();
		}

		// notifyServiceResponse dismisses this dialog, so the field must be set before the task is
		// scheduled.
		dialog = activity.showProgressDialog();

		ClientScheduler.getInstance().scheduleOnce(
				new CompleteActivationWizardTask(context, BluetoothAdapter.getDefaultAdapter()), 0);
	}

	/**
	 * Sends basic inventory and then push registration from the scheduler's TimerTask, and reports
	 * exactly one response back through notifyServiceResponse.
	 */
	class CompleteActivationWizardTask extends TimerTask {

		private Context context;
		private BluetoothAdapter bluetoothAdapter;

		public CompleteActivationWizardTask(Context context, BluetoothAdapter defaultAdapter) {
			super();
			this.context = context;
			this.bluetoothAdapter = defaultAdapter;
		}

		@Override
		public void run() {

			WSResponse response;
			try {
				Util.init();
				Inventory inventory = new Inventory(context, bluetoothAdapter);
				List<Requisite> listRequisite = inventory.getBasicInventory();

				InventoryServiceHandler inventoryService = new InventoryServiceHandler(context, listRequisite);
				response = inventoryService.execute();

				// Push registration is attempted only after inventory returns RC_OK. Otherwise the
				// inventory response itself is reported, and its code leads to the generic error
				// dialog.
				if (response.getResultCode().equals(WSResponse.RC_OK)) {
					PushNEServiceHandler pushNEServiceHandler = new PushNEServiceHandler(context);
					response = pushNEServiceHandler.executePushRegister();
					notifyServiceResponse(response);
				} else {
					notifyServiceResponse(response);
				}

			} catch (Exception e) {
				Log.e(TAG, "Exception in InitInventoryTask.run() method", e);
				// A null response is how any exception is reported; notifyServiceResponse turns
				// null into the generic error dialog.
				notifyServiceResponse(null);
			}
		}
	}

	public void onStart() {
		manageGUI();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onDestroy() {
	}

	public void notifyServiceResponse(final WSResponse response) {
		// The work is posted to the view so that UI changes happen on its thread, because callers
		// run in scheduled tasks. viewFlipper must already be set by manageGUI.
		viewFlipper.post(new Runnable() {

			public void run() {
				dialog.dismiss();
				if (response != null) {
					// A BindDeviceWSResponse comes from doBindRequest. Its license key, or the
					// fixed fallback when the key is null, goes back into activateELM, which leads
					// to another license broadcast.
					if (response instanceof BindDeviceWSResponse) {
						BindDeviceWSResponse bindDeviceResponse = (BindDeviceWSResponse) response;
						samsungMDMFacade.activateELM(
								bindDeviceResponse.getElmLicenseKey() != null ? bindDeviceResponse.getElmLicenseKey() : "ELM_LICENSE_KEY_PLACEHOLDER");
					} else {
						// Both RC_OK and RC_PUSH_OK count as success. The first is possible only
						// when push registration returns it.
						if (!response.getResultCode().equals(WSResponse.RC_OK)
								&& !response.getResultCode().equals(WSResponse.RC_PUSH_OK)) {
							Log.w(TAG, "Error in service Response - [" + response.getResultCode() + "] - "
									+ response.getResultDescription());
							activity.showDialog(DisplayDialog.GENERIC_ERROR_DIALOG_ID, null);
						} else {

							// This persists activation by setting isClientActive to 1 and storing
							// the subscriber id as the PRIMARY_IMSI setting. Both the user row and
							// that setting must already exist.
							User user = userDao.getUser();
							user.setIsClientActive(1);
							userDao.updateUser(user);
							ClientSetting primaryImsiSetting = settingDao.getSetting("PRIMARY_IMSI");
							TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
							primaryImsiSetting.setValue(tm.getSubscriberId());
							settingDao.update(Collections.singletonList(primaryImsiSetting));
							viewFlipper.setInAnimation(ViewAnimation.inFromRightAnimation());
							viewFlipper.setOutAnimation(ViewAnimation.outToLeftAnimation());
							viewFlipper.showNext();
							HomeSubActivity nextStep = new HomeSubActivity(activity, context);
							// After this point the activity sends its lifecycle and menu events to
							// HomeSubActivity instead of this object.
							activity.setCaptor(nextStep);
							nextStep.onStart();

							// Only the two Honeycomb API levels get the extra passcode warning
							// dialog.
							if ((Build.VERSION.SDK_INT == Build.VERSION_CODES.HONEYCOMB)
									|| (Build.VERSION.SDK_INT == Build.VERSION_CODES.HONEYCOMB_MR1)) {
								activity.showDialog(DisplayDialog.WARNING_PASSCODE_TABLET_DEVICE);
							}
						}
					}
				} else {
					activity.showDialog(DisplayDialog.GENERIC_ERROR_DIALOG_ID, null);
				}
			}
		});
	}

	public boolean onPrepareOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * Only item ids 7, 8 and 101 do anything. Any other id is logged and still reported as handled
	 * by returning true.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 7:
			Intent aboutIntent = new Intent(activity, AboutActivity.class);
			activity.startActivity(aboutIntent);
			break;
		case 8:
			activity.showDialog(DisplayDialog.SEND_DEBUG_INFO_DIALOG);
			break;
		case 101:
			activity.showDialog(DisplayDialog.CHANGE_CONFIGURATION_URL);
			break;
		default:
			Log.w(TAG, "Item selected " + item.getItemId() + " not found!");
			break;
		}
		return true;
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		// Items are hidden by position, not by id: positions 0–6, 9, 11 and 12. This leaves
		// positions 7, 8, 10 and any beyond 12 visible.
		menu.getItem(0).setVisible(false);
		menu.getItem(1).setVisible(false);
		menu.getItem(2).setVisible(false);
		menu.getItem(3).setVisible(false);
		menu.getItem(4).setVisible(false);
		menu.getItem(5).setVisible(false);
		menu.getItem(6).setVisible(false);
		menu.getItem(9).setVisible(false);
		menu.getItem(11).setVisible(false);
		menu.getItem(12).setVisible(false);

		return true;
	}

	public void onResume() {
		// Set activity title.
		activity.getSupportActionBar().setTitle(title);
	}

	/**
	 * Unlike the PIN step, this reads the PIN stored on the user rather than a text field.
	 * Activation type 1 sends the email and any other type sends the msisdn. BindDeviceTask
	 * reports back to this object's notifyServiceResponse.
	 */
	public void doBindRequest() {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();

		dialog = activity.showProgressDialog();

		User user = userDao.getUser();

		ActivationBean activationBean = new ActivationBean();
		activationBean.setImei(imei);
		activationBean.setPin(user.getPin());
		if (user.getActivationType() == 1) {
			activationBean.setEmail(user.getEmail());
		} else {
			activationBean.setMsisdn(user.getMsisdn());
		}

		ClientScheduler.getInstance().scheduleOnce(new BindDeviceTask(context, activationBean, this), 0);
	}

	class ActivationLicenseStatusReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// getExtras must not be null. The error code defaults to -1 when the extra is missing.
			String status = intent.getExtras().getString("edm.intent.extra.license.status");
			int errorCode = intent.getExtras().getInt("edm.intent.extra.license.errorcode", -1);

			Log.i(TAG, "Activation ELM received [status=" + status + ", errorCode=" + errorCode + "]");

			// The first error 203 clears the acceptance flag and requests a bind, whose response
			// supplies a license key for a new activation attempt.
			if (errorCode == 203 && !isCalledBindDeviceWS) {
				isCalledBindDeviceWS = true;
				prefs.edit().putBoolean("ELM_DISCLAIMER_ACCEPTED", false).commit();
				doBindRequest();
			} else if (errorCode != 0) {
				// The dialog code is "13" placed before the error code. For example, error 201
				// becomes 13201 and is shown with dialog 24.
				int errorCodeDialog = Integer.parseInt("13" + errorCode);
				Bundle args = new Bundle();
				args.putInt("ERROR_CODE", errorCodeDialog);
				activity.showDialog(24, args);
			} else {

				checkedIcon.setVisibility(View.VISIBLE);
				samsungDisclaimerText.setEnabled(false);
				doneButton.setEnabled(true);
				// Once this is true, the done button goes straight to completeActivationWizard and
				// later runs of manageGUI show the accepted state.
				prefs.edit().putBoolean("ELM_DISCLAIMER_ACCEPTED", true).commit();
				context.unregisterReceiver(this);
			}
		}
	}
}
