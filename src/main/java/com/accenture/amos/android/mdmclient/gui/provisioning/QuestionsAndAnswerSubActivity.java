/*
 * Runs the final wizard step, where the user picks one of five secret questions and types an
 * answer, plus an e-mail address under MSISDN activation, then sends the bind request. The stored
 * User is loaded once in the constructor. Its activation type, 0 for MSISDN and 1 for e-mail,
 * decides which fields show, what is validated and what goes into the request. Next validates the
 * input, then either shows the roaming dialog or calls doBindRequest, whose BindDeviceTask reports
 * to notifyServiceResponse. On RC_OK the handler saves the e-mail and client uid and advances to
 * the end-of-provisioning step.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.accenture.adp.R;
import com.accenture.amos.android.mdmclient.ClientScheduler;
import com.accenture.amos.android.mdmclient.gui.AboutActivity;
import com.accenture.amos.android.mdmclient.gui.ActivationProcessEventListener;
import com.accenture.amos.android.mdmclient.gui.ActivationWizardQuestionAdapter;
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

/**
 * 
 * Provisioning wizard step asking the user to pick a secret question and give an answer
 * (plus an e-mail address for MSISDN activation) before the bind request is sent.
 *
 */
public class QuestionsAndAnswerSubActivity implements SubActivityEventHandler, ActivationProcessEventListener {

	public static final String TAG = QuestionsAndAnswerSubActivity.class.getName();

	// GUI Objects
	public MainActivity activity;
	public Context context;

	private ProgressDialog dialog;
	private ViewFlipper viewFlipper;
	private String title;
	private TextView emailTitle;
	private ListView listView;
	private EditText answer;
	private EditText email;
	private TextView emailNote;
	private Button nextButton;

	private ViewLabelDAO viewDao;
	private ClientSettingDAO settingDao;

	// Data
	private TelephonyManager tm;
	private String imei;
	private DisplayDialog displayDialog;
	/**
	 * Holds the five question strings in resource order; the adapter's selected position indexes
	 * into this array, so that position must lie in 0 to 4.
	 */
	public String[] questionsData;
	private ActivationWizardQuestionAdapter adapter;

	private UserDAO userDao;
	/**
	 * Loaded once in the constructor and reused by every method. A stored user row is required,
	 * because manageGUI and the Next handler call getActivationType on it.
	 */
	private User user;

	public QuestionsAndAnswerSubActivity(final MainActivity activity) {
		this.activity = activity;
		context = activity.getApplicationContext();
		this.viewDao = new ViewLabelDAO(context);
		this.settingDao = new ClientSettingDAO(context);

		tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		imei = tm.getDeviceId();
		this.displayDialog = new DisplayDialog(context, activity);

		questionsData = new String[] { context.getString(R.string.secretQuestion1),
				context.getString(R.string.secretQuestion2), context.getString(R.string.secretQuestion3),
				context.getString(R.string.secretQuestion4), context.getString(R.string.secretQuestion5) };
		adapter = new ActivationWizardQuestionAdapter(context, R.layout.listview_question_item_row, questionsData);
		this.userDao = new UserDAO(context);
		this.user = this.userDao.getUser();
	}

	public void manageGUI() {
        title = (Util.isTabletDevice(context)) ? "" : context.getString(R.string.provisioning_wizard_title_4);
        activity.getSupportActionBar().setTitle(title);
		viewFlipper = (ViewFlipper) activity.findViewById(R.id.provisioning_wizard);

		listView = (ListView) activity.findViewById(R.id.wizard_questions_list);
		// The question sent is read from the adapter's selected position, not from the list's
		// checked item.
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setAdapter(adapter);

		answer = (EditText) activity.findViewById(R.id.wizard_answer_text);
		answer.setText("");

		emailTitle = (TextView) activity.findViewById(R.id.wizard_q_and_a_email_title);
		email = (EditText) activity.findViewById(R.id.wizard_q_and_a_email_text);
		email.setText("");
		emailNote = (TextView) activity.findViewById(R.id.wizard_q_and_a_email_note);
		// e-mail activation already has an address, so the e-mail fields are hidden
		if (user.getActivationType() == 1) {
			emailTitle.setVisibility(View.GONE);
			email.setVisibility(View.GONE);
			emailNote.setVisibility(View.GONE);
		}

		nextButton = (Button) activity.findViewById(R.id.wizard_q_and_a_next_button);
		nextButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The checks run in order: answer first, then the e-mail only under activation
				// type 0, so the hidden e-mail field is never validated under type 1.
				if (!Validator.isValidAnswer(answer.getText().toString())) {
					activity.showDialog(DisplayDialog.WIZARD_ANSWER_NOT_VALID);
				} else if (user.getActivationType() == 0
						&& !Validator.isValidEmail(email.getText().toString())) {
					activity.showDialog(DisplayDialog.WIZARD_EMAIL_NOT_VALID);
				} else {
					// send bind request
					if (tm.isNetworkRoaming() && !settingDao.userHasAllowedRoaming()) {
						displayDialog.showRoamingDialog(QuestionsAndAnswerSubActivity.this);
					} else {
						doBindRequest();
					}
				}
			}
		});
		// Stores "5" under the resume key, the value for this step.
		viewDao.updateLabel("resume_provisioning_view", "5");
	}

	/**
	 * The handler is posted to the ViewFlipper so that views change on the UI thread; the progress
	 * dialog from doBindRequest is dismissed first, whatever the result code.
	 */
	public void notifyServiceResponse(final WSResponse response) {
		final BindDeviceWSResponse bindDeviceResponse = (BindDeviceWSResponse) response;
		viewFlipper.post(new Runnable() {
			public void run() {
				// response from server
				dialog.dismiss();
				if (bindDeviceResponse.getResultCode().equals(
						WSResponse.RC_OK)) {

					// Only MSISDN activation takes the e-mail from this form; under e-mail
					// activation the stored address is kept.
					if (user.getActivationType() == 0) {
						user.setEmail(email.getText().toString());
					}
					// The client uid from the response and the e-mail are written in a single
					// updateUser call.
					user.setClientUid(bindDeviceResponse.getClientUid());
					userDao.updateUser(user);

					viewFlipper.setInAnimation(ViewAnimation.inFromRightAnimation());
					viewFlipper.setOutAnimation(ViewAnimation.outToLeftAnimation());
					viewFlipper.showNext();
					EndProvisioningSubActivity nextStep = new EndProvisioningSubActivity(activity);
					nextStep.manageGUI();
					activity.setCaptor(nextStep);
				} else if (bindDeviceResponse.getResultCode().equals(
						WSResponse.RC_BINDING_ERROR)) {
					Bundle args = new Bundle();
					String activationAccount = context.getString(user.getActivationType() == 0 ? R.string.msisdn
							: R.string.email);
					args.putString("activation_type", activationAccount);
					activity.showDialog(DisplayDialog.WIZARD_SERVICE_ACCOUNT_NOT_FOUND, args);
				} else if (bindDeviceResponse.getResultCode().equals(
						WSResponse.RC_AUTHENTICATION_FAILED)) {
					Bundle args = new Bundle();
					String activationAccount = context.getString(user.getActivationType() == 0 ? R.string.msisdn
							: R.string.email);
					args.putString("activation_type", activationAccount);
					activity.showDialog(DisplayDialog.WIZARD_SERVICE_ACCOUNT_NOT_FOUND, args);
				} else if (bindDeviceResponse.getResultCode().equals(
						WSResponse.RC_EMAIL_ALREADY_ASSIGNED)) { 
					// Shown when the server reports the e-mail as already assigned.
					activity.showDialog(DisplayDialog.WIZARD_EMAIL_EXISTS);
				} else if (bindDeviceResponse.getResultCode().equals(
						WSResponse.RC_GENERIC_FAILURE)) {
					activity.showDialog(DisplayDialog.NO_CONNECTION_ERROR);
					Log.e(TAG, "Bind Service Error: " + bindDeviceResponse.getResultDescription());
				} else {
					// Unknown result codes are only logged, and the wizard stays on this step.
					Log.e(TAG, "BindTabletDevice Error: result code " + bindDeviceResponse.getResultCode() + " missed!.");
				}
			}
		});
	}

	/**
	 * Combines stored data with form input: the MSISDN only under type 0, the PIN, and the e-mail
	 * from the user row when set, otherwise from the text field. The question's text, not its
	 * index, is sent along with the typed answer.
	 */
	public void doBindRequest() {
		dialog = activity.showProgressDialog();
		ActivationBean activationBean = new ActivationBean();
		if (user.getActivationType() == 0) {
			activationBean.setMsisdn(user.getMsisdn());
		}
		activationBean.setImei(imei);
		activationBean.setPin(user.getPin());
		activationBean.setEmail(user.getEmail() != null ? user.getEmail() : email.getText().toString());
		// The selected position indexes questionsData directly and must be 0 to 4.
		activationBean.setSecretQuestion(questionsData[adapter.getmSelectedPosition()]);
		activationBean.setSecretAnswer(answer.getText().toString());

		ClientScheduler.getInstance().scheduleOnce(new BindDeviceTask(context, activationBean, this),
				0L);
	}

	public void onStart() {
		manageGUI();
	}

	@Override
	public void onDestroy() {
		// Nothing to do
	}

	/**
	 * @see android.app.Activity#onPrepareOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Item ids 7, 8 and 101 open About, the debug-info dialog and the configuration-URL
		// dialog; every selection returns true.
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
		}
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// nothing to do
	}
	
	/**
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Hide the menu items not used in this step
		menu.getItem(0).setVisible(false);
		// Items are hidden by position: 0 to 6, 9, 11 and 12; positions 7, 8 and 10 stay visible,
		// and the menu needs at least 13 items.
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
        // Reuses the title set in manageGUI, which must have run first.
        activity.getSupportActionBar().setTitle(title);
	}
}
