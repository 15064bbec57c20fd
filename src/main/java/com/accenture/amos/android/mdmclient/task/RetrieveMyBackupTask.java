/*
 * Fetches the backup list with an empty query and folds its elements into one BackupDataItem per
 * backup id. It then replaces every TB_BACKUP row in a single transaction and stores the newest
 * backup date in the last_backup_status label. Any failure, whether network, parse or database, is
 * logged and the task simply ends; the old rows stay in place when the failure happens before the
 * transaction.
 */
package com.accenture.amos.android.mdmclient.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.accenture.amos.android.mdmclient.persistence.DbConnectorOpenHelper;
import com.accenture.amos.android.mdmclient.persistence.bean.BackupDataItem;
import com.accenture.amos.android.mdmclient.persistence.dao.BackupDAO;
import com.accenture.amos.android.mdmclient.persistence.dao.ViewLabelDAO;
import com.accenture.amos.android.mdmclient.util.DateUtils;
import com.accenture.amos.android.mdmclient.web.http.QueryBackupServiceHandler;
import com.accenture.amos.android.mdmclient.web.xml.BackupElement;
import com.accenture.amos.android.mdmclient.web.xml.QueryParam;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Refreshes TB_BACKUP ("my backups") and the last backup label from the server's backup list.
 */
public class RetrieveMyBackupTask extends AsyncTask<Void, Void, Void> {

	private static final String TAG = RetrieveMyBackupTask.class.getName();

	private Context context;

	public RetrieveMyBackupTask(Context context) {
		// Keeps the application context, so the task never holds on to an Activity.
		this.context = context.getApplicationContext();
	}

	/**
	 * The server lists one element a data type, so a backup of contacts and events is one item
	 * made of two elements with the same backup id.
	 */
	@Override
	protected Void doInBackground(Void... params) {
		try {
			// LinkedHashMap keeps the server's order, so rows are inserted in the order in which
			// each backup's first element arrived.
			Map<String, BackupDataItem> items = new LinkedHashMap<String, BackupDataItem>();
			String lastDate = null;
			for (BackupElement element : new QueryBackupServiceHandler(context)
					.execute(new ArrayList<QueryParam>()).getBackupList()) {
				// Keyed by the id text; parseInt below throws on a non-numeric id, which aborts
				// the whole refresh.
				BackupDataItem item = items.get(element.getBackupId());
				if (item == null) {
					item = new BackupDataItem();
					item.setBackupId(Integer.parseInt(element.getBackupId()));
					// The date is taken from the first element of each backup, so later elements
					// with the same id don't change it.
					item.setDate(DateUtils.formatDate(element.getDate().getTime(), "yyyy-MM-dd HH:mm"));
					items.put(element.getBackupId(), item);
				}
				// Any type other than CONTACTS is counted as events, so a second non-contact
				// element overwrites the events total.
				if ("CONTACTS".equals(element.getType())) {
					item.setTotalContacts(Integer.parseInt(element.getCount()));
				} else {
					item.setTotalEvents(Integer.parseInt(element.getCount()));
				}
				// Dates are compared as text; the fixed-width, year-first pattern makes text order
				// equal time order.
				if (lastDate == null || item.getDate().compareTo(lastDate) > 0) {
					lastDate = item.getDate();
				}
			}
			final BackupDAO dao = new BackupDAO(context);
			final Collection<BackupDataItem> backups = items.values();
			// a screen that lists the backups meanwhile reads the old rows or the new ones, not a part
			DbConnectorOpenHelper.getInstance(context).runInTransaction(new Runnable() {
				@Override
				public void run() {
					dao.deleteAll();
					for (BackupDataItem item : backups) {
						dao.insert(item);
					}
				}
			});
			// The label keeps its old value when the server lists no backups, even though the
			// table was emptied.
			if (lastDate != null) {
				new ViewLabelDAO(context).updateLabel("last_backup_status", lastDate);
			}
		} catch (Exception e) {
			Log.e(TAG, "Exception retrieving the backup list", e);
		}
		return null;
	}
}
