/*
 * Signals an error reported by the server. The message-and-logger constructor also passes the
 * message to the logger's error method, so every instance built that way is logged when it is
 * created.
 */
package com.accenture.amos.android.mdmclient.exception;

import com.accenture.adp.R;
import com.accenture.amos.android.mdmclient.Logger;

/**
 * Can be thrown if error occurs on the server
 */
public class ServerInternalErrorException extends Exception {
	private static final long serialVersionUID = -7602005505237628055L;

	public ServerInternalErrorException() {
	}

	public ServerInternalErrorException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public ServerInternalErrorException(final String msg, final Logger logger) {
		super(msg);
		logger.error(R.string.connect_to_server_error_from_server, msg);
	}

}
