/*
 * Screen for changing the user's PIN. On "Done" it checks that all three fields hold valid PINs
 * and that the new and confirmation PINs match, then shows a progress dialog and schedules a
 * ChangePinTask that reports back through notifyServiceResponse. Validation errors and server
 * failures appear as dialogs built by DisplayDialog through onCreateDialog. On success the new PIN
 * is written to the locally stored user, RESULT_OK is set and the screen closes. Cancelling the
 * progress dialog also closes the screen.
 */
package com.accenture.amos.android.mdmclient.gui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.accenture.adp.R;
import com.accenture.amos.android.mdmclient.ClientScheduler;
import com.accenture.amos.android.mdmclient.persistence.bean.User;
import com.accenture.amos.android.mdmclient.persistence.dao.UserDAO;
import com.accenture.amos.android.mdmclient.task.ChangePinTask;
import com.accenture.amos.android.mdmclient.util.Util;
import com.accenture.amos.android.mdmclient.util.Validator;
import com.accenture.amos.android.mdmclient.web.xml.parser.response.WSResponse;

import java.util.ArrayList;
import java.util.List;

public class ChangePinActivity extends Activity implements ServiceEventListener {
	public final static String TAG = ChangePinActivity.class.getName();	
	
	private View mainView;
	private EditText currentPin;
	private EditText newPin;
	private EditText confirmPin;
	private Button doneButton;
	private ProgressDialog progressDialog;

	private UserDAO userDao;
	private Context context;
	private DisplayDialog displayDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.change_pin_layout);
		mainView = findViewById(R.id.change_pin_layout_id);
	
		context = getApplicationContext();
		userDao = new UserDAO(context);
		// DisplayDialog builds every dialog shown here from the ids passed to showDialog.
		displayDialog = new DisplayDialog(context, this);
		
		Util.setScreenOrientation(this);

		currentPin = (EditText) findViewById(R.id.change_pin_current_pin_text);
		newPin = (EditText) findViewById(R.id.change_pin_new_pin_text);
		confirmPin = (EditText) findViewById(R.id.change_pin_confirmation_pin_text);
		
		doneButton = (Button) findViewById(R.id.change_pin_done_button);		
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onStart()
	 */
	protected void onStart() {
		super.onStart();
		
		doneButton.setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// Collects the label of each field that fails validation, for example an
						// invalid current and confirmation PIN give those two labels in that
						// order.
						List<String> argsPin = new ArrayList<String>();
	
						if (!Validator.isValidPin(currentPin.getText().toString())) {
							argsPin.add(context.getString(R.string.change_pin_current_pin_label));
						}
						
						if (!Validator.isValidPin(newPin.getText().toString())) {
							argsPin.add(context.getString(R.string.change_pin_new_pin_label));
						}
						
						if (!Validator.isValidPin(confirmPin.getText().toString())) {
							argsPin.add(context.getString(R.string.change_pin_confirmation_pin_label));
						}
						
						if (argsPin.size() != 0) {
							String[] argsPinArray = argsPin.toArray(new String[argsPin.size()]);
							Bundle bundle = new Bundle();
							bundle.putStringArray("argsPin", argsPinArray);
							
							// showDialog caches dialogs by id, so the old one is removed first to
							// force onCreateDialog to build it again with the new list of labels.
							removeDialog(DisplayDialog.CHANGE_PIN_NOT_VALID);
							showDialog(DisplayDialog.CHANGE_PIN_NOT_VALID, bundle);
						} else {
							// The match check runs only when all three fields are valid, so a
							// mismatch and a format error are never reported together.
							if (newPin.getText().toString().equals(confirmPin.getText().toString())) {
								showProgressDialog();
								ChangePinTask task = new ChangePinTask(context,
										currentPin.getText().toString(), newPin.getText().toString(), ChangePinActivity.this);
								// A zero delay runs the task as soon as the scheduler allows;
								// passing this activity makes it the listener that receives the
								// service response.
								ClientScheduler.getInstance().scheduleOnce(task, 0L);
							} else {
								showDialog(DisplayDialog.CHANGE_PIN_TWO_PIN_NOT_MATCH);
							}	
						}
					}			
				}	
			);
	}
	
	public void showProgressDialog() {
		// Indeterminate and cancelable; cancelling it closes the whole screen, and the response
		// may still arrive after that.
		progressDialog = ProgressDialog.show(this,
				"", 
				context.getString(R.string.progress_dialog_text),
				true,
				true,
				new DialogInterface.OnCancelListener() {

					public void onCancel(DialogInterface dialog) {
						ChangePinActivity.this.finish();
					}
				}
		);
		
		progressDialog.setOnKeyListener(
				new DialogInterface.OnKeyListener() {

					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						// Returning true for the search key consumes it; other keys, including
						// back, are handled normally.
						return keyCode == KeyEvent.KEYCODE_SEARCH;
					}
				}
		);
	}
	
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		return displayDialog.display(id, args);
	}
	
	public void notifyServiceResponse(final WSResponse response) {
		// Posting to the view runs the handling on the UI thread, which is required to dismiss
		// dialogs and change views.
		mainView.post(new Runnable() {
			public void run() {
				progressDialog.dismiss();
				
				// The new PIN is taken again from the field and stored locally only after the
				// server accepts it, so the local PIN never changes on failure.
				if (response.getResultCode().equals(WSResponse.RC_OK)) {
					User user = userDao.getUser();
					user.setPin(newPin.getText().toString());
					userDao.updateUser(user);
					ChangePinActivity.this.setResult(RESULT_OK);
					ChangePinActivity.this.finish();
				} else if (response.getResultCode().equals(WSResponse.RC_AUTHENTICATION_FAILED)) {
					// An authentication failure means the server rejected the current PIN.
					showDialog(DisplayDialog.CHANGE_PIN_WRONG_CURRENT_PIN);
				} else if (response.getResultCode().equals(WSResponse.RC_GENERIC_FAILURE) || response.getResultCode().equals(WSResponse.RC_INVALID_SERVICE_PIN)) {	
					// Both generic failure and invalid service PIN are shown to the user as a
					// connection error, and the server's description goes only to the log.
					showDialog(DisplayDialog.NO_CONNECTION_ERROR);
					Log.e(TAG, "Change PIN Generic Error: " + response.getResultDescription());
				} else {
					// Any other result code is only logged; the progress dialog is closed and the
					// screen stays open.
					Log.e(TAG, "Result code " + response.getResultCode() + " missed!.");
				}			
			}
		});
	}
}
