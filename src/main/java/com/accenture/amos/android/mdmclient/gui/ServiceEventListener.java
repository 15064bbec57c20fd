package com.accenture.amos.android.mdmclient.gui;

import com.accenture.amos.android.mdmclient.web.xml.parser.response.WSResponse;

/**
 * Listener notified with the response
 * of a web service request
 *
 */
public interface ServiceEventListener {

	/**
	 * Only the response is passed, not the request it answers.
	 */
	void notifyServiceResponse(WSResponse response);
}
