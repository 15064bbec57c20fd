package com.accenture.amos.android.mdmclient.gui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.accenture.adp.R;

/**
 * Dialog shown when the server answers that this client is not active (DisplayDialog as a
 * receiver starts it).
 */
public class InactiveClientDialog extends Activity {

	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inactive_client_dialog_layout);

		Button okButton = (Button) findViewById(R.id.inactive_client_ok_button);
		okButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				InactiveClientDialog.this.finish();
			}
		});
	}
}
