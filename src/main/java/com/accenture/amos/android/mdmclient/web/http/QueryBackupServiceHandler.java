/*
 * The query parameters are sent through QueryBackupSOAPBuilder to the query-backup endpoint via
 * ServiceHandler.call, and the answer is parsed by QueryBackupSOAPParser. RetrieveMyBackupTask
 * calls it with an empty list and reads getBackupList from the result.
 */
package com.accenture.amos.android.mdmclient.web.http;

import android.content.Context;

import com.accenture.amos.android.mdmclient.exception.ParseWSException;
import com.accenture.amos.android.mdmclient.exception.ServerInternalErrorException;
import com.accenture.amos.android.mdmclient.web.xml.QueryParam;
import com.accenture.amos.android.mdmclient.web.xml.builder.QueryBackupSOAPBuilder;
import com.accenture.amos.android.mdmclient.web.xml.parser.QueryBackupSOAPParser;
import com.accenture.amos.android.mdmclient.web.xml.parser.response.QueryBackupWSResponse;

import java.io.IOException;
import java.util.List;

/**
 * This asks the server for the backups it holds for the device.
 */
public class QueryBackupServiceHandler extends ServiceHandler {

	/**
	 * The endpoint path given to call with the service name QueryBackupService.
	 */
	public static final String QUERY_BACKUP_SERVICE_URL_NAME = "services/QueryBackupService";

	private Context context;

	public QueryBackupServiceHandler(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * A response is returned only on HTTP 200; the caller judges its result code.
	 */
	public QueryBackupWSResponse execute(List<QueryParam> queryList) throws IOException, ParseWSException, ServerInternalErrorException {
		// The cast assumes call returns what QueryBackupSOAPParser produced; any other type throws
		// ClassCastException here.
		return (QueryBackupWSResponse) call(QUERY_BACKUP_SERVICE_URL_NAME, "QueryBackupService", new QueryBackupSOAPBuilder(context, queryList),
				new QueryBackupSOAPParser(context));
	}
}
