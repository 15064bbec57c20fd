package com.accenture.amos.android.mdmclient.gui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.accenture.adp.R;
import com.accenture.amos.android.mdmclient.persistence.dao.UserDAO;
import com.accenture.amos.android.mdmclient.util.Util;
import com.accenture.amos.android.mdmclient.util.Validator;

/**
 * Class used to delete user data apps from the device
 * 
 */
public class ManualSoftWipeActivity extends Activity
{
    /**
     * Tag for this class
     */
    public static final String TAG = ChangePinActivity.class.getName();
    
    /**
     * A {@link UserDAO} object.
     */
    private UserDAO userDao;
    
    /**
     * A EditText object.
     */
    private EditText pin;
    
    /**
     * A Button object.
     */
    private Button softWipeButton;
    
    /**
     * A Context object.
     */
    private Context context;
    
    /**
     * An object of type {@link DisplayDialog}.
     */
    private DisplayDialog displayDialog;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // Must come before setContentView, or Android rejects the feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.manual_soft_wipe_layout);
        
        context = getApplicationContext();
        userDao = new UserDAO(context);
        displayDialog = new DisplayDialog(context, this);
        
        // forces the current orientation
        Util.setScreenOrientation(this);
        
        pin = (EditText) findViewById(R.id.manual_soft_wipe_pin);
        softWipeButton = (Button) findViewById(R.id.manual_soft_wipe_button);
    }
    
    
    @Override
    protected void onStart()
    {
        super.onStart();
        
        // CONFIRM button
        softWipeButton.setOnClickListener(new Button.OnClickListener()
        {
            public void onClick(View v)
            {
                // The stored PIN is read on every click, so a PIN changed elsewhere is picked up
                // without reopening the screen.
                String persistedPin = userDao.getUser().getPin();
                
                // Checks run in order: format first (with the "pin" label as its argument), then
                // match against the stored PIN, and only then the soft wipe confirmation.
                if (!Validator.isValidPin(pin.getText().toString()))
                {
                    String[] argsPinArray = { getString(R.string.pin) };
                    
                    Bundle bundle = new Bundle();
                    bundle.putStringArray("argsPin", argsPinArray);
                    
                    showDialog(DisplayDialog.CHANGE_PIN_NOT_VALID, bundle);
                }
                else
                {
                    if (!pin.getText().toString().equals(persistedPin))
                    {
                        showDialog(DisplayDialog.CHANGE_PIN_WRONG_CURRENT_PIN);
                    }
                    else
                    {
                        Bundle argument = new Bundle();
                        // The confirm dialog takes its message from the error code in the bundle.
                        argument.putInt(DisplayDialog.ERROR_CODE_KEY, DisplayDialog.CONFIRM_SOFT_WIPE_DIALOG_CODE);
                        
                        showDialog(DisplayDialog.GENERIC_CONFIRM_DIALOG_ID, argument);
                    }
                }
            }
        });
    }
    
    
    @Override
    protected Dialog onCreateDialog(int id, Bundle args)
    {
        // Managed dialogs are created once per id and then reused, so a bundle reaches this call
        // only on the first showDialog for that id.
        return displayDialog.display(id, args);
    }
}
