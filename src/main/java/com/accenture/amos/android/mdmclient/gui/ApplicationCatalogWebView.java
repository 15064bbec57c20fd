/*
 * Activity version of the application catalog browser. It builds a base address from protocol and
 * server name, loads the catalog page with the device ID, and sends every link through a WebView
 * client. Links containing "download/pull" start a background download, links outside the base
 * address open in an external app through ACTION_VIEW, and all others stay in the WebView. A
 * receiver for completed downloads lives from onCreate to onDestroy, and the page is reloaded each
 * time the activity starts.
 */
package com.accenture.amos.android.mdmclient.gui;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.accenture.adp.R;
import com.accenture.amos.android.mdmclient.ApplicationProperties;
import com.accenture.amos.android.mdmclient.receiver.DownloadResourceReceiver;
import com.accenture.amos.android.mdmclient.task.DownloadResourceTask;

public class ApplicationCatalogWebView extends Activity {

	private static final String TAG = ApplicationCatalogWebView.class.getName();
	private DownloadResourceReceiver downloadResourceReceiver;
	private WebView webview;
	private ProgressBar loading;
	private String contextUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_catalog_layout);
		
		ApplicationProperties props = ApplicationProperties.getInstance(getApplicationContext());
		contextUrl = new StringBuilder(String.valueOf(props.getServerProtocol()))
		.append("://")
		.append(props.getServerName())
		.toString();
		
		downloadResourceReceiver = new DownloadResourceReceiver(); 
		// Registered here and unregistered in onDestroy, so the receiver exists for exactly this
		// activity's lifetime.
		registerReceiver(downloadResourceReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

		loading = (ProgressBar)findViewById(R.id.progressbar_center);
		webview = (WebView)findViewById(R.id.app_catalog_webview);
		
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean hasToOverride = false;

				if(url.contains("download/pull")) {
					Log.d(TAG, "URL resource: " + url);
					hasToOverride = true;
					new DownloadResourceTask(getApplicationContext(), url).execute();
				} else if(!url.startsWith(contextUrl)) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					startActivity(intent);
					hasToOverride = true;
				}

				return hasToOverride;
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				loading.setVisibility(View.VISIBLE);
			}

			public void onPageFinished(WebView view, String url){
				loading.setVisibility(View.INVISIBLE);
			}
		});

		final TelephonyManager tm = (TelephonyManager) getSystemService(Activity.TELEPHONY_SERVICE);
		String url = new StringBuilder(contextUrl)
		.append(":")
										.append(props.getServerPort())
										.append(props.getApplicationCatalogUrl())
										.append("?imei=")
										.append(tm.getDeviceId())
										.toString();
		Log.d(TAG, "Application Catalog URL: " + url);
		webview.loadUrl(url);
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onStart()
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// onStart also runs after onCreate, so the first display reloads right after loadUrl;
		// later starts refresh the catalog after returning from another app.
		webview.reload();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(downloadResourceReceiver);
	}

}
