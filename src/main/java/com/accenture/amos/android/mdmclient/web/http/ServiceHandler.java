/*
 * Opens HTTP connections to the configured server and runs one SOAP request-reply exchange over
 * them. openConnection builds the URL and sets the timeouts, and openHttpURLConnection adds the
 * SOAP headers. call writes the body from a builder, checks the status and hands the reply stream
 * to a parser. Each exchange gets its own connection, which is always disconnected before call
 * returns or throws.
 */
package com.accenture.amos.android.mdmclient.web.http;

import android.content.Context;

import com.accenture.amos.android.mdmclient.ApplicationProperties;
import com.accenture.amos.android.mdmclient.Logger;
import com.accenture.amos.android.mdmclient.exception.ParseWSException;
import com.accenture.amos.android.mdmclient.exception.ServerInternalErrorException;
import com.accenture.amos.android.mdmclient.util.IOUtil;
import com.accenture.amos.android.mdmclient.web.filetransfer.HTTPConnectionParams;
import com.accenture.amos.android.mdmclient.web.xml.builder.AbstractSOAPBuilder;
import com.accenture.amos.android.mdmclient.web.xml.parser.AbstractSOAPParser;
import com.accenture.amos.android.mdmclient.web.xml.parser.response.WSResponse;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The base of the web service handlers: opens SOAP connections to the server named by
 * ApplicationProperties.
 */
public class ServiceHandler {

	/** The logger shown in the client log. */
	protected Logger logger;

	private Context context;

	public ServiceHandler(Context context) {
		this.context = context;
		this.logger = new Logger(context);
	}

	/**
	 * Opens a connection to urlName under the server's root URL (e.g. http://127.0.0.1:8080/).
	 */
	protected HttpURLConnection openConnection(String urlName, String method) throws IOException {
		ApplicationProperties prop = ApplicationProperties.getInstance(context);
		String url = prop.getServerProtocol() + "://" + prop.getServerName() + ":" + prop.getServerPort() + "/" + urlName;
		HttpURLConnection urlConnection = (HttpURLConnection) new URL(url).openConnection();
		urlConnection.setRequestMethod(method);
		// The same timeout bounds both connecting and each read.
		urlConnection.setConnectTimeout(HTTPConnectionParams.DEFAULT_TIMEOUT);
		urlConnection.setReadTimeout(HTTPConnectionParams.DEFAULT_TIMEOUT);
		return urlConnection;
	}

	/**
	 * Opens a SOAP connection to the service urlName; the request body is written by the caller.
	 */
	protected HttpURLConnection openHttpURLConnection(String urlName, String method, String wsName) throws IOException {
		HttpURLConnection urlConnection = openConnection(urlName, method);
		urlConnection.setDoInput(true);
		// Output must be enabled before call asks for getOutputStream, which otherwise fails.
		urlConnection.setDoOutput(true);
		urlConnection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		// Carries wsName, e.g. ReceiveCoordinatesService from the coordinates handler.
		urlConnection.setRequestProperty("SOAPAction", wsName);
		urlConnection.setRequestProperty("User-Agent", ApplicationProperties.getInstance(context).getUserAgent());
		return urlConnection;
	}

	/**
	 * Posts the request of builder to the service urlName and parses a 200 reply with parser; any
	 * other status throws.
	 */
	protected WSResponse call(String urlName, String wsName, AbstractSOAPBuilder builder, AbstractSOAPParser parser)
			throws IOException, ParseWSException, ServerInternalErrorException {
		HttpURLConnection urlConnection = null;
		OutputStream out = null;
		InputStream in = null;
		try {
			urlConnection = openHttpURLConnection(urlName, "POST", wsName);
			// The buffered body is flushed before the status is read, so the whole request reaches
			// the connection first.
			out = new BufferedOutputStream(urlConnection.getOutputStream());
			builder.build(out);
			out.flush();
			if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				in = urlConnection.getErrorStream();
				throw new ServerInternalErrorException("Response Code = " + urlConnection.getResponseCode(), logger);
			}
			in = urlConnection.getInputStream();
			return parser.parse(in);
		} finally {
			// Runs on success, on a non-200 status and on any exception; the streams are closed
			// before the connection is disconnected.
			IOUtil.close(in);
			IOUtil.close(out);
			IOUtil.disconnect(urlConnection);
		}
	}
}
