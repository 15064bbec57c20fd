/*
 * Shows the privacy statement page in a WebView, loaded from the URL held by
 * ApplicationProperties. A custom WebViewClient keeps links inside the same WebView and shows a
 * centered progress bar while a page loads. The back button just closes the activity.
 */
package com.accenture.amos.android.mdmclient.gui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import com.accenture.adp.R;
import com.accenture.amos.android.mdmclient.ApplicationProperties;

public class PrivacyStatementActivity extends ActionBarActivity {

	public static final String TAG = PrivacyStatementActivity.class.getName();

	private WebView webview;
	private ProgressBar loading;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.privacy_statement_layout);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setHomeButtonEnabled(false);
		actionBar.setTitle( this.getString(R.string.provisioning_wizard_privacy_statement_title) );
		actionBar.show();
		
		// Looked up before the client is installed, because the client's callbacks toggle this
		// bar.
		loading = (ProgressBar) findViewById(R.id.progressbar_center);
		
		
		webview = (WebView) findViewById(R.id.privacy_statement_webview);
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webview.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true keeps navigation inside this WebView
				// instead of passing the URL to another app.
				view.loadUrl(url);
		        return true;
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
		         loading.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				loading.setVisibility(View.INVISIBLE);
			}

			
		});
		webview.loadUrl(ApplicationProperties.getInstance(getApplicationContext()).getPrivacyStatementUrl());

		Button backButton = (Button)findViewById(R.id.back_button);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		

	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart also follows onCreate, so the first display loads the page and then reloads it,
		// and each later return refreshes it.
		webview.reload();
	}
	
}
