package com.accenture.amos.android.mdmclient.web.filetransfer.upload;

import android.content.Context;
import android.util.Log;

import com.accenture.amos.android.mdmclient.exception.WebServiceException;
import com.accenture.amos.android.mdmclient.web.filetransfer.HTTPConnectionParams;
import com.accenture.amos.android.mdmclient.web.filetransfer.HttpCustomReturnCodes;
import com.accenture.amos.android.mdmclient.web.filetransfer.HttpMultipartRequest;
import com.accenture.amos.android.mdmclient.web.filetransfer.HttpResponse;
import com.accenture.amos.android.mdmclient.web.http.FileTransferHandler;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Hashtable;

/**
 * The Class HttpUploadClient.
 */
public class HttpUploadClient {

	/** The Constant TAG. */
	private static final String TAG = HttpUploadClient.class.getName();
	
	/** The Constant RESPONSE_HEADER_STATUS. */
	public static final String RESPONSE_HEADER_STATUS = "mdmstatus";
	
	/** The Constant RESPONSE_HEADER_DESC. */
	public static final String RESPONSE_HEADER_DESC = "mdmdesc";
	
	/** The Constant MAX_ATTEMPTS. */
	private static final int MAX_ATTEMPTS = 3;

	/** The Constant DEFAULT_CHUNK_SIZE. */
	private static final int DEFAULT_CHUNK_SIZE = 10*1024;
	
	/** The file wrapper. */
	private FileUploadWrapper fileWrapper;
	
	/** The file metadata. */
	private FileUploadMetadata fileMetadata;

	/** The chunk size. */
	private int chunkSize = DEFAULT_CHUNK_SIZE;

	/** The upload service url. */
	private String uploadServiceUrl;

	/** The device imei. */
	private String deviceImei;
	
	/** The client uid. */
	private String clientUid;
	
	/** The context. */
	private Context context;
	
	

	/**
	 * Instantiates a new http upload client.
	 *
	 * @param context the context
	 * @param uploadServiceUrl the upload service url
	 * @param deviceImei the device imei
	 * @param clientUid the client uid
	 */
	public HttpUploadClient(Context context, String uploadServiceUrl, String deviceImei, String clientUid) {
		super();
		this.uploadServiceUrl = uploadServiceUrl;
		this.deviceImei = deviceImei;
		this.clientUid=clientUid;
		this.context = context;
	}


	/**
	 * Upload file.
	 *
	 * @param localFilePath the local file path
	 * @param remoteFileId the remote file id
	 * @param remoteName the remote name
	 * @param mimeType the mime type
	 * @throws WebServiceException the web service exception
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public void uploadFile(final String localFilePath, final String remoteFileId, final String remoteName, final String mimeType) throws WebServiceException, IOException {
		
		Log.d(TAG, "uploadFile() [START] localFilePath, remoteFileId, remoteName, mimeType: " + localFilePath + "," + remoteFileId + "," + remoteName + "," + mimeType);

		

		// Each call replaces the wrapper and the metadata, so the upload id starts as null for
		// every new file.
		this.fileWrapper = new FileUploadWrapper(localFilePath, chunkSize);
		this.fileMetadata = new FileUploadMetadata(localFilePath, remoteFileId);
		fileMetadata.setRemoteName(remoteName);
		fileMetadata.setMimeType(mimeType);
		
		// Failures are counted across the whole file, not per chunk, and a successful chunk does
		// not reset the count.
		int attemptsCount = 0;

		
		try{
			
			while(fileWrapper.hasChunks()){

				Chunk chunk = null;
	
				HttpResponse response;
				
				try {
					
					// On an IOException the chunk is rewound and sent again at once, as one more
					// failure.
					chunk = fileWrapper.getNextChunk();
					response = uploadChunk(chunk);
	
				} catch (IOException ex) {
					
					Log.e(TAG, "HttpUploadClient.uploadFile error", ex);
					
					fileWrapper.undoNextChunk();
	
					if (++attemptsCount > MAX_ATTEMPTS) {
						throw new WebServiceException("upload", "Max upload attempts reached! Aborting", ex);
					} else {
						continue;
					}
				}
	
				int rc = response.getResponseCode();
	
				// Both 200 and 206 mean the chunk was accepted, so the wrapper stays advanced.
				if (rc == HttpURLConnection.HTTP_OK || rc == HttpURLConnection.HTTP_PARTIAL) {
	
					// SUCCESS!!! 				
	
				} else {
	
					Log.e(TAG, "uploadFile() httprc: " + rc + ", httpmsg: " + response.getResponseMessage());
	
					
					// Any other status rewinds the wrapper so that the same byte range is sent
					// again.
					fileWrapper.undoNextChunk();
	
					// With MAX_ATTEMPTS at 3, the fourth failure for this file aborts.
					if (++attemptsCount > MAX_ATTEMPTS) {
						throw new WebServiceException("upload", "Max upload attempts reached! Aborting", response);
					}
	
					// When the status header is present, this method throws after handling it,
					// unless it asks for smaller chunks. Without the header, the loop continues and
					// retries the rewound chunk after the pause.
					if(response.hasHeaderField(RESPONSE_HEADER_STATUS)){
	
						int appRc = response.getIntHeaderField(RESPONSE_HEADER_STATUS);
						String appMsg = response.getHeaderField(RESPONSE_HEADER_DESC);
	
						Log.d(TAG, "uploadFile() appRc: " + appRc);
						Log.d(TAG, "uploadFile() appMsg: " + appMsg);
	
						switch(appRc){
							// Status 612 shrinks the wrapper's chunk size by 20%, and the rewound
							// range is sent again at once in the smaller size. This client's own
							// chunkSize field is left unchanged.
							case HttpCustomReturnCodes.SC_ERROR_UPLOAD_CHUNK_SIZE_TOO_BIG:{
								Log.d(TAG, "uploadFile decreasing chunk size");
								decreaseChunkSize(fileWrapper);  
								continue;
							}
							default: break;
						}
	
						throw new WebServiceException("upload", uploadServiceUrl, response);
					}else{
						Log.d(TAG, "uploadFile() no specific application code found in header");
					}
				}
	
				// The pause also follows a failed chunk without a status header, so retries are
				// spaced one second apart as well.
				try {
					// pause for 1 sec between chunks
					Thread.sleep(1000);
				} catch (InterruptedException exc) {
					// An interrupt ends the upload as an unchecked exception that carries only the
					// message.
					throw new RuntimeException(exc.getMessage());
				}
	
			}
			
		}finally{
			// This closes the file on every exit path, including thrown exceptions.
			if(fileWrapper!=null){
				fileWrapper.close();
			}
			Log.i(TAG, "uploadFile() [END]");
		}
		
		Log.i(TAG, "HttpUploadClient.uploadFile [END:OK]");
		
	}
	

	/**
	 * Gets the chunk size.
	 *
	 * @return the chunk size
	 */
	public int getChunkSize() {
		return chunkSize;
	}

	/**
	 * Sets the chunk size.
	 *
	 * @param chunkSize the new chunk size
	 */
	public void setChunkSize(int chunkSize) {
		this.chunkSize = chunkSize;
	}

	
	/**
	 * Upload chunk.
	 *
	 * @param chunk the chunk
	 * @return the http response
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	private HttpResponse uploadChunk(final Chunk chunk) throws IOException {

		Log.d(TAG, "uploadChunk [START] chunkSize, startRange, endRange, totalLength: " + fileWrapper.getChunkSize() + "," + chunk.getStartRange() + "," + chunk.getEndRange() + "," + fileWrapper.getTotalLength());

		Hashtable<String, String> formParams = new Hashtable<String, String>();

		formParams.put("imei", deviceImei);
		formParams.put("clientUid", clientUid);
		formParams.put("fileId", fileMetadata.getRemoteFileId() + "");
		
		// The end offset is inclusive. For example, the first 10240-byte chunk of a 25000-byte
		// file gives "bytes=0-10239/25000".
		final String contentRange = "bytes=" + chunk.getStartRange() + "-" + chunk.getEndRange() + "/" + fileWrapper.getTotalLength();
		formParams.put("Content-Range", contentRange );
		
		if(fileMetadata.getUploadId()!=null){
			formParams.put("uploadId", fileMetadata.getUploadId());
		}

		HttpMultipartRequest multipartRequest = new HttpMultipartRequest(formParams, "fileField", fileMetadata.getRemoteName(), fileMetadata.getMimeType(), chunk.getContent());

		HTTPConnectionParams connParams = HTTPConnectionParams.getBestConnectionParams();
				
		connParams.addRequestProperty("Content-Type", "multipart/form-data; boundary=" + multipartRequest.getBoundaryString());

		Log.d(TAG, "uploadChunk Content-Range: " + contentRange);
		
		FileTransferHandler fileTransferService = new FileTransferHandler(context);
		HttpResponse response = fileTransferService.uploadService(uploadServiceUrl, multipartRequest.getBytes(), connParams);
		
		// The value from the "uploadid" header replaces the stored id after every response,
		// successful or not.
		fileMetadata.setUploadId(response.getHeaderField("uploadid"));
		
		return response;
	}



	/**
	 * Decrease chunk size.
	 *
	 * @param fuw the fuw
	 */
	private static void decreaseChunkSize(final FileUploadWrapper fuw){
		
		long chunkSize = fuw.getChunkSize();
		// The result is truncated toward zero: 10240 becomes 8192, and 8192 becomes 6553.
		fuw.setChunkSize((long)(chunkSize * 0.80));
		
	}
	
	
}
