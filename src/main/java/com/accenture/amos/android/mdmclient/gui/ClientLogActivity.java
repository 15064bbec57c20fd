/*
 * Shows the last and next connection status and the stored client log entries as a full-screen
 * activity that refreshes itself every 15 seconds while visible. onCreate binds the views and
 * DAOs. onStart posts a Runnable that reposts itself on the shared Handler, and onStop removes
 * every pending callback so the loop ends. Each pass reloads both status labels from ViewLabelDAO
 * and rebuilds the log list from ClientLogDAO.selectAll, colouring each entry by its type.
 */
package com.accenture.amos.android.mdmclient.gui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.accenture.adp.R;
import com.accenture.amos.android.mdmclient.persistence.bean.ClientLog;
import com.accenture.amos.android.mdmclient.persistence.dao.ClientLogDAO;
import com.accenture.amos.android.mdmclient.persistence.dao.ViewLabelDAO;
import com.accenture.amos.android.mdmclient.util.Util;

import java.util.List;

public class ClientLogActivity extends Activity {
    public static final String TAG = ClientLogActivity.class.getName();
    private Context context;
    private TextView lastConnectionLabel;
    private TextView nextConnectionLabel;
    private LinearLayout layout;
    private ClientLogDAO clientLogDao;
    private ViewLabelDAO viewLabelDao;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_detail_layout);
        Util.setScreenOrientation(this);
        // The application context serves both string lookups and the TextViews built for each log
        // entry.
        context = getApplicationContext();
        handler = new Handler();
        clientLogDao = new ClientLogDAO(context);
        viewLabelDao = new ViewLabelDAO(context);
        lastConnectionLabel = (TextView) findViewById(R.id.last_connection_activity_details);
        nextConnectionLabel = (TextView) findViewById(R.id.next_connection_activity_details);
        layout = (LinearLayout) findViewById(R.id.linearLayout_inside_scrollView_log);
        // Vertical orientation stacks the log entries one per row.
        layout.setOrientation(LinearLayout.VERTICAL);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The first refresh is posted immediately, so the screen fills as soon as it starts.
        refreshGUI();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The refresh loop ends while the activity is hidden; onStart starts it again.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Refreshes the GUI every 15 seconds.
     */
    private void refreshGUI() {

        // After each pass the Runnable reposts itself with a 15000 ms delay, so passes start 15 s
        // plus the pass time apart.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Each label is the localized prefix, a space, and the stored value for the key
                // "last_connection_status" or "next_connection_status".
                lastConnectionLabel.setText(context.getString(R.string.last_connection) + " " +
                    viewLabelDao.getLabelValue("last_connection_status"));
                nextConnectionLabel.setText(context.getString(R.string.next_connection) + " " +
                    viewLabelDao.getLabelValue("next_connection_status"));
                updateLogList();
                handler.postDelayed(this, 15000L);
            }

            private void updateLogList() {
                // Clearing first keeps each pass from appending a second copy of the entries.
                layout.removeAllViews();
                List<ClientLog> list = clientLogDao.selectAll();
                // A null result leaves the list empty.
                if (list != null) {
                    for (ClientLog clientLog : list) {
                        TextView log = new TextView(context);
                        log.setText(clientLog.toString());
                        // Entries whose type is neither "error" nor "info" keep the TextView's
                        // default colour.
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
