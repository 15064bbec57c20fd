package com.accenture.amos.android.mdmclient.gui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.accenture.adp.R;
import com.accenture.amos.android.mdmclient.persistence.bean.BackupDataItem;
import com.accenture.amos.android.mdmclient.persistence.dao.BackupDAO;
import com.accenture.amos.android.mdmclient.task.RetrieveMyBackupTask;

import java.util.List;

/**
 * Fragment to manage "Manual Restore" functionality.
 * 
 */
public class ManualRestoreFragment extends Fragment
{
    /**
     * A Context object.
     */
    private Context context;
    
    /**
     * A {@link TextView} object.
     */
    private TextView noBackupMessage;
    
    /**
     * A ListView object.
     */
    private ListView backupListView;
    
    /**
     * A BackupDAO object.
     */
    private BackupDAO backupDao;
    
    /**
     * A SharedPreferences object
     */
    private SharedPreferences prefs;
    
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The hosting activity serves as context for the DAO and for the default shared
        // preferences.
        context = getActivity();
        backupDao = new BackupDAO(context);
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }
    
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        
        View manualRestoreView = inflater.inflate(R.layout.manual_restore_layout, container, false);
        
        backupListView = (ListView) manualRestoreView.findViewById(R.id.my_backup_listview);
        
        noBackupMessage = (TextView) manualRestoreView.findViewById(R.id.no_backup_available_text);
        
        return manualRestoreView;
    }
    
    
    @Override
    public void onStart()
    {
        super.onStart();
        
        // The flag is cleared with a synchronous commit before the refresh starts, so one flag
        // setting triggers one refresh.
        if (prefs.getBoolean("NEW_BACKUP", false))
        {
            // here set back to false the preference's value
            prefs.edit().putBoolean("NEW_BACKUP", false).commit();
            // update data from the server, this is done asynchronously
            new RetrieveMyBackupTask(context).execute();
        }
        
        // The refresh above runs asynchronously, so this reads the locally stored backups as they
        // are now, not the refreshed data.
        List<BackupDataItem> dataItems = backupDao.selectAll();
        
        // Null and empty results both show the "no backup" message and hide the list.
        if (dataItems != null && !dataItems.isEmpty())
        {
            noBackupMessage.setVisibility(View.GONE);
            backupListView.setVisibility(View.VISIBLE);
            
            // custom layout for the header row
            View header = getActivity().getLayoutInflater().inflate(R.layout.backup_header_row, null);
            // set the "Restore" text
            TextView restoreHeader = (TextView) header
                    .findViewById(R.id.backup_header_restore);
            restoreHeader.setVisibility(View.VISIBLE);
            // The header is added once, before the first setAdapter; onStart runs again on the same
            // list, and older Android versions throw if a header is added after the adapter is set.
            if (backupListView.getHeaderViewsCount() == 0)
            {
                backupListView.addHeaderView(header);
            }
            
            // instantiation of the BackupDataAdapter
            BackupDataAdapter adapter = new BackupDataAdapter(getActivity(),
                    R.layout.backup_item_row, dataItems, true);
            backupListView.setAdapter(adapter);
        }
        else
        {
            noBackupMessage.setVisibility(View.VISIBLE);
            backupListView.setVisibility(View.GONE);
        }
    }
}
