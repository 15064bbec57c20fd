/*
 * Runs the terms-and-conditions page of the provisioning wizard and serves as the activity's
 * sub-activity event handler while that page is shown. onStart calls manageGUI, which wires the
 * agree and disagree buttons, three consent checkboxes and two texts with clickable links. Every
 * checkbox change recomputes the agree button's enabled state, so agree works only with all three
 * boxes ticked. Agree slides the shared ViewFlipper to the next page, builds the device-info step
 * and makes it the activity's captor. The options-menu callbacks hide most menu entries and send
 * the rest to the about screen or to dialogs.
 */
package com.accenture.amos.android.mdmclient.gui.provisioning;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.accenture.adp.R;
import com.accenture.amos.android.mdmclient.gui.AboutActivity;
import com.accenture.amos.android.mdmclient.gui.DisplayDialog;
import com.accenture.amos.android.mdmclient.gui.MainActivity;
import com.accenture.amos.android.mdmclient.gui.PrivacyStatementActivity;
import com.accenture.amos.android.mdmclient.gui.SubActivityEventHandler;
import com.accenture.amos.android.mdmclient.gui.ViewAnimation;
import com.accenture.amos.android.mdmclient.util.Util;

public class TermsAndConditionsSubActivity implements SubActivityEventHandler {

  public static final String TAG = TermsAndConditionsSubActivity.class.getName();

  public MainActivity activity;
  public Context context;

  private ViewFlipper viewFlipper;

  private Button agreeButton;
  private Button disagreeButton;
  private TextView eula;
  private TextView thirdCheckboxText;
  private CheckBox firstCheckbox;
  private CheckBox secondCheckbox;
  private CheckBox thirdCheckbox;

  public TermsAndConditionsSubActivity(MainActivity activity) {
    this.activity = activity;
    this.context = activity.getApplicationContext();
  }

  @Override
  public void onStart() {
    manageGUI();
  }

  /**
   * There is nothing to refresh on resume; the widgets are wired once, by manageGUI through
   * onStart.
   */
  @Override
  public void onResume() {
  }

  public void manageGUI() {
    String title;
    // Tablets get an empty action bar title; phones get the first wizard title.
    if (Util.isTabletDevice(context)) {
      title = "";
    } else {
      title = context.getString(R.string.provisioning_wizard_title_1);
    }
    activity.getSupportActionBar().setTitle(title);

    viewFlipper = (ViewFlipper) activity.findViewById(R.id.provisioning_wizard);

    agreeButton = (Button) activity.findViewById(R.id.wizard_agree_button);
    agreeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // animation
        viewFlipper.setInAnimation(ViewAnimation.inFromRightAnimation());
        viewFlipper.setOutAnimation(ViewAnimation.outToLeftAnimation());
        viewFlipper.showNext();

        // The device-info step's manageGUI runs before setCaptor, so its widgets are wired by the
        // time it becomes the captor.
        DeviceInfoSubActivity nextStep = new DeviceInfoSubActivity(activity);
        nextStep.manageGUI();

        activity.setCaptor(nextStep);

      }
    });

    disagreeButton = (Button) activity.findViewById(R.id.wizard_disagree_button);
    disagreeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Disagreeing leaves the wizard on this page; its only effect is the sorry dialog.
        activity.showDialog(DisplayDialog.SORRY_MESSAGE_DIALOG);
      }
    });

    firstCheckbox = (CheckBox) activity.findViewById(R.id.terms_and_conditions_checkbox_1);
    firstCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each of the three listeners recomputes from the current state of all boxes, so the order
        // in which they are ticked does not matter.
        updateAgreeButton();
      }
    });

    secondCheckbox = (CheckBox) activity.findViewById(R.id.terms_and_conditions_checkbox_2);
    secondCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        updateAgreeButton();
      }
    });

    thirdCheckbox = (CheckBox) activity.findViewById(R.id.terms_and_conditions_checkbox_3);
    thirdCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        updateAgreeButton();
      }
    });

    // Turns the privacy-statement phrase inside the third checkbox's label into a link that opens
    // PrivacyStatementActivity.
    thirdCheckboxText = (TextView) activity.findViewById(R.id.terms_and_conditions_checkbox_3_text);
    Spannable spannablePrivacyStatementText =
        Spannable.Factory.getInstance().newSpannable(thirdCheckboxText.getText());
    String privacyStatementLink = activity.getString(R.string.privacy_statement_link);
    int privacyStatementLinkStart =
        spannablePrivacyStatementText.toString().indexOf(privacyStatementLink);
    int privacyStatementLinkEnd = privacyStatementLinkStart + privacyStatementLink.length();
    ClickableSpan privacyStatementClickableSpan = new ClickableSpan() {
      @Override
      public void onClick(View widget) {
        Intent intent = new Intent(activity, PrivacyStatementActivity.class);
        activity.startActivity(intent);
      }
    };
    // EXCLUSIVE_EXCLUSIVE keeps text inserted right at either edge of the phrase out of the
    // clickable range.
    spannablePrivacyStatementText.setSpan(privacyStatementClickableSpan, privacyStatementLinkStart,
        privacyStatementLinkEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    thirdCheckboxText.setText(spannablePrivacyStatementText);
    // Without LinkMovementMethod the TextView does not pass taps on to the ClickableSpan.
    thirdCheckboxText.setMovementMethod(LinkMovementMethod.getInstance());

    eula = (TextView) activity.findViewById(R.id.terms_and_conditions_text_1);
    SpannableString spannableMessage = new SpannableString(eula.getText());
    // Wraps the web addresses found in the EULA text in URL spans; the movement method set below
    // makes them respond to taps.
    Linkify.addLinks(spannableMessage, Linkify.WEB_URLS);
    eula.setText(spannableMessage);
    eula.setMovementMethod(LinkMovementMethod.getInstance());
  }

  private void updateAgreeButton() {
    // Agree is enabled only when every box is ticked; unticking any one of them disables it again.
    agreeButton.setEnabled(firstCheckbox.isChecked() && secondCheckbox.isChecked()
        && thirdCheckbox.isChecked());
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    // Returning true lets the menu be shown as it is, with no changes before each display.
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    // The switch matches item IDs, not positions: ID 7 opens the about screen, 8 shows the
    // send-debug-info dialog and 101 shows the change-configuration-URL dialog.
    switch (item.getItemId()) {

      case 7:
        Intent aboutIntent = new Intent(activity, AboutActivity.class);
        activity.startActivity(aboutIntent);
        break;

      case 8:
        activity.showDialog(DisplayDialog.SEND_DEBUG_INFO_DIALOG);
        break;
      case 101:
        activity.showDialog(DisplayDialog.CHANGE_CONFIGURATION_URL);
        break;
      default:
        break;
    }
    // True is returned for every item, unmatched IDs included, so each selection is reported as
    // handled.
    return true;
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    Log.d(TAG, "onCreateOptionsMenu(Menu menu)");
    // Hides items by position: 0 to 6, 9, 11 and 12. Positions 7, 8 and 10 stay visible, and the
    // menu must hold at least 13 items for these calls.
    menu.getItem(0).setVisible(false);
    menu.getItem(1).setVisible(false);
    menu.getItem(2).setVisible(false);
    menu.getItem(3).setVisible(false);
    menu.getItem(4).setVisible(false);
    menu.getItem(5).setVisible(false);
    menu.getItem(6).setVisible(false);
    menu.getItem(9).setVisible(false);
    menu.getItem(11).setVisible(false);
    menu.getItem(12).setVisible(false);
    return true;
  }

  @Override
  public void onDestroy() {
    // do nothing
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // do nothing
  }

}
