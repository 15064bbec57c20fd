/*
 * Drives MainActivity through AppHost in the phone layout and, with the sw600dp qualifier, the
 * tablet layout. It covers the provisioning wizard, the home icons and menus, backup, restore,
 * soft wipe, changing the PIN, the debug gesture and a client unknown to the server. Each test
 * gets a new host in startHost and stops its server in stopHost. Tests that start from an
 * activated client call activated() before launch, because the first start reads that state.
 * Helpers settle the looper after each action, and every wait goes through AppHost.waitFor so that
 * started services and background threads can finish before the checks.
 */
package com.accenture.amos.android.mdmclient.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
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
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ViewFlipper;

import androidx.test.platform.app.InstrumentationRegistry;

import java.io.File;
import java.io.InputStream;
import java.text.MessageFormat;
import java.time.Duration;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.accenture.adp.R;
import com.accenture.amos.android.mdmclient.ApplicationProperties;
import com.accenture.amos.android.mdmclient.Logger;
import com.accenture.amos.android.mdmclient.SMSSenderThread;
import com.accenture.amos.android.mdmclient.persistence.Singletons;
import com.accenture.amos.android.mdmclient.pim.AgendaManager;
import com.accenture.amos.android.mdmclient.pim.ContactManager;
import com.accenture.amos.android.mdmclient.web.filetransfer.FileManager;
import com.accenture.amos.android.mdmclient.persistence.bean.BackupDataItem;
import com.accenture.amos.android.mdmclient.persistence.bean.User;
import com.accenture.amos.android.mdmclient.persistence.dao.BackupDAO;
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

	/**
	 * These are the provider URIs for contacts and events; seedContactAndEvent writes through
	 * them, and count() polls them to see restores and wipes take effect.
	 */
	private static final Uri RAW_CONTACTS = Uri.parse("content://com.android.contacts/raw_contacts");
	private static final Uri DATA = Uri.parse("content://com.android.contacts/data");
	private static final Uri EVENTS = Uri.parse("content://com.android.calendar/events");

	private AppHost host;
	/**
	 * Each test sets this from host.launch(), and most helpers read it, so they can only run after
	 * launch.
	 */
	private MainActivity activity;

	@Before
	public void startHost() throws Exception {
		// These singletons are reset before the new host is built, so none is reused from an
		// earlier test.
		Singletons.reset(SMSSenderThread.class, ContactManager.class, AgendaManager.class, FileManager.class);
		host = new AppHost();
	}

	@After
	public void stopHost() {
		// This runs after every test, passed or failed, and stops that test's server.
		host.server.stop();
	}

	/**
	 * Every click is followed by a settle, so handlers that post to the looper or start services
	 * have run before the next check.
	 */
	private void click(int id) {
		activity.findViewById(id).performClick();
		AppHost.settle();
	}

	/**
	 * Typing does not settle; the next click reads the text.
	 */
	private void type(int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * This waits up to 10 s for the wizard to show that child. Steps that talk to the server
	 * change only after the answer, so an immediate assertEquals would be too early. On failure,
	 * the message names the step actually shown.
	 */
	private void reach(int step) {
		assertTrue("step " + step + " not reached, at " + step(), AppHost.waitFor(() -> step() == step, 10000));
	}

	/** An activated client whose user has enabled the device admin: the next start opens the home screen. */
	private void activated() {
		// Four things are needed for the next launch to land on home and be accepted: an active
		// device admin, a stored User with isClientActive 1, current_view set to main_layout, and
		// the server device holding the same PIN and client uid.
		shadowOf((DevicePolicyManager) host.app.getSystemService(Context.DEVICE_POLICY_SERVICE))
				.setActiveAdmin(new ComponentName(host.app, MDMAdmin.class));
		User user = new User();
		user.setPin("12345");
		user.setMsisdn("+391234567890");
		user.setClientUid("uid-1");
		user.setIsClientActive(1);
		new UserDAO(host.app).insert(user);
		// current_view stores a layout resource id as a string; main_layout is the home.
		new ViewLabelDAO(host.app).updateLabel("current_view", String.valueOf(R.layout.main_layout));
		MdmServerStub.Device device = host.server.device(AppHost.IMEI);
		device.pin = "12345";
		device.clientUid = "uid-1";
	}

	/** Selects a menu item as the action bar does: the menu built and prepared by the activity first. */
	private MenuItem select(int id) {
		// A fresh MenuBuilder run through onCreateOptionsMenu and onPrepareOptionsMenu gives the
		// titles and visibility the action bar would show; for example, the roaming title changes
		// with the setting.
		Menu menu = new MenuBuilder(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onPrepareOptionsMenu(menu);
		// The tablet tests pass plain ids such as 3 or 12, which must match the ids of the
		// activity's items. A hidden item fails the test before it is selected.
		MenuItem item = menu.findItem(id);
		assertTrue("menu item " + id + " is hidden", item.isVisible());
		activity.onOptionsItemSelected(item);
		AppHost.settle();
		return item;
	}

	/** Taps the phone home's "Other" icon, which stands for the menu, then the row with this text. */
	private void other(int row) {
		click(R.id.other_image);
		// The Other icon opens an AlertDialog whose list rows are strings. Each adapter item is
		// compared with the resolved string resource, and a missing row fails with its text.
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		for (int i = 0; i < list.getListView().getAdapter().getCount(); i++) {
			if (activity.getString(row).equals(list.getListView().getAdapter().getItem(i))) {
				shadowOf(list).clickOnItem(i);
				AppHost.settle();
				return;
			}
		}
		throw new AssertionError("no row " + activity.getString(row));
	}

	/** The view of the dialog fragment the tablet home showed under this tag. */
	private View dialogFragment(String tag) {
		DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
		// The fragment must exist and its dialog must be showing; its view is returned so that
		// fields can be filled in directly.
		assertTrue(tag, dialog != null && dialog.getDialog().isShowing());
		return dialog.getView();
	}

	/** Builds the screen the home started, once the started intent names it. */
	private <T extends Activity> T open(Activity from, Class<T> screen) {
		// This takes the next plain startActivity intent of the given screen, checks the class it
		// names and builds that screen from the same intent.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** One contact and one event in the provider stand-ins. */
	private void seedContactAndEvent() {
		// The raw contact is inserted first; the id in the last segment of the returned URI links
		// the name row in the data table.
		ContentValues raw = new ContentValues();
		raw.put("account_type", "vnd.sec.contact.phone");
		ContentValues name = new ContentValues();
		name.put("raw_contact_id", host.app.getContentResolver().insert(RAW_CONTACTS, raw).getLastPathSegment());
		name.put("mimetype", "vnd.android.cursor.item/name");
		name.put("data3", "Rossi");
		name.put("data2", "Mario");
		host.app.getContentResolver().insert(DATA, name);
		ContentValues event = new ContentValues();
		// One event in calendar 1; dtend is 1800000 ms, or 30 minutes, after dtstart.
		event.put("calendar_id", 1);
		event.put("title", "Dentist");
		event.put("dtstart", 1704186000000L);
		event.put("dtend", 1704187800000L);
		host.app.getContentResolver().insert(EVENTS, event);
	}

	private int count(Uri uri) {
		// This counts every row at the URI and closes the cursor, so the repeated polls inside
		// waitFor do not leave cursors open.
		Cursor rows = host.app.getContentResolver().query(uri, null, null, null, null);
		int count = rows.getCount();
		rows.close();
		return count;
	}

	private String started() {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// An explicit intent reports its class name. An implicit one, such as the information
		// link, reports its action and data separated by a space, which is how the tests compare
		// it.
		return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction() + " " + intent.getData();
	}

	private int step() {
		// The wizard's position is the displayed child of the provisioning ViewFlipper: 0 is the
		// terms step, and 7 is reached when the wizard ends at home.
		return ((ViewFlipper) activity.findViewById(R.id.provisioning_wizard)).getDisplayedChild();
	}

	private String lastMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// This reads the latest AlertDialog, which must still be showing.
		assertTrue(dialog.isShowing());
		return shadowOf(dialog).getMessage().toString();
	}

	/** Checks the message of the dialog shown, then taps its OK button. */
	private void confirm(int message) {
		assertEquals(activity.getString(message), lastMessage());
		// Presses the positive button and settles, so the confirmed action has run.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.settle();
	}

	private String dialogMessage() {
		String message = lastMessage();
		// The dialog is dismissed after reading, so a later lastMessage fails if no new dialog
		// appeared, instead of reading this one again.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		return message;
	}

	/** The user leaves the screen (the system stops it) for longer than its 15 s refresh period. */
	private void leave(Activity screen) {
		// callActivityOnStop runs only the stop callbacks. Idling the main looper for 16 s then
		// moves the clock past one 15 s refresh period while the screen is stopped, so a refresh
		// that keeps running while stopped would have happened.
		InstrumentationRegistry.getInstrumentation().callActivityOnStop(screen);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
	}

	private void comeBack(Activity screen) {
		// Starting again should bring in whatever the screen missed while it was stopped.
		InstrumentationRegistry.getInstrumentation().callActivityOnStart(screen);
		AppHost.settle();
	}

	/** The view of the tablet tab of that class. */
	private View tab(Class<? extends Fragment> type) {
		// Returns the view of the first fragment of that type in the support fragment manager, or
		// fails with the type's name.
		for (Fragment tab : activity.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(tab)) {
				return tab.getView();
			}
		}
		throw new AssertionError("no tab " + type.getSimpleName());
	}

	@Test
	public void firstStartOpensTheWizardAtTheTermsStepAndAnEmailAccountBinds() {
		activity = host.launch();
		assertEquals(0, step());
		assertEquals(activity.getString(R.string.provisioning_wizard_title_1), activity.getSupportActionBar().getTitle());
		// The agree button starts disabled and stays disabled with two of the three terms
		// checkboxes ticked; only the third enables it.
		assertFalse(activity.findViewById(R.id.wizard_agree_button).isEnabled());
		click(R.id.terms_and_conditions_checkbox_1);
		click(R.id.terms_and_conditions_checkbox_2);
		assertFalse(activity.findViewById(R.id.wizard_agree_button).isEnabled());
		click(R.id.terms_and_conditions_checkbox_3);
		assertTrue(activity.findViewById(R.id.wizard_agree_button).isEnabled());

		// Agree, upgrade and select-service lead to step 3. An e-mail address with the privacy box
		// ticked is accepted as the service account, and the wizard reaches step 4 once the server
		// has answered.
		click(R.id.wizard_agree_button);
		click(R.id.wizard_upgrade_button);
		click(R.id.wizard_selectservicenext_button);
		type(R.id.wizard_insert_service_account_text, "user@example.com");
		click(R.id.privacy_disclaimer_checkbox);
		click(R.id.wizard_insertion_service_account_next_button);
		reach(4);
		// The server records the address that was given.
		assertEquals("user@example.com", host.server.device(AppHost.IMEI).email);
	}

	@Test
	public void theWizardBindsWithTheServerAndEndsAtHome() {
		MdmServerStub.Device device = host.server.device(AppHost.IMEI);
		// With a secret answer required by the server, the question-and-answer step 5 is part of
		// the wizard.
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

		// "12345" is refused as an account. A valid MSISDN is then refused until the privacy
		// disclaimer is ticked. Each error is read and dismissed before the next try.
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

		// A three-digit PIN is refused; the PIN the server holds moves the wizard on to step 5.
		type(R.id.wizard_pin_text, "123");
		click(R.id.wizard_insertion_pin_next_button);
		assertEquals(activity.getString(R.string.pin_not_valid), dialogMessage());
		type(R.id.wizard_pin_text, device.pin);
		click(R.id.wizard_insertion_pin_next_button);
		reach(5);

		// An empty answer is refused. After a valid one, the server stores the answer and the
		// client uid it issued is saved locally.
		click(R.id.wizard_q_and_a_next_button);
		assertEquals(activity.getString(R.string.answer_not_valid), dialogMessage());
		type(R.id.wizard_answer_text, "Rex");
		type(R.id.wizard_q_and_a_email_text, "user@example.com");
		click(R.id.wizard_q_and_a_next_button);
		reach(6);
		assertEquals("Rex", device.secretAnswer);
		assertEquals(device.clientUid, new UserDAO(activity).getClientUid());

		// Done leads to step 7 and home: the client is active, current_view points at main_layout,
		// and both the inventory and neItemCode have reached the server.
		click(R.id.end_wizard_done_button);
		reach(7);
		assertTrue(activity.getCaptor() instanceof HomeSubActivity);
		assertTrue(new UserDAO(activity).isClientActive());
		assertEquals(String.valueOf(R.layout.main_layout), new ViewLabelDAO(activity).getLabelValue("current_view"));
		assertFalse(device.inventory.isEmpty());
		assertNotNull(device.neItemCode);
	}

	@Test
	public void thePhoneHomeStartsItsJobsFromTheIconsAndTheOtherList() {
		activated();
		activity = host.launch();
		assertTrue(activity.getCaptor() instanceof HomeSubActivity);
		// Icons and expected screens are paired by index: icon i must start screens[i].
		int[] icons = { R.id.backup_image, R.id.restore_image, R.id.change_pin_image, R.id.appstore_image };
		Class<?>[] screens = { ManualBackupActivity.class, ManualRestoreActivity.class, ChangePinActivity.class,
				ApplicationCatalogWebView.class };
		for (int i = 0; i < icons.length; i++) {
			click(icons[i]);
			assertEquals(screens[i].getName(), started());
		}
		// Soft wipe from the Other list starts its screen. Information opens the SERVICE_INFO_URL
		// setting as a VIEW intent.
		other(R.string.soft_wipe_menu_item);
		assertEquals(ManualSoftWipeActivity.class.getName(), started());
		other(R.string.information_menu_item_07);
		assertEquals(Intent.ACTION_VIEW + " " + new ClientSettingDAO(host.app).getSetting("SERVICE_INFO_URL").getValue(), started());

		// Sending debug info asks for confirmation. The test then waits for system-log.txt in the
		// files dir and expects a SEND intent whose stream is that file through the app's file
		// provider.
		other(R.string.send_debug_info_menu_item_09);
		confirm(R.string.send_debug_info_message);
		File log = new File(host.app.getFilesDir(), "system-log.txt");
		assertTrue(AppHost.waitFor(log::exists, 5000));
		Intent mail = shadowOf(host.app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("content://com.accenture.adp.fileprovider/files/system-log.txt", mail.getParcelableExtra(Intent.EXTRA_STREAM).toString());

		// Connect to server syncs in the background; the test waits up to 30 s for a toast and
		// checks that it reports success.
		other(R.string.connect_to_server_menu_item_01);
		AppHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 30000);
		assertEquals(activity.getString(R.string.sync_in_progress_successful_message), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void thePhoneHomeShowsTheLastBackupAndTheRoamingSetting() {
		activated();
		// One contacts backup on the server gives the home a last backup date to show.
		host.server.addBackup(AppHost.IMEI, "CONTACTS", "2", "BEGIN:VCARD".getBytes());
		ClientSettingDAO settings = new ClientSettingDAO(host.app);
		settings.allowRoaming(true);
		activity = host.launch();
		TextView lastBackup = (TextView) activity.findViewById(R.id.last_backup_date);
		// Each round idles the looper for 15 s so the home's periodic refresh runs. The label must
		// become a date in the yyyy-MM-dd HH:mm form.
		assertTrue(lastBackup.getText().toString(), AppHost.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
			return lastBackup.getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d");
		}, 10000));

		TextView roaming = (TextView) activity.findViewById(R.id.roaming_image_text);
		// With roaming allowed, the item offers to disallow it. A tap disallows at once, while
		// allowing again needs a confirmation.
		assertEquals(activity.getString(R.string.disallow_roaming_menu_item_05), roaming.getText().toString());
		click(R.id.roaming_image);
		assertFalse(settings.userHasAllowedRoaming());
		assertEquals(activity.getString(R.string.allow_roaming_menu_item_05), roaming.getText().toString());
		click(R.id.roaming_image);
		confirm(R.string.allow_roaming_dialog_message);
		assertTrue(settings.userHasAllowedRoaming());

		// After the activity is destroyed, a label change must not reach the old view, even after
		// 16 s of idling.
		new ViewLabelDAO(host.app).updateLabel("last_backup_status", "later");
		InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(activity);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
		assertFalse(lastBackup.getText().toString().equals("later"));
	}

	@Test
	@Config(qualifiers = "sw600dp")
	public void theTabletMenuActsOnHome() {
		activated();
		seedContactAndEvent();
		activity = host.launch();
		ClientSettingDAO settings = new ClientSettingDAO(host.app);
		// Menu id 3 is roaming, and its title shows the action on offer. Allowing asks for
		// confirmation; disallowing happens with no dialog.
		assertEquals(activity.getString(R.string.allow_roaming_menu_item_05), select(3).getTitle());
		confirm(R.string.allow_roaming_dialog_message);
		assertTrue(settings.userHasAllowedRoaming());
		assertEquals(activity.getString(R.string.disallow_roaming_menu_item_05), select(3).getTitle());
		assertFalse(settings.userHasAllowedRoaming());

		// Id 6 opens the information URL, and id 5 runs the sync and waits for its success toast.
		select(6);
		assertEquals(Intent.ACTION_VIEW + " " + settings.getSetting("SERVICE_INFO_URL").getValue(), started());

		select(5);
		AppHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 30000);
		assertEquals(activity.getString(R.string.sync_in_progress_successful_message), ShadowToast.getTextOfLatestToast());

		// Id 2 shows the change-PIN dialog fragment. The new PIN must end up locally, which is
		// polled for, and on the server.
		select(2);
		View changePin = dialogFragment("changePinDialog");
		((EditText) changePin.findViewById(R.id.change_pin_current_pin_text)).setText("12345");
		((EditText) changePin.findViewById(R.id.change_pin_new_pin_text)).setText("54321");
		((EditText) changePin.findViewById(R.id.change_pin_confirmation_pin_text)).setText("54321");
		changePin.findViewById(R.id.change_pin_done_button).performClick();
		assertTrue(AppHost.waitFor(() -> "54321".equals(new UserDAO(host.app).getUser().getPin()), 10000));
		assertEquals("54321", host.server.device(AppHost.IMEI).pin);

		// Id 12 tries license activation. Under this host it ends in the invalid-license error
		// dialog, which can appear late and so is polled for.
		select(12);
		assertTrue(AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing(), 5000));
		assertEquals(activity.getString(R.string.elm_license_activation_invalid_license_error), dialogMessage());

		// Id 11 soft wipes using the PIN just changed. After confirming, the seeded contact and
		// event must be gone within 40 s.
		select(11);
		View softWipe = dialogFragment("manualSoftWipeDialog");
		((EditText) softWipe.findViewById(R.id.manual_soft_wipe_pin)).setText("54321");
		softWipe.findViewById(R.id.manual_soft_wipe_button).performClick();
		confirm(R.string.confirm_soft_wipe_text);
		assertTrue(AppHost.waitFor(() -> count(RAW_CONTACTS) + count(EVENTS) == 0, 40000));
	}

	@Test
	public void backOpensTheExitDialogs() {
		activity = host.launch();
		// Back in the wizard shows the wizard exit dialog. After activated() and a new launch in
		// the same test, back at home shows the application exit dialog.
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
		activity = host.launch();
		// The home starts ChangePinActivity for a result, and runForResult builds it from that
		// request.
		click(R.id.change_pin_image);
		ChangePinActivity changePin = runForResult(activity, ChangePinActivity.class);
		((EditText) changePin.findViewById(R.id.change_pin_current_pin_text)).setText("1234");
		((EditText) changePin.findViewById(R.id.change_pin_new_pin_text)).setText("54321");
		((EditText) changePin.findViewById(R.id.change_pin_confirmation_pin_text)).setText("54322");
		changePin.findViewById(R.id.change_pin_done_button).performClick();
		// First the current PIN 1234 does not match 12345, which gives the not-valid message
		// formatted with the current-PIN label. Then a confirmation of 54322 against 54321 gives
		// the no-match message.
		assertEquals(new MessageFormat(changePin.getString(R.string.change_pin_not_valid))
				.format(new Object[] { changePin.getString(R.string.change_pin_current_pin_label) }), dialogMessage());
		((EditText) changePin.findViewById(R.id.change_pin_current_pin_text)).setText("12345");
		changePin.findViewById(R.id.change_pin_done_button).performClick();
		assertEquals(changePin.getString(R.string.change_pin_two_pin_not_match), dialogMessage());
		((EditText) changePin.findViewById(R.id.change_pin_confirmation_pin_text)).setText("54321");
		changePin.findViewById(R.id.change_pin_done_button).performClick();
		// With both correct, the screen finishes once the server has accepted; its result is
		// RESULT_OK, and both the server and the local user hold 54321.
		assertTrue(AppHost.waitFor(changePin::isFinishing, 10000));
		assertEquals(Activity.RESULT_OK, shadowOf(changePin).getResultCode());
		assertEquals("54321", host.server.device(AppHost.IMEI).pin);
		assertEquals("54321", new UserDAO(host.app).getUser().getPin());
	}

	@Test
	public void theDebugGestureShowsTheServerUrlDialog() {
		activated();
		activity = host.launch();
		// The first stroke of the raw "debug" gesture is replayed on the content view's first
		// child.
		GestureLibrary gestures = GestureLibraries.fromRawResource(host.app, R.raw.gestures);
		assertTrue(gestures.load());
		Gesture gesture = gestures.getGestures("debug").get(0);
		float[] points = gesture.getStrokes().get(0).points;
		View overlay = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < points.length; i += 2) {
			// Points come as x,y pairs, so the index steps by 2. The first pair is DOWN, the last
			// is UP and the rest are MOVE, with event times of 10·i, so consecutive pairs are 20
			// ms apart.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			overlay.dispatchTouchEvent(MotionEvent.obtain(0, 10 * i, action, points[i], points[i + 1], 0));
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// other() fails unless the gesture has made the debug row appear in the Other list.
		other(R.string.debug_menu_item_11);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText port = (EditText) dialog.findViewById(R.id.server_port_property);
		// The dialog shows the host and port that AppHost's server setup gave the app. Saving a
		// new port writes it, together with the http protocol, to the default shared preferences.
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
		// The tablet home uses action bar tabs: five of them, in this title order.
		assertEquals(ActionBar.NAVIGATION_MODE_TABS, actionBar.getNavigationMode());
		String[] titles = { activity.getString(R.string.home_tab_title), activity.getString(R.string.manual_backup_menu_item_02),
				activity.getString(R.string.manual_restore_menu_item_03), activity.getString(R.string.app_catalog_menu_item_10),
				activity.getString(R.string.activity_detail_menu_item_04) };
		assertEquals(titles.length, actionBar.getTabCount());
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], actionBar.getTabAt(i).getText());
		}
		// On the home tab, a label change made while the screen is stopped past its refresh period
		// is not shown. It appears once the screen starts again, and the label is still visible.
		TextView lastBackup = (TextView) tab(HomeFragment.class).findViewById(R.id.last_backup_date);
		new ViewLabelDAO(host.app).updateLabel("last_backup_status", "later");
		leave(activity);
		assertFalse(lastBackup.getText().toString().equals("later"));
		comeBack(activity);
		assertEquals("later", lastBackup.getText().toString());
		assertTrue(lastBackup.isShown());

		// Tab 4 is the client log. A log line written while the screen is stopped follows the same
		// rule.
		actionBar.getTabAt(4).select();
		AppHost.settle();
		assertEquals(4, activity.getViewPager().getCurrentItem());
		new Logger(host.app).info(R.string.lock_ended_info);
		leave(activity);
		assertFalse(AppHost.screenTexts(tab(ClientLogFragment.class)).contains(activity.getString(R.string.lock_ended_info)));
		comeBack(activity);
		assertTrue(AppHost.screenTexts(tab(ClientLogFragment.class)).contains(activity.getString(R.string.lock_ended_info)));
	}

	/** Runs the screen the home started for a result, then hands its result back to the home. */
	private <T extends Activity> T runForResult(Activity from, Class<T> screen) {
		// Unlike open, this reads the next activity started for a result.
		Intent request = shadowOf(from).getNextStartedActivityForResult().intent;
		assertEquals(screen.getName(), request.getComponent().getClassName());
		return Robolectric.buildActivity(screen, request).setup().get();
	}

	/**
	 * This clicks on a given screen rather than the activity field, then settles.
	 */
	private void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		AppHost.settle();
	}

	/** Opens the backup or restore screen from its icon: no data chosen is refused, then contacts go on. */
	private <T extends Activity> T contactsChosen(int icon, Class<T> screen, int contacts, int button) {
		// Used by both backup and restore. The action button with nothing chosen shows the
		// no-checkbox message; after ticking contacts, pressing it again goes on.
		click(icon);
		T started = runForResult(activity, screen);
		click(started, button);
		assertEquals(activity.getString(R.string.no_checkbox_was_selected), dialogMessage());
		click(started, contacts);
		click(started, button);
		return started;
	}

	@Test
	public void backupAndSoftWipeRunFromTheHome() {
		activated();
		seedContactAndEvent();
		activity = host.launch();
		MdmServerStub.Device device = host.server.device(AppHost.IMEI);
		ManualBackupActivity backup = contactsChosen(R.id.backup_image, ManualBackupActivity.class,
				R.id.manual_backup_contact_checkbox, R.id.manual_backup_save_button);
		// The backup screen finishes with RESULT_OK. Handing that result to the home leads to the
		// backup reaching the server within 20 s.
		assertEquals(Activity.RESULT_OK, shadowOf(backup).getResultCode());
		shadowOf(activity).receiveResult(backup.getIntent(), Activity.RESULT_OK, null);
		assertTrue(AppHost.waitFor(() -> !device.backups.isEmpty(), 20000));

		other(R.string.soft_wipe_menu_item);
		ManualSoftWipeActivity softWipe = runForResult(activity, ManualSoftWipeActivity.class);
		((EditText) softWipe.findViewById(R.id.manual_soft_wipe_pin)).setText("54321");
		// 54321 is refused because this user's PIN is 12345. The right PIN plus confirmation
		// returns RESULT_OK, and once the home receives it the seeded rows are wiped.
		click(softWipe, R.id.manual_soft_wipe_button);
		assertEquals(activity.getString(R.string.change_pin_wrong_current_pin), dialogMessage());
		((EditText) softWipe.findViewById(R.id.manual_soft_wipe_pin)).setText("12345");
		click(softWipe, R.id.manual_soft_wipe_button);
		confirm(R.string.confirm_soft_wipe_text);
		assertEquals(Activity.RESULT_OK, shadowOf(softWipe).getResultCode());
		shadowOf(activity).receiveResult(softWipe.getIntent(), Activity.RESULT_OK, null);
		assertTrue(AppHost.waitFor(() -> count(RAW_CONTACTS) + count(EVENTS) == 0, 40000));
	}

	@Test
	public void restoreAboutLogAndCatalogShowWhatTheyServe() throws Exception {
		activated();
		// Contacts and events backups are placed on the server, and one log line is written before
		// launch for the log screen to show.
		host.server.addBackup(AppHost.IMEI, "CONTACTS", "2", "BEGIN:VCARD".getBytes());
		host.server.addBackup(AppHost.IMEI, "EVENTS", "2", "BEGIN:VCALENDAR".getBytes());
		new Logger(host.app).info(R.string.lock_started_info);
		activity = host.launch();

		ManualRestoreActivity restore = contactsChosen(R.id.restore_image, ManualRestoreActivity.class,
				R.id.manual_restore_contact_checkbox, R.id.manual_restore_next_button);
		// Restore with contacts chosen lists one backup. Choosing it finishes with RESULT_OK and
		// stores a MANUAL_RESTORE user command.
		ManualRestoreDetailActivity detail = runForResult(restore, ManualRestoreDetailActivity.class);
		ListView backups = (ListView) detail.findViewById(R.id.manual_restore_details_listview);
		assertTrue(AppHost.waitFor(() -> backups.getVisibility() == View.VISIBLE, 10000));
		assertEquals(1, backups.getAdapter().getCount());
		click(detail, R.id.manual_restore_details_button);
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		assertEquals("MANUAL_RESTORE", new UserCommandDAO(host.app).selectAll().get(0).getType());
		// With calendar also ticked, the contacts detail screen starts an events detail screen for
		// a result.
		click(restore, R.id.manual_restore_calendar_checkbox);
		click(restore, R.id.manual_restore_next_button);
		ManualRestoreDetailActivity contacts = runForResult(restore, ManualRestoreDetailActivity.class);
		assertTrue(AppHost.waitFor(() -> contacts.findViewById(R.id.manual_restore_details_button).isShown(), 10000));
		click(contacts, R.id.manual_restore_details_button);
		ManualRestoreDetailActivity events = runForResult(contacts, ManualRestoreDetailActivity.class);
		assertTrue(AppHost.waitFor(() -> events.findViewById(R.id.manual_restore_details_button).isShown(), 10000));
		click(events, R.id.manual_restore_details_button);
		// The contacts screen is started again before receiving the events result. That result
		// ends it, with no dialog left showing.
		InstrumentationRegistry.getInstrumentation().callActivityOnStart(contacts);
		shadowOf(contacts).receiveResult(events.getIntent(), Activity.RESULT_OK, null);
		assertTrue(contacts.isFinishing());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		other(R.string.about_menu_item_08);
		AboutActivity about = open(activity, AboutActivity.class);
		// About shows the version from ApplicationProperties. Its privacy button loads the bundled
		// privacy.html asset, which is read directly to check its text.
		assertEquals(ApplicationProperties.getInstance(host.app).getVersion(),
				((TextView) about.findViewById(R.id.app_version)).getText().toString());
		click(about, R.id.privacy_statement_button);
		PrivacyStatementActivity privacy = open(about, PrivacyStatementActivity.class);
		String page = shadowOf((WebView) privacy.findViewById(R.id.privacy_statement_webview)).getLastLoadedUrl();
		assertEquals("file:///android_asset/privacy.html", page);
		try (InputStream asset = host.app.getAssets().open(page.substring("file:///android_asset/".length()))) {
			assertTrue(new String(asset.readAllBytes(), "UTF-8").contains("device-management server"));
		}

		// The log screen shows the line written before launch. A later line shows only after the
		// screen has been stopped past its refresh period and started again.
		other(R.string.activity_detail_menu_item_04);
		ClientLogActivity log = open(activity, ClientLogActivity.class);
		AppHost.settle();
		assertTrue(AppHost.screenTexts(log.getWindow().getDecorView()).contains(activity.getString(R.string.lock_started_info)));
		new Logger(host.app).info(R.string.lock_ended_info);
		leave(log);
		assertFalse(AppHost.screenTexts(log.getWindow().getDecorView()).contains(activity.getString(R.string.lock_ended_info)));
		comeBack(log);
		assertTrue(AppHost.screenTexts(log.getWindow().getDecorView()).contains(activity.getString(R.string.lock_ended_info)));

		click(R.id.appstore_image);
		ApplicationCatalogWebView catalog = open(activity, ApplicationCatalogWebView.class);
		String url = shadowOf((WebView) catalog.findViewById(R.id.app_catalog_webview)).getLastLoadedUrl();
		// The catalog loads a URL on the server's host and port that ends with the IMEI as its
		// query.
		assertTrue(url, url.startsWith("http://127.0.0.1:" + host.server.getPort() + "/") && url.endsWith("?imei=" + AppHost.IMEI));
	}

	/** Taps the restore button of the listed backup that matches, on the tablet's restore tab. */
	private View restoreDialog(ListView list, Predicate<BackupDataItem> match) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof BackupDataItem && match.test((BackupDataItem) item)) {
				// The row view is built from the adapter and its restore button clicked. After
				// settling, the manualRestoreDialog fragment must be showing.
				list.getAdapter().getView(i, null, list).findViewById(R.id.restore_button).performClick();
				AppHost.settle();
				return dialogFragment("manualRestoreDialog");
			}
		}
		throw new AssertionError("no such backup listed");
	}

	@Test
	@Config(qualifiers = "sw600dp")
	public void theTabletBacksUpAndRestoresContactsAndEvents() {
		activated();
		seedContactAndEvent();
		activity = host.launch();
		MdmServerStub.Device device = host.server.device(AppHost.IMEI);
		// Tab 1 is backup. With both boxes ticked, the server must get two backups, each with
		// count 1: the seeded contact and the seeded event.
		activity.getSupportActionBar().getTabAt(1).select();
		AppHost.settle();
		click(R.id.manual_backup_contact_checkbox);
		click(R.id.manual_backup_calendar_checkbox);
		click(R.id.manual_backup_save_button);
		assertTrue(AppHost.waitFor(() -> device.backups.size() == 2
				&& device.backups.stream().allMatch(backup -> "1".equals(backup.get("count"))), 120000));
		// Local rows are deleted and two more backups are added on the server. The relaunch then
		// waits until the local BackupDAO holds three.
		host.app.getContentResolver().delete(RAW_CONTACTS, null, null);
		host.app.getContentResolver().delete(EVENTS, null, null);
		host.server.addBackup(AppHost.IMEI, "CONTACTS", "2", "BEGIN:VCARD".getBytes());
		host.server.addBackup(AppHost.IMEI, "EVENTS", "2", "BEGIN:VCALENDAR".getBytes());

		activity = host.launch();
		assertTrue(AppHost.waitFor(() -> new BackupDAO(host.app).selectAll().size() == 3, 10000));
		// Tab 2 is restore. Leaving and coming back refreshes its list, which has one header view.
		activity.getSupportActionBar().getTabAt(2).select();
		AppHost.settle();
		leave(activity);
		comeBack(activity);
		ListView list = (ListView) tab(ManualRestoreFragment.class).findViewById(R.id.my_backup_listview);
		assertEquals(1, list.getHeaderViewsCount());
		for (boolean contacts : new boolean[] { true, false }) {
			// contacts=true picks a backup with no events, whose dialog has contacts checked and
			// calendar unchecked; contacts=false picks one with no contacts, with the reverse. In
			// both, the contacts box is disabled.
			View one = restoreDialog(list, item -> (contacts ? item.getTotalEvents() : item.getTotalContacts()) == 0);
			assertEquals(contacts, ((CheckBox) one.findViewById(R.id.manual_restore_contact_checkbox)).isChecked());
			assertEquals(!contacts, ((CheckBox) one.findViewById(R.id.manual_restore_calendar_checkbox)).isChecked());
			assertFalse(one.findViewById(R.id.manual_restore_contact_checkbox).isEnabled());
			((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("manualRestoreDialog")).dismiss();
			AppHost.settle();
		}

		// For a backup that holds both, clicking the two boxes and save restores exactly one
		// contact and one event within 120 s.
		View both = restoreDialog(list, item -> item.getTotalContacts() > 0 && item.getTotalEvents() > 0);
		both.findViewById(R.id.manual_restore_contact_checkbox).performClick();
		both.findViewById(R.id.manual_restore_calendar_checkbox).performClick();
		both.findViewById(R.id.manual_restore_save_button).performClick();
		assertTrue(AppHost.waitFor(() -> count(RAW_CONTACTS) == 1 && count(EVENTS) == 1, 120000));
	}

	@Test
	public void aClientTheServerDoesNotKnowIsToldItIsInactive() {
		activated();
		// With no client uid on the server, the activated client is unknown to it.
		host.server.device(AppHost.IMEI).clientUid = null;
		activity = host.launch();
		Intent[] started = new Intent[1];
		// Started activities are taken from the application's shadow until the
		// InactiveClientDialog appears; the one-element array lets the lambda keep the intent it
		// found.
		assertTrue(AppHost.waitFor(() -> (started[0] = shadowOf(host.app).getNextStartedActivity()) != null
				&& started[0].getComponent().getClassName().equals(InactiveClientDialog.class.getName()), 10000));
		InactiveClientDialog dialog = Robolectric.buildActivity(InactiveClientDialog.class, started[0]).setup().get();
		// The dialog built from that intent shows the inactive message and finishes when OK is
		// tapped.
		assertTrue(AppHost.screenTexts(dialog.getWindow().getDecorView()).contains(dialog.getString(R.string.inactive_client_message)));
		click(dialog, R.id.inactive_client_ok_button);
		assertTrue(dialog.isFinishing());
	}
}
