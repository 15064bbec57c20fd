/*
 * Shows the last and next connection status and the client log entries inside a fragment and
 * refreshes them every 15 seconds while the fragment is started. onCreate prepares the context,
 * Handler and DAOs. onCreateView binds the views, and it runs before onStart, so the views exist
 * when the first refresh is posted. Each pass reloads the labels, rebuilds the list from
 * ClientLogDAO.selectAll and reposts itself until onStop removes the pending callbacks.
 */
package com.accenture.amos.android.mdmclient.gui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.accenture.adp.R;
import com.accenture.amos.android.mdmclient.persistence.bean.ClientLog;
import com.accenture.amos.android.mdmclient.persistence.dao.ClientLogDAO;
import com.accenture.amos.android.mdmclient.persistence.dao.ViewLabelDAO;

import java.util.List;

/**
 * Fragment in which show the information logs.
 * 
 */
public class ClientLogFragment extends Fragment {
    private Context context;
    private TextView lastConnectionLabel;
    private TextView nextConnectionLabel;
    private LinearLayout layout;
    private ClientLogDAO clientLogDao;
    private ViewLabelDAO viewLabelDao;
    private Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hosting activity serves string lookups and the TextViews created for log entries.
        this.context = getActivity();
        this.handler = new Handler();
        this.clientLogDao = new ClientLogDAO(context);
        this.viewLabelDao = new ViewLabelDAO(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        // Unlike the activity, this code does not set the list layout's orientation, so it comes
        // from the layout resource.
        View rootView = inflater.inflate(R.layout.activity_detail_layout, container, false);
        lastConnectionLabel =
            (TextView) rootView.findViewById(R.id.last_connection_activity_details);
        nextConnectionLabel =
            (TextView) rootView.findViewById(R.id.next_connection_activity_details);
        layout = (LinearLayout) rootView.findViewById(R.id.linearLayout_inside_scrollView_log);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The first pass is posted at once, and later passes follow every 15 seconds.
        refreshGUI();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The refresh loop ends while the fragment is stopped; onStart starts it again.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Refreshes the GUI every 15 seconds.
     */
    private void refreshGUI() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                lastConnectionLabel.setText(context.getString(R.string.last_connection) + " " +
                    viewLabelDao.getLabelValue("last_connection_status"));
                nextConnectionLabel.setText(context.getString(R.string.next_connection) + " " +
                    viewLabelDao.getLabelValue("next_connection_status"));
                updateLogList();
                // The Runnable reposts itself, so refreshing continues until onStop clears the
                // handler.
                handler.postDelayed(this, 15000L);
            }

            private void updateLogList() {
                // Removing the old rows keeps each pass from duplicating the entries.
                layout.removeAllViews();
                List<ClientLog> list = clientLogDao.selectAll();
                // A null list leaves the log area empty.
                if (list != null) {
                    for (ClientLog clientLog : list) {
                        TextView log = new TextView(context);
                        log.setText(clientLog.toString());
                        // Types other than "error" and "info" keep the default text colour.
                        if (clientLog.getType().equals("error")) {
                            log.setTextColor(Color.RED);
                        } else if (clientLog.getType().equals("info")) {
                            log.setTextColor(Color.WHITE);
                        }
                        layout.addView(log);
                    }
                }
            }
        });
    }
}
