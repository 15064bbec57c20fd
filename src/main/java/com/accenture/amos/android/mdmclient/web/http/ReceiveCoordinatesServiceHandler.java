package com.accenture.amos.android.mdmclient.web.http;

import android.content.Context;

import com.accenture.amos.android.mdmclient.exception.ParseWSException;
import com.accenture.amos.android.mdmclient.exception.ServerInternalErrorException;
import com.accenture.amos.android.mdmclient.persistence.bean.LocationPoint;
import com.accenture.amos.android.mdmclient.util.IOUtil;
import com.accenture.amos.android.mdmclient.web.xml.builder.ReceiveCoordinatesSOAPBuilder;
import com.accenture.amos.android.mdmclient.web.xml.parser.ReceiveMobileCoordinatesSOAPParser;
import com.accenture.amos.android.mdmclient.web.xml.parser.response.WSResponse;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.List;

/**
 * Sends GPS locations to the server with a receiveCoordinates call.
 */
public class ReceiveCoordinatesServiceHandler extends ServiceHandler {

	public static final String RECEIVE_COORDINATES_SERVICE_URL_NAME = "services/ReceiveCoordinatesService";

	private Context context;

	private List<LocationPoint> points;

	public ReceiveCoordinatesServiceHandler(Context context, List<LocationPoint> points) {
		super(context);
		this.context = context;
		this.points = points;
	}

	/**
	 * Returns the parsed answer of a 200 reply; any other status throws.
	 */
	public WSResponse execute() throws IOException, ParseWSException, ServerInternalErrorException {
		HttpURLConnection urlConnection = null;
		OutputStream out = null;
		InputStream in = null;
		try {
			urlConnection = openHttpURLConnection(RECEIVE_COORDINATES_SERVICE_URL_NAME, "POST", "ReceiveCoordinatesService");
			out = new BufferedOutputStream(urlConnection.getOutputStream());
			new ReceiveCoordinatesSOAPBuilder(context, points).build(out);

			if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				in = urlConnection.getErrorStream();
				throw new ServerInternalErrorException("Response Code = " + urlConnection.getResponseCode(), logger);
			}
			in = urlConnection.getInputStream();
			return new ReceiveMobileCoordinatesSOAPParser(context).parse(in);
		} finally {
			IOUtil.close(in);
			IOUtil.close(out);
			IOUtil.disconnect(urlConnection);
		}
	}
}
