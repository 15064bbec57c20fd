package com.accenture.amos.android.mdmclient.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.view.menu.MenuBuilder;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ViewFlipper;

import java.io.File;
import java.text.MessageFormat;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.accenture.adp.R;
import com.accenture.amos.android.mdmclient.ApplicationProperties;
import com.accenture.amos.android.mdmclient.Logger;
import com.accenture.amos.android.mdmclient.persistence.bean.User;
import com.accenture.amos.android.mdmclient.persistence.dao.ClientSettingDAO;
import com.accenture.amos.android.mdmclient.persistence.dao.UserCommandDAO;
import com.accenture.amos.android.mdmclient.persistence.dao.UserDAO;
import com.accenture.amos.android.mdmclient.persistence.dao.ViewLabelDAO;
import com.accenture.amos.android.mdmclient.receiver.MDMAdmin;
import com.accenture.amos.android.mdmclient.stub.MdmServerStub;

/** MainActivity as the program joins it, with the stand-ins of the host. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowManagedDialogs.class)
public class MainActivityTest {

	private AppHost host;
	private MainActivity activity;

	@Before
	public void startHost() throws Exception {
		host = new AppHost();
	}

	@After
	public void stopHost() {
		host.server.stop();
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		AppHost.settle();
	}

	private void type(int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private void reach(int step) {
		assertTrue("step " + step + " not reached, at " + step(), AppHost.waitFor(() -> step() == step, 10000));
	}

	/** An activated client whose user has enabled the device admin: the next start opens the home screen. */
	private void activated() {
		shadowOf((DevicePolicyManager) host.app.getSystemService(Context.DEVICE_POLICY_SERVICE))
				.setActiveAdmin(new ComponentName(host.app, MDMAdmin.class));
		User user = new User();
		user.setPin("12345");
		user.setMsisdn("+391234567890");
		user.setClientUid("uid-1");
		user.setIsClientActive(1);
		new UserDAO(host.app).insert(user);
		new ViewLabelDAO(host.app).updateLabel("current_view", String.valueOf(R.layout.main_layout));
		MdmServerStub.Device device = host.server.device(AppHost.IMEI);
		device.pin = "12345";
		device.clientUid = "uid-1";
	}

	/** Selects a menu item as the action bar does: the menu built and prepared by the activity first. */
	private MenuItem select(int id) {
		Menu menu = new MenuBuilder(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onPrepareOptionsMenu(menu);
		MenuItem item = id == 101 ? menu.findItem(10).getSubMenu().findItem(101) : menu.findItem(id);
		activity.onOptionsItemSelected(item);
		AppHost.settle();
		return item;
	}

	private String started() {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction() + " " + intent.getData();
	}

	private int step() {
		return ((ViewFlipper) activity.findViewById(R.id.provisioning_wizard)).getDisplayedChild();
	}

	private String lastMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		return shadowOf(dialog).getMessage().toString();
	}

	private String dialogMessage() {
		String message = lastMessage();
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		return message;
	}

	@Test
	public void firstStartOpensTheWizardAtTheTermsStep() {
		activity = host.launch();
		assertEquals(0, step());
		assertEquals(activity.getString(R.string.provisioning_wizard_title_1), activity.getSupportActionBar().getTitle());
		assertFalse(activity.findViewById(R.id.wizard_agree_button).isEnabled());
		click(R.id.terms_and_conditions_checkbox_1);
		click(R.id.terms_and_conditions_checkbox_2);
		assertFalse(activity.findViewById(R.id.wizard_agree_button).isEnabled());
		click(R.id.terms_and_conditions_checkbox_3);
		assertTrue(activity.findViewById(R.id.wizard_agree_button).isEnabled());
	}

	@Test
	public void theWizardBindsWithTheServerAndEndsAtHome() {
		MdmServerStub.Device device = host.server.device(AppHost.IMEI);
		device.pin = "12345";
		device.secretAnswerRequired = true;
		activity = host.launch();
		click(R.id.terms_and_conditions_checkbox_1);
		click(R.id.terms_and_conditions_checkbox_2);
		click(R.id.terms_and_conditions_checkbox_3);
		click(R.id.wizard_agree_button);
		assertEquals(1, step());
		click(R.id.wizard_upgrade_button);
		assertEquals(2, step());
		click(R.id.wizard_selectservicenext_button);
		assertEquals(3, step());

		type(R.id.wizard_insert_service_account_text, "12345");
		click(R.id.wizard_insertion_service_account_next_button);
		assertEquals(activity.getString(R.string.service_account_not_valid), dialogMessage());
		type(R.id.wizard_insert_service_account_text, "+391234567890");
		click(R.id.wizard_insertion_service_account_next_button);
		assertEquals(activity.getString(R.string.service_account_no_privacy_disclaimer_checked_message), dialogMessage());
		click(R.id.privacy_disclaimer_checkbox);
		click(R.id.wizard_insertion_service_account_next_button);
		reach(4);
		assertEquals("+391234567890", device.msisdn);

		type(R.id.wizard_pin_text, "123");
		click(R.id.wizard_insertion_pin_next_button);
		assertEquals(activity.getString(R.string.pin_not_valid), dialogMessage());
		type(R.id.wizard_pin_text, "12345");
		click(R.id.wizard_insertion_pin_next_button);
		reach(5);

		click(R.id.wizard_q_and_a_next_button);
		assertEquals(activity.getString(R.string.answer_not_valid), dialogMessage());
		type(R.id.wizard_answer_text, "Rex");
		type(R.id.wizard_q_and_a_email_text, "user@example.com");
		click(R.id.wizard_q_and_a_next_button);
		reach(6);
		assertEquals("Rex", device.secretAnswer);
		assertEquals(device.clientUid, new UserDAO(activity).getClientUid());

		click(R.id.end_wizard_done_button);
		reach(7);
		assertTrue(activity.getCaptor() instanceof HomeSubActivity);
		assertTrue(new UserDAO(activity).isClientActive());
		assertEquals(String.valueOf(R.layout.main_layout), new ViewLabelDAO(activity).getLabelValue("current_view"));
		assertFalse(device.inventory.isEmpty());
		assertNotNull(device.neItemCode);
	}

	@Test
	public void theMenuOpensTheScreensOfHome() {
		activated();
		activity = host.launch();
		assertTrue(activity.getCaptor() instanceof HomeSubActivity);
		Class<?>[] screens = { ManualBackupActivity.class, ManualRestoreActivity.class, ChangePinActivity.class, null,
				ApplicationCatalogWebView.class, null, null, AboutActivity.class, null, ClientLogActivity.class, null,
				ManualSoftWipeActivity.class };
		for (int id = 0; id < screens.length; id++) {
			if (screens[id] != null) {
				select(id);
				assertEquals(screens[id].getName(), started());
			}
		}
		select(6);
		assertEquals(Intent.ACTION_VIEW + " " + new ClientSettingDAO(host.app).getSetting("SERVICE_INFO_URL").getValue(), started());
	}

	@Test
	public void theMenuActsOnHome() {
		activated();
		activity = host.launch();
		ClientSettingDAO settings = new ClientSettingDAO(host.app);
		assertEquals(activity.getString(R.string.allow_roaming_menu_item_05), select(3).getTitle());
		assertEquals(activity.getString(R.string.allow_roaming_dialog_message), lastMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.settle();
		assertTrue(settings.userHasAllowedRoaming());
		assertEquals(activity.getString(R.string.disallow_roaming_menu_item_05), select(3).getTitle());
		assertFalse(settings.userHasAllowedRoaming());

		select(8);
		assertEquals(activity.getString(R.string.send_debug_info_message), lastMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		File log = new File(host.app.getFilesDir(), "system-log.txt");
		assertTrue(AppHost.waitFor(log::exists, 5000));
		Intent mail = shadowOf(host.app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("file://" + log.getAbsolutePath(), mail.getParcelableExtra(Intent.EXTRA_STREAM).toString());

		select(5);
		AppHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 30000);
		assertEquals(activity.getString(R.string.sync_in_progress_successful_message), ShadowToast.getTextOfLatestToast());

		select(12);
		assertTrue(AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing(), 5000));
		assertEquals(activity.getString(R.string.elm_license_activation_invalid_license_error), dialogMessage());
	}

	@Test
	public void backOpensTheExitDialogs() {
		activity = host.launch();
		activity.onBackPressed();
		assertEquals(activity.getString(R.string.exit_wizard_application), dialogMessage());
		activated();
		activity = host.launch();
		activity.onBackPressed();
		assertEquals(activity.getString(R.string.exit_application), dialogMessage());
	}

	@Test
	public void changePinStoresTheNewPinTheServerAccepted() {
		activated();
		ChangePinActivity changePin = Robolectric.buildActivity(ChangePinActivity.class).setup().get();
		((EditText) changePin.findViewById(R.id.change_pin_current_pin_text)).setText("1234");
		((EditText) changePin.findViewById(R.id.change_pin_new_pin_text)).setText("54321");
		((EditText) changePin.findViewById(R.id.change_pin_confirmation_pin_text)).setText("54322");
		changePin.findViewById(R.id.change_pin_done_button).performClick();
		assertEquals(new MessageFormat(changePin.getString(R.string.change_pin_not_valid))
				.format(new Object[] { changePin.getString(R.string.change_pin_current_pin_label) }), dialogMessage());
		((EditText) changePin.findViewById(R.id.change_pin_current_pin_text)).setText("12345");
		changePin.findViewById(R.id.change_pin_done_button).performClick();
		assertEquals(changePin.getString(R.string.change_pin_two_pin_not_match), dialogMessage());
		((EditText) changePin.findViewById(R.id.change_pin_confirmation_pin_text)).setText("54321");
		changePin.findViewById(R.id.change_pin_done_button).performClick();
		assertTrue(AppHost.waitFor(changePin::isFinishing, 10000));
		assertEquals(Activity.RESULT_OK, shadowOf(changePin).getResultCode());
		assertEquals("54321", host.server.device(AppHost.IMEI).pin);
		assertEquals("54321", new UserDAO(host.app).getUser().getPin());
	}

	@Test
	public void theDebugGestureShowsTheServerUrlDialog() {
		activity = host.launch();
		GestureLibrary gestures = GestureLibraries.fromRawResource(host.app, R.raw.gestures);
		assertTrue(gestures.load());
		Gesture gesture = gestures.getGestures("debug").get(0);
		float[] points = gesture.getStrokes().get(0).points;
		View overlay = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < points.length; i += 2) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			overlay.dispatchTouchEvent(MotionEvent.obtain(0, 10 * i, action, points[i], points[i + 1], 0));
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Menu menu = new MenuBuilder(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onPrepareOptionsMenu(menu);
		assertTrue(menu.findItem(10).isVisible());

		select(101);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText port = (EditText) dialog.findViewById(R.id.server_port_property);
		assertEquals(String.valueOf(host.server.getPort()), port.getText().toString());
		assertEquals("127.0.0.1", ((EditText) dialog.findViewById(R.id.server_url_property)).getText().toString());
		port.setText("8080");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.settle();
		assertEquals("8080", PreferenceManager.getDefaultSharedPreferences(host.app).getString("portaldm.server.port", null));
		assertEquals("http", PreferenceManager.getDefaultSharedPreferences(host.app).getString("portaldm.server.protocol", null));
	}

	@Test
	@Config(qualifiers = "sw600dp")
	public void theTabletHomeShowsItsTabs() {
		activated();
		activity = host.launch();
		ActionBar actionBar = activity.getSupportActionBar();
		assertEquals(ActionBar.NAVIGATION_MODE_TABS, actionBar.getNavigationMode());
		String[] titles = { activity.getString(R.string.home_tab_title), activity.getString(R.string.manual_backup_menu_item_02),
				activity.getString(R.string.manual_restore_menu_item_03), activity.getString(R.string.app_catalog_menu_item_10),
				activity.getString(R.string.activity_detail_menu_item_04) };
		assertEquals(titles.length, actionBar.getTabCount());
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], actionBar.getTabAt(i).getText());
		}
		actionBar.getTabAt(2).select();
		AppHost.settle();
		assertEquals(2, activity.getViewPager().getCurrentItem());
	}

	/** Runs the screen the home started for a result, then hands its result back to the home. */
	private <T extends Activity> T runForResult(Class<T> screen) {
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(screen.getName(), request.getComponent().getClassName());
		return Robolectric.buildActivity(screen, request).setup().get();
	}

	private void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		AppHost.settle();
	}

	/** Opens the backup or restore screen from the menu: no data chosen is refused, then contacts go on. */
	private <T extends Activity> T contactsChosen(int menuId, Class<T> screen, int contacts, int button) {
		select(menuId);
		T started = runForResult(screen);
		click(started, button);
		assertEquals(activity.getString(R.string.no_checkbox_was_selected), dialogMessage());
		click(started, contacts);
		click(started, button);
		return started;
	}

	@Test
	public void backupAndSoftWipeRunFromTheHome() {
		activated();
		activity = host.launch();
		MdmServerStub.Device device = host.server.device(AppHost.IMEI);
		ManualBackupActivity backup = contactsChosen(0, ManualBackupActivity.class, R.id.manual_backup_contact_checkbox,
				R.id.manual_backup_save_button);
		assertEquals(Activity.RESULT_OK, shadowOf(backup).getResultCode());
		shadowOf(activity).receiveResult(backup.getIntent(), Activity.RESULT_OK, null);
		assertTrue(AppHost.waitFor(() -> !device.backups.isEmpty(), 20000));

		ContentValues contact = new ContentValues();
		contact.put("account_type", "vnd.sec.contact.phone");
		assertNotNull(host.app.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, contact));
		ContentValues event = new ContentValues();
		event.put("calendar_id", 1);
		assertNotNull(host.app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event));
		select(11);
		ManualSoftWipeActivity softWipe = runForResult(ManualSoftWipeActivity.class);
		((EditText) softWipe.findViewById(R.id.manual_soft_wipe_pin)).setText("54321");
		click(softWipe, R.id.manual_soft_wipe_button);
		assertEquals(activity.getString(R.string.change_pin_wrong_current_pin), dialogMessage());
		((EditText) softWipe.findViewById(R.id.manual_soft_wipe_pin)).setText("12345");
		click(softWipe, R.id.manual_soft_wipe_button);
		assertEquals(activity.getString(R.string.confirm_soft_wipe_text), lastMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.settle();
		assertEquals(Activity.RESULT_OK, shadowOf(softWipe).getResultCode());
		shadowOf(activity).receiveResult(softWipe.getIntent(), Activity.RESULT_OK, null);
		assertTrue(AppHost.waitFor(() -> rows(ContactsContract.RawContacts.CONTENT_URI) + rows(CalendarContract.Events.CONTENT_URI) == 0,
				40000));
	}

	/** The rows a provider stand-in holds under uri. */
	private int rows(Uri uri) {
		try (Cursor c = host.app.getContentResolver().query(uri, null, null, null, null)) {
			return c.getCount();
		}
	}

	@Test
	public void restoreAboutLogAndCatalogShowWhatTheyServe() {
		activated();
		host.server.addBackup(AppHost.IMEI, "CONTACTS", "2", "BEGIN:VCARD".getBytes());
		new Logger(host.app).info(R.string.lock_started_info);
		activity = host.launch();

		ManualRestoreActivity restore = contactsChosen(1, ManualRestoreActivity.class, R.id.manual_restore_contact_checkbox,
				R.id.manual_restore_next_button);
		Intent request = shadowOf(restore).getNextStartedActivityForResult().intent;
		ManualRestoreDetailActivity detail = Robolectric.buildActivity(ManualRestoreDetailActivity.class, request).setup().get();
		ListView backups = (ListView) detail.findViewById(R.id.manual_restore_details_listview);
		assertTrue(AppHost.waitFor(() -> backups.getVisibility() == View.VISIBLE, 10000));
		assertEquals(1, backups.getAdapter().getCount());
		click(detail, R.id.manual_restore_details_button);
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		assertEquals("MANUAL_RESTORE", new UserCommandDAO(host.app).selectAll().get(0).getType());

		select(7);
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		assertEquals(ApplicationProperties.getInstance(host.app).getVersion(),
				((TextView) about.findViewById(R.id.app_version)).getText().toString());

		select(9);
		ClientLogActivity log = Robolectric.buildActivity(ClientLogActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		AppHost.settle();
		assertTrue(AppHost.screenTexts(log.getWindow().getDecorView()).contains(activity.getString(R.string.lock_started_info)));

		select(4);
		ApplicationCatalogWebView catalog = Robolectric.buildActivity(ApplicationCatalogWebView.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		String url = shadowOf((WebView) catalog.findViewById(R.id.app_catalog_webview)).getLastLoadedUrl();
		assertTrue(url, url.startsWith("http://127.0.0.1:" + host.server.getPort() + "/") && url.endsWith("?imei=" + AppHost.IMEI));
	}

	@Test
	public void aClientTheServerDoesNotKnowIsToldItIsInactive() {
		activated();
		host.server.device(AppHost.IMEI).clientUid = null;
		activity = host.launch();
		Intent[] started = new Intent[1];
		assertTrue(AppHost.waitFor(() -> (started[0] = shadowOf(host.app).getNextStartedActivity()) != null
				&& started[0].getComponent().getClassName().equals(InactiveClientDialog.class.getName()), 10000));
		InactiveClientDialog dialog = Robolectric.buildActivity(InactiveClientDialog.class, started[0]).setup().get();
		assertTrue(AppHost.screenTexts(dialog.getWindow().getDecorView()).contains(dialog.getString(R.string.inactive_client_message)));
		click(dialog, R.id.inactive_client_ok_button);
		assertTrue(dialog.isFinishing());
	}
}
