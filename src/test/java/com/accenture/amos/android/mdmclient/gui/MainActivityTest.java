package com.accenture.amos.android.mdmclient.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.accenture.adp.R;
import com.accenture.amos.android.mdmclient.persistence.bean.User;
import com.accenture.amos.android.mdmclient.persistence.dao.ClientSettingDAO;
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
		RoboMenu menu = new RoboMenu(activity);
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
		assertEquals(activity.getString(R.string.send_debug_info_message), dialogMessage());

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
}
