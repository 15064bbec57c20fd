/*
 * Checks where ApplicationProperties takes the server protocol, host and port from, before and
 * after the preferences are written.
 */
package com.accenture.amos.android.mdmclient;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.accenture.amos.android.mdmclient.persistence.Singletons;

@RunWith(RobolectricTestRunner.class)
public class ApplicationPropertiesTest {

	/** The server address saved by the URL configuration dialog replaces the shipped one. */
	@Test
	public void serverPreferencesOverrideTheShippedSettings() throws Exception {
		// Drops the cached instance so that getInstance reads the shipped settings anew.
		Singletons.reset();
		Context context = RuntimeEnvironment.getApplication();
		ApplicationProperties props = ApplicationProperties.getInstance(context);
		assertEquals("http://localhost:8080", props.getServerProtocol() + "://" + props.getServerName() + ":" + props.getServerPort());

		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString("portaldm.server.ip", "127.0.0.1")
				.putString("portaldm.server.port", "9443")
				.putString("portaldm.server.protocol", "https").commit();
		// The same instance returns the new values, so the getters read the preferences on each
		// call instead of caching them at getInstance.
		assertEquals("https://127.0.0.1:9443", props.getServerProtocol() + "://" + props.getServerName() + ":" + props.getServerPort());
	}
}
