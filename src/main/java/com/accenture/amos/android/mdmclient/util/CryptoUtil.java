/*
 * Both directions share cryptFile, which differs only in the Cipher mode it sets. The source is
 * streamed through a CipherOutputStream into the destination, both files opened through
 * FileManager, so decrypting with the same key restores the original bytes. buildEncryptionKey
 * produces the key both directions take, so the same seed must be used for both.
 */
package com.accenture.amos.android.mdmclient.util;

import android.content.Context;

import com.accenture.amos.android.mdmclient.web.filetransfer.FileManager;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts and decrypts the backup files with "AES" (ECB, PKCS5 padding), keyed with the
 * SHA-256 digest of the seed.
 */
public class CryptoUtil {

	private static final String ALGORITHM = "AES";

	/**
	 * The digest is 32 bytes, so the key is 256 bits; the UTF-8 encoding makes the same text give
	 * the same key on every device.
	 */
	public static byte[] buildEncryptionKey(String seed) throws Exception {
		return MessageDigest.getInstance("SHA-256").digest(seed.getBytes("UTF-8"));
	}

	public static void encryptFile(FileManager fileManager, String srcFile, String destFile, byte[] key) throws Exception {
		cryptFile(Cipher.ENCRYPT_MODE, fileManager, srcFile, destFile, key);
	}

	public static void decryptFile(FileManager fileManager, String srcFile, String destFile, byte[] key) throws Exception {
		cryptFile(Cipher.DECRYPT_MODE, fileManager, srcFile, destFile, key);
	}

	private static void cryptFile(int mode, FileManager fileManager, String srcFile, String destFile, byte[] key) throws Exception {
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		cipher.init(mode, new SecretKeySpec(key, ALGORITHM));
		InputStream in = fileManager.openFileInput(srcFile);
		// The destination is opened with MODE_PRIVATE, replacing any existing file; the final
		// padded block is written only when out is closed.
		OutputStream out = new CipherOutputStream(fileManager.openFileOutput(destFile, Context.MODE_PRIVATE), cipher);
		try {
			byte[] buf = new byte[65535];
			int len;
			// Streams the file in reads of up to 65535 bytes, so a large file is never held in
			// memory whole.
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
		} finally {
			// in is closed before out, and closing out runs the cipher's final step.
			in.close();
			out.close();
		}
	}
}
