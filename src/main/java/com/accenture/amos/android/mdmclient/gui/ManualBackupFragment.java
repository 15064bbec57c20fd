/*
 * Shows the stored backups together with the same backup request form as ManualBackupActivity,
 * inside MainActivity's pager. Saving stores a MANUAL_BACKUP command, moves the pager to the first
 * page, shows the home handler's progress dialog and runs RunCommandTask. It also sets the
 * NEW_BACKUP preference, so the next onStart starts RetrieveMyBackupTask before listing what
 * BackupDAO holds. The host must be a MainActivity whose current handler is a HomeSubActivity,
 * otherwise the casts in the click listener fail.
 */
package com.accenture.amos.android.mdmclient.gui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.accenture.adp.R;
import com.accenture.amos.android.mdmclient.persistence.bean.BackupDataItem;
import com.accenture.amos.android.mdmclient.persistence.bean.ParamUserCommand;
import com.accenture.amos.android.mdmclient.persistence.bean.UserCommand;
import com.accenture.amos.android.mdmclient.persistence.dao.BackupDAO;
import com.accenture.amos.android.mdmclient.persistence.dao.UserCommandDAO;
import com.accenture.amos.android.mdmclient.task.RetrieveMyBackupTask;
import com.accenture.amos.android.mdmclient.task.RunCommandTask;

import java.util.ArrayList;
import java.util.List;

/**
 * ManualBackupFragment
 * It is the fragment for manual backup; it also lists the available backups.
 * 
 */
public class ManualBackupFragment extends Fragment {

	private Context							context;
	private SharedPreferences               prefs;
	private UserCommandDAO                  userCommandDAO;
	private BackupDAO 						backupDao;
	private ListView 						backupListView;
	private TextView						noBackupMessage;
	private CheckBox						contact;
	private CheckBox						calendar;
	private Button 							saveButton;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
        // Uses the host activity as the context for the DAOs and preferences; getActivity is
        // available once onCreate runs.
        this.context            = getActivity();
        this.userCommandDAO     = new UserCommandDAO(this.context);
		this.backupDao			= new BackupDAO(context);
        this.prefs              = PreferenceManager.getDefaultSharedPreferences(this.context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.manual_backup_layout, container, false);

		contact		 = (CheckBox)rootView.findViewById(R.id.manual_backup_contact_checkbox);
		calendar	 = (CheckBox)rootView.findViewById(R.id.manual_backup_calendar_checkbox);
		saveButton   = (Button)rootView.findViewById(R.id.manual_backup_save_button);
		backupListView	= (ListView)rootView.findViewById(R.id.my_backup_listview);
		noBackupMessage	= (TextView)rootView.findViewById(R.id.no_backup_available_text);
		
		return rootView;
	}
	
	@Override
	public void onStart(){

		super.onStart();
        // The flag is cleared before the task starts, so each save leads to exactly one retrieval
        // on a later start.
        if(this.prefs.getBoolean("NEW_BACKUP", false)){
            this.prefs.edit().putBoolean("NEW_BACKUP", false).commit();
            new RetrieveMyBackupTask(context).execute();
        }


        // A null or empty result shows the no-backup message instead of the list.
        List<BackupDataItem> items = backupDao.selectAll();
		if((items!=null) && (!items.isEmpty())) {
			noBackupMessage.setVisibility(View.GONE);
			backupListView.setVisibility(View.VISIBLE);
			/* Add the header only once, onStart runs again when the fragment comes back */
			if(backupListView.getHeaderViewsCount() == 0) {
				View header = (getActivity().getLayoutInflater()).inflate(R.layout.backup_header_row, null);
				backupListView.addHeaderView(header);
			}
			
			// A new adapter is built on every start from the current DAO contents, so the list
			// reflects what is stored at that moment.
			BackupDataAdapter adapter = new BackupDataAdapter(getActivity(), R.layout.backup_item_row, items);
			backupListView.setAdapter(adapter);
		} else {
			noBackupMessage.setVisibility(View.VISIBLE);
			backupListView.setVisibility(View.GONE);
		}
		

		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// The same rule applies as in ManualBackupActivity: at least one box must be
				// checked, otherwise a dialog is shown.
				if(contact.isChecked() || calendar.isChecked()) {

					// Params are built as in ManualBackupActivity: one data param per checked box,
					// CONTACTS first and EVENTS second.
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
					userCommandDAO.insert(userCommand);
					
					((MainActivity)getActivity()).getViewPager().setCurrentItem(0);
					// The progress dialog is borrowed from the HomeSubActivity handler, and its
					// message is switched to the backup text before it is shown and handed to
					// RunCommandTask.
					MainActivity 		mainActivity     = (MainActivity)getActivity();
					HomeSubActivity     homeSubActivity  = (HomeSubActivity)mainActivity.getCaptor();
					ProgressDialog 		progressDialog   = homeSubActivity.getProgressDialog();
	
					progressDialog.setMessage(context.getString(R.string.backup_in_progress_text));
					progressDialog.show();
					new RunCommandTask(context, progressDialog).execute();
					// Setting NEW_BACKUP makes the next onStart fetch the backup list again. The
					// boxes are then cleared so the form starts empty for the next request.
					prefs.edit().putBoolean("NEW_BACKUP", true).commit();
					contact.setChecked(false);
					calendar.setChecked(false);
				} else {
				
					// showDialog goes through MainActivity.onCreateDialog, so the dialog is built by
					// DisplayDialog.
					getActivity().showDialog(DisplayDialog.NO_CHECKBOX_WAS_SELECTED);
				}
			}
		});
	}
}
