/*
 * Holds per-request connection settings: a connection type that maps to a suffix string, a
 * timeout, and header name/value pairs. Callers add headers, then applyRequestProperties copies
 * them onto an HttpURLConnection. getPostfixString combines the type suffix with the timeout.
 * getBestConnectionParams returns a default instance whose only header is User-Agent.
 */
package com.accenture.amos.android.mdmclient.web.filetransfer;

import android.util.Log;

import com.accenture.amos.android.mdmclient.ApplicationProperties;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Enumeration;
import java.util.Hashtable;

/*
 * HTTP connection parameters: connection type postfix, connection timeout
 * and request properties (headers) to be applied to a connection.
 */
public class HTTPConnectionParams
{

	public static final String TAG = HTTPConnectionParams.class.getName();
	
	// connection types
	public static final byte HTTP_CONNECTION_TYPE_NONE = 0;
	public static final byte HTTP_CONNECTION_TYPE_AUTO = 1;
	public static final byte HTTP_CONNECTION_TYPE_MDS = 2;
	public static final byte HTTP_CONNECTION_TYPE_BIS = 3;
	public static final byte HTTP_CONNECTION_TYPE_WAP_2 = 4;
	public static final byte HTTP_CONNECTION_TYPE_WAP_1x = 5;
	public static final byte HTTP_CONNECTION_TYPE_WIFI = 6;
	public static final byte HTTP_CONNECTION_TYPE_TCP = 7;
	public static final byte HTTP_CONNECTION_TYPE_ATCP = 8;
	
	/**
	 * AUTO produces an empty suffix and no timeout part.
	 */
	public static final byte HTTP_CONNECTION_TYPE_DEFAULT = HTTP_CONNECTION_TYPE_AUTO;
	// HTTP connection timeout (ms)
	public static final int DEFAULT_TIMEOUT = 15000;

	private int timeout = DEFAULT_TIMEOUT;
	private int connectionType = HTTPConnectionParams.HTTP_CONNECTION_TYPE_DEFAULT;
	/**
	 * Hashtable rejects null keys and values, so putting a null user agent or header value throws
	 * NullPointerException. Putting a key that already exists replaces its value.
	 */
	private Hashtable<String, String> requestProperties;

	public HTTPConnectionParams()
	{
		this.requestProperties = new Hashtable<String, String>();
	}

	/**
	 * The timeout part is left out for TCP, WAP_1x, WAP_2 and AUTO. For example, WIFI with 15000
	 * gives ";interface=wifi;ConnectionTimeout=15000", TCP gives ";deviceside=true", and NONE
	 * gives ";ConnectionTimeout=15000".
	 */
	public String getPostfixString()
	{
		String result = getConnectionTypePostfix();
		if (!((connectionType==HTTP_CONNECTION_TYPE_TCP || connectionType==HTTP_CONNECTION_TYPE_WAP_1x || 
			connectionType==HTTP_CONNECTION_TYPE_WAP_2 || connectionType==HTTP_CONNECTION_TYPE_AUTO)))
		{
			// A timeout of zero or less adds nothing.
			result += (timeout > 0) ? (";ConnectionTimeout=" + timeout) : "";
		}
		return result;
	}

	public void setUserAgent(String userAgent)
	{
		requestProperties.put("User-Agent", userAgent);
	}

	/**
	 * Any int is accepted here. A value outside the constants above yields an empty suffix, and
	 * the error is logged when the suffix is built.
	 */
	public void setConnectionType(int type)
	{
		this.connectionType = type;
	}

	public void setTimeout(int timeout)
	{
		this.timeout = timeout;
	}

	public void addRequestProperty(String key, String value)
	{
		requestProperties.put(key, value);
	}

	/**
	 * Must run before the connection is connected, because HttpURLConnection refuses request
	 * properties after that. Headers are applied in Hashtable order, which is unspecified, and
	 * each call replaces any earlier value of the same name.
	 */
	public void applyRequestProperties(HttpURLConnection conn) throws IOException
	{
		Enumeration<String> keys = requestProperties.keys();
		while (keys.hasMoreElements())
		{
			String k = keys.nextElement();
			String v = requestProperties.get(k);

			conn.setRequestProperty(k, v);
		}
	}

	private String getConnectionTypePostfix()
	{
		String result = "";
		switch (connectionType)
		{
		case HTTP_CONNECTION_TYPE_TCP:
			result = ";deviceside=true";
			break;
		case HTTP_CONNECTION_TYPE_WIFI:
			result = ";interface=wifi";
			break;
		case HTTP_CONNECTION_TYPE_AUTO:
		case HTTP_CONNECTION_TYPE_NONE:
			result = "";
			break;
		case HTTP_CONNECTION_TYPE_MDS:
			result = ";deviceside=false";
			break;
		// Types with no suffix implemented log an error and leave the result empty instead of
		// failing.
		case HTTP_CONNECTION_TYPE_BIS:
			Log.e(TAG, "HTTP_CONNECTION_TYPE_BIS not implemented");
			break;
		case HTTP_CONNECTION_TYPE_WAP_2:
			Log.e(TAG, "HTTP_CONNECTION_TYPE_WAP_2 not implemented");
			break;
		case HTTP_CONNECTION_TYPE_WAP_1x:
			Log.e(TAG, "HTTP_CONNECTION_TYPE_WAP_1x not implemented");
			break;
		case HTTP_CONNECTION_TYPE_ATCP:
			Log.e(TAG, "HTTP_CONNECTION_TYPE_ATCP not implemented");
			break;
		default:
			Log.e(TAG, "Unknown connection type specified: " + connectionType);
			break;
		}
		return result;
	}

	/**
	 * Keeps the default 15000 ms timeout and AUTO type, and adds only a User-Agent header taken
	 * from ApplicationProperties.
	 */
	public static HTTPConnectionParams getBestConnectionParams()
	{
		HTTPConnectionParams params = new HTTPConnectionParams();
		params.setUserAgent(ApplicationProperties.getInstance(null).getUserAgent());
		return params;
	}
}
