/*
 * Fragment that shows the server's application catalog in a WebView and turns catalog download
 * links into background downloads. On view creation it registers a receiver for completed
 * downloads, builds the catalog URL from server settings and the device ID, and loads it. The
 * WebView client sends "download/pull" links to DownloadResourceTask instead of the WebView, and
 * shows the progress bar while a page is loading. The receiver is unregistered in onDestroy.
 */
package com.accenture.amos.android.mdmclient.gui;

import android.app.DownloadManager;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.accenture.adp.R;
import com.accenture.amos.android.mdmclient.ApplicationProperties;
import com.accenture.amos.android.mdmclient.receiver.DownloadResourceReceiver;
import com.accenture.amos.android.mdmclient.task.DownloadResourceTask;

public class AppStoreFragment extends Fragment {
	private static final String TAG = AppStoreFragment.class.getName();
	private DownloadResourceReceiver downloadResourceReceiver;
	private WebView webview;
	private ProgressBar loading;

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.app_catalog_layout, container, false);
		
		// The null check stops a second registration when the view is recreated for the same
		// fragment instance, because onCreateView can run more than once.
		if (downloadResourceReceiver == null) {
			downloadResourceReceiver = new DownloadResourceReceiver(); 
			getActivity().registerReceiver(downloadResourceReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		}

		loading = (ProgressBar)rootView.findViewById(R.id.progressbar_center);
		webview = (WebView)rootView.findViewById(R.id.app_catalog_webview);
		
        // The catalog page depends on JavaScript; without this its scripts do not run.
        webview.getSettings().setJavaScriptEnabled(true);
        
        webview.setWebViewClient(new WebViewClient() {
        	public boolean shouldOverrideUrlLoading(WebView view, String url) {
            	boolean hasToOverride = false;
            	
            	// Returning true tells the WebView not to load the link itself; the download task
            	// fetches it instead. Any other URL returns false and opens inside the WebView.
            	if(url.contains("download/pull")) {
                	Log.d(TAG, "URL resource: " + url);
            		hasToOverride = true;
            		new DownloadResourceTask(getActivity(), url).execute();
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
        
        final TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        ApplicationProperties props = ApplicationProperties.getInstance(getActivity());
        String url = new StringBuilder(String.valueOf(props.getServerProtocol()))
        										.append("://")
        										.append(props.getServerName())
        										.append(":")
        										.append(props.getServerPort())
        										.append(props.getApplicationCatalogUrl())
        										.append("?imei=")
        										.append(tm.getDeviceId())
        										.toString();
        Log.d(TAG, "Application Catalog URL: " + url);
        webview.loadUrl(url); 
        		
		return rootView;
	}
	
	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onDestroy()
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreateView so the receiver does not outlive the
		// fragment.
		getActivity().unregisterReceiver(downloadResourceReceiver);
	}
	
	
	
}
