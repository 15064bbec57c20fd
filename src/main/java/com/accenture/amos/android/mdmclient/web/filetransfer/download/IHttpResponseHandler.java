/*
 * A callback that receives a request's HttpURLConnection, reads its status and body, and reports
 * failures by throwing.
 */
package com.accenture.amos.android.mdmclient.web.filetransfer.download;

import com.accenture.amos.android.mdmclient.exception.WebServiceException;

import java.io.IOException;
import java.net.HttpURLConnection;

public interface IHttpResponseHandler
{
	/**
	 * Function for generic handling of HttpURLConnection.
	 */
	public void handleResponse(HttpURLConnection conn) throws IOException, WebServiceException;
}
