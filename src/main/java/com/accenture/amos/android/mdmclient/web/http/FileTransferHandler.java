/*
 * Each public method opens an HttpURLConnection through ServiceHandler.openConnection, applies the
 * request properties from HTTPConnectionParams, and disconnects in a finally block. The status and
 * headers are copied into an HttpResponse by response, with names lower-cased so they match
 * HttpResponse lookups. Only the upload reads the body here; a download leaves the body to its
 * IHttpResponseHandler. Connection errors reach the caller as IOException.
 */
package com.accenture.amos.android.mdmclient.web.http;

import android.content.Context;

import com.accenture.amos.android.mdmclient.exception.WebServiceException;
import com.accenture.amos.android.mdmclient.util.IOUtil;
import com.accenture.amos.android.mdmclient.web.filetransfer.HTTPConnectionParams;
import com.accenture.amos.android.mdmclient.web.filetransfer.HttpResponse;
import com.accenture.amos.android.mdmclient.web.filetransfer.download.IHttpResponseHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Runs the file download and upload requests on the server's file servlets.
 */
public class FileTransferHandler extends ServiceHandler {

	public FileTransferHandler(Context context) {
		super(context);
	}

	/**
	 * A HEAD request: the response carries the headers only.
	 */
	public HttpResponse doHead(String url, HTTPConnectionParams params) throws IOException {
		HttpURLConnection conn = open(url, "HEAD", params);
		try {
			// Reading the response code is what sends the request.
			return response(conn);
		} finally {
			IOUtil.disconnect(conn);
		}
	}

	/**
	 * A GET request whose status and body are read by responseHandler.
	 */
	public HttpResponse downloadService(String url, HTTPConnectionParams params, IHttpResponseHandler responseHandler) throws IOException, WebServiceException {
		HttpURLConnection conn = open(url, "GET", params);
		try {
			// The handler gets the connection before response reads its status and headers.
			responseHandler.handleResponse(conn);
			return response(conn);
		} finally {
			IOUtil.disconnect(conn);
		}
	}

	/**
	 * A POST of body; the response carries the reply body as text.
	 */
	public HttpResponse uploadService(String url, byte[] body, HTTPConnectionParams params) throws IOException {
		HttpURLConnection conn = open(url, "POST", params);
		OutputStream out = null;
		InputStream in = null;
		try {
			conn.setDoOutput(true);
			// Fixed length sets Content-Length and lets the body stream without buffering; the
			// bytes written must total exactly body.length.
			conn.setFixedLengthStreamingMode(body.length);
			out = conn.getOutputStream();
			out.write(body);
			out.flush();
			// The status is read only after the whole body has been written.
			HttpResponse response = response(conn);
			in = response.getResponseCode() >= HttpURLConnection.HTTP_BAD_REQUEST ? conn.getErrorStream() : conn.getInputStream();
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			// A null error stream leaves the body empty.
			for (int n; in != null && (n = in.read(buffer)) != -1;) {
				data.write(buffer, 0, n);
			}
			// The body is decoded as UTF-8 whatever charset the response declares.
			response.setData(data.toString("UTF-8"));
			return response;
		} finally {
			// The streams are closed before the connection is released.
			IOUtil.close(in);
			IOUtil.close(out);
			IOUtil.disconnect(conn);
		}
	}

	private HttpURLConnection open(String url, String method, HTTPConnectionParams params) throws IOException {
		HttpURLConnection conn = openConnection(url, method);
		// Properties are applied right after opening, before any method uses the connection.
		params.applyRequestProperties(conn);
		return conn;
	}

	/**
	 * The status and the headers of conn, header names in lower case.
	 */
	private static HttpResponse response(HttpURLConnection conn) throws IOException {
		HttpResponse response = new HttpResponse(conn.getResponseCode(), conn.getResponseMessage());
		for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
			// The status line has a null key and is skipped; for a repeated header only the first
			// value is kept.
			if (header.getKey() != null && !header.getValue().isEmpty()) {
				// Locale.US keeps the lower-casing independent of the device language.
				response.getHeaders().put(header.getKey().toLowerCase(Locale.US), header.getValue().get(0));
			}
		}
		return response;
	}
}
