/*
 * Runs the device information step of the provisioning wizard inside MainActivity's view flipper.
 * manageGUI, called from onStart, fills the manufacturer, model, release and battery fields and
 * wires the upgrade button that moves to service selection. It then stores "1" as the resume point
 * for SubActivityFactory. onResume needs the flipper field that manageGUI sets.
 */
package com.accenture.amos.android.mdmclient.gui.provisioning;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.accenture.adp.R;
import com.accenture.amos.android.mdmclient.gui.AboutActivity;
import com.accenture.amos.android.mdmclient.gui.DisplayDialog;
import com.accenture.amos.android.mdmclient.gui.MainActivity;
import com.accenture.amos.android.mdmclient.gui.SubActivityEventHandler;
import com.accenture.amos.android.mdmclient.gui.ViewAnimation;
import com.accenture.amos.android.mdmclient.persistence.dao.ViewLabelDAO;
import com.accenture.amos.android.mdmclient.util.Util;

/**
 * 
 * DeviceInfoSubActivity represents the device information step of provisioning
 *
 */
public class DeviceInfoSubActivity implements SubActivityEventHandler{

	public static final String TAG = DeviceInfoSubActivity.class.getName();

	/**
	 * Flipper child indexes that onResume maps to titles. At child 0 the title is left as it is.
	 */
	private static final int DEVICE_INFO_VIEW = 1;

	private static final int SELECT_SERVICE_VIEW = 2;

	private static final int PRIVACY_DISCLAIMER_VIEW = 3;

	public MainActivity activity;
	
	public Context context;
	
	private String title;

	private Button upgradeButton;
	
	private ViewFlipper viewFlipper;
	
	private ViewLabelDAO viewDao;
	
	public DeviceInfoSubActivity(MainActivity activity) {
		this.activity = activity;
		this.context = activity.getApplicationContext();
		this.viewDao = new ViewLabelDAO(context);
	}
	
	@Override
	public void onStart() {
		manageGUI();
	}
	
	public void manageGUI() {
		// On tablets the title is empty, and onResume skips its title switch for tablets too.
		title = Util.isTabletDevice(context) ? "" : context.getString(R.string.provisioning_wizard_title_device_info);
		activity.getSupportActionBar().setTitle( title );
		viewFlipper = (ViewFlipper) activity.findViewById(R.id.provisioning_wizard);

		IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		// A null receiver returns only the last sticky ACTION_BATTERY_CHANGED intent and leaves
		// nothing registered.
		Intent batteryStatus = context.registerReceiver(null, ifilter);
		
		int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

		// The level is divided by the scale as a float, then made a percent and rounded. For
		// example, level 57 of scale 200 gives 28.5, which rounds to 29.
		int batteryPct = Math.round((level / (float)scale)*100);

		TextView device_info = (TextView) activity.findViewById(R.id.device_info_text);		
		device_info.setText(Build.MANUFACTURER);
		
		TextView model_info = (TextView) activity.findViewById(R.id.model_info_text);
		model_info.setText(Build.MODEL);
		
		TextView android_info = (TextView) activity.findViewById(R.id.android_info_text);
		android_info.setText(Build.VERSION.RELEASE);
		
		TextView battery_info = (TextView) activity.findViewById(R.id.battery_info);
		
		battery_info.setText(new StringBuilder(String.valueOf(batteryPct)).append("%").toString());
		
		upgradeButton = (Button) activity.findViewById(R.id.wizard_upgrade_button);
		
		upgradeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				viewFlipper.setInAnimation(ViewAnimation.inFromRightAnimation());
				viewFlipper.setOutAnimation(ViewAnimation.outToLeftAnimation());
				// The flipper moves one child forward, and the new step sets up the
				// service-selection views at once instead of waiting for a lifecycle call.
				viewFlipper.showNext();

				SelectServiceSubActivity nextStep = new SelectServiceSubActivity(activity);
				nextStep.manageGUI();
				
			}

		});
		// Each display of this step stores "1", the value SubActivityFactory maps back to this
		// class.
		viewDao.updateLabel("resume_provisioning_view", "1");
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Ids are raw numbers: 7 opens AboutActivity, 8 the debug-info dialog and 101 the
		// configuration-URL dialog. Any other id is ignored but still reported as handled.
		switch (item.getItemId()) {

		case 7:
			Intent aboutIntent = new Intent(activity, AboutActivity.class);
			activity.startActivity(aboutIntent);
			break;

		case 8:
			activity.showDialog(DisplayDialog.SEND_DEBUG_INFO_DIALOG);
			break;

		case 101:
			activity.showDialog(DisplayDialog.CHANGE_CONFIGURATION_URL);
			break;

		default:
			break;

		}

		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		Log.d(TAG, "onCreateOptionsMenu(Menu menu)");
		// Items are hidden by position, so the menu needs at least 13 items. Positions 7, 8 and 10
		// stay visible.
		menu.getItem(0).setVisible(false);
		menu.getItem(1).setVisible(false);
		menu.getItem(2).setVisible(false);
		menu.getItem(3).setVisible(false);
		menu.getItem(4).setVisible(false);
		menu.getItem(5).setVisible(false);
		menu.getItem(6).setVisible(false);
		menu.getItem(9).setVisible(false);
		menu.getItem(11).setVisible(false);
		menu.getItem(12).setVisible(false);
		return true;
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}

	@Override
	public void onResume() {
		if(!Util.isTabletDevice(context)) {
            switch (viewFlipper.getDisplayedChild()) {
                case DEVICE_INFO_VIEW:
                    activity.getSupportActionBar().setTitle( title );
                    break;
                case SELECT_SERVICE_VIEW:
                    activity.getSupportActionBar().setTitle( R.string.provisioning_wizard_title_service_selection );
                    break;
                case PRIVACY_DISCLAIMER_VIEW:
                    activity.getSupportActionBar().setTitle( R.string.provisioning_wizard_privacy_disclaimer_title );
                    break;
        }
	    }

	}
}
