package com.accenture.amos.android.mdmclient.gui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.accenture.adp.R;
import com.accenture.amos.android.mdmclient.persistence.bean.ParamUserCommand;
import com.accenture.amos.android.mdmclient.persistence.bean.UserCommand;
import com.accenture.amos.android.mdmclient.persistence.dao.UserCommandDAO;
import com.accenture.amos.android.mdmclient.task.RunCommandTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Class used to manage the modal window of the manual restore functionality
 * 
 */
public class ManualRestoreDialogFragment extends DialogFragment
{
    /**
     * Tag for this class
     */
    private static final String TAG = ManualRestoreDialogFragment.class.getName();
    
    /**
     * Key for the dialog arguments
     */
    public static final String CONTACTS = "CONTACTS";
    
    /**
     * Key for the dialog arguments
     */
    public static final String EVENTS = "EVENTS";
    
    /**
     * Key for the dialog arguments
     */
    public static final String BACKUP_ID = "BACKUP_ID";
    
    /**
     * A Context object.
     */
    private Context context;
    
    /**
     * A Spinner object.
     */
    private Spinner spinner;
    
    /**
     * A field representing the contacts selection of the restore.
     */
    private CheckBox contact;
    
    /**
     * A field representing the calendar selection of the restore.
     */
    private CheckBox calendar;
    
    /**
     * A Button object.
     */
    private Button saveButton;
    
    /**
     * A {@link UserCommandDAO} object.
     */
    private UserCommandDAO userCommandDao;
    
    /**
     * An argument that contains the value of the number of the contacts.
     */
    private int totalContacts;
    
    /**
     * An argument that contains the value of the number of the events.
     */
    private int totalEvents;
    
    /**
     * An argument that contains the value of the current backup ID.
     */
    private long currentBackupId;
    
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The hosting activity, not the application context, is used for the DAO and later string
        // lookups.
        context = getActivity();
        userCommandDao = new UserCommandDAO(context);
    }
    
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The window gravity and title are set here, before the content view is returned.
        getDialog().getWindow().setGravity(Gravity.CENTER);
        getDialog().setTitle(R.string.manual_restore_title);
        
        View modalWindowView = inflater.inflate(R.layout.manual_restore_dialog_layout, container,
                false);
        
        spinner = (Spinner) modalWindowView.findViewById(R.id.manual_restore_spinner);
        
        // checkboxes for contacts' and calendar' events restore
        contact = (CheckBox) modalWindowView.findViewById(R.id.manual_restore_contact_checkbox);
        calendar = (CheckBox) modalWindowView.findViewById(R.id.manual_restore_calendar_checkbox);
        
        saveButton = (Button) modalWindowView.findViewById(R.id.manual_restore_save_button);
        
        Bundle args = getArguments();
        
        // The caller must put the counts under CONTACTS and EVENTS and the id under BACKUP_ID.
        // Missing keys read as 0.
        totalContacts = args.getInt(CONTACTS);
        totalEvents = args.getInt(EVENTS);
        currentBackupId = args.getLong(BACKUP_ID);
        
        return modalWindowView;
    }
    
    
    @Override
    public void onStart()
    {
        super.onStart();
        
        if (totalContacts == 0)
        {
            calendar.setChecked(true);
            contact.setEnabled(false);
            
            calendar.setEnabled(false);
        }
        if (totalEvents == 0)
        {
            contact.setChecked(true);
            contact.setEnabled(false);
            
            calendar.setEnabled(false);
        }
        
        // SAVE button
        saveButton.setOnClickListener(new Button.OnClickListener()
        {
            public void onClick(View v)
            {
                // At least one data type is required. The error dialog is shown through the host
                // activity's managed dialogs.
                if (!contact.isChecked() && !calendar.isChecked())
                {
                    getActivity().showDialog(DisplayDialog.NO_CHECKBOX_WAS_SELECTED);
                }
                else
                {
                    UserCommand userCommand = new UserCommand();
                    userCommand.setType("MANUAL_RESTORE");
                    
                    List<ParamUserCommand> paramUserCommand = new ArrayList<ParamUserCommand>();
                    
                    ParamUserCommand p = new ParamUserCommand();
                    p.setName("restoreMode");
                    
                    // Same mapping as ManualRestoreActivity: spinner position 0 is APPEND,
                    // anything else REPLACE.
                    String restoreMode = spinner.getSelectedItemId() == 0 ? "APPEND" : "REPLACE";
                    
                    p.setValue(restoreMode.toUpperCase(Locale.US));
                    paramUserCommand.add(p);
                    
                    if (contact.isChecked())
                    {
                        ParamUserCommand p2 = new ParamUserCommand();
                        p2.setName("data");
                        p2.setValue("CONTACTS");
                        paramUserCommand.add(p2);
                    }
                    if (calendar.isChecked())
                    {
                        ParamUserCommand p2 = new ParamUserCommand();
                        p2.setName("data");
                        p2.setValue("EVENTS");
                        paramUserCommand.add(p2);
                    }
                    
                    p = new ParamUserCommand();
                    p.setName("backupId");
                    // The backup id is stored as its decimal string.
                    p.setValue(String.valueOf(currentBackupId));
                    paramUserCommand.add(p);
                    
                    userCommand.setParams(paramUserCommand);
                    
                    Log.d(TAG, "Inserted MANUAL_RESTORE " + "[backupId: " + currentBackupId + ", "
                            + "data: " + (contact.isChecked() ? "CONTACTS " : "")
                            + (calendar.isChecked() ? "EVENTS " : "") + ", " + "restoreMode: "
                            + restoreMode + "]");
                    
                    // The command is stored before RunCommandTask starts below, so it is already
                    // persisted when the task runs.
                    userCommandDao.insert(userCommand);
                    
                    // close this modal window, go back to the main activity
                    // and open the progress bar
                    // Switches the pager to the first page so the progress dialog opens over the
                    // home page after this dialog closes.
                    ((MainActivity) getActivity()).getViewPager().setCurrentItem(0);
                    
                    dismiss();
                    
                    // The host must be a MainActivity whose getCaptor returns a HomeSubActivity;
                    // otherwise these casts throw ClassCastException.
                    MainActivity mainActivity = (MainActivity) getActivity();
                    
                    HomeSubActivity homeSubActivity = (HomeSubActivity) mainActivity.getCaptor();
                    
                    ProgressDialog progressDialog = homeSubActivity.getProgressDialog();
                    // The HomeSubActivity's progress dialog is reused with the restore message and
                    // shown before the task starts.
                    progressDialog.setMessage(context.getString(R.string.restore_in_progress_text));
                    progressDialog.show();
                    
                    // run the restore command
                    new RunCommandTask(context, progressDialog).execute();
                }
            }
        });
    }
}
