package com.accenture.amos.android.mdmclient.web.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.accenture.amos.android.mdmclient.exception.ParseWSException;
import com.accenture.amos.android.mdmclient.exception.ServerInternalErrorException;
import com.accenture.amos.android.mdmclient.persistence.Singletons;
import com.accenture.amos.android.mdmclient.persistence.bean.Feedback;
import com.accenture.amos.android.mdmclient.persistence.bean.ParamUserCommand;
import com.accenture.amos.android.mdmclient.persistence.bean.UserCommand;
import com.accenture.amos.android.mdmclient.persistence.dao.FeedbackDAO;
import com.accenture.amos.android.mdmclient.persistence.dao.UserCommandDAO;
import com.accenture.amos.android.mdmclient.stub.MdmServerStub;
import com.accenture.amos.android.mdmclient.web.xml.CommandBean;
import com.accenture.amos.android.mdmclient.web.xml.QueryParam;
import com.accenture.amos.android.mdmclient.web.xml.parser.AbstractSOAPParser;
import com.accenture.amos.android.mdmclient.web.xml.parser.BindDeviceSOAPParser;
import com.accenture.amos.android.mdmclient.web.xml.parser.BindTabletDeviceSOAPParser;
import com.accenture.amos.android.mdmclient.web.xml.parser.ChangePinSOAPParser;
import com.accenture.amos.android.mdmclient.web.xml.parser.DownloadSettingsSOAPParser;
import com.accenture.amos.android.mdmclient.web.xml.parser.InventorySOAPParser;
import com.accenture.amos.android.mdmclient.web.xml.parser.ReceiveMobileCoordinatesSOAPParser;
import com.accenture.amos.android.mdmclient.web.xml.parser.response.DownloadSettingsWSResponse;
import com.accenture.amos.android.mdmclient.web.xml.parser.response.QueryBackupWSResponse;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The settings download and the backup query, through their handlers, against the MDM server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServiceHandlersTest {

	private static final String IMEI = "356938035643809";

	private Application context;

	private MdmServerStub server;

	@Before
	public void startServer() throws Exception {
		Singletons.reset();
		context = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
		server = new MdmServerStub();
		server.pointAppAt(context);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void downloadSettingsSendsThePendingRowsAndClearsThem() throws Exception {
		server.setSetting(IMEI, "CONNECTION_INTVL", "7");
		String backupId = server.addBackup(IMEI, "CONTACTS", "3", new byte[] { 1, 2 });
		Feedback feedback = new Feedback();
		feedback.setCommandType("RESTORE");
		feedback.setCommandId(4);
		feedback.setReturnCode(200);
		new FeedbackDAO(context).insert(feedback);
		UserCommand restore = new UserCommand();
		restore.setType("MANUAL_RESTORE");
		restore.setParams(Arrays.asList(param("restoreMode", "APPEND"), param("data", "CONTACTS"), param("backupId", backupId)));
		new UserCommandDAO(context).insert(restore);

		DownloadSettingsWSResponse response = new DownloadSettingsServiceHandler(context).execute();

		assertEquals("7", response.getSetting("CONNECTION_INTVL"));
		CommandBean command = response.getCommands().get(0);
		assertEquals("RESTORE", command.getType());
		assertEquals("APPEND", command.getParameters().get("restore_mode"));
		assertEquals(2, server.getFile(command.getParameters().get("contacts_file_id")).length);
		assertEquals("200", server.device(IMEI).feedback.get(0).get("returnCode"));
		assertTrue(new FeedbackDAO(context).selectAll().isEmpty());
		assertTrue(new UserCommandDAO(context).selectAll().isEmpty());
	}

	@Test
	public void queryBackupListsTheBackupsOfTheType() throws Exception {
		String contacts = server.addBackup(IMEI, "CONTACTS", "12", new byte[1]);
		server.addBackup(IMEI, "EVENTS", "5", new byte[1]);
		QueryParam type = new QueryParam();
		type.setParam("type");
		type.setCondition("equals");
		type.setValue("CONTACTS");
		QueryBackupWSResponse response = new QueryBackupServiceHandler(context).execute(Collections.singletonList(type));
		assertEquals(1, response.getBackupList().size());
		assertEquals(contacts, response.getBackupList().get(0).getBackupId());
		assertEquals("12", response.getBackupList().get(0).getCount());
	}

	@Test
	public void aServerErrorStatusKeepsThePendingFeedback() throws Exception {
		new FeedbackDAO(context).insert(new Feedback());
		server.setOutage(503);
		try {
			new DownloadSettingsServiceHandler(context).execute();
			fail();
		} catch (ServerInternalErrorException e) {
			assertEquals("Response Code = 503", e.getMessage());
		}
		try {
			new QueryBackupServiceHandler(context).execute(Collections.<QueryParam> emptyList());
			fail();
		} catch (ServerInternalErrorException e) {
			assertEquals("Response Code = 503", e.getMessage());
		}
		assertEquals(1, new FeedbackDAO(context).selectAll().size());
	}

	@Test
	public void aReplyWithoutTheResponseIsAParseError() throws Exception {
		for (String reply : Arrays.asList("<html><body>Service unavailable</body></html>",
				"<S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\"><S:Body><S:Fault><faultstring>down</faultstring></S:Fault></S:Body></S:Envelope>"))
			for (AbstractSOAPParser parser : Arrays.asList(new BindDeviceSOAPParser(context), new BindTabletDeviceSOAPParser(context), new ChangePinSOAPParser(context),
					new InventorySOAPParser(context), new ReceiveMobileCoordinatesSOAPParser(context), new DownloadSettingsSOAPParser(context)))
				try {
					parser.parse(new ByteArrayInputStream(reply.getBytes("UTF-8")));
					fail(parser.getClass().getSimpleName());
				} catch (ParseWSException expected) {
				}
	}

	private static ParamUserCommand param(String name, String value) {
		ParamUserCommand param = new ParamUserCommand();
		param.setName(name);
		param.setValue(value);
		return param;
	}
}
