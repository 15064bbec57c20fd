/*
 * Drives one page of a provisioning wizard held in a shared ViewFlipper. manageGUI sets the action
 * bar title, fills the spinner from a string-array resource and wires the back and next buttons.
 * The class listens to the spinner itself, and its selection handler sets the selectedWind flag
 * that the next button reads. Back slides the flipper one page left and rebuilds the device-info
 * page. Next slides it one page right, builds the service-account page and hands it to the
 * activity through setCaptor, but only when the first spinner entry is chosen.
 */
package com.accenture.amos.android.mdmclient.gui.provisioning;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.ViewFlipper;

import com.accenture.adp.R;
import com.accenture.amos.android.mdmclient.gui.MainActivity;
import com.accenture.amos.android.mdmclient.gui.ViewAnimation;
import com.accenture.amos.android.mdmclient.util.Util;

public class SelectServiceSubActivity implements AdapterView.OnItemSelectedListener {

  public static final String TAG = SelectServiceSubActivity.class.getName();

  public MainActivity activity;
  public Context context;

  private ViewFlipper viewFlipper;

  private Button backButton;
  private Button nextButton;

  private Spinner spinner1;

  /**
   * True only while spinner position 0 is selected; it starts false, so tapping next before any
   * selection shows the dialog.
   */
  private boolean selectedWind = false;

  public SelectServiceSubActivity(MainActivity activity) {
    this.activity = activity;
    this.context = activity.getApplicationContext();
  }

  public void manageGUI() {
    String title;
    // Tablets get an empty action bar title; phones get the service-selection title.
    if (Util.isTabletDevice(context)) {
      title = "";
    } else {
      title = context.getString(R.string.provisioning_wizard_title_service_selection);
    }
    activity.getSupportActionBar().setTitle(title);

    viewFlipper = (ViewFlipper) activity.findViewById(R.id.provisioning_wizard);

    spinner1 = (Spinner) activity.findViewById(R.id.spinner1);
    ArrayAdapter<CharSequence> adapter =
        ArrayAdapter.createFromResource(activity, R.array.spinner1_values,
            android.R.layout.simple_spinner_item);
    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    spinner1.setAdapter(adapter);
    spinner1.setOnItemSelectedListener(this);

    backButton = (Button) activity.findViewById(R.id.wizard_selectserviceback_button);
    backButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {

        // animation
        viewFlipper.setInAnimation(ViewAnimation.inFromLeftAnimation());
        viewFlipper.setOutAnimation(ViewAnimation.outToRightAnimation());
        // Unlike the next button, back never calls setCaptor, so the activity's current captor is
        // left as it was.
        viewFlipper.showPrevious();

        DeviceInfoSubActivity prevStep = new DeviceInfoSubActivity(activity);
        prevStep.manageGUI();
      }
    });

    nextButton = (Button) activity.findViewById(R.id.wizard_selectservicenext_button);
    nextButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        if (selectedWind) {
          // animation
          viewFlipper.setInAnimation(ViewAnimation.inFromRightAnimation());
          viewFlipper.setOutAnimation(ViewAnimation.outToLeftAnimation());
          viewFlipper.showNext();

          // manage activity
          InsertionServiceAccountSubActivity nextStep =
              new InsertionServiceAccountSubActivity(activity);
          nextStep.manageGUI();

          activity.setCaptor(nextStep);
        } else {
          AlertDialog.Builder builder = new AlertDialog.Builder(activity);
          builder.setMessage(R.string.selectother_message).setTitle(R.string.selectother_title);
          AlertDialog dialog = builder.create();
          dialog.show();
        }
      }
    });

  }

  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
    // Any selection enables next, but only position 0 lets it advance: pos 2 sets selectedWind
    // false, so a next tap shows the dialog. This reads nextButton, which manageGUI assigns.
    nextButton.setEnabled(true);
    if (pos == 0) {
      selectedWind = true;
    } else
      selectedWind = false;
  }

  @Override
  public void onNothingSelected(AdapterView<?> arg0) {
    // do nothing
  }
}
