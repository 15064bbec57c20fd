/*
 * Uploads a list of stored location points to the server in one SOAP call. execute hands the
 * points to a ReceiveCoordinatesSOAPBuilder and the reply stream to a
 * ReceiveMobileCoordinatesSOAPParser. The shared call method in ServiceHandler does the HTTP
 * exchange between the two.
 */
package com.accenture.amos.android.mdmclient.web.http;

import android.content.Context;

import com.accenture.amos.android.mdmclient.exception.ParseWSException;
import com.accenture.amos.android.mdmclient.exception.ServerInternalErrorException;
import com.accenture.amos.android.mdmclient.persistence.bean.LocationPoint;
import com.accenture.amos.android.mdmclient.web.xml.builder.ReceiveCoordinatesSOAPBuilder;
import com.accenture.amos.android.mdmclient.web.xml.parser.ReceiveMobileCoordinatesSOAPParser;
import com.accenture.amos.android.mdmclient.web.xml.parser.response.WSResponse;

import java.io.IOException;
import java.util.List;

/**
 * Sends GPS locations to the server with a receiveCoordinates call.
 */
public class ReceiveCoordinatesServiceHandler extends ServiceHandler {

	/**
	 * Path that openConnection appends to the server root URL.
	 */
	public static final String RECEIVE_COORDINATES_SERVICE_URL_NAME = "services/ReceiveCoordinatesService";

	private Context context;

	/**
	 * Held as given and read only when execute builds the request; an empty list sends an empty
	 * coordinate list.
	 */
	private List<LocationPoint> points;

	public ReceiveCoordinatesServiceHandler(Context context, List<LocationPoint> points) {
		super(context);
		this.context = context;
		this.points = points;
	}

	/**
	 * A response is returned only on HTTP 200; the caller judges its result code.
	 */
	public WSResponse execute() throws IOException, ParseWSException, ServerInternalErrorException {
		// A new builder and parser are made on every call, so execute can be repeated on the same
		// handler.
		return call(RECEIVE_COORDINATES_SERVICE_URL_NAME, "ReceiveCoordinatesService",
				new ReceiveCoordinatesSOAPBuilder(context, points), new ReceiveMobileCoordinatesSOAPParser(context));
	}
}
