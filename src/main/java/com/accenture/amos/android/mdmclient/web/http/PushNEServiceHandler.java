/*
 * Three operations share the PushNE endpoint and service name. Each pairs its own SOAP builder and
 * parser, made fresh on every call and sent through ServiceHandler.call. Only registration takes
 * the id; unregister and update build their requests from the context alone. Any handler instance
 * can run all three, and errors are thrown to the caller.
 */
package com.accenture.amos.android.mdmclient.web.http;

import android.content.Context;

import com.accenture.amos.android.mdmclient.exception.ParseWSException;
import com.accenture.amos.android.mdmclient.exception.ServerInternalErrorException;
import com.accenture.amos.android.mdmclient.web.xml.builder.PushRegisterSOAPBuilder;
import com.accenture.amos.android.mdmclient.web.xml.builder.PushUnregisterSOAPBuilder;
import com.accenture.amos.android.mdmclient.web.xml.builder.PushUpdateSOAPBuilder;
import com.accenture.amos.android.mdmclient.web.xml.parser.PushRegisterSOAPParser;
import com.accenture.amos.android.mdmclient.web.xml.parser.PushUnregisterSOAPParser;
import com.accenture.amos.android.mdmclient.web.xml.parser.PushUpdateSOAPParser;
import com.accenture.amos.android.mdmclient.web.xml.parser.response.WSResponse;

import java.io.IOException;

/**
 * This registers the device for push (NE) messages, and updates or removes that registration. Each
 * call returns a PushNEWSResponse; the caller judges its result code.
 */
public class PushNEServiceHandler extends ServiceHandler {

	/**
	 * The endpoint path shared by all three operations.
	 */
	public static final String PUSH_NE_SERVICE_URL_NAME = "services/PushNEService";

	private Context context;

	/** Null when the stored REGISTRATION_ID preference is to be sent. */
	private String registrationId;

	/**
	 * Enough for unregister and update, which never read registrationId.
	 */
	public PushNEServiceHandler(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Chains to the one-argument constructor, then keeps the id for executePushRegister.
	 */
	public PushNEServiceHandler(Context context, String registrationId) {
		this(context);
		this.registrationId = registrationId;
	}

	public WSResponse executePushRegister() throws IOException, ParseWSException, ServerInternalErrorException {
		// registrationId may be null here and is handed to PushRegisterSOAPBuilder as it is.
		return call(PUSH_NE_SERVICE_URL_NAME, "PushNEService", new PushRegisterSOAPBuilder(context, registrationId), new PushRegisterSOAPParser(context));
	}

	public WSResponse executePushUnregister() throws IOException, ParseWSException, ServerInternalErrorException {
		// Needs no id; the builder works from the context only.
		return call(PUSH_NE_SERVICE_URL_NAME, "PushNEService", new PushUnregisterSOAPBuilder(context), new PushUnregisterSOAPParser(context));
	}

	public WSResponse executePushUpdate() throws IOException, ParseWSException, ServerInternalErrorException {
		// Same endpoint, with the update builder and parser pair.
		return call(PUSH_NE_SERVICE_URL_NAME, "PushNEService", new PushUpdateSOAPBuilder(context), new PushUpdateSOAPParser(context));
	}
}
