/*
 * Runs two client paths under Robolectric against the fixture's server: a settings refresh whose
 * answer carries queued server commands, and the basic inventory built from storage statistics.
 * The first test queues an unknown command type ahead of a known one. It then expects the first
 * feedback entry to belong to the known command, with its id and return code 200. The second
 * registers storage figures, collects the inventory requisites into a name-to-value map and checks
 * three of them.
 */
package com.accenture.amos.android.mdmclient.cmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Environment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import com.accenture.amos.android.mdmclient.ClientFixture;
import com.accenture.amos.android.mdmclient.inventory.Inventory;
import com.accenture.amos.android.mdmclient.inventory.Requisite;
import com.accenture.amos.android.mdmclient.task.RefreshConfigurationParametersTask;
import com.accenture.amos.android.mdmclient.util.Util;

/** A server command in the settings answer runs through the factory and the processor. */
@RunWith(RobolectricTestRunner.class)
public class CommandFactoryTest {

	/**
	 * The rule provides the context and the server that both tests use.
	 */
	@Rule
	public ClientFixture client = new ClientFixture();

	@Test
	public void serverCommandRunsAndAnUnknownTypeIsSkipped() throws Exception {
		// This is queued first on purpose: if the unknown type produced feedback or stopped the
		// processing, entry 0 would not be the REFRESH_INVENTORY one.
		client.server.queueCommand(ClientFixture.IMEI, "NOT_A_COMMAND", new HashMap<String, String>());
		int id = client.server.queueCommand(ClientFixture.IMEI, "REFRESH_INVENTORY", new HashMap<String, String>());
		// This sends the settings request; its answer delivers both queued commands to the
		// processor.
		new RefreshConfigurationParametersTask(client.context, null, true).execute();

		List<Map<String, String>> feedback = client.server.device(ClientFixture.IMEI).feedback;
		// Feedback reaches the server asynchronously, so the list is polled rather than read right
		// after execute.
		ClientFixture.await(() -> !feedback.isEmpty());
		assertEquals("REFRESH_INVENTORY", feedback.get(0).get("commandType"));
		// The id returned by queueCommand must come back as a string, which ties the feedback to
		// this command.
		assertEquals(String.valueOf(id), feedback.get(0).get("commandId"));
		assertEquals("200", feedback.get(0).get("returnCode"));
	}

	/** The inventory of a phone with 80 MB of storage and no SD card reports that size, and no external storage. */
	@Test
	public void inventoryOfAPhoneWithoutSdCard() {
		// This registers 20480 blocks with 10240 free and 10240 available; at the shadow's
		// 4096-byte block size the total is 83886080 bytes, which is the 80 << 20 asserted below.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 20480, 10240, 10240);
		Util.init();
		Map<String, String> inventory = new HashMap<String, String>();
		for (Requisite requisite : new Inventory(client.context, null).getBasicInventory()) {
			inventory.put(requisite.getName(), requisite.getValue());
		}
		assertEquals(String.valueOf(80 << 20), inventory.get("inventory.hardware.int.storage.capacity.total"));
		// With no SD card, the mounted flag is "0" and the external total requisite is absent from
		// the list, so the map returns null rather than a zero.
		assertEquals("0", inventory.get("inventory.hardware.sdcard.mounted"));
		assertNull(inventory.get("inventory.hardware.ext.storage.capacity.total"));
	}
}
