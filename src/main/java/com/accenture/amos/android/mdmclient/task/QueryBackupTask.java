package com.accenture.amos.android.mdmclient.task;

import android.util.Log;

import com.accenture.adp.R;
import com.accenture.amos.android.mdmclient.Logger;
import com.accenture.amos.android.mdmclient.gui.ManualRestoreDetailActivity;
import com.accenture.amos.android.mdmclient.web.http.QueryBackupServiceHandler;
import com.accenture.amos.android.mdmclient.web.xml.BackupElement;
import com.accenture.amos.android.mdmclient.web.xml.QueryParam;
import com.accenture.amos.android.mdmclient.web.xml.parser.response.QueryBackupWSResponse;

import java.util.Collections;
import java.util.List;
import java.util.TimerTask;

/**
 * Populate list of available Backups, via WebService call.
 * 
 */
public class QueryBackupTask extends TimerTask {

	/** The Constant TAG. */
	public static final String TAG = QueryBackupTask.class.getName();
	
	/** The activity. */
	private ManualRestoreDetailActivity activity;
	
	/** The query backup service. */
	private QueryBackupServiceHandler queryBackupService;
	
	/** The query list. */
	private List<QueryParam> queryList;
	
	/** The logger. */
	private Logger logger;

	
	/**
	 * Constructor.
	 * 
	 * @param activity the Calling Activity
	 * @param queryList the Query List
	 */
	public QueryBackupTask(ManualRestoreDetailActivity activity, List<QueryParam> queryList) {
		// The handler and the logger use the application context; the activity is kept only for
		// repainting.
		this.queryBackupService = new QueryBackupServiceHandler(activity.getApplicationContext());
		this.activity = activity;
		this.queryList = queryList;		
		this.logger = new Logger(activity.getApplicationContext());
	}

	
	/**
	 * Repaint Manual Restore View, by adding the list of available backups.
	 */
	public void run() {
		try {
			QueryBackupWSResponse queryBackupWSResponse = queryBackupService.execute(queryList);
			List<BackupElement> backupList = queryBackupWSResponse.getBackupList();
			
			// backups are sorted by their natural ordering
			Collections.sort(backupList);

			activity.repaintView(backupList.toArray(new BackupElement[backupList.size()]));
			
		} catch (Exception e) {
			Log.e(TAG, "Exception in QueryBackupTask.run() method", e);
			logger.error(R.string.query_backup_failed_error, e.getMessage());	
			e.printStackTrace();
			// On failure repaintView receives null; on success it receives an array, which may be
			// empty.
			activity.repaintView(null);			
		}
	}
}
