/*
 * A slice of a file to upload. The fields are final and the content array is stored as given. The
 * ends are inclusive, so a chunk from offset 0 to 1023 covers 1024 bytes.
 */
package com.accenture.amos.android.mdmclient.web.filetransfer.upload;

/**
 * A part of a file to upload: its first and last (inclusive) byte offsets and its bytes.
 */
public class Chunk {

	private final long startRange;

	private final long endRange;

	private final byte[] content;

	public Chunk(long startRange, long endRange, byte[] content) {
		this.startRange = startRange;
		this.endRange = endRange;
		this.content = content;
	}

	public long getStartRange() {
		return startRange;
	}

	public long getEndRange() {
		return endRange;
	}

	public byte[] getContent() {
		return content;
	}
}
