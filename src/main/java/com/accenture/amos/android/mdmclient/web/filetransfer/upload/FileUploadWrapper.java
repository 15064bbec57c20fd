package com.accenture.amos.android.mdmclient.web.filetransfer.upload;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The Class FileUploadWrapper.
 */
public class FileUploadWrapper {
	
	/** The raf. */
	private RandomAccessFile raf;
	
	/** The chunk size. */
	private long chunkSize;
	
	/** The total length. */
	private long totalLength;
	
	/** The byte start. */
	long byteStart;
	
	/** The byte start undo. */
	long byteStartUndo;
	
	
	/**
	 * Instantiates a new file upload wrapper.
	 *
	 * @param filePath the file path
	 * @param chunkSize the chunk size
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public FileUploadWrapper(final String filePath, final long chunkSize) throws IOException {
		// The file is opened read-only, and its length is read once here, so later growth of the
		// file is not seen.
		raf = new RandomAccessFile(filePath, "r");
		this.chunkSize = chunkSize;
		this.totalLength = raf.length();
	}


	/**
	 * Gets the chunk size.
	 *
	 * @return the chunk size
	 */
	public long getChunkSize() {
		return chunkSize;
	}



	/**
	 * Sets the chunk size.
	 *
	 * @param chunkSize the new chunk size
	 */
	public void setChunkSize(long chunkSize) {
		this.chunkSize = chunkSize;
	}



	/**
	 * Gets the total length.
	 *
	 * @return the total length
	 */
	public long getTotalLength() {
		return totalLength;
	}
	
	
	
	/**
	 * Gets the total chunks.
	 *
	 * @return the total chunks
	 */
	public long getTotalChunks(){
		// This is a ceiling division. For example, 25000 bytes with a chunk size of 10240 gives 2
		// + 1 = 3 chunks.
		return (getTotalLength()/getChunkSize() + ((getTotalLength() % getChunkSize() == 0) ? 0:1));
	}
	
	
	/**
	 * Checks for chunks.
	 *
	 * @return true, if successful
	 */
	public boolean hasChunks(){
		// byteStart is the offset of the first byte of the next chunk.
		return byteStart < totalLength;
	}
	
	
	
	/**
	 * Gets the next chunk.
	 *
	 * @return the next chunk
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public Chunk getNextChunk() throws IOException{
		
		if(!hasChunks()){
			throw new IllegalStateException("No more chunks available");
		}
		
		long tmpByteStart=byteStart;
		long end;
		
		// The last chunk is clamped to the end of the file. Start 20480, size 10240 and length
		// 25000 give end 24999, which is 4520 bytes.
		if(tmpByteStart + chunkSize - 1 < totalLength){
			end = tmpByteStart + chunkSize - 1 ;
		}else{
			end = totalLength - 1;
		}
		
		// The end offset is inclusive, hence the +1. The chunk size must fit in an int.
		int len = (int) (end-tmpByteStart+1);
		byte[] buffer = new byte[len];
		
		// This reads from the file's current position, not from byteStart. That is why undo also
		// seeks.
		raf.read(buffer);
		
		// Only one step back is kept, so two undos in a row land on the same offset.
		byteStartUndo = byteStart;
		byteStart = tmpByteStart + chunkSize;
		
		return new Chunk(tmpByteStart, end, buffer);
	}
	
	
	/**
	 * Undo next chunk.
	 *
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public void undoNextChunk() throws IOException {
		// This restores both the counter and the file pointer, so the same range is read again. If
		// setChunkSize was called in between, the chunk is cut at the new size.
		byteStart = byteStartUndo;
		raf.seek(byteStart);
	}
	
	
	/**
	 * Close.
	 *
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public void close() throws IOException{
		if(raf!=null){
			raf.close();
		}
	}
	
}
