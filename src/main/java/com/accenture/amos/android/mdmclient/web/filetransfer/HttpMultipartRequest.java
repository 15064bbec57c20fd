/*
 * Builds the whole body in memory. getBytes writes one text part per form entry, then the file
 * part's headers, the raw file bytes and the closing delimiter. The caller must send
 * getBoundaryString in the Content-Type header so the server can split the body. Header text is
 * encoded as UTF-8, and the file bytes are written unchanged.
 */
package com.accenture.amos.android.mdmclient.web.filetransfer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Map;

/**
 * A multipart/form-data body: one part per form field, then the file part.
 */
public class HttpMultipartRequest {

	private static final String CRLF = "\r\n";

	/**
	 * Time-based so it is unlikely to occur in the content; one instance keeps the same boundary
	 * for every getBytes call.
	 */
	private final String boundary = "----MdmClientBoundary" + System.currentTimeMillis();

	/**
	 * Hashtable gives no order, so field parts may appear in any order, and it allows no null keys
	 * or values.
	 */
	private final Hashtable<String, String> formParams;

	private final String fileFieldName;

	private final String fileName;

	private final String mimeType;

	private final byte[] fileBytes;

	public HttpMultipartRequest(Hashtable<String, String> formParams, String fileFieldName, String fileName, String mimeType, byte[] fileBytes) {
		this.formParams = formParams;
		this.fileFieldName = fileFieldName;
		this.fileName = fileName;
		this.mimeType = mimeType;
		this.fileBytes = fileBytes;
	}

	public String getBoundaryString() {
		return boundary;
	}

	public byte[] getBytes() throws IOException {
		StringBuilder head = new StringBuilder();
		// Each field part is a delimiter line, a disposition header, a blank line, the value and a
		// CRLF.
		for (Map.Entry<String, String> param : formParams.entrySet()) {
			head.append("--").append(boundary).append(CRLF);
			head.append("Content-Disposition: form-data; name=\"").append(param.getKey()).append('"').append(CRLF).append(CRLF);
			head.append(param.getValue()).append(CRLF);
		}
		head.append("--").append(boundary).append(CRLF);
		head.append("Content-Disposition: form-data; name=\"").append(fileFieldName).append("\"; filename=\"")
				.append(fileName != null ? fileName : "").append('"').append(CRLF);
		// Falls back to application/octet-stream when mimeType is null.
		head.append("Content-Type: ").append(mimeType != null ? mimeType : "application/octet-stream").append(CRLF).append(CRLF);

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(head.toString().getBytes("UTF-8"));
		// fileBytes must be non-null; the body length is header plus file plus trailer.
		out.write(fileBytes);
		// The leading CRLF ends the file content, and the trailing -- marks the last part.
		out.write((CRLF + "--" + boundary + "--" + CRLF).getBytes("UTF-8"));
		return out.toByteArray();
	}
}
