/*
 * Hosts the client's main screen and passes its lifecycle, menu and activity-result callbacks to a
 * SubActivityEventHandler picked from the stored current_view label, which is either the
 * activation wizard or the main layout. onCreate wraps the layout in a transparent gesture overlay
 * and registers a finish broadcast. It also starts GCM registration when no id is stored, asks for
 * device-admin rights, starts BackgroundService if it is not running, and sets the user agent. A
 * recognised gesture toggles the MENU_ITEM_HIDDEN preference, which onPrepareOptionsMenu and
 * addHiddenMenuItem read to show or add the debug submenu. On tablets, manageTabletGUI swaps in
 * action-bar tabs kept in step with a ViewPager.
 */
package com.accenture.amos.android.mdmclient.gui;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.Window;
import android.widget.ViewFlipper;

import com.accenture.adp.R;
import com.accenture.amos.android.mdmclient.ApplicationProperties;
import com.accenture.amos.android.mdmclient.BackgroundService;
import com.accenture.amos.android.mdmclient.persistence.dao.ClientSettingDAO;
import com.accenture.amos.android.mdmclient.persistence.dao.ViewLabelDAO;
import com.accenture.amos.android.mdmclient.receiver.MDMAdmin;
import com.accenture.amos.android.mdmclient.task.PushNERegisterTask;
import com.accenture.amos.android.mdmclient.util.Util;
import com.google.android.gcm.GCMRegistrar;

import java.util.ArrayList;
import java.util.List;

/**
 * MainActivity
 * It is the entry point of the applicative log
 * 
 */
public class MainActivity extends ActionBarActivity implements ActionBar.TabListener {

	/**
	 * The dialogs shown below are built by DisplayDialog through onCreateDialog; this
	 * class only picks the id.
	 */
	public static final String TAG = MainActivity.class.getName();

	private Context						 context;
	/**
	 * Receives the lifecycle, menu and result callbacks below. It is set in onCreate and can be
	 * replaced through setCaptor, so it must be non-null before onStart runs.
	 */
	private SubActivityEventHandler eventHandler;
	private SharedPreferences		    prefs;
	private ClientSettingDAO			settingDao;
	private ViewLabelDAO				viewDao;
	private DisplayDialog				displayDialog;
	private String						deviceType;
	private CloseAppReceiver			closeAppReceiver; 

	/* Fragment tab */
	private AppSectionsPagerAdapter appSectionsPagerAdapter;
	/**
	 * Null until manageTabletGUI runs; onTabSelected and getViewPager rely on it having been set.
	 */
	private ViewPager 				viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		/* Version requirement */
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2)
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		
        /* Instantiating preference */
		context = getApplicationContext();
		prefs = PreferenceManager.getDefaultSharedPreferences(context);

		/* Creating instance of DAO */		
		viewDao = new ViewLabelDAO(context);
		settingDao = new ClientSettingDAO(context);
		
		/* Applying GUI according to the value specified */
		int currentLayoutId = Integer.parseInt(viewDao.getLabelValue("current_view"));
		// The stored label holds a layout resource id as a decimal string. setGestureView then
		// replaces this content with an overlay that wraps a fresh inflation of the same layout.
		setContentView(currentLayoutId);
		setGestureView(currentLayoutId);
		
		// Only the wizard keeps the stored layout, reopened at the flipper child saved in
		// resume_provisioning_view (for example, 2 shows the third child). Any other stored value
		// falls back to main_layout, so the handler below is created for one of these two layouts.
		if (currentLayoutId == R.layout.activation_wizard_layout) {
			ViewFlipper viewFlipper = (ViewFlipper) findViewById(R.id.provisioning_wizard);
			int childIndex = Integer.parseInt(viewDao.getLabelValue("resume_provisioning_view"));
			viewFlipper.setDisplayedChild(childIndex);
		} else {
			currentLayoutId = R.layout.main_layout;
			setContentView(currentLayoutId);
			setGestureView(currentLayoutId);
		}
		
		/* Handling page navigation according to the GUI */
		eventHandler    = SubActivityFactory.getCurrentSubActivity(this, currentLayoutId);
		
		/* Instanciates displayDialog */
		displayDialog = new DisplayDialog(context, this);

		/* Returns type of the device, stored on string.xml */
		deviceType = getString(R.string.device_type);
		
		/* Apllies screen orientation set into strin.xml according to the devices */
		Util.setScreenOrientation(this);
		
		/* Register the receiver for closing the app */
		closeAppReceiver = new CloseAppReceiver();
		// The broadcast action is the receiver's class name; a broadcast with that action from an
		// app signed as this one finishes this activity. It is unregistered in onDestroy.
		registerReceiver(closeAppReceiver, new IntentFilter(CloseAppReceiver.class.getName()),
				"com.accenture.adp.permission.INTERNAL_BROADCAST", null);

		/* Checks if GCM has been registered, otherwise starts the registration */
		if (!prefs.contains("REGISTRATION_ID")) {
			// The check looks only at the preference key; registerDeviceToGCM does not write
			// REGISTRATION_ID itself.
			registerDeviceToGCM();
		}
		
		// Runs on every create, so the device-admin screen appears again at each launch until
		// MDMAdmin is active.
		setAdministrator();

		startMainService();

		retrieveClientVersion();
	}
	
	/**
	 * Inflates a new copy of the layout and wraps it in a GestureOverlayView with transparent
	 * strokes, so the drawing stays invisible. The overlay becomes the content view, so views
	 * found afterwards with findViewById belong to this copy.
	 */
	private void setGestureView(int currentLayoutId) {

		GestureOverlayView gestureOverlay = new GestureOverlayView(this);
		View              view            = getLayoutInflater().inflate(currentLayoutId, null);
		gestureOverlay.addView(view);
		
		GestureListener gestureListener = new GestureListener();
		gestureOverlay.addOnGesturePerformedListener(gestureListener);
		
		int invisibleColor = Color.TRANSPARENT;
		gestureOverlay.setGestureColor(invisibleColor);
		gestureOverlay.setUncertainGestureColor(invisibleColor);
        
        setContentView(gestureOverlay);
	}
	
	/**
	 * Loads the gesture set from R.raw.gestures and toggles the debug-menu preference. Its field
	 * initialiser reads the outer context and prefs, so it can only be built after onCreate has
	 * set them.
	 */
	class GestureListener implements GestureOverlayView.OnGesturePerformedListener {
		
		private GestureLibrary gestureLib = GestureLibraries.fromRawResource(context, R.raw.gestures);
		/**
		 * The value written on the next recognised gesture. It starts true, so the first gesture
		 * makes the debug submenu visible and the second hides it again.
		 */
		private boolean		   isMenuItemHiddenVisible;

		public GestureListener() {
            Log.d(TAG, "Gesture loading: " + gestureLib.load());
            gestureLib.load();
            isMenuItemHiddenVisible = true;
		}
		
		@Override
		public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
			
			ArrayList<Prediction> predictions = gestureLib.recognize(gesture);
            SharedPreferences.Editor edit = prefs.edit();
			
			// Every prediction scoring above 2.0 writes and then flips the flag. With two such
			// predictions in one stroke, true and then false are written, leaving the preference
			// false and the flag back at true.
			for (Prediction prediction : predictions) {
				if (prediction.score > 2.0) { 
					edit.putBoolean("MENU_ITEM_HIDDEN",	isMenuItemHiddenVisible).commit();
					isMenuItemHiddenVisible=!isMenuItemHiddenVisible;
				}
			}
		}
		
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
		eventHandler.onStart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		eventHandler.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(closeAppReceiver);
		eventHandler.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		super.onCreateOptionsMenu(menu);
		
		// Item ids run 0 to 12, each with an order one higher than its id. Id 10 is the debug
		// submenu with child 101, and these ids reach the handler through onOptionsItemSelected.
		menu.add(0, 0, 1, context.getString(R.string.manual_backup_menu_item_02));
		menu.add(0, 1, 2, context.getString(R.string.manual_restore_menu_item_03));
		menu.add(0, 2, 3, context.getString(R.string.change_pin_menu_item_06));

		// The title offers the opposite of the stored roaming choice: when roaming is allowed, the
		// disallow item is shown.
		int roamingItemTitle = settingDao.userHasAllowedRoaming() ? R.string.disallow_roaming_menu_item_05 : R.string.allow_roaming_menu_item_05; 
		menu.add(0, 3, 4, context.getString(roamingItemTitle));

		menu.add(0, 4, 5, context.getString(R.string.app_catalog_menu_item_10));
		menu.add(0, 5, 6, context.getString(R.string.connect_to_server_menu_item_01));
		menu.add(0, 6, 7, context.getString(R.string.information_menu_item_07));
		menu.add(0, 7, 8, context.getString(R.string.about_menu_item_08));
		menu.add(0, 8, 9, context.getString(R.string.send_debug_info_menu_item_09));
		menu.add(0, 9, 10, context.getString(R.string.activity_detail_menu_item_04));
        menu.add(0, 11, 12, context.getString(R.string.soft_wipe_menu_item));
        menu.add(0, 12, 13, context.getString(R.string.activate_elm_menu_item));

        SubMenu subMenu = menu.addSubMenu(0,10,11,context.getString(R.string.debug_menu_item_11));
		subMenu.add(0,101,1,context.getString(R.string.url_configuration_submenu_item));
		// The handler gets the finished menu, and its return value decides whether the menu is
		// displayed.
		return eventHandler.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		super.onPrepareOptionsMenu(menu);
		
		// MENU_ITEM_HIDDEN set to true means the debug submenu is shown. The gesture listener
		// writes it, and addHiddenMenuItem removes it.
		boolean isMenuItemVisible = prefs.getBoolean("MENU_ITEM_HIDDEN", false); //Hidden by default
		if(eventHandler instanceof HomeSubActivity)
			isMenuItemVisible = false;

		// getItem takes a position in sort order. With the orders from onCreateOptionsMenu,
		// position 10 is the debug submenu (order 11), as long as the handler added nothing
		// ordered before it.
		menu.getItem(10).setVisible(isMenuItemVisible);

        /*
          On the home page:
        	-> about (7),
  		    -> send DBG messages (8)
		    are hidden on smartphones; tablets show the full menu
        */
		if(eventHandler instanceof HomeSubActivity){
			if(deviceType.equals("smartphone")) {
				menu.getItem(8).setVisible(false);
				menu.getItem(7).setVisible(false);
			} else {
				// On tablets, positions 2, 3, 5 to 8, 11 and 12 are made visible: change PIN,
				// roaming, connect, information, about, send debug info, soft wipe and ELM.
				menu.getItem(2).setVisible(true);
				menu.getItem(3).setVisible(true);
				menu.getItem(5).setVisible(true);
				menu.getItem(6).setVisible(true);
				menu.getItem(7).setVisible(true);
				menu.getItem(8).setVisible(true);
                menu.getItem(11).setVisible(true);
                menu.getItem(12).setVisible(true);
			}
		}
		return eventHandler.onPrepareOptionsMenu(menu);
		
	}

    @Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The superclass result is ignored; the handler's answer alone says whether the item was
		// consumed.
		super.onOptionsItemSelected(item);
		return eventHandler.onOptionsItemSelected(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		eventHandler.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {

		// Dialog ids such as EXIT_APPLICATION come from DisplayDialog; showDialog calls made in
		// this activity and by its fragments arrive here.
		return displayDialog.display(id, args);
	}

	@Override
	public void onBackPressed() {
		
		// The decision uses the stored current_view label rather than the layout onCreate actually
		// set. Back never finishes the activity directly: it only opens an exit dialog.
		int currentLayoutId = Integer.parseInt(viewDao.getLabelValue("current_view")); 
		if(currentLayoutId == R.layout.main_layout)
			showDialog(DisplayDialog.EXIT_APPLICATION);
		else
			showDialog(DisplayDialog.EXIT_WIZARD);
	}
	
	/**
	 * Method for setting and retrieving the applicative logic contained in each subActivity.
	 *
	 * @param  captor      The applicative logic associated to the subActivity
	 */
	public void setCaptor(SubActivityEventHandler captor) {
		
		// Lets a handler switch the screen's logic at runtime; the callbacks above use whichever
		// handler was set last.
		eventHandler = captor;
	}

	public SubActivityEventHandler getCaptor() {
		
		return eventHandler;
	}

	/**
	 * Opens the system settings screen for enabling MDMAdmin as a device administrator when it is
	 * not active yet. The call returns at once and does not wait for the user's choice.
	 */
	private void setAdministrator() {
		
		DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(DEVICE_POLICY_SERVICE);
		ComponentName admin=new ComponentName(getApplicationContext(), MDMAdmin.class);
		
		if(!dpm.isAdminActive(admin)){

			Intent enabledAdminIntent = new Intent();
			enabledAdminIntent.setAction(Intent.ACTION_VIEW);
			enabledAdminIntent.setClassName("com.android.settings", "com.android.settings.DeviceAdminAdd");
			// The settings screen reads the component from this extra.
			enabledAdminIntent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, admin);
			startActivity(enabledAdminIntent);
		}
	}
	
	/**
	 * Starts BackgroundService only when no running service has its class name. If startService
	 * throws, the error is logged and the activity is finished.
	 */
	private void startMainService() {
		
		/* Create the intent to start the background service */
	    if(!checkIfRunningService(BackgroundService.class.getName())) {
	    	
	    	Intent serviceIntent = new Intent(context, BackgroundService.class);
	        try {
            	
	            ComponentName compName = context.startService(serviceIntent);
	    		Log.d(TAG, "compName: " + compName);
	            
	        } catch(Exception e) {
	        	Log.e(TAG, "Failure starting BackgroundService", e);
	        	finish();
	        }		
	    }
	}

	/**
	 * Asks for up to Integer.MAX_VALUE entries so that the whole running list is searched, and
	 * matches on the fully qualified class name.
	 */
	private boolean checkIfRunningService(String serviceName){
		
		/* Retrieve a list of service */
		ActivityManager                                 activityManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo>        listServices    = activityManager.getRunningServices(Integer.MAX_VALUE);
		boolean                                         isRunning       = false;
		
		for (ActivityManager.RunningServiceInfo s :  listServices) {
			if(s.service.getClassName().equals(serviceName)) {
				isRunning = true;
				break;
			}
		}
		Log.d(TAG, "BackroundService running is " + isRunning);
		return isRunning;
	}
	
	/**
	 * Shows and returns an indeterminate, non-cancelable progress dialog, which the caller must
	 * dismiss. Because cancelable is false, the cancel listener only logs when cancel is called
	 * from code.
	 */
	public ProgressDialog showProgressDialog(){
    	
		ProgressDialog progressDialog =  ProgressDialog.show(
				this,
				"",																// title		
				context.getString(R.string.progress_dialog_text),		// message		
				true,															// indeterminate
				false,															// cancelable
				new DialogInterface.OnCancelListener() {						// cancel listener
					@Override
					public void onCancel(DialogInterface dialog) {
						Log.w(TAG, "ProgressDialog onCancel() pressed.");
					}
				}
		);
    	
		// Consume the search key
		DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
		    @Override
		    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		        // Returning true for the search key stops it from reaching the system; every other
		        // key keeps its default handling.
		        return( keyCode == KeyEvent.KEYCODE_SEARCH);
		    }
		};
		progressDialog.setOnKeyListener(keyListener);
		
		return progressDialog;
	}
	
    /**
     * Sets the shared user agent from the package version name; for example, versionName 2.1 gives
     * MDMClient/2.1. If the package is not found, the agent is left unchanged.
     */
    private void retrieveClientVersion() {
    	
        try {
            PackageInfo packageInfo = context.
                getPackageManager().
                getPackageInfo(context.getPackageName(), 0);
            
            String versionName = packageInfo.versionName;
            Log.d(TAG, "android:versionName " + versionName);
            
            ApplicationProperties applicationProperties = ApplicationProperties.getInstance(context);
            applicationProperties.setUserAgent("MDMClient/" + versionName);
            
        } catch (PackageManager.NameNotFoundException e) {
        	Log.e(TAG, "Exception in retrieveClientVersion(): version name not found.", e);
        	e.printStackTrace();
        }    	
    }
    
	/**
	 * Adds or removes the debug submenu once after a gesture toggle, using startIndex as the id
	 * and order base. For startIndex 10 it adds submenu id 10 with order 11 and child id 101,
	 * matching onCreateOptionsMenu. The preference is then removed, so later calls do nothing
	 * until the next gesture, and the return value is always true.
	 */
	public boolean addHiddenMenuItem(Menu menu, int startIndex) {
		
		if(prefs.contains("MENU_ITEM_HIDDEN")) {

			/* Adding to the existing menu the hidden item  */
			if(prefs.getBoolean("MENU_ITEM_HIDDEN", false)){
            	
				SubMenu subMenu = menu.addSubMenu(0,startIndex,startIndex+1,context.getString(R.string.debug_menu_item_11));
				subMenu.add(0,startIndex*10+1,1,context.getString(R.string.url_configuration_submenu_item));
			} else
				menu.removeItem(startIndex);

			prefs.edit().remove("MENU_ITEM_HIDDEN").commit(); //reset Preference
			return true;
		}
		return true;
	}
	
	/**
	 * Replaces the content with main_layout, so the gesture overlay from onCreate is no longer
	 * shown, and builds one action-bar tab per pager page. removeAllTabs stops repeated calls from
	 * adding duplicate tabs. The page listener and onTabSelected keep tab and page selection in
	 * step in both directions.
	 */
	public void manageTabletGUI() {
		
		setContentView(R.layout.main_layout);
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setHomeButtonEnabled(false);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		actionBar.removeAllTabs();
		actionBar.setTitle("");
		actionBar.show();
		
	    /* Set up the pager with the section fragments */		
		appSectionsPagerAdapter = new AppSectionsPagerAdapter(context, getSupportFragmentManager());
		viewPager = (ViewPager) findViewById(R.id.pager);

		viewPager.setAdapter(appSectionsPagerAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				actionBar.setSelectedNavigationItem(position);
			}
		});
		
		
		/* Link the tab with the fragment  */
		for (int i = 0; i < appSectionsPagerAdapter.getCount(); i++) {
			ActionBar.Tab tab = actionBar.newTab()
							.setText(appSectionsPagerAdapter.getPageTitle(i))
							.setTabListener(this);
			actionBar.addTab(tab);
		}
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
		viewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	public ViewPager getViewPager() {
		return viewPager;
	}

    /**
     * Registers with GCM when no registration id is stored locally. When an id exists but is not
     * yet registered on the server, PushNERegisterTask sends it. checkDevice and checkManifest
     * throw on unsupported setups, and any exception is logged with registration skipped.
     */
    public void registerDeviceToGCM() {
        
        /* Check device is equipped of GCM service */
        try {
            GCMRegistrar.checkDevice(this);
            GCMRegistrar.checkManifest(this);
            String registrationId = GCMRegistrar.getRegistrationId(this);
            if (registrationId.equals("")) {

                GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
                
            } else if (!GCMRegistrar.isRegisteredOnServer(this)) {

            	new PushNERegisterTask(getApplicationContext(), registrationId).execute();
            	
            }
            
        } catch (Exception e) {
        	Log.w(TAG, "Error during GCM registration", e);
        }     
    }
    
    /**
     * Finishes the activity when the broadcast registered in onCreate arrives; the intent's
     * contents are not read.
     */
    class CloseAppReceiver extends BroadcastReceiver {
    	
    	@Override
    	public void onReceive(Context context, Intent intent) {
            finish();
    	}
    }
}
