/*
 * Shows the app version and the device name and model, and opens the privacy statement or privacy
 * disclaimer screen when the matching button is tapped. The version comes from the shared
 * ApplicationProperties instance. Each button starts its screen with a new explicit Intent and
 * leaves this activity on the back stack.
 */
package com.accenture.amos.android.mdmclient.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.accenture.adp.R;
import com.accenture.amos.android.mdmclient.ApplicationProperties;

public class AboutActivity extends Activity {

	public static final String TAG = PrivacyDisclaimerActivity.class.getName();

	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be called before setContentView; Android rejects window features requested after
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about_layout);
		
		TextView appVersion = (TextView) findViewById(R.id.app_version);
		appVersion.setText(ApplicationProperties.getInstance(getApplicationContext()).getVersion());
		
		TextView deviceModel = (TextView) findViewById(R.id.app_device_model);
		// Wraps both build fields in parentheses, for example device "hammerhead" and model "Nexus
		// 5" give "(hammerhead/Nexus 5)".
		StringBuffer sb = new StringBuffer().append("(").append(Build.DEVICE).append("/").append(Build.MODEL).append(")");
		deviceModel.setText(sb.toString());
		
		Button privacyStatementButton = (Button) findViewById(R.id.privacy_statement_button);
		privacyStatementButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AboutActivity.this, PrivacyStatementActivity.class);
				startActivity(intent);
			}
		});
		
		Button privacyDisclaimerButton = (Button) findViewById(R.id.privacy_disclaimer_button);
		privacyDisclaimerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AboutActivity.this, PrivacyDisclaimerActivity.class);
				startActivity(intent);
			}
		});
	}
	
}
