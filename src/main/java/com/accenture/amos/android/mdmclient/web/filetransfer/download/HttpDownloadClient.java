/*
 * Downloads a server file into a private local file in fixed-size byte ranges. A HEAD request
 * first reads the total length from Content-Range. Then consecutive ranges are requested through
 * FileTransferHandler, and each is handed to an HttpChunkHandler that buffers the body and appends
 * it to one shared output stream. The loop stops once the summed chunk sizes reach the total, and
 * failures are retried a limited number of times across the whole download.
 */
package com.accenture.amos.android.mdmclient.web.filetransfer.download;

import android.content.Context;
import android.util.Log;

import com.accenture.amos.android.mdmclient.exception.WebServiceException;
import com.accenture.amos.android.mdmclient.util.IOUtil;
import com.accenture.amos.android.mdmclient.web.filetransfer.FileManager;
import com.accenture.amos.android.mdmclient.web.filetransfer.HTTPConnectionParams;
import com.accenture.amos.android.mdmclient.web.filetransfer.HttpResponse;
import com.accenture.amos.android.mdmclient.web.http.FileTransferHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * HTTP client for downloading a file in chunks from a download service. Each chunk is requested
 * encoding the [startIndex-endIndex] parameters in the Range HTTP header.
 */
public class HttpDownloadClient {

	private static final String TAG = HttpDownloadClient.class.getName();

	/**
	 * Default chunk size in bytes. It is the step used to compute every range offset, so it should
	 * be set before downloadFile starts.
	 */
	private static final int DEFAULT_CHUNK_SIZE = 10240;
	/**
	 * Counts failures over the whole download, not per chunk.
	 */
	private static final int MAX_ATTEMPTS = 3;

	private int chunkSize;
	private Context context;
	private String downloadServiceUrl;
	private String imei;
	private String clientUid;
	private FileTransferHandler fileTransferHandler;

	public int getChunkSize() {
		return chunkSize;
	}

	public void setChunkSize(int chunkSize) {
		this.chunkSize = chunkSize;
	}

	public HttpDownloadClient(Context context, String downloadServiceUrl, String imei,
			String clientUid) {
		this.chunkSize = DEFAULT_CHUNK_SIZE;
		this.downloadServiceUrl = downloadServiceUrl;
		this.imei = imei;
		this.clientUid = clientUid;
		this.context = context;
		this.fileTransferHandler = new FileTransferHandler(context);
	}

	/**
	 * Returns the third value of the parsed Content-Range, the total length; for example, "bytes
	 * 0-0/20480" yields 20480. A missing header or a malformed one becomes an IOException that
	 * quotes the header value, which is null when the header is missing.
	 */
	private long retrieveFileSize(String fileId) throws IOException {
		Log.i(TAG, "retrieveFileSize() [START]");
		String contentRange = null;
		try {
			HttpResponse response = fileTransferHandler
					.doHead(
							downloadServiceUrl + "?imei=" + imei + "&clientUid=" + clientUid
									+ "&fileId=" + fileId, HTTPConnectionParams
									.getBestConnectionParams());
			contentRange = response.getHeaders().get("content-range");
			if (contentRange==null) throw new IOException("Content-Range not found!");
			long[] rangeAsarray = HttpUtils.parseContentRange(contentRange);
			Log.i(TAG, "retrieveFileSize() [END:OK]");
			return rangeAsarray[2];
		} catch (Exception exc) {
			Log.e(TAG, "retrieveFileSize() [END:KO]", exc);
			throw new IOException("Invalid Content-Range found: " + contentRange);
		}
	}

	private long downloadChunk(int chunkIndex, String fileId, OutputStream out)
			throws IOException, WebServiceException {

		Log.i(TAG, "downloadChunk() [START] chunkIndex, fileId: " + chunkIndex + "," + fileId);
		String completeUrl = downloadServiceUrl + "?imei=" + imei + "&clientUid=" + clientUid
				+ "&fileId=" + fileId;
		HTTPConnectionParams connParams = HTTPConnectionParams.getBestConnectionParams();

		// Specify requested range
		
		long rangeStart = chunkIndex * chunkSize;
		long rangeEnd = rangeStart + chunkSize - 1; // chunk size counts for the first byte too...
		Log.d(TAG, "downloadChunk() requesting range: " + rangeStart + "-" + rangeEnd );
		// Example: chunkIndex 2 with chunkSize 10240 gives rangeStart 20480, rangeEnd 30719 and
		// the header "bytes=20480-30719".
		connParams.addRequestProperty("Range", "bytes=" + rangeStart + "-" + rangeEnd);

		// Download chunk
		HttpChunkHandler chunkHandler = new HttpChunkHandler(out);
		HttpResponse response = fileTransferHandler.downloadService(completeUrl, connParams,
				chunkHandler);
		int rc = response.getResponseCode();
		// Both 200 and 206 are accepted. Any other code raises WebServiceException, which
		// downloadFile counts as a failed attempt.
		if (rc!=HttpURLConnection.HTTP_OK && rc!=HttpURLConnection.HTTP_PARTIAL)
			throw new WebServiceException("download", downloadServiceUrl, response);

		Log.i(TAG, "downloadChunk() [END] chunkIndex, chunkSize(B), fileId, rangeStart(B), rangeEnd(B): " + chunkIndex + "," + chunkSize + "," + fileId + "," + rangeStart + "," + rangeEnd);
		
		// Returns the bytes actually received, which can be fewer than chunkSize for the last
		// range.
		return chunkHandler.getChunkSize();
	}

	public void downloadFile(String fileId, String localFilename) throws IOException,
			WebServiceException {
		Log.i(TAG, "downloadFile() [START] fileId: " + fileId);
		// The size is fetched before the local file is opened, so a failed HEAD request creates no
		// file.
		long totSize = retrieveFileSize(fileId);

		OutputStream fOutputStream = null;
		FileManager fm = FileManager.getInstance(context);
		try {
			int chunkIndex = 0;
			int partialSize = 0;

			int attempts = 0;
			// MODE_PRIVATE truncates any existing file of that name.
			fOutputStream = fm.openFileOutput(localFilename, Context.MODE_PRIVATE);
			while (true) {
				try {
					Log.i(TAG, "downloadFile() dowloading chunkIndex, partialSize: " + chunkIndex + ","
							+ partialSize);
					// On an exception chunkIndex is not advanced, so the next pass requests the
					// same range again.
					long size = downloadChunk(chunkIndex, fileId, fOutputStream);
					partialSize += size;
					chunkIndex++;
					// Example: a total of 25000 with chunks of 10240, 10240 and 4520 reaches 25000
					// after the third chunk and returns.
					if (partialSize >= totSize) return;
					// A one-second pause between chunks, skipped after the last one.
					Thread.sleep(1000);
				} catch (Exception exc) {
					Log.e(TAG, "downloadFile() downloadChunk exception", exc);
					attempts++;
					// attempts is never reset, so the fourth failure anywhere in the download
					// aborts it.
					if (attempts>MAX_ATTEMPTS) throw new WebServiceException("download", "Max download attempts reached! Aborting", exc);
				}
			}
		} finally {
			// The file stream is closed on success and on abort alike.
			IOUtil.close(fOutputStream);
			Log.i(TAG, "downloadFile() [END] fileId: " + fileId);
		}
	}

	/**
	 * Non-static inner class, so it can use the outer downloadServiceUrl when building its
	 * exception.
	 */
	private class HttpChunkHandler implements IHttpResponseHandler {

		private OutputStream ostream;
		/**
		 * Stays 0 until a whole body has been read and written out.
		 */
		private int chunkSize;

		public int getChunkSize() {
			return chunkSize;
		}

		public HttpChunkHandler(OutputStream ostream) {
			this.ostream = ostream;
		}

		@Override
		public void handleResponse(HttpURLConnection conn) throws IOException, WebServiceException {

			InputStream istream = null;
			try {
				int rc = conn.getResponseCode();
				HttpResponse response = new HttpResponse(rc, conn.getResponseMessage());
				
				// Checks the status before reading, so an error response never reaches the file.
				if (rc != HttpURLConnection.HTTP_OK && rc != HttpURLConnection.HTTP_PARTIAL) throw new WebServiceException("download", downloadServiceUrl,response);

				istream = conn.getInputStream();

				// The chunk reaches the shared stream only once its body is fully read, so a read
				// that fails partway leaves nothing there for the retry to repeat.
				ByteArrayOutputStream chunk = new ByteArrayOutputStream();
				int chunkSize = 0;
				int value = -1;
				byte[] buffer = new byte[256];
				while ((value = istream.read(buffer)) != -1) {
					chunk.write(buffer, 0, value);
					chunkSize+=value;
					// Yields to other threads after each read of up to 256 bytes.
					Thread.yield();
				}
				chunk.writeTo(ostream);
				// Set only after writeTo succeeds, so the size reported to downloadChunk matches
				// what was appended.
				this.chunkSize = chunkSize;
			} finally {
				IOUtil.close(istream);
			}
		}
	}
}
