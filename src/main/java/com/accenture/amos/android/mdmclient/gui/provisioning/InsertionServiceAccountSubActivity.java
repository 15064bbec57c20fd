/*
 * Runs the provisioning wizard step where the user enters a service account, either an MSISDN or
 * an e-mail address, and accepts the privacy disclaimer. manageGUI wires the views and buttons.
 * Next validates the input, records the activation type in the stored User, then either shows the
 * roaming dialog or calls doBindRequest, which schedules a BindDeviceTask with this object as
 * listener. notifyServiceResponse posts its UI work onto the wizard's ViewFlipper, saves the
 * account on success and flips to the PIN step. The activationType field set by Next is read by
 * both later methods, so Next must run before either of them.
 */
package com.accenture.amos.android.mdmclient.gui.provisioning;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.accenture.adp.R;
import com.accenture.amos.android.mdmclient.ClientScheduler;
import com.accenture.amos.android.mdmclient.gui.AboutActivity;
import com.accenture.amos.android.mdmclient.gui.ActivationProcessEventListener;
import com.accenture.amos.android.mdmclient.gui.DisplayDialog;
import com.accenture.amos.android.mdmclient.gui.MainActivity;
import com.accenture.amos.android.mdmclient.gui.PrivacyDisclaimerActivity;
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
 * One wizard step, driven by MainActivity through the SubActivityEventHandler callbacks and called
 * back by BindDeviceTask through ActivationProcessEventListener.
 */
public class InsertionServiceAccountSubActivity implements SubActivityEventHandler, ActivationProcessEventListener {

    private static final String TAG = InsertionServiceAccountSubActivity.class.getName();
    // GUI References
    private MainActivity activity;
    private Context context;
    /**
     * Assigned only in doBindRequest and dismissed in notifyServiceResponse, so a response is
     * expected only after this instance has sent a request.
     */
    private ProgressDialog dialog;
    
    private ViewFlipper viewFlipper;
    private String title;
    private EditText serviceAccount;
    private CheckBox privacyDisclaimerCheckbox;
    private TextView privacyDisclaimerCheckboxText;
    private Button backButton;
    private Button nextButton;
    
    private UserDAO userDao;
    private ViewLabelDAO viewDao;
    private ClientSettingDAO clientSettingDao;
    
    private TelephonyManager tm;
    /**
     * Device id read once in the constructor and sent with every bind request from this step.
     */
    private String imei;
    private DisplayDialog displayDialog;
    // Data: 0 = MSISDN activation, 1 = e-mail activation
    private int activationType ;
    
    public InsertionServiceAccountSubActivity(final MainActivity activity) {
        this.activity = activity;
        context = activity.getApplicationContext();
        this.userDao = new UserDAO(context);
        this.viewDao = new ViewLabelDAO(context);
        this.clientSettingDao = new ClientSettingDAO(context);
        tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        imei = tm.getDeviceId();
        this.displayDialog = new DisplayDialog(context, activity);
    }
    

	public void onStart() {
		manageGUI();
	}

    public void manageGUI() {

        // On tablets the action bar title is blank, otherwise it is the step-2 wizard title; the
        // value is kept in title so onResume can set it again.
        title = (Util.isTabletDevice(context)) ? "" : context.getString(R.string.provisioning_wizard_title_2);
        activity.getSupportActionBar().setTitle(title);
		viewFlipper = (ViewFlipper) activity.findViewById(R.id.provisioning_wizard);
        serviceAccount = (EditText)activity.findViewById(R.id.wizard_insert_service_account_text);
        // The field is cleared every time manageGUI runs, so rebuilding the step always starts
        // with empty input.
        serviceAccount.setText("");
		privacyDisclaimerCheckbox = (CheckBox) activity.findViewById(R.id.privacy_disclaimer_checkbox);
		privacyDisclaimerCheckboxText = (TextView) activity.findViewById(R.id.privacy_disclaimer_checkbox_text);
		// hyperlink on privacy-disclaimer-string
		Spannable spannablePrivacyDisclaimerText = Spannable.Factory.getInstance().newSpannable(
				privacyDisclaimerCheckboxText.getText());
		String privacyDisclaimerLink = activity.getString(R.string.privacy_disclaimer_link);
		// The clickable span covers the first occurrence of the link text in the label. For
		// example, a 20-character link found at index 8 spans 8 to 28, end exclusive. The link
		// text must occur in the label, since indexOf returns -1 otherwise.
		int privacyDisclaimerLinkStart = spannablePrivacyDisclaimerText.toString().indexOf(privacyDisclaimerLink);
		int privacyDisclaimerLinkEnd = privacyDisclaimerLinkStart + privacyDisclaimerLink.length();
		ClickableSpan privacyDisclaimerClickableSpan = new ClickableSpan() {
			public void onClick(View widget) {
				Intent intent = new Intent(activity, PrivacyDisclaimerActivity.class);
				activity.startActivity(intent);
			}

		};
		spannablePrivacyDisclaimerText.setSpan(privacyDisclaimerClickableSpan, privacyDisclaimerLinkStart,
				privacyDisclaimerLinkEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		privacyDisclaimerCheckboxText.setText(spannablePrivacyDisclaimerText);
		// Without LinkMovementMethod the ClickableSpan is drawn, but taps on it never reach its
		// onClick.
		privacyDisclaimerCheckboxText.setMovementMethod(LinkMovementMethod.getInstance());
        
        // Back Button
        backButton = (Button)activity.findViewById(R.id.wizard_insertion_service_account_back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                viewFlipper.setInAnimation(ViewAnimation.inFromLeftAnimation());
                viewFlipper.setOutAnimation(ViewAnimation.outToRightAnimation());
                // Back flips to the previous child with left-to-right animations and rebuilds the
                // service-selection step's GUI; the captor is not changed here.
                viewFlipper.showPrevious();
                SelectServiceSubActivity prevStep  = new SelectServiceSubActivity(activity);
                prevStep.manageGUI();
            }
        });
        //Next Button
        nextButton = (Button)activity.findViewById(R.id.wizard_insertion_service_account_next_button);
        nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Save Data
            	User user = userDao.getUser();
                // Input that passes both checks is treated as MSISDN, because isValidMsisdn is
                // tested first and alone decides activationType.
                boolean isValidMsisdn = Validator.isValidMsisdn(serviceAccount.getText().toString());
                if(isValidMsisdn || Validator.isValidEmail(serviceAccount.getText().toString())) {
        			if (privacyDisclaimerCheckbox.isChecked()) {
		            	// Runs only after the MSISDN or e-mail check passed. The user row is written
		            	// before the bind request so that the response handler can load it again.
		            	activationType = (isValidMsisdn) ? 0 : 1;
		            	if(user == null) {
		            		user = new User();
		            		user.setActivationType(activationType);
		            		userDao.insert(user);
		            	} else {
		            		user.setActivationType(activationType);
		            		userDao.updateUser(user);
		            	}
			            // When the device is roaming and the client settings do not allow roaming,
			            // the bind waits on the roaming dialog, which receives this handler;
			            // otherwise the request is sent at once.
			            if (tm.isNetworkRoaming() && !clientSettingDao.userHasAllowedRoaming()) {
			                displayDialog.showRoamingDialog(InsertionServiceAccountSubActivity.this);
			            } else {
			                doBindRequest();
			            }
					} else {
		                Bundle args = new Bundle();
		                args.putInt(DisplayDialog.ERROR_CODE_KEY, DisplayDialog.ACT_WIZARD_NO_CHECKBOXES_CHECKED_DIALOG_CODE);
		                // When the disclaimer is not ticked, a generic warning is shown whose
		                // message is chosen by the error code placed in the bundle.
		                activity.showDialog(DisplayDialog.GENERIC_WARNING_DIALOG_ID, args);
					}
                } else {
                	// Reached when the input is neither a valid MSISDN nor a valid e-mail; nothing
                	// is saved.
                	activity.showDialog(DisplayDialog.WIZARD_SERVICE_ACCOUNT_NOT_VALID);
                }
            }
        });
        // Stores "3" under the resume key each time this step is built; the questions step stores
        // "5" under the same key.
        viewDao.updateLabel("resume_provisioning_view", "3");
    }
    
  
    
    /**
     * Builds the ActivationBean from the text field, as MSISDN for activationType 0 and as e-mail
     * otherwise, plus the IMEI. It shows the progress dialog first, then schedules a one-off
     * BindDeviceTask with zero delay.
     */
    public void doBindRequest() {
        dialog = activity.showProgressDialog();
        ActivationBean activationBean = new ActivationBean();
        if(activationType == 0) {
            activationBean.setMsisdn(serviceAccount.getText().toString());
        } else {
            activationBean.setEmail(serviceAccount.getText().toString());
        }
        activationBean.setImei(imei);
        
        ClientScheduler.getInstance().scheduleOnce(
                new BindDeviceTask(context, activationBean, this), 
                0L);    
    }
    
    /**
     * The cast assumes the task delivers a BindDeviceWSResponse. All handling is posted to
     * viewFlipper, so the dialog and views are touched on the UI thread.
     */
    public void notifyServiceResponse(final WSResponse response) {
        final BindDeviceWSResponse bindDeviceResponse = (BindDeviceWSResponse)response;
        viewFlipper.post(new Runnable() {
            public void run() {
                dialog.dismiss();
                if (bindDeviceResponse.getResultCode().equals(WSResponse.RC_OK_PIN_SENT)
                    || bindDeviceResponse.getResultCode().equals(WSResponse.RC_AUTHENTICATION_FAILED)) { // Result code 1 or 15 => bind device OK
                    
                	// The user row exists here, since Next inserted or updated it before sending.
                	// The account text is stored in the field that matches activationType.
                	User user = userDao.getUser();
                    if (activationType == 0) {
                    	user.setMsisdn(serviceAccount.getText().toString());
                    } else {
                    	user.setEmail(serviceAccount.getText().toString());
                    }
                    userDao.updateUser(user);
                    viewFlipper.setInAnimation(ViewAnimation.inFromRightAnimation());
                    viewFlipper.setOutAnimation(ViewAnimation.outToLeftAnimation());
                    viewFlipper.showNext();
                    InsertionPinSubActivity nextStep = new InsertionPinSubActivity(activity);
                    nextStep.manageGUI();
                    // After the PIN step has built its GUI, setCaptor hands it control.
                    activity.setCaptor(nextStep);
                } else if (bindDeviceResponse.getResultCode().equals(WSResponse.RC_BINDING_ERROR)) { 
                    Bundle args = new Bundle();
                    // Result "17" shows a dialog with the account kind, MSISDN or e-mail, passed
                    // as "activation_type".
                    String activationAccount = context.getString(activationType == 0 ? R.string.msisdn
                        : R.string.email);
                    args.putString("activation_type", activationAccount);
                    activity.showDialog(DisplayDialog.WIZARD_SERVICE_ACCOUNT_NOT_FOUND, args);
                } else if (bindDeviceResponse.getResultCode().equals(WSResponse.RC_GENERIC_FAILURE)) {
                    activity.showDialog(DisplayDialog.NO_CONNECTION_ERROR);
                    // A generic failure is shown to the user as a connection error; the server's
                    // description goes only to the log.
                    Log.e(TAG, "Bind Service Error: " + bindDeviceResponse.getResultDescription());
                } else {
                    // Any other result code is only logged; the progress dialog is already
                    // dismissed and the wizard stays on this step.
                    Log.e(TAG, "Result code " + bindDeviceResponse.getResultCode() + " missed!.");
                } 
            }
        });
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// doing nothing
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
	    return true;
	}
	
	@Override 
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Item ids 7, 8 and 101 open About, the debug-info dialog and the configuration-URL
	    // dialog; every selection, handled or not, returns true.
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
	public boolean onCreateOptionsMenu(Menu menu) {
		// Hide the menu items not used in this step
	    menu.getItem(0).setVisible(false);
	    // Items are hidden by position, not by id: positions 0 to 6, 9, 11 and 12. Positions 7, 8
	    // and 10 stay visible, and the menu needs at least 13 items for these calls.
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
        // Reuses the title computed in manageGUI, so manageGUI must have run first.
        activity.getSupportActionBar().setTitle(title);
	}

	@Override
	public void onDestroy() {
		// nothing to clean up.        
	}

}
