package com.accenture.amos.android.mdmclient.gui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import com.accenture.adp.R;
import com.accenture.amos.android.mdmclient.util.Util;

/**
 * Class used to manage the initial screen of the manual restore functionality
 * 
 */
public class ManualRestoreActivity extends Activity
{
    /**
     * Request code used to start the manual restore detail screen
     */
    public static final int MANUAL_RESTORE_DETAIL_CODE = 0;
    
    /**
     * A TextView object representing the text used by the {@link Spinner}.
     */
    private TextView spinnerText;
    
    /**
     * A Spinner object.
     */
    private Spinner spinner;
    
    /**
     * A field representing the contacts selection of the restore
     */
    private CheckBox contact;
    
    /**
     * A field representing the calendar selection of the restore
     */
    private CheckBox calendar;
    
    /**
     * A Button object.
     */
    private Button nextButton;
    
    /**
     * A Context object.
     */
    private Context context;
    
    /**
     * An object of type {@link DisplayDialog}.
     */
    public DisplayDialog displayDialog;
    
    /**
     * An object of type {@link TableLayout}.
     */
    private TableLayout tableLayout;
    
    
    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, which adds content; Android
        // rejects feature requests made after that.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.manual_restore_layout);
        
        context = getApplicationContext();
        // Dialogs on this screen are built by numeric id through this object; onCreateDialog
        // delegates to it.
        displayDialog = new DisplayDialog(context, this);
        
        // forces the current orientation
        Util.setScreenOrientation(this);
        
        spinnerText = (TextView) findViewById(R.id.manual_restore_spinner_text);
        
        // spinner (dropdown) for choosing the restore mode, that is
        // 'append' or 'replace'
        spinner = (Spinner) findViewById(R.id.manual_restore_spinner);
        // Order matters: the click handler maps the first entry (item id 0) to "APPEND" and any
        // other entry to "REPLACE".
        String[] items = new String[] { context.getString(R.string.manual_restore_spinner_item_01),
                context.getString(R.string.manual_restore_spinner_item_02) };
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        
        // checkboxes for contacts' and calendar' events restore
        contact = (CheckBox) findViewById(R.id.manual_restore_contact_checkbox);
        calendar = (CheckBox) findViewById(R.id.manual_restore_calendar_checkbox);
        
        nextButton = (Button) findViewById(R.id.manual_restore_next_button);
    }
    
    
    /* (non-Javadoc)
     * @see android.app.Activity#onStart()
     */
    protected void onStart()
    {
        super.onStart();
        
        // NEXT button
        nextButton.setOnClickListener(new Button.OnClickListener()
        {
            public void onClick(View v)
            {
                // At least one data type must be selected; otherwise a dialog is shown and the
                // detail screen is not opened.
                if (!contact.isChecked() && !calendar.isChecked())
                {
                    showDialog(DisplayDialog.NO_CHECKBOX_WAS_SELECTED);
                }
                else
                {
                    Intent manualRestoreIntent = new Intent(ManualRestoreActivity.this,
                            ManualRestoreDetailActivity.class);
                    
                    // Every path past the check above sets both "contact" and "calendar". When
                    // both are checked, neither branch below matches, so these values stand.
                    if (contact.isChecked() && calendar.isChecked())
                    {
                        manualRestoreIntent.putExtra("contact", true);
                        manualRestoreIntent.putExtra("calendar", true);
                    }
                    
                    if (!contact.isChecked() && calendar.isChecked())
                    {
                        manualRestoreIntent.putExtra("contact", false);
                        manualRestoreIntent.putExtra("calendar", true);
                    }
                    else if (contact.isChecked() && !calendar.isChecked())
                    {
                        manualRestoreIntent.putExtra("contact", true);
                        manualRestoreIntent.putExtra("calendar", false);
                    }
                    
                    // ArrayAdapter uses the position as the item id, so 0 here means the first
                    // spinner entry.
                    manualRestoreIntent.putExtra("restoreMode",
                            spinner.getSelectedItemId() == 0 ? "APPEND" : "REPLACE");
                    
                    startActivityForResult(manualRestoreIntent, MANUAL_RESTORE_DETAIL_CODE);
                }
            }
        });
    }
    
    
    /* (non-Javadoc)
     * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK from the detail screen closes this screen and passes OK up. Any other result
        // leaves the user here to change the selection.
        if (requestCode == ManualRestoreActivity.MANUAL_RESTORE_DETAIL_CODE
                && resultCode == Activity.RESULT_OK)
        {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }
    
    
    /* (non-Javadoc)
     * @see android.app.Activity#onCreateDialog(int, android.os.Bundle)
     */
    @Override
    protected Dialog onCreateDialog(int id, Bundle args)
    {
        // Managed dialogs are created once per id and then reused, so args reach this call only on
        // the first showDialog for an id.
        return displayDialog.display(id, args);
    }
}
