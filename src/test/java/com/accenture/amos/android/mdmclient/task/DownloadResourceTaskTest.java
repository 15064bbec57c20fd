/*
 * Walks a catalog download end to end. A link clicked in ApplicationCatalogWebView queues a
 * DownloadManager request. The test then does the download manager's part by fetching the file
 * from the fixture's local server, and broadcasts completion so the app installs the file.
 * ClientFixture supplies the context and the HTTP server, and the toasts show which step was
 * reached. The device admin is made active first, before the install step needs it.
 */
package com.accenture.amos.android.mdmclient.task;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import com.accenture.adp.R;
import com.accenture.amos.android.mdmclient.ClientFixture;
import com.accenture.amos.android.mdmclient.gui.ApplicationCatalogWebView;
import com.accenture.amos.android.mdmclient.receiver.MDMAdmin;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 7: a catalog link is downloaded through DownloadManager and installed through the Samsung stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadResourceTaskTest {

	@Rule
	public ClientFixture client = new ClientFixture();

	@Test
	public void catalogLinkIsDownloadedAndInstalled() throws Exception {
		shadowOf((DevicePolicyManager) client.context.getSystemService(Context.DEVICE_POLICY_SERVICE))
				.setActiveAdmin(new ComponentName(client.context, MDMAdmin.class));
		// the app's own resource package is a package archive the stand-in can read
		Properties config = new Properties();
		// The build's test config names the resources package file on disk, which serves as the
		// archive to install.
		try (InputStream in = getClass().getResourceAsStream("/com/android/tools/test_config.properties")) {
			config.load(in);
		}
		client.server.addApp("catalog.apk", Files.readAllBytes(Paths.get(config.getProperty("android_resource_apk"))));
		ApplicationCatalogWebView catalog = Robolectric.buildActivity(ApplicationCatalogWebView.class).setup().get();
		WebView webview = (WebView) catalog.findViewById(R.id.app_catalog_webview);
		String link = "http://127.0.0.1:" + client.server.getPort() + "/download/pull?file=catalog.apk";
		// Calling the web view client directly acts as a tap on the download link.
		shadowOf(webview).getWebViewClient().shouldOverrideUrlLoading(webview, link);
		// The download id shows up in default preferences asynchronously, so the test waits for
		// that key before reading it.
		ClientFixture.await(() -> PreferenceManager.getDefaultSharedPreferences(client.context).contains("RESOURCE_DOWNLOAD_ID"));
		assertEquals(client.context.getString(R.string.download_start_message), ShadowToast.getTextOfLatestToast());

		// the host's download manager fetches the file to the asked destination
		long id = PreferenceManager.getDefaultSharedPreferences(client.context).getLong("RESOURCE_DOWNLOAD_ID", -1);
		// The shadow download manager only records requests; nothing is fetched until the test
		// copies the file itself.
		DownloadManager.Request request = ((ShadowDownloadManager) shadowOf(client.context.getSystemService(DownloadManager.class))).getRequest(id);
		ShadowDownloadManager.ShadowRequest download = shadowOf(request);
		File destination = new File(download.getDestination().getPath());
		assertEquals("catalog.apk", destination.getName());
		// The destination directory may not exist yet, and Files.copy would fail without it.
		destination.getParentFile().mkdirs();
		// The request's URI points at the fixture server, so the bytes added above are what land
		// at the destination.
		try (InputStream in = new URL(download.getUri().toString()).openStream()) {
			Files.copy(in, destination.toPath());
		}
		// The status is set before the broadcast, so a query for this id during completion finds
		// the download successful.
		download.setStatus(DownloadManager.STATUS_SUCCESSFUL);
		client.context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		// Idling runs the completion receiver on the main looper before the latest toast is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(client.context.getString(R.string.apk_installation_success_message), ShadowToast.getTextOfLatestToast());
	}
}
