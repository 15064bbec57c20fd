package com.accenture.amos.android.mdmclient.web.http;

import android.content.Context;
import android.util.Log;

import com.accenture.adp.R;
import com.accenture.amos.android.mdmclient.exception.ParseWSException;
import com.accenture.amos.android.mdmclient.exception.ServerInternalErrorException;
import com.accenture.amos.android.mdmclient.util.IOUtil;
import com.accenture.amos.android.mdmclient.web.xml.builder.AbstractSOAPBuilder;
import com.accenture.amos.android.mdmclient.web.xml.builder.ChangePinSOAPBuilder;
import com.accenture.amos.android.mdmclient.web.xml.parser.AbstractSOAPParser;
import com.accenture.amos.android.mdmclient.web.xml.parser.ChangePinSOAPParser;
import com.accenture.amos.android.mdmclient.web.xml.parser.response.WSResponse;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * The Class ChangePinServiceHandler.
 */
public class ChangePinServiceHandler extends ServiceHandler {

	/** The Constant TAG. */
	public static final String TAG = ChangePinServiceHandler.class.getName();

	/** The builder. */
	private AbstractSOAPBuilder builder;

	/** The parser. */
	private AbstractSOAPParser parser;

	/** The context. */
	private Context context;

	/** The old pin. */
	private String oldPin;

	/** The new pin. */
	private String newPin;

	/** The Constant CHANGE_PIN_SERVICE_URL_NAME. */
	public static final String CHANGE_PIN_SERVICE_URL_NAME = "services/DeviceRegistrationService";

	/**
	 * Instantiates a new change pin service handler.
	 * 
	 * @param context
	 *            the context
	 * @param oldPin
	 *            the old pin
	 * @param newPin
	 *            the new pin
	 */
	public ChangePinServiceHandler(Context context, String oldPin, String newPin) {
		// The context is kept for the SOAP builder and parser created on each call.
		super(context);
		this.context = context;
		this.oldPin = oldPin;
		this.newPin = newPin;
	}

	/**
	 * Execute.
	 * 
	 * @return the WS response object
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 * @throws ParseWSException
	 *             the parses the ws exception
	 * @throws ServerInternalErrorException
	 *             the server internal error exception
	 */
	public WSResponse execute() throws IOException, ParseWSException, ServerInternalErrorException {
		Log.d(TAG, "ChangePinServiceHandler.execute()");
		logger.info(R.string.change_pin_started_info);

		HttpURLConnection urlConnection = null;
		OutputStream out = null;
		InputStream in = null;
		try {

			// Open an HTTP url connection between the client and the server
			urlConnection = openHttpURLConnection(CHANGE_PIN_SERVICE_URL_NAME, "POST", "DeviceRegistrationService");

			// Open an output stream to the resource
			out = new BufferedOutputStream(urlConnection.getOutputStream());

			// The request body is written here, before getResponseCode is first called.
			builder = new ChangePinSOAPBuilder(context, oldPin, newPin);
			builder.build(out);

			Log.d(TAG, "Response Code: " + urlConnection.getResponseCode());

			// Any status other than 200 throws. The error stream is taken only so that the finally
			// block closes it, and its body is not read.
			if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				in = urlConnection.getErrorStream();
				throw new ServerInternalErrorException("Response Code = " + urlConnection.getResponseCode(), logger);
			} else {
				in = urlConnection.getInputStream();

				// The reply is parsed only on a 200 status, and the parsed response is returned as
				// is.
				this.parser = new ChangePinSOAPParser(context);
				WSResponse response = parser.parse(in);

				logger.info(R.string.change_pin_ended_info);

				return response;
			}

			// some clean up the http connection
		} finally {
			// Any of the three may still be null here if an earlier step threw. The streams are
			// closed before the connection is disconnected.
			IOUtil.close(in);
			IOUtil.close(out);

			IOUtil.disconnect(urlConnection);
		}
	}

}
