package com.accenture.amos.android.mdmclient.gui;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.accenture.adp.R;

/**
 * The tabs of the tablet home: home (first, the fragments go back to it with setCurrentItem(0)),
 * backup, restore, app store and client log.
 */
public class AppSectionsPagerAdapter extends FragmentPagerAdapter {

	private static final int[] TITLES = { R.string.home_tab_title, R.string.manual_backup_menu_item_02,
			R.string.manual_restore_menu_item_03, R.string.app_catalog_menu_item_10,
			R.string.activity_detail_menu_item_04 };

	private Context context;

	public AppSectionsPagerAdapter(Context context, FragmentManager fm) {
		super(fm);
		this.context = context;
	}

	@Override
	public Fragment getItem(int position) {
		switch (position) {
			case 1:
				return new ManualBackupFragment();
			case 2:
				return new ManualRestoreFragment();
			case 3:
				return new AppStoreFragment();
			case 4:
				return new ClientLogFragment();
			default:
				return new HomeFragment();
		}
	}

	@Override
	public int getCount() {
		return TITLES.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return context.getString(TITLES[position]);
	}
}
