/*
 * Builds the app's alert dialogs from an integer dialog ID and an optional Bundle, and starts
 * InactiveClientDialog when a broadcast arrives. display switches on the ID to choose a title, a
 * message and button handlers. For the generic IDs it reads an int code from the Bundle and uses
 * ERROR_CODE2MESSAGE to turn that code into a string resource. The button handlers act on the host
 * Activity (cast to MainActivity and its captor HomeSubActivity), on settingDao for roaming, and
 * on default SharedPreferences for the server address. getOtherDialog builds a list menu whose
 * entries depend on mdmFacade checks, and turns each tapped position into a menu code that
 * HomeSubActivity acts on.
 */
package com.accenture.amos.android.mdmclient.gui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.accenture.adp.R;
import com.accenture.amos.android.mdmclient.ApplicationProperties;
import com.accenture.amos.android.mdmclient.MailSender;
import com.accenture.amos.android.mdmclient.persistence.dao.ClientSettingDAO;
import com.accenture.amos.android.mdmclient.receiver.MDMAdmin;
import com.accenture.amos.android.mdmclient.samsungmdp.SamsungMDMFacade;
import com.accenture.amos.android.mdmclient.task.RetrieveSystemLogTask;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves both as a broadcast receiver and as a dialog factory. Only the two-argument constructor
 * sets the fields that the dialog methods use.
 */
public class DisplayDialog extends BroadcastReceiver {

	public static final String TAG = DisplayDialog.class.getName();

    /**
     * Bundle key that display reads as an int. When display gets no Bundle, the code stays
     * GENERIC_DIALOG_CODE.
     */
    public static final String ERROR_CODE_KEY = "ERROR_CODE";

    // DIALOG IDs
	public static final int ALLOW_ROAMING_DIALOG = 1;
	/**
	 * The dialog IDs are the case labels matched in display. Any ID without a matching case makes
	 * display return null.
	 */
	public static final int NO_CHECKBOX_WAS_SELECTED = 2;
	public static final int NO_CONNECTION_ERROR = 3;
	public static final int MANUAL_RESTORE_DETAILS_ERRROR_BACKUP_FILE = 4;
	public static final int WIZARD_SERVICE_ACCOUNT_NOT_VALID = 5;
	public static final int WIZARD_SERVICE_ACCOUNT_NOT_FOUND = 6;
	public static final int WIZARD_PIN_NOT_VALID = 7;
	public static final int WIZARD_PIN_NOT_MATCH = 8;
	public static final int WIZARD_EMAIL_NOT_VALID = 9;
	public static final int WIZARD_ANSWER_NOT_VALID = 11;
	public static final int EXIT_WIZARD = 12;
	public static final int EXIT_APPLICATION = 13;
	
	public static final int CHANGE_PIN_NOT_VALID = 14;
	public static final int CHANGE_PIN_TWO_PIN_NOT_MATCH = 15;
	public static final int CHANGE_PIN_WRONG_CURRENT_PIN = 16;
    public static final int WARNING_PASSCODE_TABLET_DEVICE = 17;
	
	public static final int WIZARD_EMAIL_EXISTS = 18;
	
	public static final int SEND_DEBUG_INFO_DIALOG = 19;
	
	public static final int CHANGE_CONFIGURATION_URL = 20;
	public static final int SORRY_MESSAGE_DIALOG = 21;
	public static final int OTHER_DIALOG = 22;
	public static final int OTHER_DEBUG_DIALOG = 23;
	
	public static final int GENERIC_ERROR_DIALOG_ID = 24;
	public static final int GENERIC_WARNING_DIALOG_ID = 25;
	public static final int GENERIC_NOTICE_DIALOG_ID = 26;
	public static final int GENERIC_CONFIRM_DIALOG_ID = 27;
    
    /**
     * Equals 0, which is also what Bundle.getInt returns when ERROR_CODE is absent. So a Bundle
     * without that key resolves to the no-connection message.
     */
    public static final int GENERIC_DIALOG_CODE = 0;
    
    public static final int BACKUP_RESTORE_NO_CHECKBOX_DIALOG_CODE = 100;
    
    // ACTIVATION WIZARD ERROR CODE
    public static final int ACT_WIZARD_ACCOUNT_NOT_VALID_DIALOG_CODE = 110;
    public static final int ACT_WIZARD_PIN_NOT_VALID_DIALOG_CODE = 111;
    public static final int ACT_WIZARD_PIN_NOT_MATCH_DIALOG_CODE = 112;
    public static final int ACT_WIZARD_EMAIL_NOT_VALID_DIALOG_CODE = 113;
    public static final int ACT_WIZARD_EMAIL_EXISTS_DIALOG_CODE = 114;
    public static final int ACT_WIZARD_ANSWER_NOT_VALID_DIALOG_CODE = 115;
    public static final int ACT_WIZARD_NO_CHECKBOXES_CHECKED_DIALOG_CODE = 116;
    public static final int ACT_WIZARD_SORRY_MSG_DIALOG_CODE = 117;
    
    /**
     * The six ELM generic codes all map to the same license activation error string in
     * ERROR_CODE2MESSAGE.
     */
    public static final int ELM_GENERIC_ERROR_1_DIALOG_CODE = 13301;
    public static final int ELM_GENERIC_ERROR_2_DIALOG_CODE = 13401;
    public static final int ELM_GENERIC_ERROR_3_DIALOG_CODE = 13501;
    public static final int ELM_GENERIC_ERROR_4_DIALOG_CODE = 13502;
    public static final int ELM_GENERIC_ERROR_5_DIALOG_CODE = 13101;
    public static final int ELM_GENERIC_ERROR_6_DIALOG_CODE = 13102;
            
    public static final int ELM_INVALID_LICENSE_DIALOG_CODE = 13201;
    public static final int ELM_NO_MORE_REG_DIALOG_CODE = 13202;
    public static final int ELM_LICENSE_TERMINATED_DIALOG_CODE = 13203;
    
    public static final int ELM_USER_DISAGREE_DIALOG_CODE = 13601;
    
    /**
     * Maps to the soft-wipe confirmation text. It pairs with GENERIC_CONFIRM_DIALOG_ID, which adds
     * a cancel button and finishes with RESULT_OK when the user presses OK.
     */
    public static final int CONFIRM_SOFT_WIPE_DIALOG_CODE = 130;
    
    // <ERROR_CODE, DESCRIPTION>
    public static final Map<Integer, Integer> ERROR_CODE2MESSAGE = new HashMap<Integer, Integer>() {
		{
			// An anonymous HashMap subclass fills this map in its instance initializer when the
			// class loads. Each key is an error code and each value is an R.string resource ID
			// that display passes to setMessage.
			put(GENERIC_DIALOG_CODE, R.string.no_connection_error);
			put(ACT_WIZARD_ACCOUNT_NOT_VALID_DIALOG_CODE, R.string.service_account_not_valid);
			put(ACT_WIZARD_PIN_NOT_VALID_DIALOG_CODE, R.string.pin_not_valid);
			put(ACT_WIZARD_PIN_NOT_MATCH_DIALOG_CODE, R.string.pin_not_match);
			put(ACT_WIZARD_EMAIL_NOT_VALID_DIALOG_CODE, R.string.email_not_valid);
			put(ACT_WIZARD_EMAIL_EXISTS_DIALOG_CODE, R.string.email_exists);
			put(ACT_WIZARD_ANSWER_NOT_VALID_DIALOG_CODE, R.string.answer_not_valid);
			put(ACT_WIZARD_NO_CHECKBOXES_CHECKED_DIALOG_CODE, R.string.service_account_no_privacy_disclaimer_checked_message);
			put(ACT_WIZARD_SORRY_MSG_DIALOG_CODE, R.string.terms_and_conditions_sorry_message);
			
			put(ELM_GENERIC_ERROR_1_DIALOG_CODE, R.string.elm_license_activation_generic_error);
			put(ELM_GENERIC_ERROR_2_DIALOG_CODE, R.string.elm_license_activation_generic_error);
			put(ELM_GENERIC_ERROR_3_DIALOG_CODE, R.string.elm_license_activation_generic_error);
			put(ELM_GENERIC_ERROR_4_DIALOG_CODE, R.string.elm_license_activation_generic_error);
			put(ELM_GENERIC_ERROR_5_DIALOG_CODE, R.string.elm_license_activation_generic_error);
			put(ELM_GENERIC_ERROR_6_DIALOG_CODE, R.string.elm_license_activation_generic_error);
			
			put(ELM_INVALID_LICENSE_DIALOG_CODE, R.string.elm_license_activation_invalid_license_error);
			put(ELM_NO_MORE_REG_DIALOG_CODE, R.string.elm_license_activation_no_more_registration_error);
			put(ELM_LICENSE_TERMINATED_DIALOG_CODE, R.string.elm_license_activation_license_terminated_error);
			
			put(ELM_USER_DISAGREE_DIALOG_CODE, R.string.elm_license_activation_user_disagree_error);
			
			put(CONFIRM_SOFT_WIPE_DIALOG_CODE, R.string.confirm_soft_wipe_text);
		}
	};
	
	/**
	 * Parent of every dialog builder and target of finish, setResult, removeDialog and
	 * startActivity. Handlers cast it to MainActivity, so dialogs that reach those casts need a
	 * MainActivity here.
	 */
	private Activity activity;
	/**
	 * Used to resolve strings, system services and preferences.
	 */
	private Context context;
    /**
     * Persists the roaming permission when the user accepts a roaming dialog.
     */
    private ClientSettingDAO settingDao;
    /**
     * Its isMDMCapable and isKNOXCapable results decide which entries getOtherDialog lists and how
     * taps are mapped.
     */
    private SamsungMDMFacade mdmFacade;
	
	/**
	 * Creates the DAO and the facade from the given context, so they are ready before any dialog
	 * is built.
	 */
	public DisplayDialog(Context context, Activity act){
		this.context = context;
		this.activity = act;
        this.settingDao = new ClientSettingDAO(context);
        this.mdmFacade = new SamsungMDMFacade(context);
	}
	
	/**
	 * Leaves all four fields null. An instance built this way can run onReceive, which uses only
	 * its own parameters, but not the dialog methods.
	 */
	public DisplayDialog() {
	}

	/**
	 * Returns an unshown Dialog for id, or null when no case matches. Callers show it themselves.
	 * The lambdas capture id and args, so the same values are used when a button is pressed later.
	 */
	public Dialog display(final int id, final Bundle args){
        
        // When args is non-null, the key comes from ERROR_CODE_KEY. Only the generic error,
        // warning and confirm cases use it.
        int key = GENERIC_DIALOG_CODE;
        if(args != null) {
            key = args.getInt(ERROR_CODE_KEY);
        }
	    
		Dialog dialog;
		switch (id) {
            case SORRY_MESSAGE_DIALOG:
                dialog = new AlertDialog.Builder(activity)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(R.string.warning)
                    .setMessage(R.string.terms_and_conditions_sorry_message)
                    .setPositiveButton(R.string.ok_button, null)
                    .create();
            break;
            case CHANGE_PIN_NOT_VALID:
				MessageFormat form = new MessageFormat(context.getString(R.string.change_pin_not_valid));
                // Reads the argsPin string array from args, so this case needs a Bundle holding
                // that array.
                String[] argsPin = args.getStringArray("argsPin");
                String message = "";
                // Formats the change_pin_not_valid pattern once for each entry, putting the entry
                // in {0}. For example, two entries give two formatted lines joined by a newline.
                for(String arg : argsPin) {
                    message += form.format(new String[] { arg }) + "\n";
                }
                
                // to remove the last \n
                message = message.substring(0, message.length() - 1);
                
				// Shows the joined lines, with the trailing newline already removed.
				dialog = new AlertDialog.Builder(activity)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(R.string.warning)
					.setMessage(message)
					.setPositiveButton(R.string.ok_button, null)
					.create();
				break;
			case CHANGE_PIN_TWO_PIN_NOT_MATCH:
				dialog = new AlertDialog.Builder(activity)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(R.string.error)
					.setMessage(R.string.change_pin_two_pin_not_match)
					.setPositiveButton(R.string.ok_button, null)
					.create();
				break;
			case CHANGE_PIN_WRONG_CURRENT_PIN:
				dialog = new AlertDialog.Builder(activity)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(R.string.error)
					.setMessage(R.string.change_pin_wrong_current_pin)
					.setPositiveButton(R.string.ok_button, null)
					.create();
				break;
            case WARNING_PASSCODE_TABLET_DEVICE:
                dialog = new AlertDialog.Builder(activity)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(R.string.info)
                    .setMessage(R.string.warning_passcode_tablet_device)
                    .setPositiveButton(R.string.yes_button, 
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // Runs only on Yes. It sets numeric password quality for the
                                    // MDMAdmin admin component and then opens the system screen
                                    // for setting a new password.
                                    DevicePolicyManager devicePM = 
                                        (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
                                    ComponentName devicePolicyReceiver = new ComponentName(context, MDMAdmin.class);
                                    // DevicePolicyManager applies the quality only if the MDMAdmin
                                    // component is an active device admin, and throws
                                    // SecurityException otherwise.
                                    devicePM.setPasswordQuality(devicePolicyReceiver,
                                        DevicePolicyManager.PASSWORD_QUALITY_NUMERIC);
                                    Intent intent = new Intent(DevicePolicyManager.ACTION_SET_NEW_PASSWORD);
                                    activity.startActivity(intent);
                                }
                            })
                            .setNegativeButton(R.string.no_button, null).create();
            break;
			case SEND_DEBUG_INFO_DIALOG:
				dialog = new AlertDialog.Builder(activity)
					.setTitle(R.string.warning)
					.setMessage(R.string.send_debug_info_message).setPositiveButton(R.string.yes_button, 
	 					new DialogInterface.OnClickListener() {
	 						@Override
	 						public void onClick(DialogInterface dialog, int whichButton) {
	 							// Starts RetrieveSystemLogTask with the progress dialog supplied
	 							// by MainActivity. sendEmail is called as soon as execute returns.
	 							new RetrieveSystemLogTask(context, ((MainActivity) activity).showProgressDialog()).execute();
	 							MailSender mailSender = new MailSender(context);
	 							mailSender.sendEmail();
	 						}
					}).setNegativeButton(R.string.no_button, null).create();
				break;
			case GENERIC_ERROR_DIALOG_ID:
			case GENERIC_WARNING_DIALOG_ID:
			case GENERIC_CONFIRM_DIALOG_ID:
				// The title follows the ID: 24 gives error, 25 gives warning, and 27 gives
				// confirm. For example, id 27 with ERROR_CODE 130 shows confirm_soft_wipe_text.
				AlertDialog.Builder builderGeneric = new AlertDialog.Builder(activity)
					.setTitle(id == GENERIC_ERROR_DIALOG_ID ? R.string.error : 
						(id == GENERIC_WARNING_DIALOG_ID ?  R.string.warning : R.string.confirm))
					.setMessage(ERROR_CODE2MESSAGE.get(key))
					.setPositiveButton(R.string.ok_button, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Drops the activity's saved instance of this dialog, so the next
							// request rebuilds it with new args. For the confirm ID, it also
							// returns RESULT_OK and closes the activity.
							activity.removeDialog(id);
                            if(id == GENERIC_CONFIRM_DIALOG_ID) {
                                activity.setResult(Activity.RESULT_OK);
                                activity.finish();
                            }
						}
					});
					
					// Only the confirm variant gets a cancel button. Cancel just closes the dialog
					// and leaves the activity result unset.
					if(id == GENERIC_CONFIRM_DIALOG_ID) {
					    builderGeneric.setNegativeButton(R.string.cancel_button, null);
                    }
				
					dialog = builderGeneric.create();
			break;
			case CHANGE_CONFIGURATION_URL:
				View textEntryConfigurationView =
					activity.getLayoutInflater().inflate(R.layout.hidden_menu_change_configuration_url, null);
				
				final Spinner protocol = (Spinner)textEntryConfigurationView.findViewById(R.id.protocol_spinner);
				final EditText url = (EditText)textEntryConfigurationView.findViewById(R.id.server_url_property);
				final EditText port = (EditText)textEntryConfigurationView.findViewById(R.id.server_port_property);
				
				// Pre-fills the fields with the current server name and port from
				// ApplicationProperties. The spinner keeps its layout default.
				url.setText(ApplicationProperties.getInstance(context).getServerName());
				port.setText(ApplicationProperties.getInstance(context).getServerPort());
				
				dialog = new AlertDialog.Builder(activity)
	                .setTitle(R.string.url_configuration_submenu_item)
	                .setView(textEntryConfigurationView)
	                .setPositiveButton(R.string.save_button, 
	                		new DialogInterface.OnClickListener() { 
	                			@Override
	                			public void onClick(DialogInterface dialog, int whichButton) {
		                    		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		                    		SharedPreferences.Editor edit = prefs.edit();
		                    		// Saves the three values under the portaldm.server keys. The
		                    		// protocol spinner label is lowercased, so "HTTPS" is stored
		                    		// as "https".
		                    		edit.putString("portaldm.server.ip", url.getText().toString());
		                    		edit.putString("portaldm.server.port", port.getText().toString());
		                    		edit.putString("portaldm.server.protocol", protocol.getSelectedItem().toString().toLowerCase()); 
		                    		// commit writes synchronously, so the values are stored before
		                    		// the dialog closes.
		                    		edit.commit();
		                    	}
	                })
	                .setNegativeButton(R.string.cancel_button, null)
	                .create();
				break;
			case NO_CONNECTION_ERROR:
				dialog =  new AlertDialog.Builder(activity)
				.setTitle((R.string.error)).setMessage(R.string.no_connection_error)
				.setPositiveButton(R.string.ok_button, null).create();
				break;
			case ALLOW_ROAMING_DIALOG:
				dialog = new AlertDialog.Builder(activity)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(R.string.allow_roaming_dialog_title)
					.setMessage(R.string.allow_roaming_dialog_message)
					.setPositiveButton(R.string.ok_button, 
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								// itemSelected is the menu code whose action was held back for
								// roaming. After roaming is allowed, it is replayed through
								// performMenuItemAction.
								int itemSelected = args.getInt("itemSelected");
								settingDao.allowRoaming(true);
					            // The captor must be a HomeSubActivity for this cast to work.
					            HomeSubActivity homeSubActivity = ((HomeSubActivity) ((MainActivity)activity).getCaptor());
					            homeSubActivity.performMenuItemAction(itemSelected);
								// On non-tablet layouts, the roaming label is switched to its
								// disallow text to reflect the new setting.
								if(!homeSubActivity.isTablet()) {
								    homeSubActivity.setRoamingImagelabel(R.string.disallow_roaming_menu_item_05);
								}
							}
						}
					).setNegativeButton(R.string.cancel_button, null).create();
				break;
			case NO_CHECKBOX_WAS_SELECTED:
				dialog = new AlertDialog.Builder(activity)
					.setTitle(R.string.no_checkbox_was_selected_title)
					.setMessage(R.string.no_checkbox_was_selected)
					.setPositiveButton(R.string.ok_button, null).create();
				break;
			case MANUAL_RESTORE_DETAILS_ERRROR_BACKUP_FILE:
				dialog = new AlertDialog.Builder(activity)
					.setTitle(R.string.error)
					.setMessage(R.string.query_backup_empty)
					.setPositiveButton(R.string.ok_button, 
					    new DialogInterface.OnClickListener() 
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // OK closes the activity, because there is no backup file to
                                // restore from.
                                activity.finish();
                            }
                        }
					).create();
				break;
			case WIZARD_SERVICE_ACCOUNT_NOT_VALID:
				dialog = new AlertDialog.Builder(activity)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(R.string.warning)
					.setMessage(R.string.service_account_not_valid)
					.setPositiveButton(R.string.ok_button, null).create();
				break;
            case WIZARD_SERVICE_ACCOUNT_NOT_FOUND:
                // Puts the activation_type string from args into the placeholder of
                // service_account_not_found.
                String activationType = args.getString("activation_type");
                String serviceAccountNotFoundMessage = 
                        activity.getString(R.string.service_account_not_found, activationType);
                dialog = new AlertDialog.Builder(activity)
                    .setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(R.string.error)
					.setMessage(serviceAccountNotFoundMessage)
					.setPositiveButton(R.string.ok_button, null).create();
				break;
			case WIZARD_PIN_NOT_VALID:
				dialog = new AlertDialog.Builder(activity)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(R.string.warning)
					.setMessage(R.string.pin_not_valid).setPositiveButton(R.string.ok_button, null).create();
				break;
			case WIZARD_PIN_NOT_MATCH:
				dialog = new AlertDialog.Builder(activity)
    				.setIcon(android.R.drawable.ic_dialog_alert)
    				.setTitle(R.string.error).setMessage(R.string.pin_not_match)
    				.setPositiveButton(R.string.ok_button, null).create();
				break;
			case WIZARD_EMAIL_NOT_VALID:
				dialog = new AlertDialog.Builder(activity)
					.setIcon(android.R.drawable.ic_dialog_alert)        		
					.setTitle(R.string.warning)
					.setMessage(R.string.email_not_valid)
					.setPositiveButton(R.string.ok_button, null).create();
				break;
			case WIZARD_EMAIL_EXISTS:
			dialog = new AlertDialog.Builder(activity)
				.setIcon(android.R.drawable.ic_dialog_alert)        		
				.setTitle(R.string.error)
				.setMessage(R.string.email_exists)
				.setPositiveButton(R.string.ok_button, null).create();
			break;
			case WIZARD_ANSWER_NOT_VALID:
				dialog = new AlertDialog.Builder(activity)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(R.string.warning).setMessage(R.string.answer_not_valid)
					.setPositiveButton(R.string.ok_button, null).create();
				break;
			case EXIT_WIZARD:
				dialog = new AlertDialog.Builder(activity)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(R.string.exit).setMessage(R.string.exit_wizard_application)
					.setPositiveButton(R.string.ok_button, 
						new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
						    ((MainActivity)activity).getCaptor().onDestroy();
						    activity.finish();
						}
					}).setNegativeButton(R.string.cancel_button, null).create();
					break;
			case EXIT_APPLICATION:
				dialog = new AlertDialog.Builder(activity)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(R.string.exit)
					.setMessage(R.string.exit_application)
					.setPositiveButton(R.string.ok_button,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								// Finishes this activity and then broadcasts an intent whose
								// action is the CloseAppReceiver class name, so receivers
								// registered for it can close too.
								activity.finish();
								activity.sendBroadcast(new Intent(MainActivity.CloseAppReceiver.class.getName()));
							}
						}
					).setNegativeButton(R.string.cancel_button, null).create();
				break;
			case OTHER_DIALOG:
				// OTHER_DIALOG and OTHER_DEBUG_DIALOG differ only in whether the debug entry is
				// appended.
				dialog = getOtherDialog(false);
				break;
			case OTHER_DEBUG_DIALOG:
				dialog = getOtherDialog(true);
				break;
			default:
				// An unknown ID yields null.
				dialog = null;
				break;
		}
		return dialog;
	}

    /**
     * Lists five fixed entries first. Then come soft wipe if MDM-capable, ELM activation if
     * KNOX-capable, and debug if debugItem is true. The list ends with five to eight entries.
     */
    private Dialog getOtherDialog(final boolean debugItem) {
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(activity,
                android.R.layout.simple_list_item_1);
        arrayAdapter.add(context.getString(R.string.connect_to_server_menu_item_01));
        arrayAdapter.add(context.getString(R.string.information_menu_item_07));
        arrayAdapter.add(context.getString(R.string.about_menu_item_08));
        arrayAdapter.add(context.getString(R.string.send_debug_info_menu_item_09));
        arrayAdapter.add(context.getString(R.string.activity_detail_menu_item_04));
        if(mdmFacade.isMDMCapable()) {
            arrayAdapter.add(context.getString(R.string.soft_wipe_menu_item));
        }
        if(mdmFacade.isKNOXCapable()) {
            arrayAdapter.add(context.getString(R.string.activate_elm_menu_item));
        }
        if(debugItem) {
        	arrayAdapter.add(context.getString(R.string.debug_menu_item_11));
        }
        return new AlertDialog.Builder(activity)
                .setTitle(R.string.other_image_label_text)
                .setAdapter(arrayAdapter,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Turns a list position into the menu code that HomeSubActivity
                                // understands. Positions 0 to 4 are fixed and map to codes 5 to 9.
                                int itemSelected = 0;
                                switch (which) {
                                    case 0:
                                        itemSelected = 5;
                                        break;
                                    case 1:
                                        itemSelected = 6;
                                        break;
                                    case 2:
                                        itemSelected = 7;
                                        break;
                                    case 3:
                                        itemSelected = 8;
                                        break;
                                    case 4:
                                        itemSelected = 9;
                                        break;
                                    // Position 5 is soft wipe (11) when MDM-capable. Otherwise it
                                    // is taken as the debug entry (101). For example, with neither
                                    // capability and debugItem true, the debug entry sits at
                                    // position 5.
                                    case 5:
                                        if(mdmFacade.isMDMCapable()) {
                                            // "SOFT WIPE OPTION" MENU ITEM
                                            itemSelected = 11;
                                        } else {
                                            // DEBUG MENU ITEM
                                            itemSelected = 101;
                                        }
                                        break;
                                    // With both capabilities, position 6 is ELM activation (12)
                                    // and position 7, if present, is debug (101).
                                    case 6:
                                        if(mdmFacade.isKNOXCapable()) {
                                            // ACTIVATE ELM ITEM
                                            itemSelected = 12;
                                        } else {
                                            // DEBUG MENU ITEM
                                            itemSelected = 101;
                                        }
                                        break;
                                    case 7:
                                        // DEBUG MENU ITEM
                                        itemSelected = 101;
                                        break;
    
                                    default:
                                        break;
                                }
                                HomeSubActivity homeSubActivity = (HomeSubActivity) ((MainActivity) activity).getCaptor();
                                // When HomeSubActivity reports roaming for this code, the action
                                // is deferred to a roaming prompt. Otherwise it runs at once.
                                if(homeSubActivity.isDeviceInRoaming(itemSelected)) {
                                    homeSubActivity.showRoamingDialog(itemSelected);
                                } else {
                                    homeSubActivity.performMenuItemAction(itemSelected);
                                }
                            }
                        }).create();
    }
	
	/**
	 * Builds and shows the roaming prompt right away, outside the activity's saved dialogs. OK
	 * saves the roaming permission and then asks the listener to bind. Cancel shows a warning.
	 */
	public void showRoamingDialog(final ActivationProcessEventListener subActivityListener) {
	    AlertDialog.Builder dialog = new AlertDialog.Builder(activity)
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setTitle(R.string.allow_roaming_dialog_title)
            .setMessage(R.string.allow_roaming_dialog_message)
            .setPositiveButton(R.string.ok_button, 
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        settingDao.allowRoaming(true);
                        subActivityListener.doBindRequest();
                    }
                }
            ).setNegativeButton(R.string.cancel_button,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Shows the roaming warning on cancel, then closes this prompt.
                            showWarningRoamingDialog();
                            dialog.dismiss();
                        }
                    });
        dialog.show();
	}
	
	/**
	 * Shown only after the user declines roaming. Its only button closes it.
	 */
	private void showWarningRoamingDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity)
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setTitle(R.string.warning)
            .setMessage(R.string.warning_roaming_dialog_message)
            .setPositiveButton(R.string.ok_button, 
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }
            );
        dialog.show();
	}

	/**
	 * The context passed in here is not an Activity, so the started activity needs
	 * FLAG_ACTIVITY_NEW_TASK.
	 */
	@Override
	public void onReceive(final Context context, Intent intent) {

		// new Handler() binds to the Looper of the calling thread, so the launch runs on that
		// thread after onReceive returns.
		Handler handler = new Handler();
		handler.post(new Runnable() {
			public void run() {
				Intent intent = new Intent(context, InactiveClientDialog.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}});
		
	}
}
