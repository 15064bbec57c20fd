/*
 * Shows the client's service status and its last-backup and next-connection labels on the home
 * screen, and keeps the two labels current while the fragment is visible. onCreate builds the
 * handler, preferences and DAOs, and onCreateView binds the three TextViews. onStart fills the
 * views, records the main layout id as the current view, starts a self-reposting refresh loop and
 * launches RetrieveMyBackupTask. onStop removes the loop, so each start and stop pair runs at most
 * one loop.
 */
package com.accenture.amos.android.mdmclient.gui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.accenture.adp.R;
import com.accenture.amos.android.mdmclient.persistence.dao.UserDAO;
import com.accenture.amos.android.mdmclient.persistence.dao.ViewLabelDAO;
import com.accenture.amos.android.mdmclient.task.RetrieveMyBackupTask;

/**
 * Fragment class for Home view management.
 * 
 */
public class HomeFragment extends Fragment {

  /**
   * Delay between refreshes in milliseconds: 15 * 1000 = 15000, i.e. 15 seconds.
   */
  private static final long REFRESH_GUI_PERIOD = 15 * 1000;

  private Handler handler;
  private SharedPreferences prefs;
  private ViewLabelDAO viewDao;
  private UserDAO userDao;

  private TextView serviceLabel;
  private TextView lastBackupDate;
  private TextView nextConnectionDate;

  /**
   * Loop posted by refreshView, kept in a field so that onStop can remove exactly this callback.
   */
  private Runnable runnable;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    handler = new Handler();
    prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
    userDao = new UserDAO(getActivity());
    viewDao = new ViewLabelDAO(getActivity());
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    View rootView = inflater.inflate(R.layout.home_fragment_layout, container, false);
    serviceLabel = (TextView) rootView.findViewById(R.id.service_label);
    lastBackupDate = (TextView) rootView.findViewById(R.id.last_backup_date);
    nextConnectionDate = (TextView) rootView.findViewById(R.id.next_connection_date);

    return rootView;
  }

  @Override
  public void onStart() {
    super.onStart();

    // set status labels
    if (userDao.isClientActive()) {
      serviceLabel.setText(R.string.service_status_OK);
      // The date labels are filled only for an active client; otherwise they keep the text the
      // layout or an earlier run gave them.
      lastBackupDate.setText(viewDao.getLabelValue("last_backup_status"));
      nextConnectionDate.setText(viewDao.getLabelValue("next_connection_status"));
    } else {
      serviceLabel.setText(R.string.service_status_KO);
    }

    // update current view
    viewDao.updateLabel("current_view", String.valueOf(R.layout.main_layout));

    // init refresh process
    refreshView();

    // call my backups
    new RetrieveMyBackupTask(getActivity()).execute();
  }

  @Override
  public void onStop() {
    super.onStop();
    // stop refresh process, onStart inits it again
    handler.removeCallbacks(runnable);
  }

  /* *** NON-INTERFACE METHODS ************************************************************************************* */

  private void refreshView() {

    // Each call replaces the field, so onStop can only remove the runnable from the latest start.
    runnable = new Runnable() {
      @Override
      public void run() {

        // getActivity() is null once the fragment is detached; the loop then stops without
        // touching views and does not post itself again.
        if (getActivity() != null) {

          // A true "service_status" preference switches the label to KO; a false or missing one
          // leaves whatever onStart set.
          if (prefs.getBoolean("service_status", false)) {
            serviceLabel.setText(R.string.service_status_KO);
          }

          lastBackupDate.setText(viewDao.getLabelValue("last_backup_status"));
          nextConnectionDate.setText(viewDao.getLabelValue("next_connection_status"));

          // Posting itself again is what keeps the loop running every REFRESH_GUI_PERIOD.
          handler.postDelayed(this, REFRESH_GUI_PERIOD);

        } else {
          handler.removeCallbacks(this);
        }
      }
    };

    handler.post(runnable);
  }


}
