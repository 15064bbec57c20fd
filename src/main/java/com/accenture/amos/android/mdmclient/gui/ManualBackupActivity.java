/*
 * Lets the user request a backup of contacts, calendar events or both. It stores a MANUAL_BACKUP
 * UserCommand through UserCommandDAO and finishes with RESULT_OK; if neither box is checked, a
 * DisplayDialog message is shown instead.
 */
package com.accenture.amos.android.mdmclient.gui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;

import com.accenture.adp.R;
import com.accenture.amos.android.mdmclient.persistence.bean.ParamUserCommand;
import com.accenture.amos.android.mdmclient.persistence.bean.UserCommand;
import com.accenture.amos.android.mdmclient.persistence.dao.UserCommandDAO;
import com.accenture.amos.android.mdmclient.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * ManualBackupActivity
 * Screen for requesting a manual backup.
 * 
 */
public class ManualBackupActivity extends Activity {

	public static final String TAG = ManualBackupActivity.class.getName();

	private Context					context;
	private DisplayDialog			displayDialog;
	private UserCommandDAO			dao;
	private Button 					saveButton;
	private CheckBox				contact;
	private CheckBox				calendar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.manual_backup_layout);

		context        	  = getApplicationContext();
		dao 			  = new UserCommandDAO(context);
		displayDialog 	  = new DisplayDialog(context, this);

		/* Applying screen orientation */
		Util.setScreenOrientation(this);

		contact		 = (CheckBox)findViewById(R.id.manual_backup_contact_checkbox);
		calendar	 = (CheckBox)findViewById(R.id.manual_backup_calendar_checkbox);
        saveButton   = (Button)findViewById(R.id.manual_backup_save_button);
	}

	@Override
	protected void onStart() {

		super.onStart();
		// The listener is attached in onStart, so it is set again each time the screen restarts.
		saveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// At least one box must be checked; otherwise a dialog is shown and nothing is
				// stored.
				if(contact.isChecked() || calendar.isChecked()) {

					// Each checked box adds one param named data: the contact box gives CONTACTS
					// and the calendar box gives EVENTS. When both are checked, the list holds
					// both params in that order.
					UserCommand userCommand = new UserCommand();
					userCommand.setType("MANUAL_BACKUP");

					List<ParamUserCommand> paramsList = new ArrayList<ParamUserCommand>();
					if(contact.isChecked()) {

						ParamUserCommand param = new ParamUserCommand();
						param.setName("data");
						param.setValue("CONTACTS");
						paramsList.add(param);
					}

					if(calendar.isChecked()) {

						ParamUserCommand param = new ParamUserCommand();
						param.setName("data");
						param.setValue("EVENTS");	
						paramsList.add(param);
					}

					userCommand.setParams(paramsList);                
					dao.insert(userCommand);
					// RESULT_OK tells a caller that used startActivityForResult that a command was
					// stored; nothing here runs the command.
					setResult(RESULT_OK);
					finish();
				} else {

					showDialog(DisplayDialog.NO_CHECKBOX_WAS_SELECTED);
				}
			}
		});
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {

		// Dialog ids such as NO_CHECKBOX_WAS_SELECTED are built by DisplayDialog, which was
		// created with this activity.
		return displayDialog.display(id, args);
	}
}
