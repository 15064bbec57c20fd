/*
 * Lifecycle and menu callbacks, named after the matching Activity methods, that each step object
 * built by SubActivityFactory for MainActivity implements.
 */
package com.accenture.amos.android.mdmclient.gui;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

public interface SubActivityEventHandler {

	boolean onPrepareOptionsMenu(Menu menu);
	
	boolean onOptionsItemSelected(MenuItem item);
	
	boolean onCreateOptionsMenu(Menu menu);
	
	void onActivityResult(int requestCode, int resultCode, Intent data);
	
	void onStart();
	
	void onDestroy();

	void onResume();
}
