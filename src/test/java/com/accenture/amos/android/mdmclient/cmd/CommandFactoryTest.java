package com.accenture.amos.android.mdmclient.cmd;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.accenture.amos.android.mdmclient.ClientFixture;
import com.accenture.amos.android.mdmclient.task.RefreshConfigurationParametersTask;

/** A server command in the settings answer runs through the factory and the processor. */
@RunWith(RobolectricTestRunner.class)
public class CommandFactoryTest {

	@Rule
	public ClientFixture client = new ClientFixture();

	@Test
	public void serverCommandRunsAndAnUnknownTypeIsSkipped() throws Exception {
		client.server.queueCommand(ClientFixture.IMEI, "NOT_A_COMMAND", new HashMap<String, String>());
		int id = client.server.queueCommand(ClientFixture.IMEI, "REFRESH_INVENTORY", new HashMap<String, String>());
		new RefreshConfigurationParametersTask(client.context, null, true).execute();

		List<Map<String, String>> feedback = client.server.device(ClientFixture.IMEI).feedback;
		ClientFixture.await(() -> !feedback.isEmpty());
		assertEquals("REFRESH_INVENTORY", feedback.get(0).get("commandType"));
		assertEquals(String.valueOf(id), feedback.get(0).get("commandId"));
		assertEquals("200", feedback.get(0).get("returnCode"));
	}
}
