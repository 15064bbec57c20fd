/*
 * Shows the server's backups for one data type, contacts or calendar events, and stores the user's
 * pick as a MANUAL_RESTORE user command. onCreate reads the restore mode and the contact and
 * calendar flags from the launching intent. onStart shows a progress dialog, builds the query
 * through getQueryParams and schedules a QueryBackupTask given this activity, and repaintView
 * takes the backup array, dismisses that dialog and fills the list. When both types are selected,
 * contacts are handled first and the button starts this same screen again with only the calendar
 * flag set. A RESULT_OK from that second screen is passed back up through onActivityResult.
 */
package com.accenture.amos.android.mdmclient.gui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.accenture.adp.R;
import com.accenture.amos.android.mdmclient.ClientScheduler;
import com.accenture.amos.android.mdmclient.persistence.bean.ParamUserCommand;
import com.accenture.amos.android.mdmclient.persistence.bean.UserCommand;
import com.accenture.amos.android.mdmclient.persistence.dao.UserCommandDAO;
import com.accenture.amos.android.mdmclient.task.QueryBackupTask;
import com.accenture.amos.android.mdmclient.util.Util;
import com.accenture.amos.android.mdmclient.web.xml.BackupElement;
import com.accenture.amos.android.mdmclient.web.xml.QueryParam;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Class used to manage the detail screen of the manual restore functionality
 * 
 */
public class ManualRestoreDetailActivity extends Activity
{
    /**
     * Tag for this class
     */
    private static final String TAG = ManualRestoreDetailActivity.class.getName();
    
    /**
     * Request code used to start this screen again for the calendar restore
     */
    public static final int MANUAL_RESTORE_DETAIL_RECURSIVE_CODE = 0;
    
    /**
     * A View object.
     */
    private View manualRestoreView;
    
    /**
     * A TextView object representing the date text
     */
    private TextView headerDate;
    
    /**
     * A TextView object representing the elements counter
     */
    private TextView headerElementsCount;
    
    /**
     * A ProgressDialog object.
     */
    private ProgressDialog dialog;
    
    /**
     * A ListView object.
     */
    private ListView listView;
    
    /**
     * A Button object.
     */
    private Button button;
    
    /**
     * A Context object.
     */
    private Context context;
    
    /**
     * A String object representing the restore mode, possible values: "APPEND"
     * and "REPLACE".
     */
    private String restoreMode;
    
    /**
     * An object of type {@link DisplayDialog}.
     */
    private DisplayDialog displayDialog;
    
    /**
     * Used by {@link BackupItemAdapter} to dynamically populate the view .
     */
    private BackupItemAdapter adapter;
    
    /**
     * Is a field representing the contacts restore
     */
    private boolean restoreContacts;
    
    /**
     * Is a field representing the calendar restore
     */
    private boolean restoreCalendar;
    
    /**
     * A {@link UserCommandDAO} object.
     */
    private UserCommandDAO userCommandDao;
    
    /**
     * A {@link BackupElement} object used to add the elements to the adapter
     */
    private BackupElement[] listBackup;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // The window feature has to be requested before setContentView, because Android rejects it
        // once the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.manual_restore_detail_layout);
        
        // force orientation
        Util.setScreenOrientation(this);
        
        context = getApplicationContext();
        displayDialog = new DisplayDialog(context, this);
        
        manualRestoreView = findViewById(R.id.manual_restore_detail_id);
        
        headerDate = (TextView) findViewById(R.id.manual_restore_details_header_date);
        headerElementsCount = (TextView) findViewById(R.id.manual_restore_details_header_elements_count);
        
        listView = (ListView) findViewById(R.id.manual_restore_details_listview);
        
        button = (Button) findViewById(R.id.manual_restore_details_button);
        
        // Expected to be "APPEND" or "REPLACE", as put by the launching screen or copied forward
        // by the recursive launch below.
        restoreMode = getIntent().getStringExtra("restoreMode");
        
        // Both flags default to false when the extra is absent. The recursive launch sets only
        // "calendar", so the second screen handles events alone.
        restoreContacts = getIntent().getBooleanExtra("contact", false);
        restoreCalendar = getIntent().getBooleanExtra("calendar", false);
        
        userCommandDao = new UserCommandDAO(context);
    }
    
    
    @Override
    protected void onStart()
    {
        super.onStart();
        
        // The dialog is indeterminate and not cancelable (the true and false arguments), so it
        // stays up until repaintView or onActivityResult dismisses it.
        dialog = ProgressDialog.show(this, "", getString(R.string.progress_dialog_text), true, false,
                new DialogInterface.OnCancelListener()
                {
                    public void onCancel(DialogInterface arg0)
                    {
                        finish();
                    }
                });
        
        // Returning true for the search key consumes it, so that key cannot affect the dialog.
        // Every other key returns false and is handled normally.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener()
        {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
            {
                return keyCode == KeyEvent.KEYCODE_SEARCH;
            }
        });
        
        // getQueryParams also sets the header text and the button label, so it relies on the views
        // found in onCreate.
        List<QueryParam> queryParamList = getQueryParams();
        
        ClientScheduler.getInstance().scheduleOnce(new QueryBackupTask(this, queryParamList), 0);
        
        button.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View arg0)
            {
                // Each press stores one command with a restoreMode param, at most one data param
                // and a backupId param, in that order.
                UserCommand uc = new UserCommand();
                uc.setType("MANUAL_RESTORE");
                
                List<ParamUserCommand> paramUserCommandList = new ArrayList<ParamUserCommand>();
                
                ParamUserCommand p = new ParamUserCommand();
                p.setName("restoreMode");
                p.setValue(restoreMode.toUpperCase(Locale.US));
                paramUserCommandList.add(p);
                
                // The else-if adds only CONTACTS when both flags are set. For example,
                // contact=true and calendar=true give restoreMode, data=CONTACTS and backupId
                // here, and the events command is stored by the second screen.
                if (restoreContacts)
                {
                    ParamUserCommand p2 = new ParamUserCommand();
                    p2.setName("data");
                    p2.setValue("CONTACTS");
                    paramUserCommandList.add(p2);
                }
                else if (restoreCalendar)
                {
                    ParamUserCommand p2 = new ParamUserCommand();
                    p2.setName("data");
                    p2.setValue("EVENTS");
                    paramUserCommandList.add(p2);
                }
                
                p = new ParamUserCommand();
                p.setName("backupId");
                // The adapter's selected position indexes listBackup directly. This works because
                // repaintView builds one row per array element in the same order, and it creates
                // the adapter and shows the button only when the array is not empty.
                p.setValue(listBackup[adapter.getmSelectedPosition()].getBackupId());
                paramUserCommandList.add(p);
                
                uc.setParams(paramUserCommandList);
                
                Log.d(TAG, "Inserted MANUAL_RESTORE [backupId: "
                        + listBackup[adapter.getmSelectedPosition()].getBackupId() + ", " + "data: "
                        + (restoreContacts ? "CONTACTS " : "") + (restoreCalendar ? "EVENTS " : "")
                        + ", " + "restoreMode: " + restoreMode + "]");
                
                // The command is inserted before the label check, so each screen in a
                // contacts-then-calendar chain stores its own command.
                userCommandDao.insert(uc);
                
                // The branch is chosen by comparing the button's current label with the string
                // resources that getQueryParams set. A change to either label resource changes
                // which branch runs.
                if (button.getText().equals(context.getString(R.string.done_button)))
                {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
                
                // This branch is reached only when both flags were set. It opens a new instance of
                // this screen whose intent carries the same mode and calendar=true only.
                if (button.getText().equals(context.getString(R.string.next_button)))
                {
                    Intent manualRestoreIntent = new Intent(ManualRestoreDetailActivity.this,
                            ManualRestoreDetailActivity.class);
                    
                    manualRestoreIntent.putExtra("restoreMode", restoreMode);
                    manualRestoreIntent.putExtra("calendar", true);
                    
                    startActivityForResult(manualRestoreIntent,
                            ManualRestoreDetailActivity.MANUAL_RESTORE_DETAIL_RECURSIVE_CODE);
                }
            }
        });
    }
    
    
    /**
     * Returns a list of {@link QueryParam}.
     * 
     * @return a list of {@link QueryParam}
     */
    private List<QueryParam> getQueryParams()
    {
        // Builds at most one "type equals" filter. Contacts take precedence over calendar. If
        // neither flag is set, the list is empty and the header text is left unchanged.
        List<QueryParam> queryParamList = new ArrayList<QueryParam>();
        
        if (restoreContacts)
        {
            QueryParam queryParam = new QueryParam();
            queryParam.setParam("type");
            queryParam.setCondition("equals");
            queryParam.setValue("CONTACTS");
            queryParamList.add(queryParam);
            
            headerElementsCount.setText(context.getString(R.string.header_contacts));
        }
        else if (restoreCalendar)
        {
            QueryParam queryParam = new QueryParam();
            queryParam.setParam("type");
            queryParam.setCondition("equals");
            queryParam.setValue("EVENTS");
            queryParamList.add(queryParam);
            
            headerElementsCount.setText(context.getString(R.string.header_events));
        }
        
        // "Next" is used only when both types are pending. Any single type, or none, ends the flow
        // with "Done".
        if (restoreContacts && restoreCalendar)
        {
            button.setText(context.getString(R.string.next_button));
        }
        else
        {
            button.setText(context.getString(R.string.done_button));
        }
        
        return queryParamList;
    }
    
    
    /**
     * Populates the view with the data retrieved from the server.
     * 
     * @param listBackup
     */
    public void repaintView(final BackupElement[] listBackup)
    {
        // The field is assigned on the calling thread before the post, so the click handler can
        // read the same array that the rows were built from.
        this.listBackup = listBackup;
        // Posting to the view runs the block on the UI thread, which is needed because dialogs and
        // views may only be touched there.
        manualRestoreView.post(new Runnable()
        {
            public void run()
            {
                dialog.dismiss();
                
                // A null array and an empty array are reported with different dialogs.
                // The list and button are shown only when there is at least one backup.
                if (listBackup == null)
                {
                    // A null array is reported as a connection error. An empty array is reported
                    // as having no backup files.
                    showDialog(DisplayDialog.NO_CONNECTION_ERROR);
                }
                else
                {
                    if (listBackup.length == 0)
                    {
                        showDialog(DisplayDialog.MANUAL_RESTORE_DETAILS_ERRROR_BACKUP_FILE);
                    }
                    else
                    {
                        // These views are made visible only here, once at least one backup exists.
                        headerDate.setVisibility(View.VISIBLE);
                        headerElementsCount.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.VISIBLE);
                        button.setVisibility(View.VISIBLE);
                        
                        BackupItem[] backupItemData = new BackupItem[listBackup.length];
                        
                        // The pattern gives day/month/two-digit-year followed by 24-hour hours and
                        // minutes, formatted in the device's default locale.
                        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy HH:mm");
                        
                        // populate the BackupItem array with the date and
                        // the elements count of each backup
                        for (int i = 0; i < listBackup.length; i++)
                        {
                            BackupElement backup = listBackup[i];
                            
                            String date = sdf.format(backup.getDate());
                            // Row i holds the formatted date and element count of listBackup[i],
                            // which keeps the selected position aligned with the array.
                            backupItemData[i] = new BackupItem(date, backup.getCount());
                        }
                        
                        // A new adapter replaces any earlier one on each call. The button handler
                        // reads the selected position from it.
                        adapter = new BackupItemAdapter(context, R.layout.listview_item_row,
                                backupItemData);
                        
                        listView.setAdapter(adapter);
                    }
                }
            }
        });
    }
    
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Same request code value as the parent's. An OK here is forwarded up so every screen in
        // the chain finishes, closing the progress dialog that onStart showed on the return.
        if (requestCode == ManualRestoreDetailActivity.MANUAL_RESTORE_DETAIL_RECURSIVE_CODE
                && resultCode == Activity.RESULT_OK)
        {
            dialog.dismiss();
            setResult(Activity.RESULT_OK);
            finish();
        }
    }
    
    
    @Override
    protected Dialog onCreateDialog(int id, Bundle args)
    {
        // Builds every dialog opened with showDialog on this screen, such as the connection and
        // no-backup errors, by delegating to DisplayDialog with the given id and bundle.
        return displayDialog.display(id, args);
    }
}
