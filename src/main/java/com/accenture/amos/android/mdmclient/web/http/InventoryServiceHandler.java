/*
 * The requisites are packed by InventorySOAPBuilder and posted through ServiceHandler.call to the
 * inventory endpoint. The answer is read by InventorySOAPParser. A new builder and parser are made
 * on every execute, which is what lets one handler run again.
 */
package com.accenture.amos.android.mdmclient.web.http;

import android.content.Context;

import com.accenture.amos.android.mdmclient.exception.ParseWSException;
import com.accenture.amos.android.mdmclient.exception.ServerInternalErrorException;
import com.accenture.amos.android.mdmclient.inventory.Requisite;
import com.accenture.amos.android.mdmclient.web.xml.builder.InventorySOAPBuilder;
import com.accenture.amos.android.mdmclient.web.xml.parser.InventorySOAPParser;
import com.accenture.amos.android.mdmclient.web.xml.parser.response.WSResponse;

import java.io.IOException;
import java.util.List;

/**
 * This sends the device inventory to the server. A handler can be executed more than once.
 */
public class InventoryServiceHandler extends ServiceHandler {

	/**
	 * The endpoint path given to call, together with the service name InventoryService.
	 */
	public static final String INVENTORY_SERVICE_URL_NAME = "services/InventoryService";

	private Context context;

	/**
	 * Held by reference, so changes made to the list before execute are what gets sent.
	 */
	private List<Requisite> requisites;

	public InventoryServiceHandler(Context context, List<Requisite> requisites) {
		super(context);
		this.context = context;
		this.requisites = requisites;
	}

	/**
	 * A response is returned only on HTTP 200; the caller judges its result code.
	 */
	public WSResponse execute() throws IOException, ParseWSException, ServerInternalErrorException {
		// IO, parse and server-error exceptions propagate to the caller unchanged.
		return call(INVENTORY_SERVICE_URL_NAME, "InventoryService", new InventorySOAPBuilder(context, requisites), new InventorySOAPParser(context));
	}
}
