/*
 * Collects the current, new and confirmation PINs in a dialog and asks the server to change the
 * PIN. Each field is checked with Validator.isValidPin. If all three pass and the new PIN equals
 * the confirmation, a progress dialog is shown and a ChangePinTask is scheduled with this fragment
 * as its listener. The response arrives in notifyServiceResponse, which dismisses that progress
 * dialog, so showProgressDialog must run before the task is scheduled. On success the stored
 * user's PIN is updated and the dialog closes. Failures are reported through activity-managed
 * dialogs keyed by DisplayDialog constants.
 */
package com.accenture.amos.android.mdmclient.gui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.accenture.adp.R;
import com.accenture.amos.android.mdmclient.ClientScheduler;
import com.accenture.amos.android.mdmclient.persistence.bean.User;
import com.accenture.amos.android.mdmclient.persistence.dao.UserDAO;
import com.accenture.amos.android.mdmclient.task.ChangePinTask;
import com.accenture.amos.android.mdmclient.util.Validator;
import com.accenture.amos.android.mdmclient.web.xml.parser.response.WSResponse;

import java.util.ArrayList;
import java.util.List;

public class ChangePinDialogFragment extends DialogFragment implements ServiceEventListener {
    private static final String TAG = ChangePinDialogFragment.class.getName();
    private Context context;
    // Views
    private EditText currentPin;
    private EditText newPin;
    private EditText confirmPin;
    private Button doneButton;
    private ProgressDialog progressDialog;
    private View rootView;
    // Daos
    private UserDAO userDao;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hosting activity, captured once here and used later for string lookups, the Toast
        // and the task's constructor.
        context = this.getActivity();
        userDao = new UserDAO(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // getDialog is non-null only while the fragment is shown as a dialog; its window is
        // centred on screen.
        getDialog().getWindow().setGravity(Gravity.CENTER);
        getDialog().setTitle(R.string.change_pin_title);
        rootView = inflater.inflate(R.layout.change_pin_layout, container, false);
        currentPin = (EditText) rootView.findViewById(R.id.change_pin_current_pin_text);
        newPin = (EditText) rootView.findViewById(R.id.change_pin_new_pin_text);
        confirmPin = (EditText) rootView.findViewById(R.id.change_pin_confirmation_pin_text);
        doneButton = (Button) rootView.findViewById(R.id.change_pin_done_button);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collects the labels of the fields that fail validation, in the order current,
                // new, confirmation; for example, if only the new PIN is invalid the list holds
                // one label.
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

                // Any invalid field takes priority over the match check, and every failing label
                // is passed to the error dialog under the key "argsPin".
                if (argsPin.size() != 0) {
                    String[] argsPinArray = argsPin.toArray(new String[argsPin.size()]);
                    Bundle bundle = new Bundle();
                    bundle.putStringArray("argsPin", argsPinArray);
                    // Removes Dialog
                    getActivity().removeDialog(DisplayDialog.CHANGE_PIN_NOT_VALID);
                    // A managed activity dialog is otherwise built only once, so it is removed
                    // first to make it be rebuilt with this bundle's labels.
                    getActivity().showDialog(DisplayDialog.CHANGE_PIN_NOT_VALID, bundle);
                } else if (newPin.getText().toString().equals(confirmPin.getText().toString())) {
                    showProgressDialog();
                    ChangePinTask task =
                        new ChangePinTask(context, currentPin.getText().toString(),
                            newPin.getText().toString(), ChangePinDialogFragment.this);
                    // A delay of 0 runs the task as soon as the scheduler allows, and the task
                    // reports back to this fragment.
                    ClientScheduler.getInstance().scheduleOnce(task, 0L);
                } else {
                    // All fields are valid but the new and confirmation PINs differ.
                    getActivity().showDialog(DisplayDialog.CHANGE_PIN_TWO_PIN_NOT_MATCH);
                }
            }
        });
        return rootView;
    }

    public void showProgressDialog() {
        // The dialog is indeterminate and cancelable, and cancelling it finishes the whole hosting
        // activity, not just this dialog.
        progressDialog =
            ProgressDialog.show(this.getActivity(), "", context
                .getString(R.string.progress_dialog_text), true, true, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    getActivity().finish();
                }
            });

        // Only the search key is consumed; returning false leaves every other key to default
        // handling, so back still cancels.
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consume the search key.
                if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void notifyServiceResponse(final WSResponse response) {
        // Posting to the root view runs the dismissals, DAO writes and Toast on the view's UI
        // thread.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                if (response.getResultCode().equals(WSResponse.RC_OK)) {
                    User user = userDao.getUser();
                    // The saved PIN is read from the new-PIN field when the response arrives.
                    user.setPin(newPin.getText().toString());
                    userDao.updateUser(user);
                    dismiss();
                    Toast
                        .makeText(context, R.string.pin_changed_info, Toast.LENGTH_LONG)
                        .show();
                } else if (response.getResultCode().equals(WSResponse.RC_AUTHENTICATION_FAILED)) {
                    // The PIN dialog stays open, so the user can correct the current PIN and
                    // retry.
                    getActivity().showDialog(DisplayDialog.CHANGE_PIN_WRONG_CURRENT_PIN);
                } else if ((response.getResultCode().equals(WSResponse.RC_GENERIC_FAILURE))
                    || (response.getResultCode().equals(WSResponse.RC_INVALID_SERVICE_PIN))) {
                    // A generic failure and an invalid service PIN are both shown as a connection
                    // error, and the server's description is logged.
                    getActivity().showDialog(DisplayDialog.NO_CONNECTION_ERROR);
                    Log.e(TAG, "Change PIN Generic Error: " + response.getResultDescription());
                } else {
                    // Any other code is only logged; the progress dialog is already gone and the
                    // PIN dialog stays open.
                    Log.e(TAG, "Result code " + response.getResultCode() + " missed!.");
                }
            }
        });
    }

}
