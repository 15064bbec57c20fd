/*
 * A blocking screen that asks the user to add a Google account or quit. "No" broadcasts a close
 * request to the rest of the app and finishes this screen. "Yes" starts the system add-account
 * flow, and this screen closes only after the flow returns and a preference flag shows that an
 * account was added. The back and search keys are disabled, so these two buttons are the only way
 * out.
 */
package com.accenture.amos.android.mdmclient.gui;

import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.accenture.adp.R;

/**
 * This dialog appears when the Google Account is missing. 
 *
 */
public class AccountMissingDialog extends Activity {

	private Button noButton;
	private Button yesButton;
	private SharedPreferences prefs;

	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate and setContentView, because a window feature must be
		// requested before any content exists.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_missing_dialog_layout);

		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		noButton = (Button) findViewById(R.id.no_button);
		yesButton = (Button) findViewById(R.id.yes_button);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onStart()
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// Listeners are attached in onStart, so they are set again each time the screen becomes
		// visible.
		noButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Close the application
				Intent intent = new Intent(MainActivity.CloseAppReceiver.class.getName());
				sendBroadcast(intent);

				AccountMissingDialog.this.finish();
			}
		});

		yesButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AccountManagerCallback<Bundle> accountManagerCallback = 
						new AccountManagerCallback<Bundle>() {

					public void run(AccountManagerFuture<Bundle> future) {
						// The flag is written elsewhere; if it is missing, the screen stays open
						// and the user can try again.
						if(prefs.contains("IS_GOOGLE_ACCOUNT_ADDED")) {
							AccountMissingDialog.this.finish();
						}
					}

				};

				AccountManager accountManager = AccountManager.get(getApplicationContext());
				// Passing this activity lets AccountManager launch the account-type UI itself, and
				// the callback runs when that flow ends, whether it succeeds or not.
				accountManager.addAccount("com.google", null, null, null,  AccountMissingDialog.this, accountManagerCallback, null);
			}
		});
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		// DO NOTHING
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onSearchRequested()
	 */
	@Override
	public boolean onSearchRequested() {
		// Returning false blocks the search key, so search cannot cover this screen.
		return false;
	}

}
