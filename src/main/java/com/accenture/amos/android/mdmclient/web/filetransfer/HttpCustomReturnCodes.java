/*
 * Status codes the server defines above the standard HTTP range, with 601–609 as general errors
 * and 610–615 as upload errors, plus the names of two response headers.
 */
package com.accenture.amos.android.mdmclient.web.filetransfer;

public interface HttpCustomReturnCodes {
	
	public static String RESPONSE_HEADER_STATUS = "mdmstatus";
	public static String RESPONSE_HEADER_DESC = "mdmdesc";
	
	public static final int SC_ERROR_AUTHENTICATION_FAILURE = 601;
	public static final int SC_ERROR_FILE_ID_NOT_FOUND = 602;
	public static final int SC_ERROR_MISSING_OR_INVALID_PARAM = 603;
	public static final int SC_ERROR_INTERNAL = 609;

	public static final int SC_ERROR_UPLOAD_NOT_MULTIPART = 610;
	public static final int SC_ERROR_UPLOAD_ALREADY_COMPLETED = 611;
	public static final int SC_ERROR_UPLOAD_CHUNK_SIZE_TOO_BIG = 612;
	public static final int SC_ERROR_UPLOAD_MISSING_UPLOAD_ID = 613;
	public static final int SC_ERROR_UPLOAD_UPLOAD_ID_MISMATCH = 614;
	public static final int SC_ERROR_UPLOAD_OUTOFORDER_CHUNK = 615;
	
}
