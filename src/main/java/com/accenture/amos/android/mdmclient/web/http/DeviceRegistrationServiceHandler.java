/*
 * Sends a device registration request to the registration service and returns the parsed bind
 * response. Each of the two execute methods opens a POST connection, lets a SOAP builder write the
 * request body from the stored activation bean, checks the HTTP status and hands the response
 * stream to a matching parser. The two methods differ only in their builder and parser classes.
 * Both store these in shared fields that each call replaces, and both release streams and
 * connection in a finally block.
 */
package com.accenture.amos.android.mdmclient.web.http;

import android.content.Context;
import android.util.Log;

import com.accenture.amos.android.mdmclient.exception.ParseWSException;
import com.accenture.amos.android.mdmclient.exception.ServerInternalErrorException;
import com.accenture.amos.android.mdmclient.util.IOUtil;
import com.accenture.amos.android.mdmclient.web.xml.ActivationBean;
import com.accenture.amos.android.mdmclient.web.xml.builder.AbstractSOAPBuilder;
import com.accenture.amos.android.mdmclient.web.xml.builder.BindDeviceSOAPBuilder;
import com.accenture.amos.android.mdmclient.web.xml.builder.BindTabletDeviceSOAPBuilder;
import com.accenture.amos.android.mdmclient.web.xml.parser.AbstractSOAPParser;
import com.accenture.amos.android.mdmclient.web.xml.parser.BindDeviceSOAPParser;
import com.accenture.amos.android.mdmclient.web.xml.parser.BindTabletDeviceSOAPParser;
import com.accenture.amos.android.mdmclient.web.xml.parser.response.BindDeviceWSResponse;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

public class DeviceRegistrationServiceHandler extends ServiceHandler {

	public static final String TAG = DeviceRegistrationServiceHandler.class.getName();

	private AbstractSOAPBuilder builder;

	private AbstractSOAPParser parser;

	private Context context;
	
	/**
	 * Supplies the data that both builders put into the request; it is set once by the constructor
	 * and read on every call.
	 */
	private ActivationBean activationBean;
	
	/**
	 * Path name passed to openHttpURLConnection by both methods, so the phone and tablet variants
	 * use the same endpoint.
	 */
	public static final String BIND_DEVICE_SERVICE_URL_NAME = "services/DeviceRegistrationService";

	public DeviceRegistrationServiceHandler(Context context, ActivationBean activationBean) {
		super(context);
		this.context = context;
		this.activationBean = activationBean;
	}

	public BindDeviceWSResponse executeBindDevice() throws IOException, ParseWSException, ServerInternalErrorException {
		Log.d(TAG, "DeviceRegistrationServiceHandler.executeBindDevice()");
		
		HttpURLConnection urlConnection = null;
		OutputStream out = null;
		InputStream in = null;
		try {

			// Open an HTTP url connection between the client and the server
			urlConnection = openHttpURLConnection(BIND_DEVICE_SERVICE_URL_NAME, 
					"POST", "DeviceRegistrationService");
			// Open an output stream to the resource
			
			out = new BufferedOutputStream(urlConnection.getOutputStream());

			builder = new BindDeviceSOAPBuilder(context, activationBean);
			// The body must be fully written here before getResponseCode below, because that call
			// completes the request and reads the status line.
			builder.build(out);
			
			Log.d(TAG, "Response Code: " + urlConnection.getResponseCode());

			// Any status other than 200 ends the call with ServerInternalErrorException. The error
			// stream is kept in in first so that the finally block closes it.
			if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				in = urlConnection.getErrorStream();
				throw new ServerInternalErrorException("Response Code = " + urlConnection.getResponseCode(), logger);
			}

			in = urlConnection.getInputStream();
			
			this.parser = new BindDeviceSOAPParser(context);
			// The cast needs the parser to return a BindDeviceWSResponse; any other type makes a
			// ClassCastException leave this method.
			return (BindDeviceWSResponse) parser.parse(in);
		} finally {
			IOUtil.close(in);
			IOUtil.close(out);
			IOUtil.disconnect(urlConnection);
		}
		
	}
	
	/**
	 * Follows the same flow as executeBindDevice, but the tablet builder writes the request and
	 * the tablet parser reads the reply, still against the same service URL name.
	 */
	public BindDeviceWSResponse executeBindTabletDevice() throws IOException, ParseWSException, ServerInternalErrorException {
		Log.d(TAG, "DeviceRegistrationServiceHandler.executeBindTabletDevice()");
		
		HttpURLConnection urlConnection = null;
		OutputStream out = null;
		InputStream in = null;
		try {

			// Open an HTTP url connection between the client and the server
			urlConnection = openHttpURLConnection(BIND_DEVICE_SERVICE_URL_NAME, 
					"POST", "DeviceRegistrationService");
			// Open an output stream to the resource
			
			out = new BufferedOutputStream(urlConnection.getOutputStream());

			builder = new BindTabletDeviceSOAPBuilder(context, activationBean);
			builder.build(out);
			
			Log.d(TAG, "Response Code: " + urlConnection.getResponseCode());

			if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				in = urlConnection.getErrorStream();
				throw new ServerInternalErrorException("Response Code = " + urlConnection.getResponseCode(), logger);
			}

			in = urlConnection.getInputStream();
			
			this.parser = new BindTabletDeviceSOAPParser(context);
			return (BindDeviceWSResponse) parser.parse(in);
		} finally {
			IOUtil.close(in);
			IOUtil.close(out);
			IOUtil.disconnect(urlConnection);
		}
		
	}

}
