/*
 * Adapter for a fixed array of backups in which each row has a radio button, with at most one
 * checked across the list. The selection is kept as a position plus a reference to the checked
 * button. A click unchecks the previous button and records the new one, and rebinding a row
 * restores its checked state from the stored position. Callers read the chosen row with
 * getmSelectedPosition.
 */
package com.accenture.amos.android.mdmclient.gui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.accenture.adp.R;

/**
 * Adapter that binds the backup listing, rendering the specific fields for each
 * {@link BackupItem}.
 * 
 */
public class BackupItemAdapter extends ArrayAdapter<BackupItem> {
	BackupItem[] data = null;
	int layoutResourceId;
	Context context;
	/**
	 * Starts at 0, so the first backup is selected until the user picks another.
	 */
	private int mSelectedPosition = 0;
	private RadioButton mSelectedRadioButton;
	LayoutInflater mInflater;
	/**
	 * Makes the first inflated row's button the initial selected button, matching the default
	 * position 0.
	 */
	private boolean firstHolder = true;

	public BackupItemAdapter(Context context, int layoutResourceId, BackupItem[] data) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Renders a row with a radio button; only one row can be selected at a time.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		BackupItem backupItem = data[position];

		// A fresh row is inflated on every call and convertView is ignored, so the selected-button
		// reference must be updated whenever the selected row is rebuilt.
		View row = mInflater.inflate(layoutResourceId, parent, false);
		BackupItemHolder holder = new BackupItemHolder();

		holder.radioButton = (RadioButton) row.findViewById(R.id.item_radio_button);
		holder.date = (TextView) row.findViewById(R.id.item_date);
		holder.elementsCount = (TextView) row.findViewById(R.id.item_elementsCount);

		if(firstHolder) {
			firstHolder = false;
			mSelectedRadioButton = holder.radioButton;
		}

		if (backupItem != null) {
			holder.radioButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Unchecks only the old button; the tapped button checks itself. Tapping the
					// already selected row changes nothing but the stored reference.
					if (position != mSelectedPosition && mSelectedRadioButton != null) {
						mSelectedRadioButton.setChecked(false);
					}

					mSelectedPosition = position;
					mSelectedRadioButton = (RadioButton) v;
				}
			});

			if (mSelectedPosition != position) {
				holder.radioButton.setChecked(false);
			} else {
				holder.radioButton.setChecked(true);

				// A scrolled-back selected row is a new view, so the stored reference moves to it;
				// otherwise the next click would uncheck a button that is no longer shown.
				if (mSelectedRadioButton != null && holder.radioButton != mSelectedRadioButton) {
					mSelectedRadioButton = holder.radioButton;
				}
			}

			holder.date.setText(backupItem.getDate());
			holder.elementsCount.setText(backupItem.getElementsCount());
		}

		return row;
	}

	@Override
	public int getCount() {
		return data.length;
	}

	@Override
	public BackupItem getItem(int position) {
		// Positions past the end return null instead of throwing.
		return position < data.length ? data[position] : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A view holder will act like a JavaBean that will wrap the different
	 * fields we have and hold them.
	 */
	static class BackupItemHolder {
		RadioButton radioButton;
		TextView date;
		TextView elementsCount;
	}

	public int getmSelectedPosition() {
		return mSelectedPosition;
	}


}
