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
 * Adapter of the secret questions in the provisioning wizard: one radio button a row, one row
 * selected at a time, the first one by default.
 */
public class ActivationWizardQuestionAdapter extends ArrayAdapter<String> {
	private int layoutResourceId;
	private int mSelectedPosition = 0;

	public ActivationWizardQuestionAdapter(Context context, int layoutResourceId, String[] questions) {
		super(context, layoutResourceId, questions);
		this.layoutResourceId = layoutResourceId;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = (convertView != null) ? convertView
				: LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);

		((RadioButton) row.findViewById(R.id.question_radio_button)).setChecked(position == mSelectedPosition);
		((TextView) row.findViewById(R.id.question_text)).setText(getItem(position));

		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSelectedPosition = position;
				notifyDataSetChanged();
			}
		});
		return row;
	}

	public int getmSelectedPosition() {
		return mSelectedPosition;
	}
}
