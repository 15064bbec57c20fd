/*
 * Fetches client settings from the settings download service and, on success, clears sent feedback
 * and sent user commands from local storage. execute first refuses to connect while roaming,
 * unless the connection is forced or the user allowed roaming. It then opens a POST connection,
 * writes the request with a SOAP builder, checks the HTTP status, parses the response and checks
 * its application result code. The local rows are deleted only when both checks pass. IOExceptions
 * are logged to the app logger before being rethrown, and streams and connection are released
 * whether the call succeeds or fails.
 */
package com.accenture.amos.android.mdmclient.web.http;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.accenture.adp.R;
import com.accenture.amos.android.mdmclient.exception.ParseWSException;
import com.accenture.amos.android.mdmclient.exception.ServerInternalErrorException;
import com.accenture.amos.android.mdmclient.persistence.dao.ClientSettingDAO;
import com.accenture.amos.android.mdmclient.persistence.dao.FeedbackDAO;
import com.accenture.amos.android.mdmclient.persistence.dao.UserCommandDAO;
import com.accenture.amos.android.mdmclient.util.IOUtil;
import com.accenture.amos.android.mdmclient.web.xml.builder.AbstractSOAPBuilder;
import com.accenture.amos.android.mdmclient.web.xml.builder.ClientSettingsSOAPBuilder;
import com.accenture.amos.android.mdmclient.web.xml.parser.AbstractSOAPParser;
import com.accenture.amos.android.mdmclient.web.xml.parser.DownloadSettingsSOAPParser;
import com.accenture.amos.android.mdmclient.web.xml.parser.response.DownloadSettingsWSResponse;
import com.accenture.amos.android.mdmclient.web.xml.parser.response.WSResponse;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

public class DownloadSettingsServiceHandler extends ServiceHandler {

	public static final String TAG = DownloadSettingsServiceHandler.class.getName();

	private AbstractSOAPBuilder builder;

	private AbstractSOAPParser parser;

	private Context context;

	private TelephonyManager tm;
	private ClientSettingDAO settingDao;

	private FeedbackDAO feedbackDao;

	private UserCommandDAO userCommandDao;
	/**
	 * When true, execute skips the roaming check; the one-argument constructor leaves it false.
	 */
	private boolean isForcedConnection;

	public static final String DOWNLOAD_CLIENT_SETTINGS_SERVICE_URL_NAME = "services/DownloadClientSettingsService";

	public DownloadSettingsServiceHandler(Context context) {
		super(context);
		this.context = context;
		tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		settingDao = new ClientSettingDAO(context);
		feedbackDao = new FeedbackDAO(context);
		userCommandDao = new UserCommandDAO(context);
	}
	
	public DownloadSettingsServiceHandler(Context context, boolean isForcedConnection) {
		super(context);
		this.context = context;
		tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		settingDao = new ClientSettingDAO(context);
		feedbackDao = new FeedbackDAO(context);
		userCommandDao = new UserCommandDAO(context);
		this.isForcedConnection = isForcedConnection;
	}

	public DownloadSettingsWSResponse execute() throws ParseWSException, ServerInternalErrorException, IOException, Exception {
		Log.d(TAG, "execute DownloadSettingsWSResponse");
		logger.info(R.string.connect_to_server_info);

		HttpURLConnection urlConnection = null;
		OutputStream out = null;
		InputStream in = null;

		// Stop if is roaming
		if (!this.isForcedConnection && tm.isNetworkRoaming() && !settingDao.userHasAllowedRoaming()) {
			String message = context.getString(R.string.roaming_error);
			logger.error(R.string.connect_to_server_generic_error, message);
			throw new Exception("Roaming not allowed");
		}
		try {
			try {
				Log.d(TAG, "Open Url Connection");
				urlConnection = openHttpURLConnection(DOWNLOAD_CLIENT_SETTINGS_SERVICE_URL_NAME, "POST", "DownloadClientSettingsService");
				Log.d(TAG, "Open Url Connection (END");
				// Open an output stream to the resource
				out = new BufferedOutputStream(urlConnection.getOutputStream());
				
				Log.d(TAG, "Build Request");	
				builder = new ClientSettingsSOAPBuilder(context);
				builder.build(out);
				Log.d(TAG, "Build Request (END)");

				Log.d(TAG, "Response Code: " + urlConnection.getResponseCode());

				// A non-200 status throws ServerInternalErrorException after keeping the error
				// stream in in, so the finally block can close it.
				if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					in = urlConnection.getErrorStream();
					throw new ServerInternalErrorException("Response Code = " + urlConnection.getResponseCode(), logger);
				}

				in = urlConnection.getInputStream();
				parser = new DownloadSettingsSOAPParser(context);
				DownloadSettingsWSResponse response = (DownloadSettingsWSResponse) parser.parse(in);

				// An HTTP 200 can still carry a failing result. Any code other than
				// WSResponse.RC_OK throws with the server's description before local data is
				// touched.
				if (!response.getResultCode().equals(WSResponse.RC_OK)) {
					throw new ServerInternalErrorException(response.getResultDescription(), logger);
				}

				// delete sent feedback from db
				feedbackDao.deleteFeedbackSent();
				// delete sent commands from db
				userCommandDao.deleteUserCommandSent();				
				// The deletes above run only after both checks passed, so any earlier failure
				// leaves feedback and commands stored locally.
				return response;
			} catch (IOException ex) {
				// Only IOExceptions raised inside the inner try are logged here and rethrown
				// unchanged; ServerInternalErrorException and ParseWSException pass through
				// without this logging.
				Log.e(TAG, "download client settings failed", ex);
				String message = ex.getMessage();

				logger.error(R.string.connect_to_server_generic_error, message);
				throw ex;
			}
			// some clean up the http connection
		} finally {
			// Runs after the return or after any exception from the try. in and out may still be
			// null if the connection failed early.
			IOUtil.close(in);
			IOUtil.close(out);
			IOUtil.disconnect(urlConnection);
		}
	}

}
