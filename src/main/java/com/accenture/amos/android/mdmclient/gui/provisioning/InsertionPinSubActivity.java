/*
 * Runs the PIN step of the provisioning wizard. manageGUI clears the PIN field and wires the next
 * button, which checks the PIN format and roaming permission before calling doBindRequest. The
 * bind runs as a BindDeviceTask through ClientScheduler with this object as listener.
 * notifyServiceResponse posts back through viewFlipper and branches on the result code: missing
 * data leads to QuestionsAndAnswerSubActivity, success jumps to EndProvisioningSubActivity, and
 * other codes show dialogs. The progress dialog set in doBindRequest is dismissed in that
 * callback.
 */
package com.accenture.amos.android.mdmclient.gui.provisioning;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ViewFlipper;

import com.accenture.adp.R;
import com.accenture.amos.android.mdmclient.ClientScheduler;
import com.accenture.amos.android.mdmclient.gui.AboutActivity;
import com.accenture.amos.android.mdmclient.gui.ActivationProcessEventListener;
import com.accenture.amos.android.mdmclient.gui.DisplayDialog;
import com.accenture.amos.android.mdmclient.gui.MainActivity;
import com.accenture.amos.android.mdmclient.gui.SubActivityEventHandler;
import com.accenture.amos.android.mdmclient.gui.ViewAnimation;
import com.accenture.amos.android.mdmclient.persistence.bean.User;
import com.accenture.amos.android.mdmclient.persistence.dao.ClientSettingDAO;
import com.accenture.amos.android.mdmclient.persistence.dao.UserDAO;
import com.accenture.amos.android.mdmclient.persistence.dao.ViewLabelDAO;
import com.accenture.amos.android.mdmclient.task.BindDeviceTask;
import com.accenture.amos.android.mdmclient.util.Util;
import com.accenture.amos.android.mdmclient.util.Validator;
import com.accenture.amos.android.mdmclient.web.xml.ActivationBean;
import com.accenture.amos.android.mdmclient.web.xml.parser.response.BindDeviceWSResponse;
import com.accenture.amos.android.mdmclient.web.xml.parser.response.WSResponse;

public class InsertionPinSubActivity implements SubActivityEventHandler, ActivationProcessEventListener {

	public static final String TAG = InsertionPinSubActivity.class.getName();

	public MainActivity activity;
	public Context context;
	private ViewLabelDAO viewDao;
	private UserDAO userDao;
	private ClientSettingDAO settingDao;

	private ViewFlipper viewFlipper;
	private Button nextButton;
	private EditText pin;
	private String title;
	private ProgressDialog dialog;
	private TelephonyManager tm;
	private String imei;
	private DisplayDialog displayDialog;

	/**
	 * This constructor inits all class attributes.
	 */
	public InsertionPinSubActivity(MainActivity activity) {
		this.activity = activity;
		this.context = activity.getApplicationContext();

		this.viewDao = new ViewLabelDAO(context);
		this.userDao = new UserDAO(context);
		this.settingDao = new ClientSettingDAO(context);
		this.tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// The IMEI is read once at construction and reused for every bind request.
		this.imei = tm.getDeviceId();
		this.displayDialog = new DisplayDialog(context, activity);
	}

	public void onStart() {
		manageGUI();
	}

	/**
	 * This method refresh the view labels.
	 */
	public void manageGUI() {

		// Set the activity title.
		title = (Util.isTabletDevice(context)) ? "" : context.getString(R.string.provisioning_wizard_title_3);
		activity.getSupportActionBar().setTitle(title);

		viewFlipper = (ViewFlipper) activity.findViewById(R.id.provisioning_wizard);
		pin = (EditText) activity.findViewById(R.id.wizard_pin_text);
		// The PIN field is emptied each time this step is set up, so a PIN left from an earlier
		// pass is never resent.
		pin.setText("");
		nextButton = (Button) activity.findViewById(R.id.wizard_insertion_pin_next_button);

		nextButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				if (Validator.isValidPin(pin.getText().toString())) {
					// While roaming, the bind is sent only if the user has already allowed
					// roaming; otherwise the roaming dialog opens with this object passed in.
					if (tm.isNetworkRoaming() && !settingDao.userHasAllowedRoaming()) {
						displayDialog.showRoamingDialog(InsertionPinSubActivity.this);
					} else {
						doBindRequest();
					}
				} else {
					activity.showDialog(DisplayDialog.WIZARD_PIN_NOT_VALID);
				}

			}
		});

		// Label "4" records this step as the resume point of provisioning.
		viewDao.updateLabel("resume_provisioning_view", "4");

	}

	public void doBindRequest() {
		dialog = activity.showProgressDialog();

		User user = userDao.getUser();

		ActivationBean activationBean = new ActivationBean();
		activationBean.setImei(imei);
		// The PIN is taken from the field when the request is sent. The callback reads the field
		// again to store it, so both reads see whatever the field holds at that moment.
		activationBean.setPin(pin.getText().toString());
		if (user.getActivationType() == 1) {
			activationBean.setEmail(user.getEmail());
		} else {
			activationBean.setMsisdn(user.getMsisdn());
		}

		ClientScheduler.getInstance().scheduleOnce(new BindDeviceTask(context, activationBean, this), 0);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onDestroy() {
	}

	public void notifyServiceResponse(WSResponse response) {
		// This assumes the task always delivers a non-null BindDeviceWSResponse; run calls
		// getResultCode on it without a check.
		final BindDeviceWSResponse bindDeviceResponse = (BindDeviceWSResponse) response;

		viewFlipper.post(new Runnable() {

			public void run() {
				dialog.dismiss();
				// Missing data still saves the PIN, then moves one view forward to the
				// questions-and-answers step.
				if (bindDeviceResponse.getResultCode().equals(WSResponse.RC_MISSING_DATA_ERROR)) {

					User user = userDao.getUser();
					user.setPin(pin.getText().toString());
					userDao.updateUser(user);
					viewFlipper.setInAnimation(ViewAnimation.inFromRightAnimation());
					viewFlipper.setOutAnimation(ViewAnimation.outToLeftAnimation());
					viewFlipper.showNext();
					QuestionsAndAnswerSubActivity nextStep = new QuestionsAndAnswerSubActivity(activity);
					activity.setCaptor(nextStep);
					nextStep.manageGUI();

				} else if (bindDeviceResponse.getResultCode().equals(WSResponse.RC_OK)) {

					User user = userDao.getUser();
					user.setPin(pin.getText().toString());
					user.setClientUid(bindDeviceResponse.getClientUid());
					userDao.updateUser(user);

					viewFlipper.setInAnimation(ViewAnimation.inFromRightAnimation());
					viewFlipper.setOutAnimation(ViewAnimation.outToLeftAnimation());
					// Success jumps straight to child index 6, skipping the views in between. The
					// end step's GUI is built before it becomes the captor.
					viewFlipper.setDisplayedChild(6);

					EndProvisioningSubActivity nextStep = new EndProvisioningSubActivity(activity);
					nextStep.manageGUI();
					activity.setCaptor(nextStep);

				} else if (bindDeviceResponse.getResultCode().equals(WSResponse.RC_BINDING_ERROR)) {
					User user = userDao.getUser();
					Bundle args = new Bundle();
					// Activation type 0 names the msisdn in the error dialog; any other type names
					// the email.
					String activationAccount = context.getString((user.getActivationType() == 0) ? R.string.msisdn
							: R.string.email);
					args.putString("activation_type", activationAccount);
					activity.showDialog(DisplayDialog.WIZARD_SERVICE_ACCOUNT_NOT_VALID, args);
				} else if (bindDeviceResponse.getResultCode().equals(WSResponse.RC_AUTHENTICATION_FAILED)) {
					activity.showDialog(DisplayDialog.WIZARD_PIN_NOT_MATCH);
				} else if (bindDeviceResponse.getResultCode().equals(WSResponse.RC_GENERIC_FAILURE)) {
					// Generic failure shows the no-connection dialog. Unmatched codes are only
					// logged, and the progress dialog has already been dismissed.
					activity.showDialog(DisplayDialog.NO_CONNECTION_ERROR);
					Log.e(TAG, "Bind Service Error: " + bindDeviceResponse.getResultDescription());
				} else {
					Log.e(TAG, "BindDevice Error: result code " + bindDeviceResponse.getResultCode() + " missed!.");
				}

			}

		});

	}

	public boolean onPrepareOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * Ids 7, 8 and 101 open about, debug-info and URL dialogs. Any other id is ignored but still
	 * reported as handled.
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
			break;
		}
		return true;
	}

	/**
	 * This hides the same menu positions as the end step: 0–6, 9, 11 and 12.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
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

	/**
	 * This reapplies the title stored by manageGUI, which must have run first.
	 */
	public void onResume() {
		// Set the activity title.
		activity.getSupportActionBar().setTitle(title);
	}
}
