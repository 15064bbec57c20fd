package com.accenture.amos.android.mdmclient.web.filetransfer.upload;

import static org.junit.Assert.assertArrayEquals;

import android.app.Application;

import com.accenture.amos.android.mdmclient.persistence.Singletons;
import com.accenture.amos.android.mdmclient.stub.MdmServerStub;
import com.accenture.amos.android.mdmclient.util.IOUtil;
import com.accenture.amos.android.mdmclient.web.filetransfer.FileManager;
import com.accenture.amos.android.mdmclient.web.filetransfer.download.HttpDownloadClient;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A backup file goes up in chunks and comes back by ranged downloads. */
@RunWith(RobolectricTestRunner.class)
public class FileTransferTest {

	private Application context;

	private MdmServerStub server;

	private final byte[] data = new byte[25000];

	@Before
	public void writeTheFile() throws Exception {
		context = RuntimeEnvironment.getApplication();
		Singletons.reset();
		server = new MdmServerStub();
		server.pointAppAt(context);
		new Random(7).nextBytes(data);
		FileOutputStream out = context.openFileOutput("backup.bin", 0);
		out.write(data);
		out.close();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void aFileUploadedInChunksDownloadsBackByteForByte() throws Exception {
		assertArrayEquals(data, upload());
		assertArrayEquals(data, download());
	}

	@Test
	public void transfersCompleteAfterALostConnectionAndARequestForSmallerChunks() throws Exception {
		server.setMaxChunk(9000);
		server.breakNextTransfer(0);
		assertArrayEquals(data, upload());
		server.breakNextTransfer(5000);
		assertArrayEquals(data, download());
	}

	private byte[] upload() throws Exception {
		new HttpUploadClient(context, "servlet/FileUpload", "356938035643809", "uid-1")
				.uploadFile(context.getFileStreamPath("backup.bin").getPath(), "F7", "contacts.vcf", "text/x-vcard");
		return server.getFile("F7");
	}

	private byte[] download() throws Exception {
		new HttpDownloadClient(context, "servlet/FileDownload", "356938035643809", "uid-1").downloadFile("F7", "restored.bin");
		InputStream in = FileManager.getInstance(context).openFileInput("restored.bin");
		ByteArrayOutputStream restored = new ByteArrayOutputStream();
		for (int b; (b = in.read()) != -1;)
			restored.write(b);
		IOUtil.close(in);
		return restored.toByteArray();
	}
}
