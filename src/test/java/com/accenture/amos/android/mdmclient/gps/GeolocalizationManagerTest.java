/*
 * Drives GeolocalizationManager through notifyParameterChange with a shadowed LocationManager,
 * then checks that a fix reaches the fixture's server and leaves the local GPSLocationDAO table.
 * The test relies on a fixed order: enable collection, feed one fix, wait for the send, then
 * disable collection. A fix that arrives after disabling must not be stored.
 */
package com.accenture.amos.android.mdmclient.gps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.accenture.amos.android.mdmclient.ClientFixture;
import com.accenture.amos.android.mdmclient.persistence.dao.GPSLocationDAO;

/** While the server enables GPS, locations are collected and sent, then dropped once sent. */
@RunWith(RobolectricTestRunner.class)
public class GeolocalizationManagerTest {

	@Rule
	public ClientFixture client = new ClientFixture();

	@Test
	public void locationsAreCollectedAndSentWhileGpsIsEnabled() throws Exception {
		LocationManager locationManager = (LocationManager) client.context.getSystemService(Context.LOCATION_SERVICE);
		// The GPS provider is switched on in the shadow first, so the simulated fix below comes
		// from an enabled provider.
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		GeolocalizationManager manager = GeolocalizationManager.getInstance(client.context);
		Map<String, String> params = new HashMap<String, String>();
		params.put("GPS_ENABLED", "true");
		params.put("GPS_COLLECT_PERIOD", "1");
		params.put("GPS_SEND_PERIOD", "0");
		manager.notifyParameterChange(params);

		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(45.4642);
		location.setLongitude(9.19);
		location.setTime(1234567890000L);
		shadowOf(locationManager).simulateLocation(location);

		List<Map<String, String>> sent = client.server.device(ClientFixture.IMEI).coordinates;
		ClientFixture.await(() -> !sent.isEmpty());
		// The same map is reused; clearing it makes GPS_ENABLED=false the only parameter of the
		// second change.
		params.clear();
		params.put("GPS_ENABLED", "false");
		manager.notifyParameterChange(params);
		assertEquals("45.4642", sent.get(0).get("latitude"));
		assertEquals("9.19", sent.get(0).get("longitude"));
		// Stored locations are removed once they are sent, which happens asynchronously, so the
		// test waits for the table to empty instead of asserting it at once.
		ClientFixture.await(() -> new GPSLocationDAO(client.context).selectAll().isEmpty());

		// The same fix is fed again after GPS was disabled; the table must stay empty, showing
		// that nothing is collected any more.
		shadowOf(locationManager).simulateLocation(location);
		assertTrue(new GPSLocationDAO(client.context).selectAll().isEmpty());
	}
}
