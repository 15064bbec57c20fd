/*
 * Lets the user start a soft wipe by entering their PIN in a dialog. Each tap checks the entry's
 * format and then compares it with the PIN stored through UserDAO, and only a match opens a
 * confirmation alert. Confirming closes this fragment and shows the progress dialog owned by the
 * current HomeSubActivity with an in-progress message. It then hands that dialog to a new
 * SoftWipeTask. onCreate must run before any tap, since it sets the context and DAO the handlers
 * use.
 */
package com.accenture.amos.android.mdmclient.gui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.accenture.adp.R;
import com.accenture.amos.android.mdmclient.persistence.dao.UserDAO;
import com.accenture.amos.android.mdmclient.task.SoftWipeTask;
import com.accenture.amos.android.mdmclient.util.Validator;

public class ManualSoftWipeDialogFragment extends DialogFragment {

	private Context context;
	private View rootView;
	private EditText pin;
	private Button softWipeButton;
	private UserDAO userDao;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cached once here and reused for the DAO, the progress message and the SoftWipeTask.
		context = getActivity();
		userDao = new UserDAO(context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getDialog().getWindow().setGravity(Gravity.CENTER);
		getDialog().setTitle(R.string.manual_soft_wipe_title);
		
		rootView = inflater.inflate(R.layout.manual_soft_wipe_layout, container, false);
		pin = (EditText)rootView.findViewById(R.id.manual_soft_wipe_pin);
		
		softWipeButton = (Button)rootView.findViewById(R.id.manual_soft_wipe_button);

		softWipeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				String persistedPin = userDao.getUser().getPin();
				
				// Format is checked first. A malformed entry gets a dialog with the "pin" label
				// as its argument, and only a well-formed entry is compared with the stored PIN.
				if(!Validator.isValidPin(pin.getText().toString())) {
					String[] argsPinArray = new String[] {getString(R.string.pin)};
					Bundle bundle = new Bundle();
					bundle.putStringArray("argsPin", argsPinArray);
					getActivity().showDialog(DisplayDialog.CHANGE_PIN_NOT_VALID, bundle);
				} else if(!pin.getText().toString().equals(persistedPin)) {
					getActivity().showDialog(DisplayDialog.CHANGE_PIN_WRONG_CURRENT_PIN);
				} else {

					AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity()).setTitle(R.string.confirm)
							.setMessage(R.string.confirm_soft_wipe_text)
							.setNegativeButton(R.string.cancel_button, null).setPositiveButton(R.string.ok_button, new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									dismiss();
									MainActivity mainActivity = (MainActivity) getActivity();
									
									// Both casts require the host to be a MainActivity whose
									// getCaptor() returns a HomeSubActivity; any other host or
									// captor throws a ClassCastException.
									HomeSubActivity homeSubActivity = (HomeSubActivity) mainActivity.getCaptor();
									ProgressDialog progressDialog = homeSubActivity.getProgressDialog();
									progressDialog.setMessage(context.getString(R.string.soft_wipe_in_progress_text));
									progressDialog.show();

									// The task gets the same progress dialog that was just shown,
									// and nothing in this fragment hides it again.
									new SoftWipeTask(context, progressDialog).execute();	
								}
							});
					dialog.show();
				}
			}
		});

		return rootView;
	}
}
