/*
 * Adds a bind-request callback to the service event listener contract.
 */
package com.accenture.amos.android.mdmclient.gui;

public interface ActivationProcessEventListener extends ServiceEventListener {
	
	public void doBindRequest();

}
