/*
 * Helpers for finally blocks: a null argument is ignored and an IOException from close is
 * swallowed, so clean-up does not replace an exception already being thrown.
 */
package com.accenture.amos.android.mdmclient.util;

import java.io.Closeable;
import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Quiet clean-up of streams and connections.
 */
public class IOUtil {

	public static void close(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// nothing to do
			}
		}
	}

	public static void disconnect(HttpURLConnection c) {
		if (c != null) {
			c.disconnect();
		}
	}
}
