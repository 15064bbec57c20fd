/*
 * Each test seeds the contacts and calendar providers and runs user commands through userCommand.
 * It then compares snapshot() lists, or inspects the stub's backups and feedback for IMEI. setUp
 * gives the server device and the local User the same client UID, "UID-7", and sets the shadow
 * device id to the IMEI the stub keys its devices by. tearDown stops the stub after every test.
 */
package com.accenture.amos.android.mdmclient.cmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.enterprise.EnterpriseDeviceManager;
import android.app.enterprise.EnterpriseDeviceManager.EnterpriseSdkVersion;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.accenture.amos.android.mdmclient.persistence.Singletons;
import com.accenture.amos.android.mdmclient.persistence.bean.ParamUserCommand;
import com.accenture.amos.android.mdmclient.persistence.bean.User;
import com.accenture.amos.android.mdmclient.persistence.bean.UserCommand;
import com.accenture.amos.android.mdmclient.persistence.bean.BackupDataItem;
import com.accenture.amos.android.mdmclient.persistence.dao.BackupDAO;
import com.accenture.amos.android.mdmclient.persistence.dao.UserCommandDAO;
import com.accenture.amos.android.mdmclient.persistence.dao.UserDAO;
import com.accenture.amos.android.mdmclient.pim.AgendaManager;
import com.accenture.amos.android.mdmclient.pim.ContactManager;
import com.accenture.amos.android.mdmclient.stub.MdmServerStub;
import com.accenture.amos.android.mdmclient.task.RetrieveMyBackupTask;
import com.accenture.amos.android.mdmclient.task.RunCommandTask;
import com.accenture.amos.android.mdmclient.util.CryptoUtil;
import com.accenture.amos.android.mdmclient.web.filetransfer.FileManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.CalendarProvider;
import standin.ContactsProvider;

/**
 * Manual backup and restore as the screens start them: a user command goes to the server with the
 * next connection, the server answers with its BACKUP or RESTORE command, and the command moves the
 * contacts and events between the phone's providers and the server's files.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {

	private static final String IMEI = "356938035643809";
	private static final Uri RAW_CONTACTS = Uri.parse("content://com.android.contacts/raw_contacts");
	private static final Uri DATA = Uri.parse("content://com.android.contacts/data");
	private static final Uri EVENTS = Uri.parse("content://com.android.calendar/events");
	private static final Uri REMINDERS = Uri.parse("content://com.android.calendar/reminders");
	// 2024-01-02 09:00 UTC
	private static final long T0 = 1704186000000L;

	private final Context context = RuntimeEnvironment.getApplication();
	private MdmServerStub server;
	private TelephonyManager tm;

	@Before
	public void setUp() throws Exception {
		// Clears the cached ContactManager, AgendaManager and FileManager, so none carries state
		// over from an earlier test.
		Singletons.reset(ContactManager.class, AgendaManager.class, FileManager.class);
		emptyProviders();
		server = new MdmServerStub();
		server.pointAppAt(context);
		server.device(IMEI).clientUid = "UID-7";
		// the forced connection that carries the feedback applies the server's settings too
		shadowOf(RuntimeEnvironment.getApplication()).setSystemService("enterprise_policy",
				new EnterpriseDeviceManager(context, EnterpriseSdkVersion.ENTERPRISE_SDK_VERSION_2_2));
		tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setDeviceId(IMEI);
		User user = new User();
		user.setClientUid("UID-7");
		new UserDAO(context).insert(user);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void emptyProviders() {
		// Registers new provider instances under both authorities.
		// restoreAppendIntoEmptyProvidersGivesBackTheData calls this again after its backup, so
		// the restore writes into fresh providers.
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsProvider.AUTHORITY);
		Robolectric.setupContentProvider(CalendarProvider.class, CalendarProvider.AUTHORITY);
	}

	/**
	 * Inserts a raw contact, takes its id from the last path segment of the returned URI, and adds
	 * name, phone and email data rows. Each row array holds the mimetype followed by column/value
	 * pairs, which are read two at a time from index 1.
	 */
	private void addContact(String family, String given, String phone, int phoneType, String email) {
		ContentValues raw = new ContentValues();
		raw.put("account_type", "vnd.sec.contact.phone");
		String id = context.getContentResolver().insert(RAW_CONTACTS, raw).getLastPathSegment();
		String[][] rows = {
				{"vnd.android.cursor.item/name", "data3", family, "data2", given},
				{"vnd.android.cursor.item/phone_v2", "data1", phone, "data2", String.valueOf(phoneType)},
				{"vnd.android.cursor.item/email_v2", "data1", email}};
		for (String[] row : rows) {
			ContentValues data = new ContentValues();
			data.put("raw_contact_id", id);
			data.put("mimetype", row[0]);
			for (int i = 1; i < row.length; i += 2) {
				data.put(row[i], row[i + 1]);
			}
			context.getContentResolver().insert(DATA, data);
		}
	}

	/**
	 * A non-recurring event stores end as its dtend in milliseconds. A recurring one stores it as
	 * a duration, such as P3600S for one hour. calendar_id is always 1, and the new row's id is
	 * returned.
	 */
	private long addEvent(String title, long start, String end, String rrule) {
		ContentValues event = new ContentValues();
		event.put("calendar_id", 1);
		event.put("title", title);
		event.put("dtstart", start);
		event.put(rrule == null ? "dtend" : "duration", end);
		event.put("rrule", rrule);
		return Long.parseLong(context.getContentResolver().insert(EVENTS, event).getLastPathSegment());
	}

	/** Two contacts and two events: a weekly meeting and a private dentist visit with a reminder. */
	private void seed() {
		addContact("Rossi", "Mario", "+390612345678", 2, "mario.rossi@example.com");
		addContact("Bianchi", "Anna", "0298765432", 1, "anna.bianchi@example.com");
		addEvent("Team meeting; room 5", T0, "P3600S", "FREQ=WEEKLY;INTERVAL=1;COUNT=10;WKST=SU;BYDAY=MO,WE;");
		ContentValues dentist = new ContentValues();
		// The event starts one day (86400000 ms) after T0 and ends 30 minutes (1800000 ms) later.
		// Its id links the 15-minute reminder.
		dentist.put("event_id", addEvent("Dentist", T0 + 86400000L, String.valueOf(T0 + 86400000L + 1800000L), null));
		dentist.put("minutes", 15);
		dentist.put("method", 1);
		context.getContentResolver().insert(REMINDERS, dentist);
		ContentValues alarm = new ContentValues();
		// hasAlarm and accessLevel are set by a later update that matches the event by title.
		alarm.put("hasAlarm", 1);
		alarm.put("accessLevel", 2);
		context.getContentResolver().update(EVENTS, alarm, "title=?", new String[] {"Dentist"});
	}

	/** What the screens do: store the user command, then send it at once with RunCommandTask. */
	private void userCommand(String type, String... params) throws Exception {
		// params are read as name/value pairs, so an odd count throws on the last name.
		UserCommand command = new UserCommand();
		command.setType(type);
		List<ParamUserCommand> list = new ArrayList<ParamUserCommand>();
		for (int i = 0; i < params.length; i += 2) {
			ParamUserCommand param = new ParamUserCommand();
			param.setName(params[i]);
			param.setValue(params[i + 1]);
			list.add(param);
		}
		command.setParams(list);
		new UserCommandDAO(context).insert(command);
		// Waits up to 60 seconds for the task, and get() throws TimeoutException if it has not
		// finished by then.
		new RunCommandTask(context, null).execute().get(60, TimeUnit.SECONDS);
		// the feedback leaves with the forced connection the command queued
		final CountDownLatch done = new CountDownLatch(1);
		// This marker command only counts the latch down. Waiting for it relies on the processor
		// running commands in the order they were added.
		CmdProcessorService.getInstance().addCommand(new Command() {
			@Override
			public void execute() {
				done.countDown();
			}
		});
		assertTrue(done.await(60, TimeUnit.SECONDS));
	}

	/**
	 * Returns the first backup of that type, or fails the test if there is none.
	 */
	private String backupId(String type) {
		for (Map<String, String> backup : server.device(IMEI).backups) {
			if (type.equals(backup.get("type"))) {
				return backup.get("backupId");
			}
		}
		throw new AssertionError("no " + type + " backup on the server");
	}

	/**
	 * Rows are ordered by _id, so the lists follow insertion order. Each row joins its column
	 * values with '|', and a null column appears as "null".
	 */
	private List<String> rows(Uri uri, String selection, String... columns) {
		List<String> rows = new ArrayList<String>();
		Cursor c = context.getContentResolver().query(uri, columns, selection, null, "_id");
		while (c.moveToNext()) {
			StringBuilder row = new StringBuilder();
			for (int i = 0; i < columns.length; i++) {
				row.append(i > 0 ? "|" : "").append(c.getString(i));
			}
			rows.add(row.toString());
		}
		c.close();
		return rows;
	}

	/** Names, phones, e-mails, titles, times, rules, classes and reminders, in a comparable form. */
	private List<String> snapshot() {
		List<String> all = new ArrayList<String>();
		// No _id or raw_contact_id is captured, so rows restored under new ids still compare
		// equal.
		all.addAll(rows(DATA, "mimetype like '%/name'", "data3", "data2"));
		all.addAll(rows(DATA, "mimetype like '%/phone_v2'", "data1", "data2"));
		all.addAll(rows(DATA, "mimetype like '%/email_v2'", "data1"));
		all.addAll(rows(EVENTS, null, "title", "dtstart", "dtend", "duration", "rrule", "hasAlarm", "accessLevel"));
		all.addAll(rows(REMINDERS, null, "minutes"));
		return all;
	}

	@Test
	public void manualBackupUploadsEncryptedGzip() throws Exception {
		seed();
		userCommand("MANUAL_BACKUP", "data", "CONTACTS", "data", "EVENTS");

		// The uploaded bytes are AES-decrypted under the key CryptoUtil builds from the key
		// string, and then gunzipped.
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(CryptoUtil.buildEncryptionKey("ENCRYPTION_KEY_PLACEHOLDER"), "AES"));
		// The entries come in pairs of backup type and a text the decompressed file must contain,
		// with backup i/2 in upload order: contacts first, then events. The weekly rule
		// FREQ=WEEKLY;INTERVAL=1;COUNT=10;BYDAY=MO,WE from seed must appear as "W1 MO WE #10".
		String[] expected = {"CONTACTS", "N;CHARSET=utf-8:Bianchi;Anna", "EVENTS", "RRULE:W1 MO WE #10"};
		for (int i = 0; i < expected.length; i += 2) {
			byte[] uploaded = server.getFile(server.device(IMEI).backups.get(i / 2).get("fileId"));
			assertEquals(expected[i], server.device(IMEI).backups.get(i / 2).get("type"));
			// A first byte other than the gzip magic 0x1f shows the file was not uploaded as plain
			// gzip.
			assertNotEquals("not a plain gzip", (byte) 0x1f, uploaded[0]);
			GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(cipher.doFinal(uploaded)));
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			for (int b; (b = gzip.read()) >= 0;) {
				text.write(b);
			}
			assertTrue(text.toString("UTF-8"), text.toString("UTF-8").contains(expected[i + 1]));
		}
		Map<String, String> feedback = server.device(IMEI).feedback.get(0);
		assertTrue(feedback.toString(), feedback.containsValue("BACKUP") && feedback.containsValue("200"));
		// and "my backups" lists it
		new RetrieveMyBackupTask(context).execute().get(60, TimeUnit.SECONDS);
		List<BackupDataItem> mine = new BackupDAO(context).selectAll();
		assertEquals(1, mine.size());
		assertEquals(2, mine.get(0).getTotalContacts());
		assertEquals(2, mine.get(0).getTotalEvents());
	}

	@Test
	public void restoreAppendIntoEmptyProvidersGivesBackTheData() throws Exception {
		seed();
		List<String> before = snapshot();
		userCommand("MANUAL_BACKUP", "data", "CONTACTS", "data", "EVENTS");
		// The providers are replaced after the backup, so both restores write into fresh ones.
		emptyProviders();

		userCommand("MANUAL_RESTORE", "restoreMode", "APPEND", "data", "CONTACTS", "backupId", backupId("CONTACTS"));
		userCommand("MANUAL_RESTORE", "restoreMode", "APPEND", "data", "EVENTS", "backupId", backupId("EVENTS"));

		assertEquals(before, snapshot());
	}

	@Test
	public void restoreReplaceRemovesWhatWasThere() throws Exception {
		// Verdi and Lunch are added only after the backup, so REPLACE must remove them for the
		// snapshot to match.
		seed();
		List<String> before = snapshot();
		userCommand("MANUAL_BACKUP", "data", "CONTACTS", "data", "EVENTS");
		addContact("Verdi", "Luca", "0611111111", 3, "luca.verdi@example.com");
		addEvent("Lunch", T0 + 3600000L, String.valueOf(T0 + 7200000L), null);

		userCommand("MANUAL_RESTORE", "restoreMode", "REPLACE", "data", "CONTACTS", "backupId", backupId("CONTACTS"));
		userCommand("MANUAL_RESTORE", "restoreMode", "REPLACE", "data", "EVENTS", "backupId", backupId("EVENTS"));

		assertEquals(before, snapshot());
	}

	@Test
	public void restoreWhileRoamingIsRefusedAndReplaceKeepsWhatIsThere() throws Exception {
		seed();
		List<String> before = snapshot();
		shadowOf(tm).setIsNetworkRoaming(true);

		userCommand("MANUAL_RESTORE", "restoreMode", "REPLACE", "data", "CONTACTS", "backupId", server.addBackup(IMEI, "CONTACTS", "1", new byte[] {1}));
		userCommand("MANUAL_RESTORE", "restoreMode", "REPLACE", "data", "EVENTS", "backupId", server.addBackup(IMEI, "EVENTS", "1", new byte[] {1}));

		assertEquals(before, snapshot());
		Map<String, String> feedback = server.device(IMEI).feedback.get(0);
		assertTrue(feedback.toString(), feedback.containsValue("RESTORE") && feedback.containsValue("403"));
	}
}
