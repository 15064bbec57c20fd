package com.accenture.amos.android.mdmclient.web.filetransfer.upload;

/**
 * The Class FileUploadMetadata.
 */
public class FileUploadMetadata {
	
	/** The local file path. */
	private String localFilePath;
	
	/** The remote file id. */
	private String remoteFileId;
	
	/** The remote name. */
	private String remoteName;
	
	/** The mime type. */
	private String mimeType;
	
	/** The upload id. */
	private String uploadId;
	
	
	
	/**
	 * Instantiates a new file upload metadata.
	 *
	 * @param localFilePath the local file path
	 * @param remoteFileId the remote file id
	 */
	public FileUploadMetadata(String localFilePath, String remoteFileId) {
		// Only the local path and remote file id are fixed here. Remote name, mime type and upload
		// id start as null and are set afterwards.
		super();
		this.localFilePath = localFilePath;
		this.remoteFileId = remoteFileId;
	}



	/**
	 * Gets the local file path.
	 *
	 * @return the local file path
	 */
	public String getLocalFilePath() {
		return localFilePath;
	}



	/**
	 * Sets the local file path.
	 *
	 * @param localFilePath the new local file path
	 */
	public void setLocalFilePath(String localFilePath) {
		this.localFilePath = localFilePath;
	}



	/**
	 * Gets the remote file id.
	 *
	 * @return the remote file id
	 */
	public String getRemoteFileId() {
		return remoteFileId;
	}



	/**
	 * Sets the remote file id.
	 *
	 * @param remoteFileId the new remote file id
	 */
	public void setRemoteFileId(String remoteFileId) {
		this.remoteFileId = remoteFileId;
	}



	/**
	 * Gets the remote name.
	 *
	 * @return the remote name
	 */
	public String getRemoteName() {
		return remoteName;
	}



	/**
	 * Sets the remote name.
	 *
	 * @param remoteName the new remote name
	 */
	public void setRemoteName(String remoteName) {
		this.remoteName = remoteName;
	}



	/**
	 * Gets the mime type.
	 *
	 * @return the mime type
	 */
	public String getMimeType() {
		return mimeType;
	}



	/**
	 * Sets the mime type.
	 *
	 * @param mimeType the new mime type
	 */
	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}



	/**
	 * Gets the upload id.
	 *
	 * @return the upload id
	 */
	public String getUploadId() {
		// While this is null, the next chunk request carries no "uploadId" form field. That is the
		// case for the first chunk of every file.
		return uploadId;
	}



	/**
	 * Sets the upload id.
	 *
	 * @param uploadId the new upload id
	 */
	public void setUploadId(String uploadId) {
		// The upload client calls this after every chunk response, with the server's "uploadid"
		// header, whether or not the chunk was accepted.
		this.uploadId = uploadId;
	}
	
}
