/*
 * List adapter that shows one row per backup with its date, contact count and event count. Rows
 * reuse recycled views through a view holder stored in the view tag. With the restore flag set,
 * each row shows a restore button whose click opens ManualRestoreDialogFragment with that backup's
 * counts and ID, through the hosting activity's support fragment manager. With the three-argument
 * constructor the flag stays false and the adapter only displays data.
 */
package com.accenture.amos.android.mdmclient.gui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.accenture.adp.R;
import com.accenture.amos.android.mdmclient.persistence.bean.BackupDataItem;

import java.util.List;

public class BackupDataAdapter extends ArrayAdapter<BackupDataItem> {
	private List<BackupDataItem> data;
	private int layoutResourceId;
	private FragmentActivity fragmentActivity;
	private boolean restore;

	
	/**
	 * Leaves restore at its default false, so no restore button is made visible or given a
	 * listener.
	 */
	public BackupDataAdapter(FragmentActivity fragmentActivity, int layoutResourceId, List<BackupDataItem> data) {
		super(fragmentActivity, layoutResourceId, data);
		this.fragmentActivity = fragmentActivity;
		this.data = data;
		this.layoutResourceId = layoutResourceId;
	}

	/**
	 * A true restore flag turns on the per-row restore button for every row.
	 */
	public BackupDataAdapter(FragmentActivity fragmentActivity, int layoutResourceId, List<BackupDataItem> data, boolean restore) {
		super(fragmentActivity, layoutResourceId, data);
		this.fragmentActivity = fragmentActivity;
		this.data = data;
		this.layoutResourceId = layoutResourceId;
		this.restore = restore;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BackupDataItemHolder holder;

		// A null convertView means no recycled row exists, so the layout is inflated and its child
		// views are looked up once and kept in the holder.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(fragmentActivity);
			// Inflated with a null parent, so the row's root layout parameters from XML are not
			// applied against the list.
			convertView = inflater.inflate(layoutResourceId, null);

			holder = new BackupDataItemHolder();
			holder.date = (TextView) convertView.findViewById(R.id.backup_date);
			holder.totalContacts = (TextView) convertView.findViewById(R.id.backup_contacts_number);
			holder.totalEvents = (TextView) convertView.findViewById(R.id.backup_events_number);
			holder.restoreButton = (TextView) convertView.findViewById(R.id.restore_button);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries its holder, which skips the findViewById lookups.
			holder = (BackupDataItemHolder) convertView.getTag();
		}

		final BackupDataItem backupItem = data.get(position);
		holder.date.setText(backupItem.getDate());
		holder.totalContacts.setText(String.valueOf(backupItem.getTotalContacts()));
		holder.totalEvents.setText(String.valueOf(backupItem.getTotalEvents()));
		
		// When restore is false, the button's visibility is left as the layout defines it.
		if(restore) {
			holder.restoreButton.setVisibility(TextView.VISIBLE);
			// A new listener is set on each bind, so a recycled row's button always acts on the
			// backup now shown at its position.
			holder.restoreButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ManualRestoreDialogFragment manualRestoreDialogFragment = new ManualRestoreDialogFragment();
					Bundle args = new Bundle();
					args.putInt(ManualRestoreDialogFragment.CONTACTS, backupItem.getTotalContacts());
					args.putInt(ManualRestoreDialogFragment.EVENTS, backupItem.getTotalEvents());
					// The dialog reads the counts and backup ID from these keys, so they must
					// match the constants ManualRestoreDialogFragment declares.
					args.putLong(ManualRestoreDialogFragment.BACKUP_ID, backupItem.getBackupId());
					manualRestoreDialogFragment.setArguments(args);
					FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
					manualRestoreDialogFragment.show(ft, "manualRestoreDialog");
				}});
		}

		return convertView;
	}
	/**
	 * A view holder will act like a JavaBean that will wrap the different
	 * fields we have and hold them.
	 */
	static class BackupDataItemHolder {
		TextView date;
		TextView totalContacts;
		TextView totalEvents;
		TextView restoreButton;
	}
}
