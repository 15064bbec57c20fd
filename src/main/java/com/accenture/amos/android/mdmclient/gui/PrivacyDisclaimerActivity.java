/*
 * Shows the privacy disclaimer with a title bar and one back button. That button returns
 * RESULT_OK, with no data, to the activity that started this one for a result, then closes the
 * screen.
 */
package com.accenture.amos.android.mdmclient.gui;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;

import com.accenture.adp.R;

public class PrivacyDisclaimerActivity extends ActionBarActivity {

	public static final String TAG = PrivacyDisclaimerActivity.class.getName();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.privacy_disclaimer_layout);
		ActionBar actionBar = getSupportActionBar();
		// With the home button disabled, the back button is the screen's own exit.
		actionBar.setHomeButtonEnabled(false);
		actionBar.setTitle( this.getString(R.string.provisioning_wizard_privacy_disclaimer_title) );
		actionBar.show();
		Button backButton = (Button)findViewById(R.id.privacy_disclaimer_back_button);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Leaving with the system back key keeps the default RESULT_CANCELED, so the
				// caller can tell the two exits apart.
				setResult(RESULT_OK);
				finish();
			}
		});
		
	}

}
