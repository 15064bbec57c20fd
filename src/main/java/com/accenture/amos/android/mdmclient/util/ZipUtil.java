package com.accenture.amos.android.mdmclient.util;

import android.content.Context;
import android.util.Log;

import com.accenture.amos.android.mdmclient.web.filetransfer.FileManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class ZipUtil {

	public static final String TAG = ZipUtil.class.getName();
	
	/**
	 * GZIP a byte array. Reads from an input stream and writes to a byte array stream
	 * @param data Byte array stream to compress
	 * @return Compressed byte array stream
	 * @throws Exception In case of I/O errors
	 */
	public static byte[] gzip(byte[] data)  throws Exception, IOException{

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		GZIPOutputStream zos = new GZIPOutputStream(bos);
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
        byte[] buf = new byte[1024];
        int len;
        try {
			while ((len = bis.read(buf)) > 0) {
				zos.write(buf, 0, len);
			}
			bis.close();
		} catch (IOException e) {
			throw new Exception("Failed to compress byte array stream!");
		} finally {
			zos.flush();
			// Closing writes the GZIP trailer into bos, so toByteArray must come after it; empty
			// input still yields a header and trailer.
			zos.close();
		}
		
		return bos.toByteArray();
	}

	/**
	 * GUNZIP a byte array. Reads from an input stream (GZIP enabled) and writes to a byte array stream
	 * @param data Compressed byte array stream
	 * @return Decompressed byte array stream
	 * @throws Exception In case of I/O errors
	 */
	public static byte[] gunzip(byte[] data)  throws Exception, IOException{

		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		// The constructor reads the GZIP header, so non-GZIP data throws IOException here, outside
		// the wrapping catch below.
		GZIPInputStream zis = new GZIPInputStream(bis, 1024);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int len;
        try {
			while ((len = zis.read(buf)) > 0) {
				bos.write(buf, 0, len);
			}
			zis.close();
		} catch (IOException e) {
			throw new Exception("Failed to decompress byte array stream!");
		} finally {
			bos.flush();
			bos.close();
		}
		
		return bos.toByteArray();
	}
	
	
	/**
	 * Compresses one app-private file into another; both names are resolved through the
	 * FileManager.
	 */
	public static void gzipFile(FileManager fileManager, String srcFile,
			String destFile) throws IOException {
		OutputStream gzoutputStream = null;
		InputStream fileinputStream = null;
		GZIPOutputStream gzipstream = null;
		try {
			// MODE_PRIVATE: an existing destination is overwritten, and it is created
			// before the source is opened.
			gzoutputStream = fileManager.openFileOutput(destFile, Context.MODE_PRIVATE);
			gzipstream = new GZIPOutputStream(gzoutputStream);
			fileinputStream = fileManager.openFileInput(srcFile);
	        byte[] buf = new byte[65535];
			int len;
	        try {
				while ((len = fileinputStream.read(buf)) > 0) {
					gzipstream.write(buf, 0, len);
					gzipstream.flush();
				}
				gzipstream.flush();
			} catch (IOException e) {
				Log.e(TAG, "Failed to compress byte array stream!", e);
				throw e;
			}
		} finally {
			IOUtil.close(fileinputStream);
			// The GZIP stream is closed before the file stream so its trailer still reaches the
			// file.
			IOUtil.close(gzipstream);
			IOUtil.close(gzoutputStream);
		}

	}
	
	public static void gunzipFile(FileManager fileManager, String srcFile,
			String destFile) throws IOException {
		InputStream fileInputStream = null;
		OutputStream gzOutputStream = null;
		GZIPInputStream gzipstream = null;
		try {
			fileInputStream = fileManager.openFileInput(srcFile);
			// The header is read before the destination is opened, so non-GZIP input fails before
			// the destination is created or truncated.
			gzipstream = new GZIPInputStream(fileInputStream);

			gzOutputStream = fileManager.openFileOutput(destFile, Context.MODE_PRIVATE);

	        byte[] buf = new byte[65535];
			int len;
	        try {
				while ((len = gzipstream.read(buf)) > 0) {
					gzOutputStream.write(buf, 0, len);
					gzOutputStream.flush();
				}
				gzOutputStream.flush();
			} catch (IOException e) {
				Log.e(TAG, "Failed to decompress byte array stream!", e);
				throw e;
			} 
		} finally {
			IOUtil.close(gzipstream);
			IOUtil.close(fileInputStream);
			IOUtil.close(gzOutputStream);
		}
	}

}
